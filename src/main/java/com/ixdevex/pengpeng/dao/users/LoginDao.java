package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.user.CheckRegRsModel;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pplib.dao.DaoResponse;

/**
 * Declares a phone registration check and two login routes, one by mobile number with country code
 * and one by ppId, each reporting through a single response listener.
 */
public interface LoginDao {

	void requestCheckPhone(String phoneNumber, int code, DaoResponse.Listener<CheckRegRsModel> listener);

	void loginByMobile(String phoneNumber, int code, String password, DaoResponse.Listener<InitLoginRsModel> listener);

	void loginByPpId(String ppId, String password, DaoResponse.Listener<InitLoginRsModel> listener);

}
