/*
 * Inherits PersonTopDareFemaleModel's fields unchanged and binds them to the gameTruthTopFemale
 * table.
 */
package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Table;

@Table(name = "gameTruthTopFemale")
public class PersonTopTruthFemaleModel extends PersonTopDareFemaleModel {
}
