/*
 * Drives the profile step of sign-up: it reads the arguments passed from earlier steps into an
 * InitRegModel, lets the user pick an avatar and birthday, validates the form and registers
 * through RegDao. A successful register answer goes to submitRegInfo, which either stores phone
 * credentials locally or calls a third-party login whose answer comes back through loginListener.
 * Both paths meet in goNextStep, which connects IM and then either opens the avatar page for phone
 * sign-up or uploads the chosen avatar and, once the upload answers, opens MainActivity. Photo
 * capture, crop and avatar download share photoPath, avatarSelected, uploadingPhoto and
 * photoRequestCode across these callbacks.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDaoImpl;
import com.ixdevex.pengpeng.dao.users.RegDao;
import com.ixdevex.pengpeng.dao.users.RegDaoImpl;
import com.ixdevex.pengpeng.dao.users.ThirdLoginDao;
import com.ixdevex.pengpeng.dao.users.ThirdLoginDaoImpl;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pengpeng.profile.photo.PhotoCropCircleActivity;
import com.ixdevex.pengpeng.push.AddDeviceManager;
import com.ixdevex.pengpeng.settings.activity.SetFeedBackActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.CameraUtils;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.RegProfileDC;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.RegAvatarFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.RegInviteFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.MyDatePickerDialog;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegProfileManager extends BaseManager implements Uploader.UploaderListener, DaoResponse.Listener<InitRegModel> {

    /**
     * View holder for this page; the manager reads the username, age switch and birthday from it
     * and pushes the avatar bitmap and hints back.
     */
    public RegProfileDC profileView;
    /**
     * Local file of the avatar to upload in goNextStep; it is set by the crop result or by the
     * third-party avatar download, whichever ran last.
     */
    String photoPath;
    /**
     * True once a decoded avatar bitmap has been shown; validateInput requires it for every
     * register type except 1, and it stops a late download from replacing a photo the user picked.
     */
    boolean avatarSelected;
    /**
     * Request model built across readArguments, collectFormData and onClicked, then sent to RegDao
     * and read again by the response handlers.
     */
    InitRegModel regModel;
    private RegDao regDao;
    private ThirdLoginDao thirdLoginDao;

    /**
     * Invite code shared through a static field so it can be set while this form is open; the
     * constructor clears it and collectFormData copies it into the request.
     */
    public static String pendingInviteCode = null;

    /**
     * Handles the third-party login or register answer from submitRegInfo; every branch except the
     * full-success one dismisses the loading indicator and shows an alert.
     */
    private DaoResponse.Listener<InitLoginRsModel> loginListener = new DaoResponse.Listener<InitLoginRsModel>() {
        @Override
        public void onResponse(InitLoginRsModel rsModel) {
            // A null model or a missing code is treated as a network failure.
            if (rsModel == null || rsModel.getCode() == null) {
                dismissLoading();
                showAlert(context.getString(R.string.network_state));

            } else if (rsModel.isCodeOK()) {

                // Success without a uid cannot be used to save a session, so it is reported as a
                // server error.
                if (rsModel.getUid() == null
                    || rsModel.getUid().equals("")) {
                    dismissLoading();
                    showAlert(context.getString(R.string.server_error));

                } else {
                    UserConfigs.setUserId(rsModel.getUid());
                    UserConfigs.setLoginType(regModel.getRegisterType());
                    UserConfigs.setLoginState(true);
                    UserConfigs.setUserToken(rsModel.getUserToken());

                    if (rsModel.getPassword() == null
                        || rsModel.getPassword().equals("")) {
                        dismissLoading();
                        showAlert(context.getString(R.string.server_error));

                    } else {
                        UserConfigs.setUserPass(rsModel.getPassword());
                        UserConfigs.setUserName(rsModel.getUsername());
                        UserConfigs.setUserGender(rsModel.getGender());
                        UserConfigs.setUserAvatar(rsModel.getAvatar());
                        UserConfigs.saveToken(System.currentTimeMillis());

                        // Only reached when both uid and password came back non-empty; goNextStep
                        // then handles the loading indicator itself.
                        goNextStep();
                    }
                }

            } else if ("E000204".equalsIgnoreCase(rsModel.getCode())) {
                // This code is answered with the region restriction message.
                dismissLoading();

                showAlert(context.getString(R.string.not_in_china));

            } else if ("E000211".equalsIgnoreCase(rsModel.getCode())) {

                // Device ban: the uid is still stored before the alert is shown.
                dismissLoading();
                UserConfigs.setUserId(rsModel.getUid());

                String content = context.getString(R.string.device_forbidden);

                if (rsModel.isForbidTime()) {
                    // A timed ban is shown as either 1 or 7 days, for example a duration of 3 days
                    // shows 1 and 10 days shows 7, together with the end time from the response.
                    int day = (rsModel.getForbidDurationDay() < 7)
                        ? 1 : 7;
                    content = context.getString(R.string.deviceforbidden_detail_day, day, rsModel.getForbidEndTime());
                }

                showAlert(content, R.string.postavatar_feedback, R.string.cancel,
                    new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            // The positive button opens the feedback screen with the boolean extra
                            // KEY0 set to true; cancel passes no listener.
                            JumpUtils.jumpToAnimatedWithBoolean(context, SetFeedBackActivity.class, "KEY0", true);
                        }
                    }, null);


            } else {
                dismissLoading();
                showAlert(context.getString(R.string.network_state));
            }
        }
    };


    /**
     * Builds the view holder, both DAOs and an empty request model; readArguments must be called
     * before the form is used.
     */
    public RegProfileManager(Fragment f, LayoutInflater inflater, ViewGroup root) {
        super(f, inflater, root);
        profileView = new RegProfileDC(this, inflater, root);

        regDao = new RegDaoImpl(context);
        thirdLoginDao = new ThirdLoginDaoImpl(context);

        this.regModel = new InitRegModel();
        // Clears any invite code left in the static field by an earlier instance.
        pendingInviteCode = null;
    }

    /**
     * 注册事件统计
     */
    final void reportRegEvent(String eventName, String key) {
        Map<String, String> args = new HashMap<>();
        // Maps register types 1 to 6 to a channel label under the given key; any other type sends
        // the event with an empty map.
        switch (regModel.getRegisterType()) {
            case 1:
                args.put(key, "moblie");
                break;
            case 2:
                args.put(key, "wechat");
                break;
            case 3:
                args.put(key, "qq");
                break;
            case 4:
                args.put(key, "facebook");
                break;
            case 5:
                args.put(key, "sina");
                break;
            case 6:
                args.put(key, "rr");
                break;
        }
        StatisticsManager.onEventHappenType(new StatisticsModel(context, eventName, args));
    }


    /**
     * Called only after a successful register answer with a non-empty uid; the switch picks the
     * follow-up by regModel's register type, not by the passed response model.
     */
    private void submitRegInfo(InitRegModel model) {

        switch (regModel.getRegisterType()) {
            case 1:
                String mobile = regModel.getMobilePhone();
                // The stored mobile string is split by position: characters 1 through 4 must parse
                // as an integer and become the country number, and everything from index 5 is
                // saved as the phone number, so the string needs at least five characters with
                // digits in that field.
                UserConfigs.saveUserCountryNumber(Integer.parseInt(mobile.substring(1, 5)));
                UserConfigs.saveMobilePhone(mobile.substring(5));
                UserConfigs.setLoginType(regModel.getRegisterType());
                UserConfigs.setLoginState(true);
                UserConfigs.setUserId(regModel.getUid());
                UserConfigs.setUserToken(regModel.getEmail());
                UserConfigs.setUserPass(regModel.getPassword());
                UserConfigs.setUserName(regModel.getUsername());
                UserConfigs.setUserGender(regModel.getGender());
                UserConfigs.saveChangedAfterRememberPass(false);
                UserConfigs.setUserAvatar(regModel.getFbId());

                // Phone sign-up needs no second network call, so it moves on directly.
                goNextStep();
                break;
            case 4:
                // Types 4 and 2 go through loginWithThirdParty, types 3, 5 and 6 through
                // registerThirdParty with the type passed along; all of them answer to
                // loginListener.
                thirdLoginDao.loginWithThirdParty(regModel.getFbToken(),
                    regModel.getWxAccessToken(), regModel.getFbToken(), loginListener);
                break;
            case 2:
                thirdLoginDao.loginWithThirdParty(regModel.getWxUnionid(),
                    regModel.getWxOpenid(), regModel.getPushToken(), loginListener);
                break;
            case 3:
                thirdLoginDao.registerThirdParty(regModel.getQqId(),
                    regModel.getQqToken(), regModel.getRegisterType(), loginListener);
                break;
            case 5:
                thirdLoginDao.registerThirdParty(regModel.getSinaId(),
                    regModel.getSinaToken(), regModel.getRegisterType(), loginListener);
                break;
            case 6:
                thirdLoginDao.registerThirdParty(regModel.getRrId(),
                    regModel.getRrToken(), regModel.getRegisterType(), loginListener);
                break;
        }

        // These statistics are sent right after the request is started, before any third-party
        // answer arrives; k2 is "male" only for gender "M" and "female" for anything else.
        reportRegEvent("e_reg_user_info_complete", "k1");
        Map<String, String> args = new HashMap<>();
        args.put("k2", "M".equalsIgnoreCase(regModel.getGender())
            ? "male" : "female");
        StatisticsManager.onEventHappenType(new StatisticsModel(context,
            "e_reg_user_info_complete", args));
    }

    /**
     * 显示获取照片的菜单
     */
    private void showPhotoPicker() {
        Resources r = context.getResources();

        TextMenuDialog dialog = new TextMenuDialog(context);
        dialog.setData(new String[]{
                r.getString(R.string.take_photo),
                r.getString(R.string.album)},
            new TextMenuDialog.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    Intent i = new Intent();

                    // Item 0 is the camera, any other item the album.
                    if (position == 0) {
                        File file = new File(Configs.cameraTmpFile);
                        // The temp file is removed first so that handlePhotoResult's exists check
                        // reflects only a new capture.
                        if (file.exists()) {
                            file.delete();
                        }
                        CameraUtils.launchCamera(fragment, Uri.fromFile(file),
                            2469);
                        // Message 1012 is posted 600 ms after the camera launch; handleMessage
                        // then clears uploadingPhoto and shows an error toast if the context is
                        // still showing.
                        sendEmptyMessageDelayed(1012, 600);

                        // 注册事件统计
                        reportRegEvent("e_reg_upload_photo", "k1");
                        // Marks that the user chose a photo, which onUploadResult uses to decide
                        // whether to log upload-completion statistics.
                        uploadingPhoto = true;
                        Map<String, String> args = new HashMap<>();
                        args.put("k2", "take_photo");
                        StatisticsManager.onEventHappenType(new
                            StatisticsModel(context, "e_reg_upload_photo", args));

                    } else {
                        // The album pick returns under request code 2471, which handlePhotoResult
                        // resolves to a file path through the intent.
                        i.setAction(Intent.ACTION_PICK);
                        i.setType("image/*");
                        fragment.startActivityForResult(i, 2471);
                        // 注册事件统计
                        reportRegEvent("e_reg_upload_photo", "k1");
                        uploadingPhoto = true;
                        Map<String, String> args = new HashMap<>();
                        args.put("k2", "album");
                        StatisticsManager.onEventHappenType(new
                            StatisticsModel(context, "e_reg_upload_photo", args));
                    }
                }
            });
        dialog.show();
    }

    /**
     * 登录成功后, 手机注册进入设置头像页面, 其他方式上传头像
     */
    final void goNextStep() {

        // IM connection and device registration run on both the phone and the third-party path.
        ImDaoImpl.getInstance(context).connect();
        AddDeviceManager.addDevice(context);

        // Phone sign-up goes to the avatar page, with the avatar value stored in UserConfigs
        // passed as its URL argument.
        if (regModel.getRegisterType() == 1) {

            dismissLoading();
            BaseFragment regAvatar = RegAvatarFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("URL", UserConfigs.getUserAvatar());
            regAvatar.setArguments(bundle);
            FragmentUtils.replaceFragment(context, R.id.baseFragmentLayoutId, fragment,
                regAvatar, RegAvatarFragment.class.getName());
            // The back stack is cleared so back cannot return to the registration form.
            FragmentUtils.clearBackStack(context);
            return;
        }

        // Other register types upload photoPath as the avatar; the result comes to onUploadResult
        // because this manager is the listener.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", regModel.getUid());
        params.put("module", "avatar");
        params.put("desc", "Android_Avatar_" + Configs.appVersion);

        Uploader.startUpload(context, Uploader.UploadType.IMAGE_AVATAR,
            photoPath, params, this);
    }

    /**
     * Only resets the view hint when an invite code is pending; it does not send anything.
     */
    public void submitPendingProfile() {
        if (!TextUtils.isEmpty(pendingInviteCode)) {
            profileView.resetHint();
        }
    }

    /**
     * Request code of the last capture that reached the crop step; the initial value matches
     * neither 2469 nor 2471, so source statistics stay off until a crop has started.
     */
    int photoRequestCode = 2457;

    /**
     * 处理拍照、相册和裁剪的返回结果
     */
    public void handlePhotoResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result is ignored, including a cancelled crop, which leaves the
        // previous avatar in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2469:
            case 2471: {
                if (resultCode == Activity.RESULT_OK) {
                    //启动裁剪
                    photoRequestCode = requestCode;
                    File file = null;
                    // The crop output path depends on storage: the shared temp file when the SD
                    // card is available, otherwise cameratmp.jpg in the app files directory.
                    if (Utils.isSdCardAvailable()) {
                        file = new File(Configs.cameraTmpFile);
                    } else {
                        file = new File(context.getFilesDir(), "cameratmp.jpg");
                    }
                    // photoPath is handed to the crop screen as its output path and is replaced by
                    // the path it returns.
                    photoPath = file.getAbsolutePath();
                    Uri uri = null;
                    // A camera result is read from the temp file only if it exists; an album
                    // result is resolved from the returned intent.
                    if (requestCode == 2468 ||
                        requestCode == 2469) {
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        }
                    } else {
                        String path = Utils.getPathFromIntent(context, data);
                        if (!TextUtils.isEmpty(path)) {
                            uri = Uri.fromFile(new File(path));
                        }
                    }
                    // With no resolvable image the crop screen is not started and nothing else
                    // happens.
                    if (uri != null) {
                        Intent intent = new Intent(context, PhotoCropCircleActivity.class);
                        intent.putExtra("uri", uri);
                        intent.putExtra("path", photoPath);
                        intent.putExtra("is_avatar", true);
                        fragment.startActivityForResult(intent, 2472);
                    }
                }
            }
            break;
            case 2472:
                //显示裁剪好的图片
                photoPath = data.getStringExtra("path");
                // The cropped file is decoded after a 200 ms delay; a null bitmap leaves
                // avatarSelected unchanged.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bmAvatar = ImageUtils.toAvatarBitmap(NBSBitmapFactoryInstrumentation.decodeFile(photoPath));
                        if (bmAvatar != null) {
                            // Source statistics use the request code saved before the crop
                            // started.
                            if (photoRequestCode == 2469) {
                                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_upload_photo_take"));
                            } else if (photoRequestCode == 2471) {
                                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_upload_photo_album"));
                            }
                            // A user-picked avatar sets the flag, which stops a later third-party
                            // download from overwriting it.
                            avatarSelected = true;
                            profileView.setSelectedAvatar(bmAvatar);
                        }
                    }
                }, 200);
                break;
        }
    }

    /**
     * Fills regModel from the fragment arguments in three ways: invited users, phone sign-up (type
     * 1, the default) and third-party sign-up.
     */
    public void readArguments(Bundle args) {
        // Credentials from an earlier pass are wiped first so that one flow's tokens cannot reach
        // another flow's request.
        clearRegData();

        regModel.setRegisterType(args.getInt("REG_FROM", 1));
        regModel.setAutoLogin(args.getBoolean("INVITED", false));

        String avatarUrl = null;

        // 受邀人注册发生此情况
        if (regModel.isAutoLogin()) {
            // Invited users get their name, avatar URL and phone from the arguments; the country
            // code defaults to 86 when absent.
            profileView.setUsername(args.getString("KEY3"));
            avatarUrl = args.getString("KEY4");
            regModel.setMobilePhone(Utils.formatCodeWithPlus(args.getInt("COUNTRY_CODE", 86))
                + args.getString("MOBILE_NO"));
            // The invited password is stored as given, whereas the phone branch below stores its
            // MD5 digest.
            regModel.setPassword(args.getString("PWD"));

            profileView.hideHint();

        } else if (regModel.getRegisterType() == 1) {
            profileView.hideAvatar();

            // PWD is the value put there by the password page.
            regModel.setPassword(MD5.encode(args.getString("PWD")));
            String mobile = args.getString("MOBILE_NO");
            regModel.setMobilePhone(Utils.formatCodeWithPlus(args.getInt("COUNTRY_CODE", 86))
                + mobile);

        } else {
            // 三方登录的返回值封装一下给服务器
            profileView.setUsername(args.getString("KEY3"));
            avatarUrl = args.getString("KEY4");
            // KEY0 and KEY1 are generic slots whose meaning depends on the register type, as the
            // switch below maps them.
            String token0 = args.getString("KEY0");
            String token1 = args.getString("KEY1");

            // Type 2 also takes a push token from KEY2; unknown types store no tokens.
            switch (regModel.getRegisterType()) {
                case 2:
                    regModel.setWxUnionid(token0);
                    regModel.setWxOpenid(token1);

                    regModel.setPushToken(args.getString("KEY2"));
                    break;
                case 3:
                    regModel.setQqId(token0);
                    regModel.setQqToken(token1);
                    break;
                case 4:
                    regModel.setWxAccessToken(token0);
                    regModel.setFbToken(token1);
                    break;
                case 5:
                    regModel.setSinaId(token0);
                    regModel.setSinaToken(token1);
                    break;
                case 6:
                    regModel.setRrId(token0);
                    regModel.setRrToken(token1);
                    break;
            }
        }

        // 三方登录时，头像下载
        if (!TextUtils.isEmpty(avatarUrl)) {
            showToast(R.string.photo_upload_ing);

            // The download target name uses the current time in milliseconds, so each call writes
            // a new cache file.
            photoPath = Configs.imageCacheDir + System.currentTimeMillis() + ".png";
            Downloader.startDownload(context, avatarUrl, photoPath, new Downloader.DownloaderListener() {
                @Override
                public void onDownloadResult(String uri, String filePath, boolean isSuccess) {
                    if (isSuccess) {
                        Bitmap bmAvatar = ImageUtils.toAvatarBitmap(NBSBitmapFactoryInstrumentation.decodeFile(photoPath));
                        // The downloaded avatar is applied only if decoding works and the user has
                        // not already chosen a photo.
                        if (bmAvatar != null && !avatarSelected) {
                            avatarSelected = true;
                            profileView.setSelectedAvatar(bmAvatar);
                        }
                    }
                }
            });
        }

        // 注册事件统计
        reportRegEvent("e_reg_user_info_open", "k1");
    }

    /**
     * Set when the user picks a camera or album photo and cleared by the 1012 timeout message.
     */
    boolean uploadingPhoto = false;

    /**
     * Answer to regDao.register from onClicked; only N000000 with a non-empty uid continues, and
     * each known error code maps to its own alert.
     */
    @Override
    public void onResponse(InitRegModel model) {
        if (model == null
            || TextUtils.isEmpty(model.getCode())) {
            dismissLoading();
            showAlert(context.getString(R.string.network_state));

        } else if ("N000000".equals(model.getCode())) {
            if (TextUtils.isEmpty(model.getUid())) {
                dismissLoading();
                showAlert(context.getString(R.string.network_state));

            } else {
                this.submitRegInfo(model);
            }
        } else if ("E000203".equals(model.getCode())) {
            // E000203, E000212 and E000301 each end the attempt with a specific message.
            dismissLoading();
            showAlert(context.getString(R.string.China_area_this_number_is_limited));

        } else if ("E000212".equals(model.getCode())) {
            dismissLoading();
            showAlert(context.getString(R.string.reg_name_badword));

        } else if ("E000301".equals(model.getCode())) {
            dismissLoading();
            showAlert(context.getString(R.string.sensitive_invite_code));

        } else {
            dismissLoading();
            showAlert(context.getString(R.string.network_state));
        }
    }

    /**
     * Runs after the avatar upload; the avatar URL is saved only on a N000000 response, but the
     * loading indicator is dismissed and MainActivity opened in every case.
     */
    @Override
    public void onUploadResult(String uri, Uploader.UploadType type, Json response) {
        if (response != null && "N000000".equals(response.getString("code"))) {
            String photoURL = response.getJson("data").getString("url");
            UserConfigs.setUserAvatar(photoURL);

            // Completion statistics are sent only when the user picked the photo; the k2 event
            // also needs the request code to be 2469 or 2471.
            if (uploadingPhoto == true) {
                // 注册事件统计
                reportRegEvent("e_reg_upload_photo_complete", "k1");
                Map<String, String> args = new HashMap<>();

                if (photoRequestCode == 2469) {
                    args.put("k2", "take_photo");
                    StatisticsManager.onEventHappenType(new
                        StatisticsModel(context, "e_reg_upload_photo_complete", args));
                } else if (photoRequestCode == 2471) {
                    args.put("k2", "album");
                    StatisticsManager.onEventHappenType(new
                        StatisticsModel(context, "e_reg_upload_photo_complete", args));
                }
            }
        }

        // Navigation does not depend on upload success, so a failed upload still finishes
        // registration.
        dismissLoading();

        JumpUtils.jumpToAnimatedWithString(context, MainActivity.class, "FROM_REG", "FROM_REG");
        context.finishAnimation();
    }

    /**
     * 整理表单数据
     */
    public void collectFormData() {
        // Called from onClicked after validateInput passes and before the request is sent.
        regModel.setUsername(profileView.getUsername());
        // 公开年龄
        regModel.setShowAge(profileView.isSwitchChecked() ? 1 : 2);

        // This event is counted when the switch is checked, the same case that sets showAge to 1.
        if (profileView.isSwitchChecked()) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context,
                "e_public_age_close"));
        }

        // 获取邀请码有可能在填写表单过程中获取
        regModel.setInviteCode(pendingInviteCode);

        // Coordinates and address come from whatever LBSModel last saved to file, converted to
        // strings.
        LBSModel location = new LBSModel();
        location.readFromFile(context, "");
        regModel.setZipLongitude(String.valueOf(location.getLon()));
        regModel.setZipLatitude(String.valueOf(location.getLat()));
        regModel.setLocation(location.getAddress());

        regModel.setDeviceNo1(Utils.getPrimaryDeviceNo(context));
        regModel.setDeviceNo2(Utils.getSecondaryDeviceNo(context));
        regModel.setDeviceNo3(Utils.getTertiaryDeviceNo(context));

        // The extend field is sent as a serialized one-entry JSON object.
        Json extend = new Json();
        extend.putObject("key", "value");
        regModel.setExtend(extend.toString());
    }

    /**
     * The support back stack is popped first; only when it has nothing to pop does the base class
     * handle back.
     */
    @Override
    public boolean backOnKeyDown() {
        // 先返回v4 support fragment, 再返回v3 base fragment
        return context.getSupportFragmentManager().popBackStackImmediate() ? true : super.backOnKeyDown();
    }

    /**
     * Resets only phone, password and third-party credentials; name, gender, birthday and invite
     * code stay on the model.
     */
    public void clearRegData() {
        this.regModel.setMobilePhone(null);
        this.regModel.setPassword(null);
        this.regModel.setSinaId(null);
        this.regModel.setSinaToken(null);
        this.regModel.setRrId(null);
        this.regModel.setRrToken(null);
        this.regModel.setQqId(null);
        this.regModel.setQqToken(null);
        this.regModel.setWxAccessToken(null);
        this.regModel.setFbToken(null);
        this.regModel.setWxUnionid(null);
        this.regModel.setWxOpenid(null);
        this.regModel.setPushToken(null);
    }

    /**
     * 选择生日
     */
    public void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The locale is switched to the saved language before the dialog is built so its month and
        // day labels follow the app setting.
        Utils.setLocale(context, UserConfigs.getLanguage());
        MyDatePickerDialog dialog = new MyDatePickerDialog(context, 2,
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The deprecated Date constructor takes the year minus 1900 and a zero-based
                    // month, so picking 1994, 0, 1 gives 1 January 1994.
                    Date birthday = new Date(year - 1900, month, day);
                    regModel.setRegisterDate(birthday);
                    profileView.showBirthday(birthday);
                }
            }, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.setMessage(context.getString(R.string.input_birthday_content));
        calendar.setTime(new Date());
        // The latest selectable date is today minus 12 years, with no lower limit.
        calendar.add(Calendar.YEAR, -12);
        dialog.setMinMaxDate(null, calendar.getTime());
        // The picker opens on 1 January 1994 rather than on today.
        dialog.updateDate(1994, 0, 1);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        context.showDialog(dialog);
    }

    /**
     * 注册输入验证
     */
    public boolean validateInput() {
        String nickname = profileView.getUsername();
        // Checks run in order and only the first failure is shown: avatar for non-phone types,
        // banned words, empty name, display length over 16, then missing birthday.
        if (regModel.getRegisterType() != 1 && !avatarSelected) {
            showAlert(context.getString(R.string.photo_must_settings));

        } else if (WordFilter.hasBadWord(nickname)) {
            // 违禁词验证
            showAlert(context.getString(R.string.reg_name_badword));

        } else if (nickname == null || nickname.length() < 1) {
            showAlert(context.getString(R.string.reg_name_miss));

        } else if (Utils.getDisplayLength(nickname) > 16) {
            // Length is measured with Utils.getDisplayLength, not character count.
            showAlert(context.getString(R.string.reg_name_overflow));

        } else if (regModel.getBirthday() == 0) {

            // A birthday value of 0 means no date has been picked yet.
            showAlert(context.getString(R.string.reg_input));

        } else {
            // Only here does validation pass.
            return true;
        }
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1012:
                // Acts only if the context is still showing; otherwise the timeout is dropped
                // silently.
                if (context.isShowing()) {
                    uploadingPhoto = false;
                    showToast(R.string.upload_photo_error);
                }
                break;
        }
    }

    /**
     * The two gender buttons are the submit action: each validates, sets the gender, collects the
     * form and sends the register request.
     */
    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.tv_man:
                if (validateInput()) {
                    regModel.setGender("M");
                    collectFormData();
                    // The code on the request model is cleared before it is sent.
                    regModel.setCode(null);
                    this.showLoading();
                    // The answer arrives in onResponse because this manager is the listener.
                    regDao.register(regModel, this);
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_male_confirm"));
                }
                break;
            case R.id.tv_girl:
                if (validateInput()) {
                    regModel.setGender("F");
                    collectFormData();
                    regModel.setCode(null);
                    this.showLoading();
                    regDao.register(regModel, this);
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_female_confirm"));
                }
                break;
            case R.id.v3_reg_photo_land:
            case R.id.choicePhoto:
            case R.id.cameraImg:
            case R.id.avatar:
                showPhotoPicker();
                break;
            case R.id.tv_invite:
            case R.id.hint:
                // Both the invite link and the hint open the invite page and add it to the back
                // stack.
                RegInviteFragment page = RegInviteFragment.newInstance();
                FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId,
                    fragment, page, RegInviteFragment.class.getName(), true);
                break;
            case R.id.view_back:
                // Back uses the same logic as the hardware key.
                backOnKeyDown();
                break;
            case R.id.view_reg_birthday:
            case R.id.choiceBirthday:
                showDatePicker();
                break;
        }
    }
}
