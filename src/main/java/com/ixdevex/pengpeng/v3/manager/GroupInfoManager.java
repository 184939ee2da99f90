/*
 * Runs the group settings screen. It takes the group id from the launching intent, shows cached
 * group data and members, then refreshes them from the server. Clicks, activity results, IM push
 * messages and handler messages are turned into server updates. The shared groupInfo model is
 * written to the database through dbDao after each successful change, and the view is refreshed
 * through groupInfoDc. Changing the avatar is a chain: menu, then camera (2469) or album (200),
 * then crop (2472), then upload, then updateAvatar. Returning activity results set reloadOnInit to
 * false so that the next initData call skips one reload.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.group.chat.activity.GroupRenameActivity;
import com.ixdevex.pengpeng.group.chat.activity.GroupSetAliasActivity;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.group.chat.engine.GroupProfileEngine;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.profile.photo.PhotoCropCircleActivity;
import com.ixdevex.pengpeng.settings.DndSettings;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupInfoDC;
import com.ixdevex.pengpeng.v3.ui.AlbumActivity;
import com.ixdevex.pengpeng.v3.ui.GroupAnnoActivity;
import com.ixdevex.pengpeng.v3.ui.GroupAnnouncementActivity;
import com.ixdevex.pengpeng.v3.ui.GroupQrcodeActivity;
import com.ixdevex.pengpeng.v3.ui.SetGroupKeyActivity;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * context, fragment and the loading, toast and alert helpers used throughout are not declared here
 * and come from BaseManager.
 */
public class GroupInfoManager extends BaseManager {

    GroupDao groupDao;
    /**
     * The one model that the view, the DAO calls and the IM handlers all read and change. It is
     * created at construction and never reassigned in this class.
     */
    GroupInfoModel groupInfo = new GroupInfoModel();
    DbDao dbDao;
    public GroupInfoDC groupInfoDc;
    public GroupProfileEngine profileEngine;
    /**
     * Filled from the album result; only the first item is ever used, as the crop source.
     */
    ArrayList<ImageItem> selectedImages;
    /**
     * Source URI handed to the crop screen. handleCameraResult sets it, and it is null when an
     * album path cannot be resolved, which skips the crop.
     */
    private Uri imageUri;
    /**
     * Set by openCamera before the capture and read back by handleCameraResult, so both work with
     * the same file. handleAlbumResult also sets it, as the crop output path.
     */
    private String cameraPath;
    /**
     * Path of the last cropped image that was uploaded. uploadAvatar deletes it before the next
     * upload, so at most one earlier crop stays on disk.
     */
    private String oldImagePath;
    private String uploadFileName;
    /**
     * True by default, so the first initData loads. Returning activity results set it to false so
     * initData skips one reload, and initData sets it back to true at the end.
     */
    private boolean reloadOnInit = true;

    /**
     * The view controller is created and set as main DC before the engine and DAO. The member list
     * starts empty so getMemberModels().size() works before any load. Without a "KEY0" extra the
     * group id stays unset, and initData then loads nothing.
     */
    public GroupInfoManager(Fragment f, LayoutInflater inflater, ViewGroup dc) {
        super(f, inflater, dc);
        groupInfoDc = new GroupInfoDC(this, inflater, dc);
        setMainDC(groupInfoDc);
        profileEngine = new GroupProfileEngine(this);
        groupDao = new GroupDaoImpl(context);
        dbDao = UserConfigs.getUserDao();

        Intent intent = context.getIntent();
        groupInfo.setMemberModels(new ArrayList<>());

        if (intent != null) {
            String groupId = intent.getStringExtra("KEY0");
            if (!TextUtils.isEmpty(groupId)) {
                groupInfo.setGroupId(groupId);
            }
        }
    }

    /**
     * Called with the cropped image from request 2472. The previous crop is deleted, the new path
     * is stored, and the image is shown in the view before the upload ends. The upload name is a
     * millisecond timestamp under imageCacheDir, for example imageCacheDir + "1700000000000.png".
     * A URL under data.url in the result goes on to updateAvatar. A null result or an empty URL
     * shows a failure toast, and the view keeps the new image either way.
     */
    private void uploadAvatar(ImageItem imageItem) {
        LogInfo.log("Group", imageItem.imagePath + "  old path " + oldImagePath);

        deleteOldImage();

        oldImagePath = imageItem.imagePath;

        groupInfoDc.setGroupAvater(imageItem);

        showLoading();
        uploadFileName = Configs.imageCacheDir + System.currentTimeMillis() + ".png";
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("uid", UserConfigs.getUserId());
        args.put("module", "chat");
        args.put("desc", "chat");

        // The listener runs once per upload; the loading shown above is dismissed there before the
        // result is checked.
        Uploader.startWithSameOrigin(context, Uploader.UploadType.IMAGE_BIG, imageItem.imagePath, uploadFileName, args, new Uploader.UploaderListener() {
            @Override
            public void onUploadResult(String callbackId, Uploader.UploadType uploadType, Json result) {
                dismissLoading();
                if (null != result) {
                    String url = result.getJson("data").getString("url");
                    if (TextUtils.isEmpty(url)) {
                        showToast(R.string.common_update_fail);
                    } else {
                        updateAvatar(url);
                    }
                } else {
                    showToast(R.string.common_update_fail);
                }
            }
        });
    }

    /**
     * Only RESULT_OK is handled. tmpFile is worked out the same way openCamera and
     * createCameraPath do it: cameraPath on SD storage, otherwise the internal "cameratmp.jpg".
     */
    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {// 拍照
            File tmpFile;
            if (Utils.isSdcardAvailable()) {
                tmpFile = new File(cameraPath);
            } else {
                tmpFile = new File(context.getFilesDir(), "cameratmp.jpg");
            }

            String path = tmpFile.getPath();
            File file;
            //打开相机获取的图片走这里
            if (requestCode == 2468 || requestCode == 2469) {
                if (!tmpFile.exists()) {
                    return;
                }
                imageUri = Uri.fromFile(tmpFile);

            } else {//相册里面选择的图片走这里

                String selectedPath = Utils.getImagePath(context, data);
                if (!TextUtils.isEmpty(selectedPath)) {
                    file = new File(selectedPath);
                    imageUri = Uri.fromFile(file);
                } else {
                    imageUri = null;
                }
            }
            // In both branches the crop output ("path") is tmpFile's path, so the cropped image
            // takes the place of the capture file. The result returns as 2472.
            if (imageUri != null) {
                Intent intent;
                intent = new Intent(context, PhotoCropCircleActivity.class);
                intent.putExtra("uri", imageUri);
                intent.putExtra("path", path);
                intent.putExtra("is_avatar", true);
                intent.putExtra("title", context.getString(R.string.group_avatar));
                fragment.startActivityForResult(intent, 2472);
            }
        }
    }

    /**
     * 判断是否为群主
     */
    private boolean isCreator() {
        // Compares the signed-in user id with the stored creator uid. After a -105 message with a
        // new msgText2 this follows the new creator.
        return UserConfigs.getUserId().equals(groupInfo.getCreatorUid());
    }

    /**
     * 弹出选择头像的对话框
     */
    private void showAvatarMenu() {
        // Position 0 starts the camera. Position 1 opens AlbumActivity with an empty list under
        // "KEY0" and 1 under "KEY1", and its result comes back as request 200 for
        // handleAlbumResult.
        TextMenuDialog dialog = new TextMenuDialog(context);
        dialog.setData(new String[]{context.getString(R.string.common_take_photo_menu), context.getString(R.string.common_take_photo_menu_chose)}, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent;
                switch (position) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        intent = new Intent(context, AlbumActivity.class);
                        if (selectedImages == null) {
                            selectedImages = new ArrayList<>();
                        }
                        intent.putExtra("KEY0", new ArrayList<>());
                        intent.putExtra("KEY1", 1);
                        fragment.startActivityForResult(intent, 200);

                        break;
                }

            }
        });
        dialog.show();
    }

    /**
     * 打开相机
     */
    final void openCamera() {
        // A new path is stored in cameraPath first so handleCameraResult can find the capture.
        // Without SD storage the camera writes through the internal content provider URI, and the
        // result is then read from the internal "cameratmp.jpg".
        cameraPath = createCameraPath();
        File file = new File(cameraPath);
        Uri imageUri;
        if (Utils.isSdcardAvailable()) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = InternalStorageContentProvider.CONTENT_URI;
        }
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra("camerasensortype", 2);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intentCamera.putExtra("return-data", true);
        // Request 2469 routes the result to handleCameraResult, which treats it as a camera
        // capture.
        fragment.startActivityForResult(intentCamera, 2469);
    }

    /**
     * 判断群是否仍然有效
     */
    private boolean isGroupValid() {
        // groupType is set to -1 when a -105 message removes the current user, so any negative
        // type blocks the screen's actions and shows the "group does not exist" toast.
        boolean result = groupInfo.getGroupType() > -1 ? true : false;
        if (!result) {
            showToast(R.string.common_group_no_exist);
        }
        return result;
    }

    /**
     * 删除上一次裁剪后的图片
     */
    private void deleteOldImage() {
        // An empty path, or a file that is already gone, is ignored.
        if (!TextUtils.isEmpty(oldImagePath)) {
            File file = new File(oldImagePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private String createCameraPath() {
        File file;
        // On SD storage each call gives a new timestamped .jpg in imageCacheDir. Without SD every
        // call returns the same internal "cameratmp.jpg", so a new capture overwrites the last
        // one.
        if (Utils.isSdcardAvailable()) {
            file = new File(Configs.imageCacheDir + "/" + System.currentTimeMillis() + ".jpg");
        } else {
            file = new File(context.getFilesDir(), "cameratmp.jpg");
        }
        return file.getPath();
    }

    /**
     * Picks one entry at random from the check-in tips array; handleMessage sends it to the group
     * after a check-in succeeds. The array must not be empty, since nextInt(0) throws
     * IllegalArgumentException.
     */
    public String getRandomTip() {
        String[] tips = context.getResources().getStringArray(R.array.group_checkin_tips);
        return tips[new Random().nextInt(tips.length)];
    }

    /**
     * Values sent from onClicked are 0, 1 and 2. Description and avatar are null here, and the
     * other setting calls pass -1 in the status slot. The model, the database and the view change
     * only when the response is exactly "N000000"; any other response, or null, shows a network
     * failure toast.
     */
    public void updateForbidStatus(final int status) {
        showLoading();
        groupDao.updateGroupSettings(groupInfo.getGroupId(), status, null, null, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String result) {
                dismissLoading();
                if (null != result && "N000000".equals(result)) {
                    groupInfo.setForbidStatus(status);
                    dbDao.update(groupInfo);
                    groupInfoDc.setForbid(status);
                } else {
                    showToast(R.string.msg_offline_network_fail);
                }
            }
        });
    }

    /**
     * Each result that returns here except 10004 clears reloadOnInit, so the initData that follows
     * keeps the current screen state instead of reloading it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200://相册页选择完图片回来

                // Album picks (200) go to the crop screen, and camera results (2469, 2471) go
                // through handleCameraResult.
                reloadOnInit = false;
                handleAlbumResult(requestCode, resultCode, data);

                break;
            case 2469:
            case 2471:
                reloadOnInit = false;
                handleCameraResult(requestCode, resultCode, data);
                break;
            // Crop result. Anything but RESULT_CANCELED reads the cropped file's "path" extra and
            // uploads it as the new avatar.
            case 2472:
                reloadOnInit = false;
                dismissLoading();
                if (resultCode != Activity.RESULT_CANCELED) {

                    String path = data.getStringExtra("path");
                    ImageItem imageItem = new ImageItem();
                    imageItem.imagePath = path;
                    uploadAvatar(imageItem);
                }
                break;

            // Rename result. A non-empty "toName" is sent to the server only while the activity is
            // not finishing.
            case 10002://修改群名返回
                reloadOnInit = false;
                if (resultCode == Activity.RESULT_OK) {
                    String groupname = data.getStringExtra("toName");
                    if (!TextUtils.isEmpty(groupname) && !context.isFinishing()) {
                        updateGroupName(groupname);
                    }
                }
                break;

            // Announcement result. Unlike the rename case, an empty or null "toAnno" is still
            // sent.
            case 10003:    //修改群公告返回
                reloadOnInit = false;
                if (resultCode == Activity.RESULT_OK) {
                    String groupDesc = data.getStringExtra("toAnno");
                    if (!context.isFinishing()) {
                        updateGroupDesc(groupDesc);
                    }
                }
                break;

            // Result 2461 from the invite screen is passed on to this activity's caller, and the
            // screen closes.
            case 10004://邀请返回
                if (resultCode == 2461) {
                    context.setResult(2461);
                    context.finishAnimation();
                }
                break;

            default:

                break;
        }
    }

    /**
     * Copies only the three command fields (question, answer, has-command) into the shared model.
     * A null argument changes nothing.
     */
    public void updateCommandInfo(GroupInfoModel groupInfo) {
        if (this.groupInfo != null && groupInfo != null) {
            this.groupInfo.setCommandAnswer(groupInfo.getCommandAnswer());
            this.groupInfo.setCommandQuestion(groupInfo.getCommandQuestion());
            this.groupInfo.setHasCommand(groupInfo.getHasCommand());
        }
    }

    /**
     * -104 (rename) and -105 (change) act only on payloads for this group. -103 runs initData for
     * any non-null payload and only limits its toast to this group.
     */
    public void handleImMsg(ImMsgPack imMsgPack) {
        ChatModel chatModel;
        switch (imMsgPack.getType()) {
            // -105: the group changed. If msgWith is the current user, that user leaves and the
            // group is marked invalid. A non-empty msgText2 replaces the creator uid. Messages
            // for other groups are ignored.
            case -105:
                chatModel = (ChatModel) imMsgPack.getPayload();
                if (null != chatModel && chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                    if (UserConfigs.getUserId().equals(chatModel.getMsgWith())) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_exit"));
                        groupInfo.setGroupType(-1);
                    }
                    //msgText2 是 creatorUid
                    if (!TextUtils.isEmpty(chatModel.getMsgText2())) {
                        groupInfo.setCreatorUid(chatModel.getMsgText2());
                    }
                    if (context.isShowing()) {
                        if (chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                            showToast(chatModel.getMsgText1());
                        }
                    }
                    // Reloads from storage and the server, so the view shows the new members, the
                    // new creator or the invalid state.
                    initData();
                }
                break;
            case -104:
                chatModel = (ChatModel) imMsgPack.getPayload();
                if (null != chatModel && chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                    if (context.isShowing()) {
                        if (chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                            showToast(chatModel.getMsgText1());
                        }
                    }
                    // Applies a pushed rename to the model and the view only; unlike
                    // updateGroupName nothing is written to the database here.
                    groupInfo.setGroupName(chatModel.getMsgText2());
                    groupInfo.setNoName(false);
                    groupInfoDc.updateGroupName();
                }
                break;
            case -103:
                chatModel = (ChatModel) imMsgPack.getPayload();
                if (null != chatModel) {
                    if (context.isShowing()) {
                        if (chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                            showToast(chatModel.getMsgText1());
                        }
                    }
                    initData();
                }
                break;
        }
    }

    /**
     * Result codes: null or an unknown code gives a network failure toast, "E000212" gives the
     * duplicate name toast, and "N000000" is success. On success the model is updated before
     * buildGroupNameMsg, so the IM message sent to members carries the new name, and only then is
     * the view refreshed.
     */
    public void updateGroupName(final String toName) {
        showLoading();
        groupDao.updateGroupName(UserConfigs.getUserId(), groupInfo.getGroupId(), toName, new DaoResponse.Listener<GroupResponseModel>() {
            @Override
            public void onResponse(GroupResponseModel o) {
                dismissLoading();
                if (null == o) {
                    showToast(R.string.msg_offline_network_fail);
                } else if ("E000212".equals(o.getCode())) {
                    showToast(R.string.msg_duplicate_username);
                } else if ("N000000".equals(o.getCode())) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_edit_name_group"));
                    showToast(R.string.common_update_success);
                    groupInfo.setGroupName(toName);
                    groupInfo.setNoName(false);
                    dbDao.update(groupInfo);
                    ImMsg.sendNow(profileEngine.buildGroupNameMsg(groupInfo));
                    groupInfoDc.updateGroupName();
                } else {
                    showToast(R.string.msg_offline_network_fail);
                }
            }
        });
    }

    /**
     * b is the notification state, and the stored DND flag is its inverse. The checkbox is set
     * from isNotifyEnabled(), so it shows what was actually stored.
     */
    public void setNotifyEnabled(boolean b) {
        DndSettings.getInstance().setGroupDnd(groupInfo.getGroupId(), !b);
        groupInfoDc.setNotifyChecked(isNotifyEnabled());
    }

    /**
     * Needs RESULT_OK and a serializable "selected" list. Only the first image is cropped; its
     * output goes to a new cameraPath and the result returns as 2472, the same crop step the
     * camera uses.
     */
    public void handleAlbumResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null || data == null || data.getExtras() == null || data.getExtras().getSerializable("selected") == null) {
                return;
            }
            selectedImages = (ArrayList<ImageItem>) data.getExtras().getSerializable("selected");
            if (Utils.isNotEmpty(selectedImages)) {
                Intent intent;
                ImageItem imageItem = selectedImages.get(0);

                cameraPath = createCameraPath();
                intent = new Intent(context, PhotoCropCircleActivity.class);
                intent.putExtra("uri", Uri.fromFile(new File(imageItem.imagePath)));
                intent.putExtra("path", cameraPath);
                intent.putExtra("is_avatar", true);
                intent.putExtra("title", context.getString(R.string.group_avatar));
                fragment.startActivityForResult(intent, 2472);
            }
        }
    }

    /**
     * Status -1 and a null avatar go with the new description. Result codes are handled as in
     * updateGroupName.
     */
    public void updateGroupDesc(final String toAnno) {
        showLoading();
        groupDao.updateGroupSettings(groupInfo.getGroupId(), -1, toAnno, null, new DaoResponse.Listener<String>() {

            @Override
            public void onResponse(String code) {
                dismissLoading();
                if (null == code) {
                    showToast(R.string.msg_offline_network_fail);
                } else if ("E000212".equals(code)) {
                    showToast(R.string.msg_duplicate_username);
                } else if ("N000000".equals(code)) {
                    showToast(R.string.group_anno_update_success);
                    groupInfo.setGroupDesc(toAnno);
                    // For an unnamed group the name is cleared before the database write and then
                    // set back to the computed name from GroupChatEngine. The stored row keeps an
                    // empty name while the in-memory model and the view keep a display name.
                    if (groupInfo.isNoName()) {
                        groupInfo.setGroupName("");
                    }
                    dbDao.update(groupInfo);
                    if (groupInfo.isNoName()) {
                        groupInfo.setGroupName(GroupChatEngine.getGroupName(PengpengApplication.getInstance(), groupInfo.getGroupId()));
                    }
                    groupInfoDc.updateGroupDesc();
                } else {
                    showToast(R.string.msg_offline_network_fail);
                }
            }
        });
    }

    /**
     * True when DND is off for this group id.
     */
    public boolean isNotifyEnabled() {
        return !DndSettings.getInstance().isGroupDnd(groupInfo.getGroupId());
    }

    /**
     * Removes only the current user from the group. On success the local group chat is cleared
     * through profileEngine, and RESULT_OK is returned to the caller before the screen closes. A
     * null or non-OK response shows a failure toast and keeps the screen open.
     */
    public void quitGroup() {
        List<String> uids = new ArrayList<>();
        uids.add(UserConfigs.getUserId());
        showLoading();
        groupDao.removeMembers(UserConfigs.getUserId(), groupInfo.getGroupId(), uids, new DaoResponse.Listener<GroupResponseModel>() {
            @Override
            public void onResponse(GroupResponseModel ret) {
                dismissLoading();
                if (null == ret || !ret.isCodeOK()) {
                    showToast(R.string.msg_offline_network_fail);
                } else {
                    profileEngine.clearGroupChat(groupInfo);
                    context.setResult(Activity.RESULT_OK);
                    context.finishAnimation();
                }
            }
        });
    }

    /**
     * Called with the uploaded image URL. Status -1 and a null description go with it. The model
     * and the database take the URL only on "N000000"; the view already shows the new image from
     * uploadAvatar.
     */
    public void updateAvatar(final String url) {
        showLoading();
        groupDao.updateGroupSettings(groupInfo.getGroupId(), -1, null, url, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissLoading();
                if (null != s && "N000000".equals(s)) {
                    groupInfo.setGroupAvatar(url);
                    dbDao.update(groupInfo);
                    showToast(R.string.common_avatar_changed);
                } else {
                    showToast(R.string.common_update_fail);
                }
            }
        });
    }

    /**
     * 1002 is a successful check-in, with the day count string in obj; after the view updates, a
     * random tip is sent to the group as a text message. 1003 is a repeated check-in, and 10 is a
     * network failure; both end the loading started in onClicked.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                dismissLoading();
                showToast(R.string.group_checkin_success);
                groupInfoDc.setHasCheckin(true);
                groupInfoDc.setCheckinDays((String) msg.obj);
                MsgUtils.sendTextMessage(getRandomTip(), null, null, groupInfo.getGroupId());
                break;

            case 1003:
                dismissLoading();
                showToast(R.string.group_checkin_repeat);
                break;

            // 10001 only tells the view that the member list changed; the list itself is not
            // reloaded here.
            case 10001:
                groupInfoDc.notifyMembersChanged();
                break;

            case 10:
                showToast(R.string.msg_offline_network_fail);
                dismissLoading();
                break;
            // arg1 == 1 records the close event and turns notifications off; any other value
            // records the open event and turns them on.
            case 10008:
                if (msg.arg1 == 1) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_message_close"));
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_message_open"));
                }
                setNotifyEnabled(msg.arg1 == 1 ? false : true);
                break;
        }
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(groupInfo.getGroupId()) && reloadOnInit) {
            GroupChatEngine.fillGroupInfo(groupInfo, context);
            List<GroupMemberModel> members = profileEngine.getGroupMembers(groupInfo, true);
            groupInfo.getMemberModels().clear();
            groupInfo.getMemberModels().addAll(members);
            groupInfoDc.setgroupInfo(groupInfo);
            groupInfoDc.setNotifyChecked(isNotifyEnabled());

            List<String> ids = new ArrayList<>();
            ids.add(groupInfo.getGroupId());
            groupDao.getGroupInfos(UserConfigs.getUserId(), ids, new DaoResponse.Listener<List<GroupInfoModel>>() {
                @Override
                public void onResponse(List<GroupInfoModel> groupModels) {
                    // From the server reply only the member list is taken. The other fields are
                    // filled again from local data, and a reply with no members leaves the list
                    // empty.
                    if (Utils.isNotEmpty(groupModels)) {
                        GroupInfoModel model = groupModels.get(0);
                        // Skips a reply whose first model is for another group id.
                        if (groupInfo.getGroupId().equals(model.getGroupId())) {
                            GroupChatEngine.fillGroupInfo(groupInfo, context);
                            groupInfo.getMemberModels().clear();
                            if (Utils.isNotEmpty(model.getMemberModels())) {
                                groupInfo.getMemberModels().addAll(model.getMemberModels());
                            }
                            groupInfoDc.setgroupInfo(groupInfo);
                            groupInfoDc.setNotifyChecked(isNotifyEnabled());
                        }
                    }
                }
            });
        }
        // Reset even when nothing loaded, so only the initData right after an activity result is
        // skipped.
        reloadOnInit = true;
    }

    @Override
    public void onClicked(int viewId) {
        // Back is handled before the validity check, so the screen can still close after the user
        // has left the group.
        if (viewId == R.id.left) {
            groupInfoDc.finishWithResult();
            return;
        }
        // Every other action needs a group type above -1, and shows a toast otherwise.
        if (!isGroupValid()) {
            return;
        }
        Intent intent;
        switch (viewId) {
            case R.id.group_avatar_layout:
            case R.id.iv_group_avatar:
                // Only the creator can change the avatar, the name or the announcement; clicks
                // from other members do nothing.
                if (groupInfo != null && isCreator()) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_avatar_edit"));
                    showAvatarMenu();
                }
                break;
            case R.id.group_name:
            case R.id.tv_group_name:
            case R.id.default_name:
            case R.id.group_info_name:
                if (isCreator()) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_groupname_edit"));
                    intent = new Intent(context, GroupRenameActivity.class);
                    intent.putExtra("KEY0", groupInfo.getGroupId());
                    fragment.startActivityForResult(intent, 10002);
                }
                break;
            case R.id.rl_share_messages:
            case R.id.share_messages:
                recordEvent("e_group_setting_broadcast_send");
                JumpUtils.jumpToWithSerializable(context, GroupAnnouncementActivity.class, "groupinfo", groupInfo);
                break;
            case R.id.rl_group_qrcode:
            case R.id.share_btn:
                //此群已封禁
                if (groupInfo.getForbidStatus() == 1) {
                    showToast(R.string.group_have_blocked_warning);
                    break;
                }
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_qrcode"));
                intent = new Intent(context, GroupQrcodeActivity.class);
                intent.putExtra("KEY0", groupInfo.getGroupId());
                fragment.startActivity(intent);
                break;
            case R.id.checkin_layout: // 签到
            case R.id.signed:
                // While checking in, loading stays on until handleMessage gets 1002, 1003 or 10. A
                // second tap after a check-in only shows the "already checked in" toast.
                if (!groupInfoDc.isCheckedIn()) {
                    recordEvent("e_group_setting_sign_click");
                    showLoading();
                    profileEngine.checkInGroup(groupInfo.getGroupId());
                } else {
                    showToast(R.string.group_checkin_success_today);
                }

                break;
            case R.id.groupgrid_layout:
            case R.id.member_tv:
            case R.id.group_info_create_members_view_all:
                // The view opens the member list itself; this manager only forwards the click.
                groupInfoDc.openMembersPage();
                break;
            case R.id.rl_anno:
            case R.id.tv_announce:
            case R.id.anno_image:
            case R.id.group_info_group_desc:
            case R.id.group_info_group_desc_line:
                if (isCreator()) {
                    intent = new Intent(context, GroupAnnoActivity.class);
                    intent.putExtra("KEY0", groupInfo.getGroupId());
                    fragment.startActivityForResult(intent, 10003);
                }
                break;
            case R.id.rl_alias:
            case R.id.rl_user_alias:
            case R.id.user_alias_tv:
            case R.id.group_info_alias:
            case R.id.group_info_nickname_layout:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_nickname_edit"));
                intent = new Intent(context, GroupSetAliasActivity.class);
                intent.putExtra("data", groupInfo.getGroupId());
                intent.putExtra("name", groupInfo.getUserAlias());
                fragment.startActivity(intent);
                break;
            // The event is recorded from the current state, then profileEngine is asked for the
            // opposite DND state.
            case R.id.group_disturb_layout://开关消息免打扰
            case R.id.group_info_drawer_switch_notify:
                if (isNotifyEnabled()) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_alert_off"));
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_alert_on"));
                }
                profileEngine.setDndEnabled(!isNotifyEnabled(), groupInfo.getGroupId(), context);
                break;
            case R.id.disband_group:
            case R.id.group_info_dismiss_group:
                // Creator only. Status 1 is set back to 0 at once. Any other status asks for
                // confirmation and then sets 1.
                if (isCreator()) {
                    if (groupInfo.getForbidStatus() == 1) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_gate_open"));
                        updateForbidStatus(0);
                    } else {
                        showAlert(context.getString(R.string.group_dialog_forbid_all), new CommonDialog.CommonOnClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_gate_close"));
                                updateForbidStatus(1);
                            }
                        }, null);
                    }
                }
                break;
            case R.id.member_remove_layout:
                // Creator only. From 0 a confirmation sets 2; any other status, 1 included, is set
                // to 0 without asking.
                if (isCreator()) {
                    if (groupInfo.getForbidStatus() == 0) {
                        showAlert(context.getString(R.string.group_dialog_forbid_part), R.string.group_dialog_forbid_part_sure, R.string.cancel, new CommonDialog.CommonOnClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                updateForbidStatus(2);
                            }
                        }, null);
                    } else {
                        updateForbidStatus(0);
                    }
                }
                break;
            case R.id.tv_group_encrypted_type:
                JumpUtils.jumpToWithSerializable(context, SetGroupKeyActivity.class, "groupinfo", groupInfo);
                break;
            case R.id.tv_remove_group:
            case R.id.group_info_quit_group:
                // The confirm button calls quitGroup, and cancel only closes the dialog.
                CommonDialog commonDialog = new CommonDialog(context, 1);
                commonDialog.setDesStr(R.string.confirm_delete_members).setRightButton(R.string.common_confirm, new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        quitGroup();
                    }
                }).setLeftButton(R.string.cancel, null);
                context.showDialog(commonDialog);
                break;
            case R.id.btn_start_chat://开始聊天
            case R.id.chat_btn:
                if (groupInfo != null) {
                    // Any open GroupChatActivity is closed, then the chat for this group opens and
                    // this screen closes.
                    if (null != GroupChatActivity.instance) {
                        GroupChatActivity.instance.finish();
                    }
                    GameUtils.openGroupChat(context, groupInfo.getGroupId());
                    context.finishAnimation();
                }
                break;
            case R.id.invite:
                //此群已封禁
                if (groupInfo.getForbidStatus() == 1) {
                    showToast(R.string.group_have_blocked_warning);
                    break;
                }
                // The full check uses the size of the loaded member list, and the same count goes
                // into the toast text.
                if (GroupChatEngine.isGroupFull(groupInfo.getGroupId(), groupInfo.getMemberModels().size())) {
                    showToast(String.format(context.getString(R.string.group_member_full_tips), groupInfo.getMemberModels().size()));
                    break;
                }
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_add_click"));
                // The invite result comes back as 10004, where 2461 closes this screen too.
                JumpUtils.jumpToGroupInvite(fragment, groupInfo.getGroupId(), 10004);
                break;
        }
    }

}
