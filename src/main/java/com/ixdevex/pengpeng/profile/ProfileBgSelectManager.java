/*
 * Runs the profile-card background picker screen over the current profile from ProfileDao. The
 * constructor builds ProfileBgSelectDC and binds the profile to it. getMainDC reads the profile's
 * ext JSON to pick the starting selection. On Done, the chosen preset index or the
 * custom-background flag is written into currentProfile. The profile is then saved asynchronously,
 * and the callback sets the result, closes the screen and posts ProfileBgUpdateEvent. The camera
 * and gallery buttons start activities that write into the temp file at Configs.cameraTmpFile.
 * setBackgroundUrl stores a single custom URL and saves it.
 */
package com.ixdevex.pengpeng.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.model.dao.ProfileExtModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.ProfileBgUpdateEvent;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 资料主页 个人详情卡片背景 背景选择界面
 */
@NBSInstrumented
public class ProfileBgSelectManager extends BaseManager {

    private ProfileDao profileDao;
    private SharedPreferences prefs;
    ProfileModel currentProfile;
    private ProfileBgSelectDC selectDC;
    /**
     * Written before the async save and read in its callback to set the activity result.
     */
    int resultCode;

    public ProfileBgSelectManager(BaseActivity context) {
        super(context);
        profileDao = new ProfileDao(context);
        prefs = context.getSharedPreferences(UserConfigs.getUserId() + "profile_bg", 0);
        currentProfile = profileDao.getCurrentProfile();
        selectDC = new ProfileBgSelectDC(context, R.layout.fragment_profile_bg_select, this);
        // bindProfile must run before setMainDC and getMainDC, because it binds the views that
        // updateSelection later uses.
        selectDC.bindProfile(currentProfile);
        setMainDC(selectDC);
    }

    /**
     * Changes only currentProfile in memory; saving is left to the caller. With flag 1 the
     * background list is replaced by the one URL and the show flag set to "1"; any other flag only
     * sets it to "0" and ignores background.
     */
    private void saveBackground(int flag, String background) {
        ProfileModel profileModel = currentProfile;
        String ext = profileModel.getExt();
        // A null ext leaves the profile unchanged.
        if (ext != null) {
            ProfileExtModel profileExtModel = JSON.parseObject(ext, ProfileExtModel.class);
            if (profileExtModel != null) {
                if (flag == 1) {
                    List<String> backgrounds = profileExtModel.getBgArray();
                    if (backgrounds != null) {
                        backgrounds.clear();
                    } else {
                        backgrounds = new ArrayList<>();
                    }
                    backgrounds.add(background);
                    // The list is stored as a JSON array string, so one URL u becomes ["u"].
                    JSONArray backgroundsArray = new JSONArray(backgrounds);
                    profileExtModel.setBackgroundUrlArray(NBSJSONArrayInstrumentation.toString(backgroundsArray));
                    profileExtModel.setShowBackground_Url_ID("1");

                } else {
                    profileExtModel.setShowBackground_Url_ID("0");
                }
                ext = profileExtModel.toJsonString();
            }
            profileModel.setExt(ext);
        }
    }

    /**
     * A null url does nothing; otherwise the URL becomes the only custom background and the
     * profile is saved.
     */
    public void setBackgroundUrl(String flag, String url) {
        if (url != null) {
            saveBackground(1, url);
            profileDao.updateProfile(currentProfile, new DaoResponse.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    EventUtils.post(new ProfileBgUpdateEvent());
                    (new DbDaoImpl(context, Configs.userRootDir)).updateByColumn(currentProfile, "uid", currentProfile.getUid(), "ext");
                    context.finishAnimation();
                    dismissLoading();
                }
            });
        }
    }

    @Override
    public boolean backOnKeyDown() {
        context.finishAnimation();
        return true;
    }

    @Override
    public View getMainDC() {
        // Stays 0 if parsing throws, so the first preset is then selected.
        int selected = 0;
        try {
            ProfileExtModel profileExtModel = JSON.parseObject(currentProfile.getExt(), ProfileExtModel.class);
            // Any show flag other than null or "0" means the custom background, shown as -1;
            // otherwise the saved background id is the grid index.
            if (profileExtModel != null && profileExtModel.showBackground_Url_ID != null && !"0".equals(profileExtModel.showBackground_Url_ID)) {
                selected = -1;
            } else {
                selected = currentProfile.getBackgroundId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the grid and adapter are set up even when parsing fails.
            selectDC.updateSelection(selected);
        }
        return super.getMainDC();
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 1002 is handled; others are ignored.
        switch (msg.what) {
            case 1002:
                // Posted 600 ms after the camera is launched or fails to launch; the toast appears only while
                // context.isShowing() is still true.
                if (context.isShowing()) {
                    showToast(R.string.profile_camera_open_error);
                }
                break;
        }
    }

    @Override
    public void onClicked(int viewId) {
        // Temp file shared by the camera and gallery intents and deleted when Done is pressed.
        File storageDir = new File(Configs.cameraTmpFile);
        switch (viewId) {
            case R.id.llPpLeft: // the title bar's Cancel, which ProfileBgSelectDC passes on by its id
                context.finishAnimation();
                break;
            case R.id.llPpRight: // the title bar's Done
                if (storageDir.exists()) {
                    storageDir.delete();
                }
                // A grid choice saves its index as backgroundId with the show flag "0". A custom
                // choice returns result code 1001 and sets the flag to "1", creating an empty ext
                // model if none parses.
                if (selectDC.selectedPos >= 0) {
                    resultCode = Activity.RESULT_OK;
                    currentProfile.setBackgroundId(selectDC.getSelected());
                    saveBackground(0, "" + selectDC.getSelected());
                } else {
                    resultCode = 1001;
                    ProfileExtModel profileExtModel = JSON.parseObject(currentProfile.getExt(), ProfileExtModel.class);
                    if (profileExtModel == null) {
                        profileExtModel = new ProfileExtModel();
                    }
                    profileExtModel.setShowBackground_Url_ID("1");
                    currentProfile.setExt(profileExtModel.toJsonString());
                }
                showLoading();
                // The activity result, the screen closing and the update event all wait for the
                // save callback.
                profileDao.updateProfile(currentProfile, new DaoResponse.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        context.setResult(resultCode);
                        context.finishAnimation();
                        EventUtils.post(new ProfileBgUpdateEvent());
                        dismissLoading();
                    }
                });
                break;
            case R.id.open_camera:
                Uri imageUri = null;
                if (Utils.hasExternalStorage()) {
                    // Without external storage the photo goes to the internal content provider URI
                    // instead of the temp file.
                    imageUri = Uri.fromFile(storageDir);
                } else {
                    imageUri = InternalStorageContentProvider.CONTENT_URI;
                }
                try {
                    // The camera writes the photo to the temp file, whose folder is made first.
                    storageDir.getParentFile().mkdirs();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.putExtra("return-data", true);
                    // Request code 2469 marks the camera result; message 1002 is posted 600 ms
                    // later on success and on failure.
                    context.startActivityForResult(intent, 2469);
                    sendEmptyMessageDelayed(1002, 600);
                } catch (Exception e) {
                    LogInfo.log("Take photo exception" + e.getMessage());
                    sendEmptyMessageDelayed(1002, 600);
                }

                break;
            case R.id.open_gallery:
                // The gallery writes the picture to the temp file, whose folder is made first.
                storageDir.getParentFile().mkdirs();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                        .fromFile(storageDir));
                // Request code 2471 marks the gallery result.
                context.startActivityForResult(intent, 2471);
                break;
        }
    }

}
