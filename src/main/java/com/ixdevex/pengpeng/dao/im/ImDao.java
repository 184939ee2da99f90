/*
 * Declares the calls that open and close the IM session.
 */
package com.ixdevex.pengpeng.dao.im;

public interface ImDao {

	public void connect();

	public void disconnect();

}
