/*
 * Declares loading a UserGameProfile for a ProfileModel through a listener, with an isLoadDb flag.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.personalcustom.UserGameProfile;
import com.ixdevex.pplib.dao.DaoResponse;

public interface UserGameProfileDao {
    void loadGameProfile(boolean isLoadDb, ProfileModel profileModel, DaoResponse.Listener<UserGameProfile> listener);
}
