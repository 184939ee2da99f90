/*
 * Declares the user-related data operations that callers reach through one type, covering
 * profiles, base info, friends, schools, hometowns, invitations and field updates. Every method
 * but getUserBaseInfo is void and delivers its result to a DaoResponse.Listener, so callers act in
 * the callback rather than on return. Several methods also take an ErrorListener, and several take
 * an isCache flag.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.user.ProfileConstantModel;
import com.ixdevex.pengpeng.model.user.UserGameForProfile;
import com.ixdevex.pengpeng.model.user.UserLoginRequestModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.model.v3.HometownModel;
import com.ixdevex.pengpeng.model.v3.InviteMedalModel;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.ixdevex.pengpeng.model.v3.MayknowInvitRequest;
import com.ixdevex.pengpeng.model.v3.PlayerModel;
import com.ixdevex.pengpeng.model.v3.ProSchoolModel;
import com.ixdevex.pengpeng.model.v3.request.CancelDndRequest;
import com.ixdevex.pengpeng.model.v3.request.InvitFriListRequest;
import com.ixdevex.pengpeng.model.v3.request.InviteVerifyRequest;
import com.ixdevex.pengpeng.model.v3.request.MayKnowPeopleRequest;
import com.ixdevex.pengpeng.model.v3.request.SetFriendAliasRequest;
import com.ixdevex.pplib.dao.DaoResponse.ErrorListener;
import com.ixdevex.pplib.dao.DaoResponse.Listener;

import java.util.List;

import org.json.JSONObject;

public interface UserDao {

    void getUserProfileJson(String userId, Listener<JSONObject> listener);

    /**
     * Takes a separate ErrorListener besides the result listener. getUserProfileJson and the
     * base-info methods take only a listener.
     */
    void getProfileConstants(boolean isCache, Listener<ProfileConstantModel> listener, ErrorListener errorListener);

    void getUserBaseInfosByIds(String userId, boolean isCache, List<String> keys, Listener<List<UserBaseInfoModel>> listener);

    void getUserBaseInfoList(String me, List<String> mBabyIds, Listener<List<UserBaseInfoModel>> listener);

    /**
     * The only member that returns its result directly instead of through a listener, so the call
     * does not finish until the model is available.
     */
    UserBaseInfoModel getUserBaseInfo(String myUserId);

    void getBlackInfo(String me, boolean isCache, Listener<MyBlack> myBlack);

    void updateUserField(String key, String value, Listener<Boolean> listener, ErrorListener errorListener);

    void getPlayer(boolean isCache, Listener<PlayerModel> listener, ErrorListener errorListener);

    /**
     * The final modifiers here only affect parameters inside an interface declaration. They bind
     * no implementation, which may declare these parameters without them.
     */
    void getContactFriends(final String me, boolean isCache, Listener<FriendsContactListModel> listener);

    void getUserGameProfile(boolean isCache, String me, Listener<UserGameForProfile> listener);

    /**
     * Delivers the login reply as a raw org.json JSONObject. The third-party login methods instead
     * parse their reply into an InitLoginRsModel.
     */
    void login(UserLoginRequestModel requestModel, Listener<JSONObject> listener);

    void getFriendOfFriendIds(final boolean isCache, final String me, final List<String> targetUsers, Listener<FOFIdListModel> listener);

    void getFriendsList(boolean isCache, String me, Listener<List<FriendsListModel>> responseListener, ErrorListener errorListener);

    void getUserBaseInfoListByKeys(String userId, List<String> unknownUserIds, Listener<List<UserBaseInfoModel>> listObjectFrom);

    void getProSchools(String userId, int updateTime, Listener<List<ProSchoolModel>> listener, ErrorListener errorListener);

    void getHometowns(Listener<List<HometownModel>> listener, ErrorListener errorListener);

    void setFriendAlias(SetFriendAliasRequest setAliasRequest, Listener<Boolean> listener);

    void getMayKnowPeople(MayKnowPeopleRequest mayKnowPeopleRequest, Listener<List<MayKnowPeopleModel>> listener, ErrorListener errorListener);

    /**
     * The result arrives as an Integer, while the neighbouring request-object methods such as
     * setFriendAlias and cancelDnd report a Boolean.
     */
    void verifyInvite(InviteVerifyRequest invitVerRequest, Listener<Integer> listener, ErrorListener errorListener);

    void getInviteFriendList(InvitFriListRequest invitFriListRequest, Listener<InviteMedalModel> listener, ErrorListener errorListener);

    /**
     * 发送批量邀请
     */
    void sendMayKnowInvit(MayknowInvitRequest invitRequest, Listener<Boolean> listener, ErrorListener errorListener);

    void cancelDnd(CancelDndRequest cancleDndRequest, Listener<Boolean> listener, ErrorListener errorListener);

    /**
     * Takes two plain strings and reports a String. fetchFlag, by contrast, takes only its
     * listener and reports a Boolean.
     */
    void fetchString(String key, String credential, Listener<String> listener);

    void fetchFlag(Listener<Boolean> listener);
}
