/*
 * Holds two lists of group records, one for groups created and one for groups joined, both
 * starting empty.
 */
package com.ixdevex.pengpeng.model;

import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoBatchModel{
	
	public List<GroupInfoModel> createdGroupDatas=new ArrayList<GroupInfoModel>();
	public List<GroupInfoModel> joinedGroupDatas=new ArrayList<GroupInfoModel>();

}
