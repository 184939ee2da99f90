/*
 * Declares lookups for VIP pricing rules, a string-to-string VIP configuration map, visitor
 * records and diamond recharge options; each passes its result to a listener and takes a separate
 * error listener.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.chat.VisitorInfoModel;
import com.ixdevex.pengpeng.model.dao.ProfileVipRulesModel;
import com.ixdevex.pengpeng.model.dao.RechargeDiamondModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;
import java.util.Map;

public interface ProfileVipDao {
	/**
	 * Rules are selected by vipId and pricePeriod.
	 */
	void getVipRules(int vipId, int pricePeriod, DaoResponse.Listener<List<ProfileVipRulesModel>> listener, DaoResponse.ErrorListener errorListener);

	void getVipConfig(DaoResponse.Listener<Map<String, String>> listener, DaoResponse.ErrorListener errorListener);

	void getVisitors(DaoResponse.Listener<List<VisitorInfoModel>> listener, DaoResponse.ErrorListener errorListener);

	void getRechargeDiamonds(DaoResponse.Listener<List<RechargeDiamondModel>> listener, DaoResponse.ErrorListener errorListener);

}
