/*
 * Inherits PersonTopDareFemaleModel's fields unchanged and binds them to the gameDareTopMale
 * table.
 */
package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Table;

@Table(name = "gameDareTopMale")
public class PersonTopDareMaleModel extends PersonTopDareFemaleModel {

}
