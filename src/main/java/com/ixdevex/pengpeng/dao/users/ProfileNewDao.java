/*
 * Contract for fetching one user's profile by uid and source, returned through a listener.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pplib.dao.DaoResponse;

public interface ProfileNewDao {
	void fetchProfile(String uid, String idFrom, DaoResponse.Listener<ProfileModel> listener);
}
