/*
 * Drives the group-creation screen. It checks the name and notice held in groupCreateDC, asks
 * groupDao to create the group, and on a successful response either uploads a chosen avatar first
 * or finishes at once. An avatar comes from the camera or from an album pick, and both paths start
 * PhotoCropCircleActivity under request code 2472; that result sets avatarPath and avatarChosen.
 * Finishing saves the group locally, adds a chat-list entry and posts message 10008 after three
 * seconds. handleMessage then opens GroupLockedActivity with the new gid if groupCreateDC is
 * ready. groupResponse is shared state: onResponse stores it, and the upload and finishing steps
 * read the gid, name and avatar from it.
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

import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.profile.photo.PhotoCropCircleActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupCreateDC;
import com.ixdevex.pengpeng.v3.ui.AlbumActivity;
import com.ixdevex.pengpeng.v3.ui.GroupLockedActivity;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupCreateManager extends BaseManager implements Uploader.UploaderListener, DaoResponse.Listener<GroupResponseModel> {
    public GroupCreateDC groupCreateDC;
    GroupDao groupDao;
    /**
     * Stored by onResponse before any check, so it can hold a failed or null reply. The upload and
     * finishing steps read it only after a success code that carries a gid.
     */
    GroupResponseModel groupResponse;
    /**
     * Used only inside onCameraResult, as the source URI handed to the crop screen.
     */
    private Uri avatarUri;
    /**
     * Holds the camera capture target set by openCamera, or the crop target set by onAlbumResult.
     * The crop result then overwrites it with the path of the cropped file, which is the file that
     * gets uploaded.
     */
    String avatarPath;
    /**
     * Becomes true only when a crop result arrives. handleGroupCreated reads it to decide between
     * uploading the avatar and finishing at once.
     */
    boolean avatarChosen = false;
    ArrayList<ImageItem> selectedImages;

    public GroupCreateManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        groupCreateDC = new GroupCreateDC(this, inflater, parent);
        this.groupDao = new GroupDaoImpl(context);
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case 2131362692:
                // A failed check has already shown its own alert, so the click simply stops here.
                if (!validateInput()) {
                    return;
                }
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_create_page_complete"));
                // The member list is empty, so the group is created with the current user's id as
                // the only user passed.
                ArrayList<String> uids = new ArrayList<>();
                // The spinner is dismissed either by a failure branch in onResponse or by
                // finishGroupCreation.
                showLoading();
                groupDao.createGroup(UserConfigs.getUserId(), uids, groupCreateDC.getGroupname(), groupCreateDC.getGroupAnno(), this);
                break;
            case 2131362688:
                showAvatarMenu();
                break;
            case 2131362693:
                removeMessages(10008);
                sendEmptyMessage(10008);
                break;
            case 2131363154:
                backOnKeyDown();
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, album or crop screen is ignored, which leaves the previous avatar
        // state as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // photo taken with the camera
            case 2469:
                onCameraResult(requestCode, resultCode, data);
                break;
            // picture picked from the album
            case 2471:
                onAlbumResult(requestCode, resultCode, data);
                break;
            // avatar cropped
            case 2472:
                dismissLoading();
                if (resultCode != 0) {
                    avatarChosen = true;
                    // The crop screen returns the cropped file's location in "path". This becomes
                    // the file that is uploaded once the group exists.
                    avatarPath = data.getStringExtra("path");
                    ImageItem imageItem = new ImageItem();
                    imageItem.imagePath = avatarPath;
                    groupCreateDC.setGroupAvater(imageItem);
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10008:
                // Navigation happens only when the view reports ready. clear runs first, then
                // finishAnimation closes this screen so that Back does not return to the creation
                // form.
                if (groupCreateDC.isReady()) {
                    groupCreateDC.clear();
                    Intent intent = new Intent(context, GroupLockedActivity.class);
                    intent.putExtra("KEY0", groupResponse.getGid());
                    context.startActivityAnimation(intent);
                    context.finishAnimation();
                }
                break;
            case 1012:
                if (context.isShowing()) {
                    showToast(2131165299);
                }
                break;
        }
    }

    @Override
    public void onResponse(GroupResponseModel model) {
        // Saved before validation, because finishGroupCreation and onUploadResult read the gid and
        // other fields from this field rather than from a parameter.
        groupResponse = model;
        if (model != null && !TextUtils.isEmpty(model.getCode())) {
            // Only E000212 gets its own message. A null reply, an empty code, any other code, or a
            // success without a gid all show the same generic alert.
            if ("E000212".equals(model.getCode())) {
                dismissLoading();
                showAlert(context.getString(2131165873));
            } else if ("N000000".equals(model.getCode())) {
                // A success reply without a gid is treated as a failure, since the avatar call,
                // the local save and the later navigation all need the gid.
                if (TextUtils.isEmpty(model.getGid())) {
                    dismissLoading();
                    showAlert(context.getString(2131166113));
                } else {
                    handleGroupCreated(model);
                }
            } else {
                dismissLoading();
                showAlert(context.getString(2131166113));
            }
        } else {
            dismissLoading();
            showAlert(context.getString(2131166113));
        }
    }

    /**
     * For example, if the user cropped a photo, avatarChosen is true and the upload runs, with
     * finishing deferred to its callback. With no photo, finishing runs straight away.
     */
    private void handleGroupCreated(GroupResponseModel model) {
        if (avatarChosen) {
            ImageItem imageItem = new ImageItem();
            imageItem.imagePath = avatarPath;
            uploadAvatar(imageItem);
        } else {
            finishGroupCreation();
        }
    }

    private void finishGroupCreation() {
        dismissLoading();
        groupCreateDC.showSuccess();
        // The 3000 ms delay keeps the success view on screen before handleMessage moves on to the
        // locked-group screen.
        sendEmptyMessageDelayed(10008, 3000L);
        GroupInfoModel groupInfo = new GroupInfoModel();
        groupInfo.setGroupId(groupResponse.getGid());
        groupInfo.setGroupName(groupResponse.getGname());
        groupInfo.setGroupDesc(groupResponse.getAnno());
        groupInfo.setCloseStatus(groupResponse.getStatus());
        // The creation time comes from the device clock, not from the server reply.
        groupInfo.setCreateTime(System.currentTimeMillis());
        // extra holds the uploaded avatar URL when the server confirmed it in onUploadResult.
        // Otherwise it is whatever the create reply carried.
        groupInfo.setGroupAvatar(groupResponse.getExtra());
        groupInfo.setCreatorUid(groupResponse.getUid());
        UserConfigs.getUserDao().saveOrUpdate(groupInfo);
        ChatlistDao chatlistDao = new ChatlistDao(context);
        ChatModel chatModel = new ChatModel();
        chatModel.setGroupId(groupInfo.getGroupId());
        chatModel.setType(19);
        chatModel.setSubType(23);
        chatModel.setCreateTime(System.currentTimeMillis());
        chatModel.setMsgStatus(1);
        chatModel.setFromto(0);
        chatModel.setMsgWith(UserConfigs.getUserId());
        // The chat-list entry's text is a JSON object with "c" set to a localized string, opType
        // -1, and opUid set to the current user.
        Json json = new Json();
        json.putObject("c", context.getString(2131165788));
        json.putInt("opType", -1);
        json.putObject("opUid", UserConfigs.getUserId());
        chatModel.setMsgText(json.toString());
        chatlistDao.updateForMessage(chatModel);
    }

    /**
     * Builds a new timestamped .png name under imageCacheDir and tags the request with the user id
     * and module "chat". Uploader reports back through onUploadResult on this object.
     */
    private void uploadAvatar(ImageItem imageItem) {
        showLoading();
        String filename = Configs.imageCacheDir + System.currentTimeMillis() + ".png";
        HashMap<String, Object> topParams = new HashMap<>();
        topParams.put("uid", UserConfigs.getUserId());
        topParams.put("module", "chat");
        topParams.put("desc", "chat");
        Uploader.startWithSameOrigin(context, Uploader.UploadType.IMAGE_BIG, imageItem.imagePath, filename, topParams, this);
    }

    @Override
    public void onUploadResult(String filePath, Uploader.UploadType uploadType, Json result) {
        // Setting the avatar is attempted only when the reply code is N000000 and its data carries
        // a non-empty url.
        if (result != null && "N000000".equals(result.getString("code"))) {
            Json data = result.getJson("data");
            final String url = data.getString("url");
            if (!TextUtils.isEmpty(url)) {
                groupDao.setGroupAvatar(UserConfigs.getUserId(), url, groupResponse.getGid(), new DaoResponse.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean aBoolean) {
                        // extra is updated only when the server answers true. Either way creation
                        // is finished, so a refused avatar still leaves a usable group.
                        if (aBoolean) {
                            groupResponse.setExtra(url);
                        }
                        finishGroupCreation();
                    }
                }, new DaoResponse.ErrorListener() {
                    @Override
                    public void onError(Object error) {
                        finishGroupCreation();
                    }
                });
                return;
            }
        }
        // Runs whatever the upload result is, so a failed upload or a failed setGroupAvatar never
        // blocks creation. When the avatar call is made, its callbacks run this instead.
        finishGroupCreation();
    }

    private void onCameraResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is -1, so this repeats the caller's check for callers that reach it directly.
        if (resultCode != -1)
            return;
        File file = null;
        // Looks for the capture in the same place getCameraImagePath chose: avatarPath with
        // external storage, otherwise cameratmp.jpg in the app's files dir.
        if (Utils.hasExternalStorage()) {
            file = new File(avatarPath);
        } else {
            file = new File(context.getFilesDir(), "cameratmp.jpg");
        }
        String filePath = file.getPath();
        // For camera request codes the captured file must exist, or nothing happens. Any other
        // code resolves the image path from the returned intent instead.
        if (requestCode == 2468 || requestCode == 2469) {
            if (!file.exists()) {
                return;
            }
            avatarUri = Uri.fromFile(file);
        } else {
            String path = Utils.getPathFromIntent(context, data);
            if (!TextUtils.isEmpty(path)) {
                avatarUri = Uri.fromFile(new File(path));
            } else {
                avatarUri = null;
            }
        }
        // A null URI, from a missing path, skips the crop screen, so no avatar is set.
        if (avatarUri != null) {
            Intent intent = new Intent(context, PhotoCropCircleActivity.class);
            intent.putExtra("uri", avatarUri);
            intent.putExtra("path", filePath);
            intent.putExtra("is_avatar", true);
            intent.putExtra("title", context.getString(2131165798));
            fragment.startActivityForResult(intent, 2472);
        }
    }


    /**
     * The menu has two items: index 0 opens the camera and index 1 opens the album under request
     * code 2471.
     */
    private void showAvatarMenu() {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_create_page_avatar_upload"));
        TextMenuDialog menu = new TextMenuDialog(context);

        menu.setData(new String[]{context.getString(2131166788), context.getString(2131165384)}, new TextMenuDialog.OnItemClickListener() {

            @Override
            public void onClick(int which) {
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        Intent intent = new Intent(context, AlbumActivity.class);
                        if (selectedImages == null) {
                            selectedImages = new ArrayList<>();
                        }
                        // The album is opened with an empty pre-selection list, whatever
                        // selectedImages holds.
                        intent.putExtra("KEY0", new ArrayList<ImageItem>());
                        intent.putExtra("KEY1", 1);
                        fragment.startActivityForResult(intent, 2471);
                        break;
                }
            }
        });
        menu.show();
    }

    final void openCamera() {// 拍照
        // avatarPath is set before launch so that onCameraResult can find the captured file once
        // the camera returns.
        avatarPath = getCameraImagePath();
        File file = new File(avatarPath);
        Uri uri = Utils.hasExternalStorage() ? Uri.fromFile(file)
                : com.ixdevex.pengpeng.utils.InternalStorageContentProvider.CONTENT_URI;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        fragment.startActivityForResult(intent, 2469);
    }

    @Override
    public boolean backOnKeyDown() {
        // Pops the fragment back stack first, and falls back to the base handling only when
        // nothing was popped.
        return context.getSupportFragmentManager().popBackStackImmediate() ? true : super.backOnKeyDown();
    }

    /**
     * Rejects a name or notice that is non-empty but all whitespace. An empty one passes, so "   "
     * fails while "" is accepted. The name is also checked against WordFilter. Each failure shows
     * its own alert and returns false.
     */
    public boolean validateInput() {
        String name = groupCreateDC.getGroupname();
        String notice = groupCreateDC.getGroupAnno();
        if (!TextUtils.isEmpty(name) && name.trim().length() == 0) {
            showAlert(context.getString(2131165874));
            return false;
        } else if (WordFilter.hasBadWord(name)) {
            showAlert(context.getString(2131166423));
            return false;
        } else if (!TextUtils.isEmpty(notice) && notice.trim().length() == 0) {
            showAlert(context.getString(2131165757));
            return false;
        }
        return true;
    }

    private String getCameraImagePath() {
        // With external storage, each call gives a new baseDir/<millis>.jpg. Without it, every
        // call returns the same cameratmp.jpg, so a later capture or crop overwrites the earlier
        // one.
        return (Utils.hasExternalStorage() ? new File(Configs.baseDir + "/" + System.currentTimeMillis() + ".jpg")
                : new File(context.getFilesDir(), "cameratmp.jpg")).getPath();
    }

    /**
     * Only the first selected image is cropped. The crop output path is a fresh
     * getCameraImagePath, and the result returns through the 2472 case of onActivityResult.
     */
    public void onAlbumResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data != null && data.getExtras() != null && data.getExtras().getSerializable("selected") != null) {
                selectedImages = (ArrayList<ImageItem>) data.getExtras().getSerializable("selected");
                if (Utils.isNotEmptyList(selectedImages)) {
                    ImageItem imageItem = selectedImages.get(0);
                    avatarPath = getCameraImagePath();
                    Intent intent = new Intent(context, PhotoCropCircleActivity.class);
                    Uri uri = Uri.fromFile(new File(imageItem.imagePath));
                    intent.putExtra("uri", uri);
                    intent.putExtra("path", avatarPath);
                    intent.putExtra("is_avatar", true);
                    intent.putExtra("title", context.getString(2131165798));
                    fragment.startActivityForResult(intent, 2472);
                }
            }
        }
    }
}
