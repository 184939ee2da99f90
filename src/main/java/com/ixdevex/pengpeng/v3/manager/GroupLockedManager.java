/*
 * Drives the screen shown for a locked group, where the user can invite others by code or share
 * it. The constructor takes the group id from the "KEY0" extra, fills groupInfo locally and calls
 * inviteMember with 2; the wechat button calls it again with 3, and both replies land in
 * onResponse. A reply with status 2 shows the code on GroupLockedDC, while status 3 waits for the
 * user's avatar bitmap before onContentReady stores the token and image and reveals the action
 * button. The two share methods then read that stored token and image, so they depend on a status
 * 3 reply having arrived.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupLockedDC;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

public class GroupLockedManager extends BaseManager implements DaoResponse.Listener<GroupResponseModel> {
    public GroupLockedDC lockedDC;
    GroupDao groupDao;
    GroupInfoModel groupInfo = new GroupInfoModel();
    /**
     * token and shareImage stay null until onContentReady runs, and each later call overwrites
     * them.
     */
    String token;
    Bitmap shareImage;
    private boolean resolved = false;

    public GroupLockedManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        this.lockedDC = new GroupLockedDC(this, inflater, container);
        this.groupDao = new GroupDaoImpl(context);

        // A missing extra leaves the group id null, and it is passed on as is.
        String groupId = context.getIntent().getStringExtra("KEY0");

        groupInfo.setGroupId(groupId);
        GroupChatEngine.fillGroupInfo(groupInfo, context);
        lockedDC.setGroupInfo(groupInfo);

        // No loading indicator is shown for this first request, unlike the wechat request in
        // onClicked.
        groupDao.inviteMember(groupInfo.getGroupId(), 2, this);
    }


    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            // No break: the skip button records its statistics event and then falls through to the
            // back handling.
            case R.id.bt_statistics_skip:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_create_page_later"));
            case R.id.back:
                backOnKeyDown();
                break;
            case R.id.add_friends:
                statAddFriendClick();
                // Member uids come from the locally stored members; when there are none, the
                // current user alone is passed, so the selection screen always gets at least one
                // uid.
                String[] uids = GroupChatEngine.getUids(groupDao.getGroupMembers(groupInfo.getGroupId()));
                if (uids == null || uids.length == 0) {
                    uids = new String[]{UserConfigs.getUserId()};
                }
                JumpUtils.jumpToSelectFriends(fragment, groupInfo.getGroupId(), groupInfo.getCapacity(), uids);
                break;
            case R.id.wechat:
                statWechatClick();
                showLoading();
                // Loading shown here is cleared by the status 3 path once the avatar is resolved
                // or its 2-second timer fires.
                groupDao.inviteMember(groupInfo.getGroupId(), 3, this);
                break;
            case R.id.friends:
                shareViaPlatform20();
                break;
            case R.id.group:
                shareViaPlatform19();
                break;
            case R.id.code_refresh:
                reloadContent();
                break;
        }
    }

    public void refreshView() {
        lockedDC.showActionButton();
    }

    /**
     * The cache hit and every Volley callback end here, so this can run more than once for one
     * reply; the last call decides the stored token and image.
     */
    final void onContentReady(String token, Bitmap bitmap) {
        if (!resolved) {
            this.token = token;
            this.shareImage = bitmap;
            dismissLoading();
            refreshView();
        }
    }


    @Override
    public void onResponse(final GroupResponseModel m) {
        // A null reply shows an alert and clears the code view with a null token and zero time.
        if (m == null) {
            dismissLoading();
            showAlert(context.getString(R.string.group_error));
            lockedDC.showQrCode(null, 0);
        } else if ("N000000".equals(m.getCode())) {
            // The branch is picked by the reply's status field; statuses other than 2 and 3 do
            // nothing, and loading is not dismissed for them.
            switch (m.getStatus()) {
                case 2:
                    if ("N000000".equals(m.getCode())) {
                        // Shows the token with its time value on the DC; nothing is stored for
                        // sharing on this path.
                        lockedDC.showQrCode(m.getToken(), m.getTime());
                    } else if ("E000709".equals(m.getCode())) {
                        lockedDC.showQrCode(null, 0);
                        showToast(context.getString(R.string.group_permission_outoff));
                        context.finishAnimation();
                    } else if ("E000702".equals(m.getCode())) {
                        lockedDC.showQrCode(null, 0);
                        showToast(context.getString(R.string.group_enter_code_invalid_user));
                        context.finishAnimation();
                    } else if ("E000701".equals(m.getCode())) {
                        lockedDC.showQrCode(null, 0);
                        showToast(context.getString(R.string.group_enter_code_invalid_group));
                        context.finishAnimation();
                    } else {
                        showToast(context.getString(R.string.group_error));
                        lockedDC.showQrCode(null, 0);
                    }
                    break;
                case 3:
                    // resolved is set to false here so that onContentReady accepts the results of
                    // this reply.
                    resolved = false;
                    // The "_100_100" avatar is looked up in the memory cache only, without blocking.
                    // A null result falls back to Volley's asynchronous loader.
                    List<Bitmap> cachedAvatars = MemoryCacheUtils.findCachedBitmapsForImageUri(UrlUtils.resizeImageUrl(UserConfigs.getUserAvatar(), "_100_100"), ImageLoader.getInstance().getMemoryCache());
                    // Only the first cached entry is used; an empty list counts as a miss.
                    final Bitmap bitmap = cachedAvatars.isEmpty() ? null : cachedAvatars.get(0);
                    if (bitmap == null) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //如果2秒之后还没有加载完成，则dismisLoading，并让onContentReady在后续异步加载完成的情况下调用
                                dismissLoading();
                            }
                        }, 2000);
                        // Volley's loader fetches the same resized avatar URL; every outcome,
                        // including an error, still reaches onContentReady, with a null image when
                        // none was loaded.
                        ImageCacheManager.getInstance().getImageLoader().get(UrlUtils.resizeImageUrl(UserConfigs.getUserAvatar(), "_100_100"), new ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                dismissLoading();
                                // On error the token is still stored, and the share methods later
                                // receive a null image.
                                onContentReady(m.getToken(), null);
                            }

                            @Override
                            public void onResponse(final ImageContainer imageContainer, boolean b) {
                                // Volley answers at once with isImmediate true and no bitmap when
                                // the image is not cached; the 3-second delay then rereads the
                                // same container, which Volley fills when the image arrives, and
                                // the later non-immediate callback also arrives through the else
                                // branch.
                                if (b && (imageContainer == null || imageContainer.getBitmap() == null)) {
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoading();
                                            if (imageContainer != null) {
                                                onContentReady(m.getToken(), imageContainer.getBitmap());
                                            } else {
                                                onContentReady(m.getToken(), null);
                                            }
                                        }
                                    }, 3000);
                                } else {
                                    // An immediate hit or the final delivery: the bitmap is used
                                    // as is, and a null container gives a null image.
                                    dismissLoading();
                                    if (imageContainer != null) {
                                        onContentReady(m.getToken(), imageContainer.getBitmap());
                                    } else {
                                        onContentReady(m.getToken(), null);
                                    }
                                }
                            }
                        });
                    } else {
                        // The avatar was in the memory cache, so the content is ready without Volley.
                        onContentReady(m.getToken(), bitmap);
                    }
                    break;
            }
        } else {
            // Any non-success code clears loading and shows a toast chosen by code; unlike
            // GroupQrcodeManager, the screen stays open.
            dismissLoading();
            if ("E000709".equals(m.getCode())) {
                showToast(context.getString(R.string.group_permission_outoff));
            } else if ("E000702".equals(m.getCode())) {
                showToast(context.getString(R.string.group_enter_code_invalid_user));
            } else if ("E000701".equals(m.getCode())) {
                showToast(context.getString(R.string.group_enter_code_invalid_group));
            } else {
                showToast(context.getString(R.string.group_error));
            }
        }
    }

    /**
     * Only hides the action button, which refreshView shows again once onContentReady runs.
     */
    public void reloadContent() {
        lockedDC.hideActionButton();
    }

    public void statAddFriendClick() {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_create_page_add_friend"));
    }

    public void statWechatClick() {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_create_page_wechat"));
    }

    /**
     * Hides the action button, then fills ShareController's shareWeixin with text built from the
     * user's name and the group name, passing the stored token and avatar, either of which may
     * still be null; directShare is then called with 19 and no listener.
     */
    protected void shareViaPlatform19() {
        reloadContent();
        ShareController mc = ShareController.getInstance((Context) context);
        String invoker = context.getString(R.string.group_share_invoker, UserConfigs.getUserName());
        String title = context.getString(R.string.group_share_title, groupInfo.getGroupName());
        mc.shareWeixin(invoker, token, title, shareImage);
        mc.directShare(19, (SocializeListeners.SnsPostListener) null);
    }


    /**
     * Same as shareViaPlatform19, but fills shareWeixinCircle and calls directShare with 20.
     */
    protected void shareViaPlatform20() {
        reloadContent();
        ShareController mc = ShareController.getInstance((Context) context);
        String invoker = context.getString(R.string.group_share_invoker, UserConfigs.getUserName());
        String title = context.getString(R.string.group_share_title, groupInfo.getGroupName());
        mc.shareWeixinCircle(invoker, token, title, shareImage);
        mc.directShare(20, (SocializeListeners.SnsPostListener) null);
    }

}
