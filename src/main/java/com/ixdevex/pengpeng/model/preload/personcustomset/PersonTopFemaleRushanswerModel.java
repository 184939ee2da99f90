/*
 * Inherits PersonTopMaleRushanswerModel's fields unchanged and binds them to the
 * gameRushAnswerTopFemale table.
 */
package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Table;

@Table(name = "gameRushAnswerTopFemale")
public class PersonTopFemaleRushanswerModel extends PersonTopMaleRushanswerModel {

}
