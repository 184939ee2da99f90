/*
 * Holds the current user's filter data for the IM parser: a blacklist record, a sender map, a
 * filter set and a mutual set. Each lookup answers false while its data is unset. getInstance
 * rebuilds the singleton whenever the logged-in user id differs from the one captured at
 * construction, which drops the filters set for the previous user.
 */
package com.ixdevex.pengpeng.dao.im;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.db.user.MyBlackDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.v3.utils.RobotUtils;
import com.ixdevex.ppim.im.parser.ImChatDataFilter;

import java.util.Map;
import java.util.Set;

/**
 * 实现IM聊天的过滤策略
 * */

public class ImDataFilterImpl implements ImChatDataFilter {
	
	private static ImDataFilterImpl instance;
	
	private MyBlack myBlack = null;
	
	private Map<String, String> filterMap = null;
	private Set<String> filterSet = null;
	private Set<String> mutualSet = null;
	
	
	/**
	 * Captured when the instance is created; getInstance compares it with the current user id.
	 */
	private String currentUid = UserConfigs.getUserId();

	private ImDataFilterImpl() {
		
		MyBlackDaoImpl dao = new MyBlackDaoImpl(PengpengApplication.getInstance());
		
		// The blacklist is first loaded from the database. setBlackData later replaces it with a
		// record built from raw data.
		myBlack = (MyBlack) dao.findByUid(UserConfigs.getUserId());
		
	}
	
	public static ImDataFilterImpl getInstance() {

		if (instance == null) {
			instance = new ImDataFilterImpl();
		}

		// A null captured id also forces a rebuild. While no user id is set, every call therefore
		// creates a new instance.
		if (instance.currentUid == null || !instance.currentUid.equals(UserConfigs.getUserId())) {

			instance = new ImDataFilterImpl();

		}

		return instance;
	}

	public void setBlackData(String data) {
		myBlack = new MyBlack();
		myBlack.setData(data);
	}

	/**
	 * The mutual set, read with the friends of friends, holds my friends who are also friends of
	 * another friend of mine.
	 */
	public void setFilters(Map<String, String> filterMap, Set<String> filterSet) {
		this.filterMap = filterMap;
		this.filterSet = filterSet;
		this.mutualSet = UserUtils.getMutualIds(PengpengApplication.getInstance());
	}
	
	public boolean hasFilters(){
		// True once setFilters has been called with a non-null map, even if the set it received
		// was null.
		return filterMap!=null;
	}

	@Override
	public boolean acceptChatType(String uid) {
		// Returns whether the uid is on the blacklist. Without a record it returns false.
		if (myBlack == null) {
			return false;
		}
		return myBlack.isMyBlack(uid);
	}

	@Override
	public boolean acceptSender(String uid) {

		if(filterMap==null){
			return false;
		}
		
		return filterMap.containsKey(uid);
	}
	
	public boolean inFilterSet(String uid){
		if(filterSet==null){
			return false;
		}
		return filterSet.contains(uid);
	}

	public boolean inMutualSet(String uid){
		if(mutualSet==null){
			return false;
		}
		return mutualSet.contains(uid);
	}

	@Override
	public boolean acceptContent(String uid) {
		return RobotUtils.isRobot(uid);
	}

}
