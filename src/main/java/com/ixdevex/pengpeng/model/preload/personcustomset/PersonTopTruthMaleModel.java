/*
 * Inherits PersonTopDareFemaleModel's fields unchanged and binds them to the gameTruthTopMale
 * table.
 */
package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Table;

@Table(name = "gameTruthTopMale")
public class PersonTopTruthMaleModel extends PersonTopDareFemaleModel {
}
