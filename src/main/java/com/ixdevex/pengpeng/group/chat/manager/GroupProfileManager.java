/*
 * Drives a group profile page: it reads the launching intent to load one group and its member
 * list, answers clicks, view messages and IM events, and runs member removal, leaving the group,
 * renaming, do-not-disturb and avatar changes. The constructor wires the view controller
 * (profileDc), the engine and the DAOs and registers for events; initData then builds the two
 * marker items and calls loadGroupInfo. The fields groupInfo, members, fromType and deleteMode are
 * shared by all handlers, and members gets marker items appended at its end by withSpecialMembers.
 * The avatar flow chains camera or album, then the crop screen (request 2472), then upload and
 * engine.updateGroupField; message 111 then writes the new URL into the stored group row.
 */
package com.ixdevex.pengpeng.group.chat.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupSetAliasActivity;
import com.ixdevex.pengpeng.group.chat.dc.GroupProfileDC;
import com.ixdevex.pengpeng.group.chat.engine.GroupProfileEngine;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.peng.ResBaseMananger;
import com.ixdevex.pengpeng.profile.photo.PhotoCropCircleActivity;
import com.ixdevex.pengpeng.settings.DndSettings;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.ui.AlbumActivity;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * 群资料页Manager
 */
public class GroupProfileManager extends ResBaseMananger {
    /**
     * View-side controller created in the constructor; every screen update goes through it.
     */
    public GroupProfileDC profileDc;
    public GroupProfileEngine engine;

    GroupDao groupDao;
    DbDao dbDao;

    /**
     * Flipped by selecting the delete marker; while true, selecting any member other than the
     * current user removes that member.
     */
    private boolean deleteMode = false;

    /**
     * Read from the "from_type" extra on each loadGroupInfo call; it picks the loading path and
     * which marker items withSpecialMembers appends.
     */
    private int fromType;
    /**
     * Filled in place by engine.enterGroupChat and never reassigned, so the null checks on it
     * below never fire; its group type of -1 marks the group as unusable.
     */
    GroupInfoModel groupInfo = new GroupInfoModel();
    /**
     * Marker entries for the add and delete cells, found by identity (==) in the tap and select
     * handlers. They are static and rebuilt on every initData, so the most recent instance's
     * markers are the ones used.
     */
    public static GroupMemberModel addMemberItem;
    public static GroupMemberModel delMemberItem;

    /**
     * List shown by the view; after withSpecialMembers it may end with the marker items, so
     * positions match the adapter.
     */
    List<GroupMemberModel> members;
    /**
     * Set from the rename result; the updateGroupName callback reads this field rather than its
     * parameter.
     */
    String newGroupName;
    ArrayList<ImageItem> selectedImages;
    /**
     * Taken from the "KEY0" extra; it keys the do-not-disturb setting and the server lookups.
     */
    String groupId;
    /**
     * Target file for a camera capture, and the path handed to the crop screen as "path".
     */
    private String cameraPath;
    private Uri imageUri;
    /**
     * The avatar file uploaded last, remembered so it can be deleted once a different file
     * replaces it.
     */
    private String previousAvatarPath;
    private String uploadPath;

    /**
     * The old temp file is deleted only when the path differs, so uploading the same file again
     * keeps it. The view shows the new avatar before the upload starts, and the stored URL changes
     * only when the server returns a non-empty "url" under "data".
     */
    private void uploadGroupAvatar(final ImageItem tempAvatar) {
        LogInfo.log("Group", tempAvatar.imagePath + "  old path " + previousAvatarPath);
        if (!TextUtils.equals(previousAvatarPath, tempAvatar.imagePath)) {
            deleteTempAvatar();
        }
        previousAvatarPath = tempAvatar.imagePath;

        profileDc.setGroupAvater(tempAvatar);
        showLoading();
        // A millisecond timestamp names the upload target, so each upload gets its own file in the
        // image cache directory.
        uploadPath = Configs.imageCacheDir + System.currentTimeMillis() + ".png";
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserConfigs.getUid());
        map.put("module", "chat");
        map.put("desc", "chat");

        Uploader.startWithSameOrigin(context, Uploader.UploadType.IMAGE_BIG, tempAvatar.imagePath, uploadPath, map, new Uploader.UploaderListener() {
            @Override
            public void onUploadResult(String key, Uploader.UploadType type, Json json) {
                dismissLoading();
                if (json != null) {
                    Json data = json.getJson("data");
                    String url = data.getString("url");
                    if (TextUtils.isEmpty(url)) {
                        showToast(2131165772);
                    } else {
                        //成功
                        engine.updateGroupField(UserConfigs.getUid(), url, groupInfo.getGroupId());
                    }

                } else {
                    showToast(2131165772);
                }
            }
        });
    }

    public GroupProfileManager(BaseActivity activity) {
        super(activity);
        // The view controller is built and set as the main DC before the engine, which takes this
        // manager.
        profileDc = new GroupProfileDC(activity, 2130903353, this);
        setMainDC(profileDc);
        engine = new GroupProfileEngine(this);

        groupDao = new GroupDaoImpl(activity);

        // Paired with the unregister in onEventMainThread, which runs once the page is finishing.
        EventUtils.register(this);
        // Opens the database named for the current user, where group rows are stored.
        dbDao = new DbDaoImpl(this.context, UserConfigs.getDbName());
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Carries the new avatar URL in msg.obj. If there is a stored row for this group, its
            // avatar is updated; the toast shows even when no row is found.
            case 111: {
                dismissLoading();
                GroupInfoModel groupInfoModel = dbDao.findFirstWhere(GroupInfoModel.class, WhereBuilder.b("groupId", "=", groupInfo.getGroupId()));
                String url = (String) msg.obj;
                LogInfo.log("Group", url);
                if (groupInfoModel != null) {
                    groupInfoModel.setGroupAvatar(url);
                    dbDao.update(groupInfoModel);
                }
                showToast(2131165774);
                break;
            }
            case 112: {
                dismissLoading();
                showToast(2131165772);
                break;
            }


            case 10001:
                profileDc.refreshMemberList();
                break;
            // arg1 == 1 logs the close event and calls setDndSetting(false), which stores DND as
            // true for this group; any other arg1 logs the open event and stores DND as false.
            case 10008://通知开关
                if (msg.arg1 == 1) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_message_close"));
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_message_open"));
                }
                setDndSetting(msg.arg1 == 1 ? false : true);
                break;

            case 2147483541://每个成员的点击事件
                handleMemberTap(msg.arg1);
                break;
            case 2147483540://每个成员的选择事件
                handleMemberSelect(msg.arg1);
                break;
        }
    }

    @Override
    public void initData() {
        // Both markers share uid "oper" and differ only by name; the code tells them apart by
        // object identity.
        addMemberItem = new GroupMemberModel();
        addMemberItem.setUid("oper");
        addMemberItem.setName("add_member_item");

        delMemberItem = new GroupMemberModel();
        delMemberItem.setUid("oper");
        delMemberItem.setName("del_member_item");

        // Reset before loading so the single-member path in loadGroupInfo has a list to add to.
        members = new ArrayList<>();
        loadGroupInfo();
        if (groupInfo != null) {
        }
    }

    @Override
    public void onClicked(int id) {
        // Every action except back first checks isGroupValid, which shows a toast and stops when
        // the group was marked unusable.
        switch (id) {
            case R.id.group_quit:
                if (isGroupValid()) {
                    profileDc.showExitDialog();
                }
                break;
            case R.id.group_start_game:
                if (isGroupValid()) {
                    // For this from type the page just closes instead of opening the group chat
                    // again.
                    if (fromType == 4375) {
                        context.finishAnimation();
                        return;
                    }
                    if (groupInfo != null) {
                        GameUtils.openGroupChat(context, groupInfo.getGroupId());
                    }
                }
                break;
            case R.id.back:
                profileDc.exitPage();
                break;
            case R.id.group_modify_name: //点击改群名称
                if (isGroupValid()) {
                    profileDc.openRenameGroup();
                }
                break;
            case R.id.group_set_alias: //群别名设置
                if (isGroupValid()) {
                    Intent intent = new Intent(context, GroupSetAliasActivity.class);
                    intent.putExtra("data", groupInfo.getGroupId());
                    // Passes the group id and the nickname text currently shown in the view to the
                    // alias screen.
                    intent.putExtra("name", profileDc.nicknameText.getText().toString());
                    context.startActivityAnimation(intent);
                }
                break;
            case R.id.group_notify_switch_button:
                if (isGroupValid()) {
                    // Asks the engine for the opposite of the current notification state.
                    engine.setDndEnabled(!isNotifyOn(), groupId, context);
                }
                break;
            case R.id.group_avatar: //点击群头像
                if (isGroupValid()) {
                    if (groupInfo == null) {
                        return;
                    }
                    // Only the user whose uid matches the group's creator uid gets the avatar
                    // menu.
                    if (groupInfo.getCreatorUid().equals(UserConfigs.getUid())) {
                        showAvatarMenu();
                    } else {
                        //非群主无法修改群头像
                        showToast(2131165773);
                    }
                }
                break;
        }
    }

    private boolean isGroupValid() {
        // Valid when the type is 0 or more; the -105 event sets it to -1 once the current user
        // leaves the group.
        boolean valid = groupInfo.getGroupType() > -1;

        if (!valid) {
            showToast(2131165882);
        }

        return valid;
    }


    /**
     * Runs on the main thread for IM packs. When the page is finishing it unregisters itself
     * instead of handling the pack.
     */
    public void onEventMainThread(ImMsgPack ppMsgPack) {
        if (!context.isFinishing()) {
            switch (ppMsgPack.getType()) {


                // Rename event: the toast shows only while the page is visible and the pack is for
                // this group; the name fields change for this group even when the page is hidden.
                case -104: {
                    ChatModel chatModel = (ChatModel) ppMsgPack.getPayload();
                    if (chatModel != null) {
                        if (context.isShowing()) {
                            if (chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                                showToast(chatModel.getMsgText1());
                            }
                        }

                        if (chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                            profileDc.setGroupName(chatModel.getMsgText2());
                            groupInfo.setGroupName(chatModel.getMsgText2());
                            groupInfo.setNoName(false);
                        }
                    }
                }
                break;
                // For this event loadGroupInfo runs whatever group the pack names; only the toast
                // is limited to this group.
                case -103: {
                    ChatModel chatModel = (ChatModel) ppMsgPack.getPayload();
                    if (chatModel != null) {
                        if (context.isShowing()) {
                            if (chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                                showToast(chatModel.getMsgText1());
                            }
                        }
                        loadGroupInfo();
                    }
                }
                break;
                case -105: {
                    ChatModel chatModel = (ChatModel) ppMsgPack.getPayload();
                    if (chatModel != null) {
                        if (chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                            // When the current user is the member named in the pack, the group is
                            // marked unusable, so later actions stop at isGroupValid.
                            if (UserConfigs.getUid().equals(chatModel.getMsgWith())) {
                                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_exit"));
                                groupInfo.setGroupType(-1);
                            }
                            // A non-empty msgText2 replaces the creator uid, which changes what
                            // isCreator and the avatar check return.
                            if (!TextUtils.isEmpty(chatModel.getMsgText2())) {
                                groupInfo.setCreatorUid(chatModel.getMsgText2());
                            }
                        }

                        if (context.isShowing()) {
                            if (chatModel.getGroupId() != null && chatModel.getGroupId().equals(groupInfo.getGroupId())) {
                                showToast(chatModel.getMsgText1());
                            }
                        }
                        loadGroupInfo();
                    }
                }
                break;
            }
        } else {
            EventUtils.unregister(this);
        }
    }

    /**
     * Takes over the given list (it becomes this.members), strips both markers, then appends them
     * by fromType. For example, a creator with 3 real members gets 5 entries, with add at index 3
     * and delete at index 4; a creator who is alone gets only add. A null list is returned as
     * null.
     */
    public List<GroupMemberModel> withSpecialMembers(List<GroupMemberModel> members) {
        this.members = members;
        if (this.members != null) {

            this.members.remove(addMemberItem);
            this.members.remove(delMemberItem);

            int size = this.members.size();

            switch (fromType) {
                case 4369:
                case 4379:
                case 4375:
                    if (isCreator()) {//群主
                        if (size > 1) {
                            this.members.add(addMemberItem);
                            this.members.add(delMemberItem);
                        } else {
                            this.members.add(addMemberItem);
                        }
                    } else {
                        this.members.add(addMemberItem);
                    }
                    break;
                // For this from type only the add marker is appended, and only when exactly one
                // real member is listed.
                case 4374:
                    if (size == 1) {
                        this.members.add(addMemberItem);
                    }
                    break;
            }

        }
        return this.members;
    }

    /**
     * Rebuilds the markers first so the position lines up with what the adapter shows. A tap on a
     * marker goes to handleMemberSelect. A tap on a real member outside delete mode selects the
     * delete marker, which turns delete mode on. Any exception, such as an out-of-range position,
     * is printed and ignored.
     */
    public void handleMemberTap(int position) {
        if (isGroupValid()) {
            try {
                withSpecialMembers(members);
                GroupMemberModel item = members.get(position);

                if (item == addMemberItem) {
                    handleMemberSelect(position);
                } else if (item == delMemberItem) {
                    handleMemberSelect(position);
                } else {
                    //如果长按 变成删除的labe就不会执行下面的
                    if (!deleteMode) {
                        if (members.indexOf(delMemberItem) > -1) {
                            handleMemberSelect(members.indexOf(delMemberItem));
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param position adapter中的position
     */
    public void handleMemberSelect(int position) {
        // Also rebuilds the markers before indexing. The position is not range-checked, so a bad
        // index throws here.
        if (isGroupValid()) {
            withSpecialMembers(members);
            GroupMemberModel item = members.get(position);
            if (item == addMemberItem) {
                if (isGroupValid()) {
                    profileDc.openInvite();
                }
            } else if (item == delMemberItem) {
                if (isGroupValid()) {
                    // Toggles the mode and redraws the list, so the view can show the delete state
                    // for each member.
                    deleteMode = !deleteMode;
                    profileDc.showMembers(members);
                }
            } else if (item != null) {
                // The current user is never removed this way; tapping your own entry opens your
                // page even in delete mode.
                if (deleteMode && !item.getUid().equals(UserConfigs.getUid())) {
                    if (isGroupValid()) {
                        removeMember(item);
                    }
                } else {
                    profileDc.openGroupPage(item.getUid());

                }
            }
        }
    }

    /**
     * Sends a removal request for one uid. Only after a successful reply does it send the removal
     * IM message, update the engine, drop the model from members and redraw the list; a failed or
     * null reply shows a toast and changes nothing.
     */
    private void removeMember(final GroupMemberModel model) {
        final List<String> uids = new ArrayList<>();
        uids.add(model.getUid());

        showLoading();
        groupDao.removeMembers(UserConfigs.getUid(), groupInfo.getGroupId(), uids, new DaoResponse.Listener<GroupResponseModel>() {
            @Override
            public void onResponse(GroupResponseModel response) {
                dismissLoading();
                if (response == null ||!response.isCodeOK()) {
                    showToast(2131166113);
                } else {
                    if (members != null) {
                        ImMsg.sendNow(engine.buildMemberRemovedMsg(model));
                        engine.removeMember(model);
                        members.remove(model);
                        profileDc.loadMembers(members);
                    }
                }
            }
        });
    }

    /**
     * Works only on RESULT_OK. The file is chosen the same way as in createCameraFilePath:
     * cameraPath when there is an SD card, else "cameratmp.jpg" in app storage. Codes 2468 and
     * CAPTURE_LOW_LEVEL use that file and stop if it is missing. Any other code, such as 2471 from
     * onActivityResult, reads the path from the result intent.
     */
    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            File file = Utils.hasSdCard() ? new File(cameraPath) : new File(context.getFilesDir(), "cameratmp.jpg");
            final String path = file.getPath();
            if (requestCode == 2468 || requestCode == CAPTURE_LOW_LEVEL) {
                if (file.exists()) {
                    this.imageUri = Uri.fromFile(file);
                } else {
                    return;
                }
            } else {
                String filePath = Utils.getPathFromIntent(context, data);
                if (!TextUtils.isEmpty(filePath)) {
                    this.imageUri = Uri.fromFile(new File(filePath));
                } else {
                    imageUri = null;
                }
            }
            // When a source image was found, it opens the circular crop screen with the image as
            // "uri" and the camera path as "path"; its result comes back under 2472.
            if (this.imageUri != null) {

                Intent intent = new Intent(context, PhotoCropCircleActivity.class);
                intent.putExtra("uri", this.imageUri);
                intent.putExtra("path", path);
                intent.putExtra("is_avatar", true);
                intent.putExtra("title", getString(2131165798));
                context.startActivityForResult(intent, 2472);
            }
        }
    }

    /**
     * Final with a literal value, so it is a compile-time constant that can serve as a case label
     * in onActivityResult.
     */
    private final int CAPTURE_LOW_LEVEL = 2469;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 2471:
            case CAPTURE_LOW_LEVEL:
                handleCameraResult(requestCode, resultCode, data);
                break;
            case 200:
                handleImageResult(requestCode, resultCode, data);
                break;
            case 10002: //改群名称
                if (resultCode == Activity.RESULT_OK) {
                    // The name must be non-empty, and the page must not be finishing, before the
                    // server is asked to rename.
                    newGroupName = data.getStringExtra("toName");
                    if (!TextUtils.isEmpty(newGroupName) && !context.isFinishing()) {
                        updateGroupName(newGroupName);
                    }
                }
                break;
            case 10004:
                if (resultCode == Activity.RESULT_OK) {

                    // Reloads the members from the engine 300 ms after the invite screen returns
                    // OK, then redraws the list.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            members = engine.getGroupMembers(groupInfo, true);
                            profileDc.loadMembers(members);
                        }
                    }, 300);

                } else if (resultCode == 2461) {
                    context.setResult(2461);
                    context.finishAnimation();
                }

                break;
            case 2472:
                dismissLoading();
                // Any result except cancel reads the cropped file's "path" and uploads it as the
                // new avatar.
                if (resultCode != Activity.RESULT_CANCELED) {
                    String path = data.getStringExtra("path");
                    ImageItem item = new ImageItem();
                    item.imagePath = path;
                    uploadGroupAvatar(item);
                }
                break;
            default:
                break;
        }
    }


    /**
     * On success it logs an event, shows a toast, updates groupInfo, and sends a rename IM message
     * built from the updated model; a failed or null reply shows a toast and changes nothing.
     */
    public void updateGroupName(final String groupName) {
        showLoading();

        groupDao.updateGroupName(UserConfigs.getUid(), groupInfo.getGroupId(),
                groupName, new DaoResponse.Listener<GroupResponseModel>() {
                    @Override
                    public void onResponse(GroupResponseModel response) {
                        dismissLoading();
                        if (response == null || !response.isCodeOK()) {
                            showToast(2131166113);
                        } else {
                            StatisticsManager.onEventHappenCount(
                                    new StatisticsModel(context, "e_group_chat_page_edit_name_group"));

                            showToast(2131165895);

                            groupInfo.setGroupName(newGroupName);
                            groupInfo.setNoName(false);
                            ImMsgPack modifyPack = engine.buildGroupNameMsg(groupInfo);
                            ImMsg.sendNow(modifyPack);
                            profileDc.setGroupName(newGroupName);
                        }
                    }
                });
    }

    public void setDndSetting(boolean msgIsOff) {
        // The stored DND flag is the inverse of msgIsOff; the switch is then redrawn from the
        // stored value.
        DndSettings.getInstance().setGroupDnd(groupId, !msgIsOff);
        profileDc.refreshNotifySwitch();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Only the first image in the "selected" extra is used. A fresh cameraPath becomes the crop
     * output path, and the crop result comes back under 2472.
     */
    public void handleImageResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data != null && data.getExtras() != null && data.getExtras().getSerializable("selected") != null) {
                selectedImages = (ArrayList<ImageItem>) data.getExtras().getSerializable("selected");
                if (Utils.isNotEmpty(selectedImages)) {
                    ImageItem item = selectedImages.get(0);
                    cameraPath = createCameraFilePath();

                    Intent intent = new Intent(context, PhotoCropCircleActivity.class);
                    intent.putExtra("uri", Uri.fromFile(new File(item.imagePath)));
                    intent.putExtra("path", cameraPath);
                    intent.putExtra("is_avatar", true);
                    intent.putExtra("title", getString(2131165798));
                    context.startActivityForResult(intent, 2472);
                }
            }
        }
    }


    /**
     * Runs from initData and again on membership events, reading the intent extras each time. For
     * the chat from types the engine fills groupInfo and members from local data at once, and a
     * server lookup for the same group id repeats that fill.
     */
    private void loadGroupInfo() {
        Intent intent = context.getIntent();

        if (intent != null) {
            fromType = intent.getIntExtra("from_type", 0);
            groupId = intent.getStringExtra("KEY0");

            switch (fromType) {
                case 4369:
                case 4375:
                case 4379:
                    engine.enterGroupChat(groupInfo, groupId);
                    if (!groupInfo.isNoName()) {
                        profileDc.setGroupName(groupInfo.getGroupName());
                    }
                    profileDc.setgroupInfo(groupInfo);
                    profileDc.refreshNotifySwitch();
                    members = engine.getGroupMembers(groupInfo, true);

                    //用groupID去拉取群接口同步群信息
                    if (!TextUtils.isEmpty(groupId)) {
                        List<String> groupIds = new ArrayList<>();
                        groupIds.add(groupId);
                        groupDao.getGroupInfos(UserConfigs.getUid(), groupIds, new DaoResponse.Listener<List<GroupInfoModel>>() {
                            @Override
                            public void onResponse(List<GroupInfoModel> groupInfoModels) {
                                if (Utils.isNotEmpty(groupInfoModels)) {
                                    GroupInfoModel groupInfoModel = groupInfoModels.get(0);
                                    // The returned model is used only to confirm that its id
                                    // matches; the data itself is read again through
                                    // engine.enterGroupChat.
                                    if (groupId.equals(groupInfoModel.getGroupId())) {
                                        engine.enterGroupChat(groupInfo, groupId);
                                        if (!groupInfo.isNoName()) {
                                            profileDc.setGroupName(groupInfo.getGroupName());
                                        }
                                        profileDc.setgroupInfo(groupInfo);
                                        profileDc.refreshNotifySwitch();
                                        members = engine.getGroupMembers(groupInfo, true);
                                    }

                                }
                            }
                        });
                    }
                    break;
                case 4374:
                    showLoading();
                    // Here the id is looked up as a user profile. A found profile becomes the
                    // single entry in members; a null reply shows a toast and closes the page.
                    engine.getProfile(groupId, new DaoResponse.Listener<UserPartInfo>() {
                        @Override
                        public void onResponse(UserPartInfo userPartInfo) {
                            dismissLoading();
                            if (userPartInfo != null) {
                                GroupMemberModel model = new GroupMemberModel();
                                model.setAvatar(userPartInfo.getUrl());
                                model.setName(userPartInfo.getAliasOrUsername());
                                model.setUid(userPartInfo.getUid());
                                members.add(model);
                                profileDc.loadMembers(members);
                            } else {
                                showToast(2131166113);
                                context.finish();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            // Runs at once for every from type, before either server callback answers, so the
            // first draw uses whatever members holds at that moment.
            profileDc.applyFromType(fromType);
            profileDc.loadMembers(members);
        }
    }


    private void deleteTempAvatar() {
        // Only an existing file at a non-empty path is deleted; the result of the delete is not
        // checked.
        if (!TextUtils.isEmpty(previousAvatarPath)) {
            File file = new File(previousAvatarPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private String createCameraFilePath() {
        // With an SD card each call gets a new timestamped file under the base directory;
        // otherwise the same "cameratmp.jpg" in app storage is reused.
        File file = Utils.hasSdCard() ? new File(Configs.baseDir + System.currentTimeMillis() + ".jpg") : new File(context.getFilesDir(), "cameratmp.jpg");
        return file.getPath();
    }

    public boolean isNotifyOn() {
        // Notifications count as on whenever DND is not set for this group id.
        return !DndSettings.getInstance().isGroupDnd(groupId);
    }

    public boolean isCreator() {
        return UserConfigs.getUid().equals(groupInfo.getCreatorUid());
    }


    /**
     * May include the marker items at the end.
     */
    public List<GroupMemberModel> getMembers() {
        return members;
    }


    /**
     * Strips the markers from the shared list itself, so the view's list loses them too, before
     * the engine maps members to ids.
     */
    public String[] getMemberIdArray() {
        members.remove(addMemberItem);
        members.remove(delMemberItem);
        return engine.getMemberIds(members);

    }


    /**
     * Leaves the group by asking the member-removal endpoint to remove the current user. Only on
     * success is the local group chat cleared through the engine; a failure shows a toast and the
     * page stays open.
     */
    public void exitGroup() {

        final List<String> memberList = new ArrayList<>();
        memberList.add(UserConfigs.getUid());
        showLoading();
        groupDao.removeMembers(UserConfigs.getUid(), groupInfo.getGroupId(), memberList, new DaoResponse.Listener<GroupResponseModel>() {
            @Override
            public void onResponse(GroupResponseModel response) {
                dismissLoading();
                if (response == null || !response.isCodeOK()) {
                    showToast(2131166113);
                } else {
                    engine.clearGroupChat(groupInfo);
                    // The caller sees a successful exit.
                    context.setResult(Activity.RESULT_OK);
                    context.finishAnimation();
                }
            }
        });
    }

    /**
     * Builds the two menu labels from resource ids; the selected position picks camera or album.
     */
    private void showAvatarMenu() {
        final int[] menu2ItemStringIds = new int[]{
                2131166788,
                2131165384
        };

        final String[] items2 = new String[menu2ItemStringIds.length];

        for (int i = 0, len = items2.length; i < len; i++) {
            items2[i] = getString(menu2ItemStringIds[i]);
        }

        TextMenuDialog dialog = new TextMenuDialog(context);
        dialog.setData(items2, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0://拍摄
                        openCamera();
                        break;
                    case 1://去相册
                        Intent intent = new Intent(context, AlbumActivity.class);
                        if (selectedImages == null) {
                            selectedImages = new ArrayList<ImageItem>();
                        }

                        // The album starts with an empty selection and a limit of 1; its result
                        // comes back under 200 and goes to handleImageResult.
                        intent.putExtra("KEY0", new ArrayList<ImageItem>());
                        intent.putExtra("KEY1", (1));
                        context.startActivityForResult(intent, 200);
                        break;
                }
            }
        });


        dialog.show();
    }


    /**
     * Keeps the capture path in cameraPath so handleCameraResult can find the photo. Without an SD
     * card the camera writes through the internal content provider URI instead of a file URI. The
     * result comes back under CAPTURE_LOW_LEVEL.
     */
    final void openCamera() {
        cameraPath = createCameraFilePath();
        File file = new File(cameraPath);
        Uri imageUri = Utils.hasSdCard() ? Uri.fromFile(file) : InternalStorageContentProvider.CONTENT_URI;
        //调用隐试的intent的intent
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra("camerasensortype", 2); // 调用前置摄像头
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        openCameraIntent.putExtra("return-data", true);
        context.startActivityForResult(openCameraIntent, CAPTURE_LOW_LEVEL);

    }

    /**
     * Returns the live model shared with the view, not a copy.
     */
    public GroupInfoModel getGroupInfo() {
        return groupInfo;
    }
}
