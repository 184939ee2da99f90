/*
 * Holds a context and a DbDaoImpl opened on the database named "personal.db", both set in the
 * constructor.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;

import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

public class PersonDao {
	private Context context;
	private DbDao dbDao;
	
	public PersonDao(Context context) {
		super();
		this.context = context;
		dbDao = new DbDaoImpl(this.context, "personal.db");
	}
	
	  
}
