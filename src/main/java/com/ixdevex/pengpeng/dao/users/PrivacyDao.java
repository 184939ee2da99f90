package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pplib.dao.DaoResponse;

/**
 * Declares one call that updates the online-visibility privacy setting.
 */
public interface PrivacyDao {

	public void setPrivacy(int showOnline, DaoResponse.Listener listener);

}
