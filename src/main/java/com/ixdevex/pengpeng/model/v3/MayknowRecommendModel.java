/*
 * Adds no members to MayKnowPeopleModel and maps it to the mayknowRecommend table.
 */
package com.ixdevex.pengpeng.model.v3;

import org.xutils.db.annotation.Table;

@Table(name = "mayknowRecommend")
public class MayknowRecommendModel extends MayKnowPeopleModel{
}
