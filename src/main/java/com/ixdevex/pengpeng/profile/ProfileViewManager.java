/*
 * Runs a user profile screen. It decides from the intent's "userId" whether the page shows the
 * signed-in user, loads the profile, game entry, personal tags, gift count and friend circle
 * through DAOs, and hands each result to the ProfileViewDC view controller. View clicks arrive in
 * onClicked, posted messages in handleMessage, and activity results in handleActivityResult, which
 * chains avatar viewing, camera or gallery picking, cropping and upload. Friend removal, blocking,
 * unblocking and report-and-block update the server first, then local tables, the IM engine and
 * the view. initData creates the DAOs, so it must run before loadProfile or any handler that uses
 * them.
 */
package com.ixdevex.pengpeng.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.chat.ForwardChat;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengDialog;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.db.user.FriendsDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.MyBlackDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.UserDBDao;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.feed.ui.UserFeedActivity;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByInviteCodeActivity;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.im.ImEngine;
import com.ixdevex.pengpeng.init.InitConstants;
import com.ixdevex.pengpeng.integralmall.IntegralMallActivity;
import com.ixdevex.pengpeng.integralmall.decoration.DecorationActivity;
import com.ixdevex.pengpeng.model.dao.ChatImageTextItemModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.dao.NewContactModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.model.event.ProfileFriDelEvent;
import com.ixdevex.pengpeng.model.event.ProfileGameBtnEvent;
import com.ixdevex.pengpeng.model.personalcustom.UserGameProfile;
import com.ixdevex.pengpeng.model.user.FriendsSimpleInfo;
import com.ixdevex.pengpeng.model.user.UserGameForProfile;
import com.ixdevex.pengpeng.model.v3.ProfileBgUpdateEvent;
import com.ixdevex.pengpeng.personalcustom.PersonalCusActivity;
import com.ixdevex.pengpeng.profile.photo.PhotoCropActivity;
import com.ixdevex.pengpeng.profile.photo.PhotoCropCircleActivity;
import com.ixdevex.pengpeng.profile.photo.PhotoViewActivity;
import com.ixdevex.pengpeng.settings.activity.SettingsActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.ui.ProfileFriendsActivity;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.PPActionModel;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.Json;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.pengpeng.fastjson.JSONObject;
import com.pengpeng.xutils.db.sqlite.WhereBuilder;
import com.pengpeng.xutils.db.table.DbModel;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manager behind the profile activity. It holds the view controller, three DAOs and per-page state
 * that callbacks and handlers share. The context, loading, alert, toast, delayed-message and
 * message-handling helpers it calls come from BaseManager.
 */
public class ProfileViewManager extends BaseManager {
    /**
     * 远程个人资料页
     */
    public ProfileViewDC viewDc;
    /**
     * Friends shared by the signed-in user and the target. loadFriendState sets it only when
     * viewing someone else, by keeping the signed-in user's friend ids that also appear in
     * myFriendIds. It is null until that callback runs, and the friends-row click then sends an
     * empty list.
     */
    protected ArrayList<String> friendIds;
    /**
     * Friend ids of targetUserId, taken from the contact list loaded in loadFriendState. When the
     * target's connect setting is 1, the ids in the access-he set are removed from it. Its size is
     * the total friend count shown, and its first eight entries feed the grid.
     */
    protected ArrayList<String> myFriendIds;
    /**
     * Profile of the shown user. initData first sets a placeholder that carries only the uid. Each
     * successful loadProfile response then replaces it, so click handlers read whatever was loaded
     * most recently.
     */
    protected ProfileModel profileModel = null;
    /**
     * 是否是自己
     */
    boolean selfMode = false;
    /**
     * 是否来自chat
     */
    private boolean fromChat = false;
    /**
     * 为true时拦截返回键
     */
    private boolean isBackBlocked = false;
    /**
     * 是否是我黑的用户
     */
    protected boolean isBlacklisted = false;
    /**
     * Relation of the shown user to the signed-in user. It starts as SELF whatever the value of
     * selfMode.
     */
    public UserType userType = UserType.SELF;
    /**
     * Plain flag exposed through setSendMsgFlag and getSendMsgFlag.
     */
    public boolean sendMsgFlag = false;
    /**
     * 是否需要刷新
     */
    public static boolean needRefresh = false;
    /**
     * Text of the report category picked in the report dialog. Each radio click replaces the
     * buffer with a new one rather than appending. showBlackReportDialog presets it to the same
     * string the first radio button sets, so confirming without a tap still sends a category.
     */
    StringBuffer reportReason = new StringBuffer();

    /**
     * Game entry of the shown user, set by the getUserGame callback inside loadProfile. It is null
     * until that response arrives. forwardGameProfile and the game click in onClicked do nothing
     * while it is null.
     */
    UserGameForProfile gameProfile;

    /**
     * 进入EditProfile页面
     */
    private static final int PROFILE_AVATAR_REQUEST = 2465;

    /**
     * 跳转Profile背景选择页面
     */
    private static final int PROFILE_BG_SELECT_REQUEST = 2467;

    /**
     * 头像预览跳转页
     */
    private static final int PHOTO_VIEW_REQUEST = 2466;

    /**
     * Request code grouped with the avatar-update codes in handleActivityResult. It is neither the
     * plain update code nor the camera code, so it takes the branch that reads the image path from
     * the result intent, and it leads to the rectangular cropper.
     */
    private static final int CROP_URI = 2470;
    /** 上传头像**/
    private static final int PROFILE_AVATAR_UPDATE_REQUEST = 2468;
    /**
     * 相机上传头像
     */
    private static final int PROFILE_AVATAR_UPDATE_BY_CAMERA_REQUEST = 2469;

    /**
     * Result of the gallery picker started from the avatar viewer. It sets isAvatarUpdate, so the
     * picked file goes to the circular cropper and is then uploaded as an avatar.
     */
    private static final int PROFILE_AVATAR_UPDATE_BY_GALLERY_REQUEST = 2471;

    /**
     * Request code of the crop activity. When a crop result arrives under this code,
     * handleActivityResult uploads the cropped file.
     */
    protected static final int AVATAR_UPDATED = 2472;


    /**
     * 其它用户（或者我）跟我的关系
     */
    public enum UserType {
        /**
         * 我
         */
        SELF,
        /**
         * 好友
         */
        FRIENDS,
        /**
         * 我拉黑的
         */
        BLACK,
        /**
         * 其他
         */
        OTHER;
    }

    /**
     * ProfileDao, UserDao and the black-list DAO stay null until initData creates them.
     */
    ProfileDao profileDao;

    UserDao userDao;

    /**
     * Holds a MyBlackDaoImpl, so the record returned by findByUid is cast to MyBlack wherever it
     * is used.
     */
    UserDBDao userDbDao;

    /**
     * Uid read once, when the object is built. Some later code calls UserConfigs.getUid() again
     * instead of using this field.
     */
    String myUid = UserConfigs.getUid();
    /**
     * These field initializers run after the superclass constructor and before the constructor
     * body, so they read the activity held by the base class. A missing "userId" extra leaves this
     * null until the constructor body replaces it.
     */
    String targetUserId = context.getIntent().getStringExtra("userId");
    /**
     * A value of "uploadphoto" makes the first successful load open the avatar menu on the user's
     * own page. loadProfile then clears it, so later reloads do not open the menu again.
     */
    String commonType = context.getIntent().getStringExtra("commonType");

    /**
     * Reads the launch flags, settles which user is shown and builds the view controller. Data
     * loading starts only in initData.
     */
    public ProfileViewManager(BaseActivity context) {
        super(context);
        this.fromChat = context.getIntent().getBooleanExtra("isFromChat", false);
        // A missing target means the page shows the signed-in user.
        if (targetUserId == null) {
            targetUserId = myUid;
        }
        // selfMode is decided once, here, and never changes for this instance.
        if (targetUserId.equals(myUid)) {
            selfMode = true;
        }

        // The view controller is created here but gets no data until initData and the load
        // callbacks bind it.
        viewDc = new ProfileViewDC(context, 2130903060, this);
    }

    /**
     * 个人定制
     */
    private void openCustomPage(int gameType) {
        // gameType is 1001, 1002 or 1003, depending on which custom-page row was clicked in
        // onClicked. For the own page the gender extra is always 1. For another user it is 1 when
        // the gender equals "m" in any case and 2 otherwise. For example, "M" gives 1, and "f" or
        // a null gender gives 2.
        Intent intent = new Intent(context, PersonalCusActivity.class);
        intent.putExtra("gameType", gameType);
        if (selfMode) {
            intent.putExtra("uid", myUid);
            intent.putExtra("person_gender", 1);
        } else {
            intent.putExtra("uid", targetUserId);
            intent.putExtra("person_gender", !"m".equalsIgnoreCase(profileModel.getGender()) ? 2 : 1);
        }
        context.startActivity(intent);
    }

    /**
     * 删除数据库好友信息
     */
    private void removeFriendLocal(String uid) {
        // Opens a new DbDaoImpl on Configs.DB_U for each call. It deletes FriendsSimpleInfo rows
        // by uid and NewContactModel rows through a where-condition built from myId = current uid
        // and friendId = uid. The caller's server request must already have succeeded.
        DbDao dbDao = new DbDaoImpl(context, Configs.DB_U);
        dbDao.deleteBy(FriendsSimpleInfo.class, "uid", uid);
        dbDao.delete(NewContactModel.class,
                WhereBuilder.a("myId", "=", UserConfigs.getUid()).b("friendId", "=", uid));
    }

    private boolean isBlackedByMe() {
        // Reads the signed-in user's MyBlack record. When no record exists, the answer is false.
        // userDbDao must already exist, so this runs only after initData has created it.
        MyBlack black = (MyBlack) userDbDao.findByUid(UserConfigs.getUid());
        return black != null ? black.isMyBlack(targetUserId) : false;
    }

    private void showActionMenu() {
        // Three entries are added in a fixed order, and that order gives their positions in the
        // click listener below: 0 is edit, 1 is background, 2 is decoration.
        List<PPActionModel> menuItems = new ArrayList<>();
        PPActionModel action = new PPActionModel();
        action.setIconResouesid(2130838482);
        action.setTitle(context.getString(2131100457));
        menuItems.add(action);

        action = new PPActionModel();
        action.setIconResouesid(2130838480);
        action.setTitle(context.getString(2131100498));
        menuItems.add(action);

        action = new PPActionModel();
        action.setIconResouesid(2130838481);
        action.setTitle(context.getString(2131100453));
        menuItems.add(action);

        viewDc.setActionMenu(menuItems, new PPTitle.OnPpbarItemClickListener() {
            @Override
            public void onItemClick(PPTitle ppTitle, int position) {
                // Edit and background are started for a result so that handleActivityResult can
                // reload the profile when they return. Decoration is started without a result.
                switch (position) {
                    case 0:
                        StatisticsManager.onEventHappenCount(
                                new StatisticsModel(context, "e_profile_page_self_edit"));
                        Intent intent = new Intent(context, ProfileEditActivity.class);
                        context.startActivityForResultAnimation(intent, PROFILE_AVATAR_REQUEST);
                        break;
                    case 1:
                        StatisticsManager.onEventHappenCount(
                                new StatisticsModel(context, "e_profile_page_self_theme"));
                        Intent intentBg = new Intent(context, ProfileBgSelectActivity.class);
                        context.startActivityForResultAnimation(intentBg, PROFILE_BG_SELECT_REQUEST);
                        break;
                    case 2:
                        Intent intentDecoration = new Intent(context, DecorationActivity.class);
                        context.startActivityAnimation(intentDecoration);
                        break;

                    case 3:
                        Intent intentSetting = new Intent(context, SettingsActivity.class);
                        context.startActivityAnimation(intentSetting);
                        break;
                }
            }
        });
    }

    /**
     * Opens the friend-permission page for the target. It passes the gender of the loaded profile,
     * so a placeholder profile sends whatever gender the placeholder holds.
     */
    final void openFriendPermission() {
        Intent intent = new Intent(context, ProfileFriendPermissionActivity.class);
        intent.putExtra("uid", targetUserId);
        intent.putExtra("gender", profileModel.getGender());
        context.startActivityAnimation(intent);

    }

    /**
     * Single entry point for every activity result the profile page starts. Avatar changes run as
     * a chain: the avatar viewer returns a choice, the camera or gallery returns an image, the
     * cropper returns a path, and the upload listener reloads the profile. The fields cropFile,
     * cropUri, photoPath and isAvatarUpdate carry state from one step of this chain to the next.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case PROFILE_AVATAR_REQUEST:
            case PROFILE_BG_SELECT_REQUEST:
                // Any result except cancel, including custom result codes, reloads the profile
                // without delay and posts ProfileBgUpdateEvent for other screens.
                if (resultCode != Activity.RESULT_CANCELED) {
                    //重新加载profile
                    loadProfile(false);
                    EventUtils.post(new ProfileBgUpdateEvent());
                }
                break;
            // Result codes from the avatar viewer: 2 opens the camera, 3 opens the gallery, and 1
            // reloads the profile. Any other code, such as RESULT_OK (-1), matches none of these
            // and falls through into the crop cases below.
            case PHOTO_VIEW_REQUEST://预览头像
                switch (resultCode) {
                    case 2:
                    case 3:
                        // With an SD card, the camera writes straight to the
                        // Configs.PROFILE_FILE_CACHE_PIC file. Without one, the output URI is the
                        // internal storage provider's content URI.
                        File cameraPic = new File(Configs.PROFILE_FILE_CACHE_PIC);
                        if (resultCode == 2) {//相机
                            Uri uri = Utils.hasSdcard() ?
                                    Uri.fromFile(cameraPic) :
                                    InternalStorageContentProvider.CONTENT_URI;
                            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentCamera.putExtra("camerasensortype", 2);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            intentCamera.putExtra("return-data", true);
                            context.startActivityForResult(intentCamera, PROFILE_AVATAR_UPDATE_BY_CAMERA_REQUEST);
                            // Message 1002 arrives 600 ms later. handleMessage shows its toast
                            // only if this activity is still showing, which means the camera did
                            // not cover it.
                            sendEmptyMessageDelayed(1002, 600);
                        } else {//相册
                            Intent intentPick = new Intent(Intent.ACTION_PICK);
                            intentPick.setType("image/*");
                            context.startActivityForResult(intentPick, PROFILE_AVATAR_UPDATE_BY_GALLERY_REQUEST);
                        }
                        break;
                    case 1:
                        // Case 1 reloads the profile and then falls through to default.
                        loadProfile(false);//刷新
                    default:
                        break;
                }
                // RESULT_OK时继续走下面的裁切流程
            case PROFILE_AVATAR_UPDATE_REQUEST:
            // Reached directly for the camera, gallery and crop-URI codes, and by fall-through
            // from the viewer. In the fall-through case with RESULT_OK, requestCode is still
            // PHOTO_VIEW_REQUEST, so isAvatarUpdate is false and the path is read from the result
            // intent.
            case PROFILE_AVATAR_UPDATE_BY_CAMERA_REQUEST://调用相机更换头像
            case CROP_URI:
            case PROFILE_AVATAR_UPDATE_BY_GALLERY_REQUEST://从相册中选择了头像
                //裁切头像
                if (resultCode == Activity.RESULT_OK) {
                    // Only the camera and gallery codes count as avatar updates. This flag picks
                    // the circular cropper here and, later, the avatar upload type and the
                    // "avatar" module.
                    isAvatarUpdate = (requestCode == PROFILE_AVATAR_UPDATE_BY_CAMERA_REQUEST
                            || requestCode == PROFILE_AVATAR_UPDATE_BY_GALLERY_REQUEST);
                    //裁剪
                    cropFile = Utils.hasSdcard() ? new File(Configs.PROFILE_FILE_CACHE_PIC) : new File(context.getFilesDir(), "cameratmp.jpg");
                    // photoPath keeps the default cache path even when the gallery branch replaces
                    // cropFile. For example, after a gallery pick the cropper receives the picked
                    // file as "uri" and the cache path as "path".
                    photoPath = cropFile.getPath();
                    // The camera and plain update codes expect the image already written at
                    // cropFile. If that file is missing, the break ends the handling without
                    // starting a cropper.
                    if (requestCode == PROFILE_AVATAR_UPDATE_REQUEST || requestCode == PROFILE_AVATAR_UPDATE_BY_CAMERA_REQUEST) {
                        if (cropFile.exists()) {
                            cropUri = Uri.fromFile(cropFile);
                        } else {
                            break;
                        }
                    } else {
                        // Other codes take the image path from the result intent. An empty path
                        // sets cropUri to null, so a URI left over from an earlier result is never
                        // reused and no cropper starts.
                        String picPath = Utils.getImagePath(context, intent);
                        if (!TextUtils.isEmpty(picPath)) {
                            cropFile = new File(picPath);
                            cropUri = Uri.fromFile(cropFile);
                        } else {
                            cropUri = null;
                        }
                    }
                    if (cropUri != null) {
                        Intent intentCrop;
                        if (isAvatarUpdate) {
                            intentCrop = new Intent(context, PhotoCropCircleActivity.class);
                        } else {
                            intentCrop = new Intent(context, PhotoCropActivity.class);
                        }
                        intentCrop.putExtra("uri", cropUri);
                        intentCrop.putExtra("path", photoPath);
                        intentCrop.putExtra("is_avatar", isAvatarUpdate);
                        // The cropper's result comes back under AVATAR_UPDATED.
                        context.startActivityForResult(intentCrop, AVATAR_UPDATED);
                    }
                }
                break;
            case AVATAR_UPDATED:
                // Any loading indicator is cleared first, because this result also arrives when
                // the user backs out of the cropper.
                dismissLoading();
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The uploaded file is the "path" extra returned by the cropper, not the path
                    // that was sent to it.
                    photoPath = intent.getStringExtra("path");
                    //上传头像
                    showLoading(context.getResources().getString(2131100951), null, false);
                    // run() is called directly, so the body executes at once on the current
                    // thread. The upload outcome comes back through the listener.
                    new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("uid", UserConfigs.getUid());
                            // Avatar updates send module "avatar" with desc "update" and the
                            // IMAGE_AVATAR type. Other images send "photo" for both fields and the
                            // IMAGE type.
                            params.put("module", isAvatarUpdate ? "avatar" : "photo");
                            params.put("desc", isAvatarUpdate ? "update" : "photo");
                            Uploader.upload(context, isAvatarUpdate ? Uploader.UploadType.IMAGE_AVATAR : Uploader.UploadType.IMAGE, photoPath, params, new Uploader.UploaderListener() {
                                @Override
                                public void onUploaded(String path, Uploader.UploadType uploadType, Json json) {
                                    // The local file is deleted whether or not the upload
                                    // succeeded.
                                    dismissLoading();
                                    try {
                                        // File.delete reports failure by returning false. The
                                        // catch only logs unexpected runtime exceptions.
                                        new File(path).delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A null JSON body or a "code" that BaseModel.isCodeOK rejects
                                    // counts as failure and gets a toast. Success reloads the
                                    // profile so the new image appears.
                                    if (json == null || !BaseModel.isCodeOK(json.getString("code"))) {//上传失败，弹提示
                                        showToast(2131100275);
                                    } else {
                                        loadProfile(false);//刷新
                                    }
                                }
                            });
                        }
                    }.run();
                }
            default:
                break;
        }
    }

    /**
     * These four fields carry data between successive activity results. They are written during
     * the crop step and read when the AVATAR_UPDATED result arrives.
     */
    private File cropFile;
    private Uri cropUri;
    String photoPath;
    boolean isAvatarUpdate;

    /**
     * Stores the flag for getSendMsgFlag.
     */
    public void setSendMsgFlag(boolean sendMsgFlag) {
        this.sendMsgFlag = sendMsgFlag;
    }

    public boolean getSendMsgFlag() {
        return sendMsgFlag;
    }

    /**
     * Binds the title, creates the DAOs, sets up the placeholder profile and starts the first
     * load. The DAOs are created before isBlackedByMe and loadProfile because both use them.
     */
    public void initData() {
        viewDc.bindTitleLeft();
        userDao = new UserDaoImpl(context);
        profileDao = new ProfileDao(context);
        userDbDao = new MyBlackDaoImpl(context);
        // The black-list state is looked up only for other users. On the own page it stays false.
        if (!targetUserId.equals(myUid)) {
            isBlacklisted = isBlackedByMe();
        }
        // The placeholder holds only the uid, so handlers that read profileModel before the first
        // response find an object rather than null.
        profileModel = new ProfileModel();
        profileModel.setUid(targetUserId);

        // Only the own page gets the edit, background and decoration menu.
        if (selfMode) {
            showActionMenu();
        }
        // The first load passes needDelay true. Reloads triggered by activity results and uploads
        // pass false.
        loadProfile(true);
    }

    public void loadProfile(final boolean needDelay) {
        // Starts two independent requests: the profile, whose callback chains the game entry, tags
        // and friend-circle loads, and the gift count. Their responses may arrive in either order.
        showLoading();
        //个人信息
        profileDao.getProfile(targetUserId, myUid, 0, needDelay, new DaoResponse.Listener<ProfileModel>() {
            @Override
            public void onResponse(ProfileModel profileModel) {
                // A null profile means the load failed. The page shows an alert, then resetView
                // clears the menu and disables sending messages.
                if (profileModel == null) {
                    dismissLoading();
                    showAlert(context.getString(2131100151));
                    resetView();
                    return;
                }
                // A response code of "E100002" shows an alert and finishes the activity 2000 ms
                // later. The loading indicator is left up until then.
                if ("E100002".equals(profileModel.getResponseCode())) {
                    showAlert(context.getString(2131100513));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            context.finishAnimation();
                        }
                    }, 2000);
                    return;
                }
                // A response without a uid is dropped: the loading indicator closes and the
                // previous profileModel is kept.
                if (profileModel.getUid() == null) {
                    dismissLoading();
                    return;
                }
                // The callback parameter shadows the field, so the outer instance is named
                // explicitly. From here on, every handler sees the fresh profile.
                ProfileViewManager.this.profileModel = profileModel;

                //扩展个人信息
                userDao.getUserGame(true, targetUserId, new DaoResponse.Listener<UserGameForProfile>() {
                    @Override
                    public void onResponse(UserGameForProfile responseObj) {
                        // Stored for forwardGameProfile and the game click, then bound to the view
                        // as it arrives.
                        gameProfile = responseObj;
                        viewDc.bindGameEntry(gameProfile);
                    }
                });

                //个性化标签
                profileDao.getUserGameProfile(false, profileModel, new DaoResponse.Listener<UserGameProfile>() {
                    @Override
                    public void onResponse(final UserGameProfile model) {
                        // A null tag model leaves the tag area unchanged. Binding is posted to the
                        // UI thread.
                        if (model != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewDc.bindPersonalTags(model);
                                }
                            });
                        }
                    }
                });

                if ("uploadphoto".equals(commonType)) {
                    // Runs only once per launch, and only on the own page.
                    if (isSelfMode()) {
                        viewDc.showAvatarMenu(false);
                    }
                    commonType = null;
                }

                //更新ui
                refreshProfileView();
                //更新本地信息
                if (profileModel.getUid().equals(UserConfigs.getUid())) {
                    UserConfigs.setAvatarUrl(profileModel.getUrl());
                    UserConfigs.setUsername(profileModel.getUsername());
                    UserConfigs.setGender(profileModel.getGender());
                }
                // Connect setting 2 hides the friend circle from everyone else. Setting 1 hides it
                // from non-friends. For example, another user with setting 1 who is not a friend
                // of the viewer skips loadFriendState. The own page always loads it.
                if (!isSelfMode() && profileModel.getConnectSetting() == 2) {//不让看
                    dismissLoading();
                } else if (!isSelfMode() && profileModel.getConnectSetting() == 1 && !UserUtils.isFriend(context, targetUserId)) {
                    dismissLoading();
                } else {
                    //好友圈
                    loadFriendState();
                    // The indicator closes here without waiting for loadFriendState. That method's
                    // callbacks close it again when they finish.
                    dismissLoading();
                }
            }

        });

        //礼物数量
        profileDao.getGiftCount(targetUserId, new DaoResponse.Listener<Integer>() {
            @Override
            public void onResponse(final Integer response) {
                // Null or negative counts are ignored. Valid counts are posted to the UI thread.
                if (response != null && response >= 0) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewDc.setGiftCount(response);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean backOnKeyDown() {
        if (isBackBlocked) {
            return false;
        }
        context.finishAnimation();
        return true;
    }

    public boolean isSelfMode() {
        return selfMode;
    }

    /**
     * Loads the target's friend contact list, applies the target's visibility rules, fills the
     * friend grid with up to eight friends and, for other users, computes mutual friends. A null
     * contact list hides the friends row.
     */
    public void loadFriendState() {
        userDao.getFriendsContactList(targetUserId, true, new DaoResponse.Listener<FriendsContactListModel>() {
            @Override
            public void onResponse(FriendsContactListModel myFriendsContactListModel) {
                if (myFriendsContactListModel != null) {
                    myFriendIds = myFriendsContactListModel.getMyfriendsid();

                    //设置对方看我好友圈
                    if (!isSelfMode() && profileModel.getConnectSetting() == 1) {
                        // The access set is matched as text against the uid in quotes, so it is
                        // treated as serialized JSON. With myUid "123", the search is for
                        // "\"123\"", which does not match an entry "1234". A match hides the row.
                        String uid = "\"" + myUid + "\"";
                        if (myFriendsContactListModel.getAccessMyFriendsSet().contains(uid)) {
                            viewDc.setProfileRowFriendsVisiable(false);
                            dismissLoading();
                            return;
                        } else {
                            try {
                                // Otherwise the access-he set is parsed as a JSON array, and each
                                // id in it is removed from myFriendIds. A parse error is logged
                                // and leaves the list unchanged.
                                JSONArray jsonArray =
                                        NBSJSONArrayInstrumentation.init(myFriendsContactListModel.getAccessHeSet());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    myFriendIds.remove(jsonArray.getString(i));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    } else if (!isSelfMode() && profileModel.getConnectSetting() == 2) {//不让看
                        viewDc.setProfileRowFriendsVisiable(false);
                        dismissLoading();
                        return;
                    }

                    // The count is taken after the removals and is shown as the total, while only
                    // the first eight ids are fetched for the grid. For example, 20 ids give a
                    // count of 20 with 8 fetched, and 5 ids fetch all 5. subList is a view backed
                    // by myFriendIds.
                    final int friendsCount = myFriendIds.size();
                    // 加载前8个数据
                    List<String> frommyFriendlist = myFriendIds.subList(0, Math.min(8, friendsCount));
                    userDao.getUserBaseInfos(myUid, false, frommyFriendlist, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                        @Override
                        public void onResponse(List<UserBaseInfoModel> friendsList) {
                            dismissLoading();
                            // A null or empty base-info result closes the loading indicator and
                            // leaves the grid as it was.
                            if (friendsList == null || friendsList.size() == 0)
                                return;

                            //当前登陆者要计算共同好友
                            if (!isSelfMode()) {
                                // Only another user's page computes mutual friends. This second
                                // request fetches the signed-in user's own contact list.
                                userDao.getFriendsContactList(myUid, true, new DaoResponse.Listener<FriendsContactListModel>() {
                                    @Override
                                    public void onResponse(FriendsContactListModel myFriendsContactListModel) {
                                        if (myFriendsContactListModel != null) {
                                            // 我的好友列表中登陆这个人的共同好友
                                            friendIds = myFriendsContactListModel.getMyfriendsid();
                                            // retainAll changes the list held by the response
                                            // model, keeping only ids that the target also has.
                                            // The result becomes friendIds, and the view then
                                            // updates its count.
                                            friendIds.retainAll(myFriendIds);
                                            viewDc.updateFriendsCount();
                                        }
                                    }
                                });
                            }
                            // The grid is bound without waiting for the mutual-friend request.
                            viewDc.setFriendsGrid(friendsCount, friendsList);
                        }
                    });
                } else {
                    viewDc.setProfileRowFriendsVisiable(false);
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Used when the profile fails to load: clears the title menu and disables sending messages.
     */
    protected void resetView() {
        viewDc.clearMenuItems();
        viewDc.disableSendMsg();
    }

    /**
     * 刷新拉黑等功能
     */
    public void refreshConnectState() {
        if (selfMode) {
            // Reads only the connectSetting column of the own ProfileModel row in Configs.DB_U.
            DbModel model = new DbDaoImpl(context, Configs.DB_U).findDbModel(ProfileModel.class,
                    new String[]{"connectSetting"},
                    "uid", UserConfigs.getUid());
            if (model != null) {
                profileModel.setConnectSetting(model.b("connectSetting"));
            }
            if (profileModel != null) {
                viewDc.bindDecoration(profileModel);
            }

        } else {
            isBlacklisted = isBlackedByMe();

            // The menu is rebuilt in its black-listed or normal form to match the fresh check.
            if (isBlacklisted) {
                viewDc.refreshMenuItems(true);
            } else {
                viewDc.refreshMenuItems(false);
            }
            viewDc.updateTitleIcon(profileModel);
        }
        // The own page also reloads the gift count. needRefresh is then cleared; it is static, so
        // the value is shared by every instance.
        if (isSelfMode()) {
            profileDao.getGiftCount(targetUserId, new DaoResponse.Listener<Integer>() {
                @Override
                public void onResponse(final Integer response) {
                    if (response != null && response >= 0) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewDc.setGiftCount(response);
                            }
                        });
                    }
                }
            });
            //reset 刷新
            needRefresh = false;
        }
    }

    /**
     * Binding is wrapped in a catch that only logs, so an exception during binding does not abort
     * the load callback that calls this method.
     */
    public void refreshProfileView() {
        try {
            //会出错，需要catch
            viewDc.bindProfile(profileModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!UserConfigs.isSystemUser(targetUserId)) {
                    // Deletion runs only after the user confirms the alert. The cancel listener
                    // does nothing.
                    showAlert(context.getString(2131100940), new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(final CommonDialog dialog) {
                            // The global friends-changed flag is set before the request is sent,
                            // so it stays set even if the request fails.
                            InitConstants.friendsChanged = true;
                            showLoading();
                            //好友列表
                            userDao.getFriendsContactList(myUid, true,
                                    new DaoResponse.Listener<FriendsContactListModel>() {
                                        @Override
                                        public void onResponse(FriendsContactListModel model) {
                                            if (model == null) {
                                                dismissLoading();
                                                showToast(2131099910);
                                            } else {
                                                // Entries in the id-and-source list are a uid
                                                // followed by two characters. A match needs the
                                                // target uid as prefix and a length of exactly uid
                                                // length plus 2. For example, target "123" matches
                                                // "12301" and yields "01", but not "123012". When
                                                // nothing matches, an empty string is sent.
                                                String typePlaceHolder = "";
                                                List<String> allFriends = model.getMyfriendsidsAndSource();
                                                if (allFriends != null) {
                                                    for (String id : allFriends) {
                                                        if (id.startsWith(targetUserId) && id.length() == targetUserId.length() + 2) {
                                                            //最后的两个字符
                                                            typePlaceHolder = id.substring(id.length() - 2);
                                                            break;
                                                        }
                                                    }
                                                }

                                                //删除好友
                                                profileDao.deleteFriend(targetUserId, typePlaceHolder,
                                                        new DaoResponse.Listener<Boolean>() {
                                                            @Override
                                                            public void onResponse(Boolean responseObj) {
                                                                // A null response and false both show the failure
                                                                // toast. Only true runs the cleanup below.
                                                                if (responseObj == null) {
                                                                    dismissLoading();
                                                                    showToast(2131099910);
                                                                } else if (responseObj) {
                                                                    //删除好友主列表的缓存
                                                                    ChatlistDao chatlistDao =
                                                                            new ChatlistDao(context);
                                                                    // The chat-list entry is deleted, and events notify
                                                                    // listeners that the chat list changed and that this
                                                                    // friend was removed.
                                                                    chatlistDao.deleteChat(targetUserId);
                                                                    EventUtils.post(new ChatReceivedEvent());
                                                                    // 删除事件提醒
                                                                    EventUtils.post(new ProfileFriDelEvent(targetUserId));

                                                                    //删除数据库好友记录
                                                                    removeFriendLocal(targetUserId);
                                                                    //删除好友圈数据库信息
                                                                    FriendsDaoImpl f =
                                                                            new FriendsDaoImpl(context);
                                                                    // Friend-circle rows are cleared after the local
                                                                    // friend tables.
                                                                    f.deleteFriend(UserConfigs.getUid(), targetUserId);
                                                                    //通知链接服务用户信息变化
                                                                    ImEngine.getInstance().notifyUserInfo(UserUtils.getFriendIds(context),
                                                                            UserUtils.getContactIds(context));
                                                                    // The IM engine receives friend and contact ids read
                                                                    // after the local deletes above, and any open chat
                                                                    // screen is released.
                                                                    if (ChatActivity.instance != null)
                                                                        ChatActivity.instance.release();
                                                                    // The friend-of-friend icon is shown when the target
                                                                    // is still a friend of a friend. Otherwise the
                                                                    // center icon is cleared.
                                                                    if (UserUtils.isFriendOfFriend(context,
                                                                            targetUserId)) {
                                                                        viewDc.addFofTitleIcon();
                                                                    } else {
                                                                        viewDc
                                                                                .setCenterFIcon(false);
                                                                    }
                                                                    viewDc.refreshMenuItems(false);
                                                                    dismissLoading();
                                                                    showToast(2131099911);
                                                                    // On success the page closes after its toast.
                                                                    context.finishAnimation();
                                                                } else {
                                                                    dismissLoading();
                                                                    showToast(2131099910);
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        }
                    }, new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                        }
                    });
                } else {
                    showToast(2131100291);
                }
                break;
            case 2:
                if (!UserConfigs.isSystemUser(targetUserId)) {
                    // The global friends-changed flag is set before the block request.
                    showLoading();
                    InitConstants.friendsChanged = true;
                    profileDao.addBlack(targetUserId, new DaoResponse.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean responseObj) {
                            dismissLoading();
                            // A null response shows nothing. true or false picks the success or
                            // failure toast.
                            if (responseObj != null) {
                                showToast(responseObj ? 2131099742 : 2131099741);

                                if (responseObj) {
                                    //删除数据库好友记录
                                    removeFriendLocal(targetUserId);
                                    // After a successful block, the local friend rows are removed
                                    // and any open chat is released.
                                    if (ChatActivity.instance != null) {
                                        ChatActivity.instance.release();
                                    }

                                    // The IM engine and the view are updated only when the local
                                    // save reports success. The IM engine gets the re-read MyBlack
                                    // record, and messaging is disabled.
                                    if (userDbDao.saveBlack(UserConfigs.getUid(), targetUserId)) {
                                        //通知IM
                                        ImEngine.getInstance().notifyBlack((MyBlack) userDbDao.findByUid(UserConfigs.getUid()));
                                        viewDc.showBlackTitleIcon();
                                        viewDc.setSendMsg(false);
                                        viewDc.refreshMenuItems(true);

                                        if (ChatActivity.instance != null) {
                                            ChatActivity.instance.release();
                                        }
                                    }
                                }

                            }
                        }
                    });
                } else {
                    showToast(2131100291);
                }
                break;
            case 3:
                // This local variable shadows the field. It holds the signed-in user's own stored
                // profile, while this.profileModel is the target.
                ProfileModel profileModel = new DbDaoImpl(context, Configs.DB_U).findFirst(
                        ProfileModel.class, "uid", UserConfigs.getUid());

                // Proceeds only when the own stored profile exists and the target is a friend.
                if (profileModel != null && UserUtils.isFriend(context, this.profileModel.getUid())) {
                    // Setting 0 asks to switch to 1 before opening the permission page. Setting 1
                    // opens the page directly. Any other value does nothing.
                    switch (profileModel.getConnectSetting()) {
                        case 0:
                            showAlert(context.getResources().getString(2131100358), new CommonDialog.CommonOnClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    // The own profile is read again when the button is clicked,
                                    // and the change is sent to the server.
                                    final ProfileModel profile = new DbDaoImpl(context, Configs.DB_U)
                                            .findFirst(ProfileModel.class, "uid", UserConfigs.getUid());
                                    profile.setConnectSetting(1);
                                    showLoading();
                                    profileDao.updateProfile(profile, new DaoResponse.Listener<Object>() {
                                        @Override
                                        public void onResponse(Object o) {
                                            dismissLoading();
                                            // Success needs a response string whose JSON "code" is
                                            // "N000000". Only then are the stored connectSetting
                                            // and the view updated and the permission page opened.
                                            if (o != null && "N000000".equals(JSONObject.parseObject((String) o).getString("code"))) {
                                                //修改数据库
                                                new DbDaoImpl(context, Configs.DB_U)
                                                        .update(profile, "uid", UserConfigs.getUid(), "connectSetting");
                                                // The view model is set to the target's profile, not
                                                // to the own profile that was just updated.
                                                viewDc.setModel(ProfileViewManager.this.profileModel);
                                                viewDc.refreshMenuItems(true);
                                                openFriendPermission();
                                            }
                                        }
                                    });

                                }
                            }, new CommonDialog.CommonOnClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            break;

                        case 1:
                            openFriendPermission();
                            break;
                    }
                }
                break;

            case 4:
                // Reporting is refused for system users. Other users get a statistics event and
                // then the report dialog.
                if (!UserConfigs.isSystemUser(targetUserId)) {
                    StatisticsManager.onEventHappenCount(
                            new StatisticsModel(context, "e_profile_page_other_to_black"));
                    showBlackReportDialog();
                } else {
                    showToast(2131100291);
                }
                break;

            case 5:// remove blacklist
                // Sends the unblock request. The global friends-changed flag is set once the
                // response arrives, whatever the result.
                showLoading();
                profileDao.removeBlack(targetUserId,
                        new DaoResponse.Listener<Boolean>() {
                            @Override
                            public void onResponse(Boolean responseObj) {
                                dismissLoading();
                                InitConstants.friendsChanged = true;
                                if (responseObj != null) {
                                    showToast(responseObj ? 2131100943 : 2131100942);

                                    // Local cleanup and view updates run only when the server
                                    // returns true.
                                    if (responseObj) {
                                        // 删除黑名单缓存
                                        if (userDbDao.deleteBlack(UserConfigs.getUid(), targetUserId)) {
                                            // 通知IM
                                            ImEngine.getInstance().notifyBlack((MyBlack) userDbDao.findByUid(UserConfigs.getUid()));
                                            // After the black-list row is deleted, the IM engine
                                            // gets the updated record, the title icon is chosen as
                                            // in friend deletion, messaging is re-enabled and the
                                            // normal menu returns.
                                            if (UserUtils.isFriendOfFriend(context, targetUserId)) {
                                                viewDc.addFofTitleIcon();
                                            } else {
                                                viewDc.setCenterFIcon(false);
                                            }
                                            viewDc.setSendMsg(true);
                                            viewDc.refreshMenuItems(false);
                                            if (ChatActivity.instance != null) {
                                                ChatActivity.instance.release();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                break;
            case 1002: //打开相机后仍停留在本页时提示
                // Only shown if this activity is still in front 600 ms after the camera was
                // launched.
                if (context.isShowing()) {
                    showToast(2131099760);
                }
                break;
        }

    }


    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case 2131427465:
                if (!isSelfMode()) {
                    forwardGameProfile();
                }
                break;

            case 2131427511:
                // When the page was opened from a chat, each chat button closes this page instead
                // of opening a new chat. The game button also posts ProfileGameBtnEvent first.
                if (fromChat) {
                    EventUtils.post(new ProfileGameBtnEvent());
                    context.finishAnimation();
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_other_pengyipeng"));
                    ForwardChat.startGameChat(context, profileModel);
                }
                break;
            case 2131427512:
                if (fromChat) {
                    context.finishAnimation();
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_other_pengyipeng"));
                    ForwardChat.startChat(context, profileModel);
                }
                break;
            case 2131427513:
                if (fromChat) {
                    context.finishAnimation();
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_other_pengyipeng"));
                    ForwardChat.startChat(context, profileModel);
                }
                break;

            case 2131427480://好友页
                // On the own page, this row opens the connect-setting dialog. On another user's
                // page it lists the mutual friends.
                if (isSelfMode()) {
                    showConnectSettingDialog();
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_friends_permission"));
                } else {
                    Intent intent = new Intent(context, ProfileFriendsActivity.class);
                    intent.putExtra("name", profileModel.getUsername());
                    // The loop removes at most one entry: the first that is the signed-in uid,
                    // "10001" or "20001". For example, ["5","10001","me"] loses only "10001". It
                    // changes the friendIds field itself.
                    Iterator<String> it = friendIds != null ? friendIds.iterator() : new ArrayList<String>().iterator();
                    while (it.hasNext()) {
                        String id = it.next();
                        if (id.equals(UserConfigs.getUid())) {
                            it.remove();
                            break;
                        } else if (id.equals("10001")) {
                            it.remove();
                            break;
                        } else if (id.equals("20001")) {
                            it.remove();
                            break;
                        }
                    }
                    // A null friendIds sends an empty list.
                    intent.putStringArrayListExtra("ids", friendIds != null ? friendIds : new ArrayList<String>());
                    context.startActivityAnimation(intent);
                }

                break;


            case 2131427471:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_sticker_store"));
                JumpUtils.jump(context, IntegralMallActivity.class);
                break;
            case 2131427435:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_person_custom"));
                try {
                    Long.parseLong(targetUserId);
                } catch (Exception e) {
                }
                // Opens the custom page with game type 1001.
                openCustomPage(1001);
                break;
            case 2131427423:
                Intent intent = new Intent(context, UserFeedActivity.class);
                intent.putExtra("uid", targetUserId);
                // uname stays null when there is no profile. An empty username is sent as "". The
                // avatar URL is added only when a profile exists.
                String uname = null;
                if (profileModel != null) {
                    uname = TextUtils.isEmpty(profileModel.getUsername()) ? "" : profileModel.getUsername();

                    intent.putExtra("avater", profileModel.getUrl());
                }
                intent.putExtra("uname", uname);
                context.startActivityAnimation(intent);
                break;
            case 2131427477://邀请好友
                // Logs the self or other invite event, then falls through to the shared invite
                // jump below.
                if (isSelfMode()) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_self_invite"));
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_other_invite"));
                }
            case 2131427478:
                // Passes the profile's invite value to the invite screen.
                JumpUtils.jumpToInvite(context, profileModel.getInvitepp());
                break;
            case 2131427417:
                // On the own page with no avatar URL, the upload menu opens instead of the viewer.
                if (isSelfMode() && profileModel.getUrl() == null) {
                    //上传头像
                    viewDc.showAvatarMenu(true);
                    return;
                }
                if (selfMode) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_self_avatar"));
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_other_avatar"));
                }
                Intent intentAvatar = new Intent(context, PhotoViewActivity.class);
                intentAvatar.putExtra("userId", profileModel.getUid());
                intentAvatar.putExtra("name", profileModel.getUsername());
                ArrayList<String> urls = new ArrayList<>();
                urls.add(profileModel.getUrl());
                intentAvatar.putExtra("urls", urls);
                intentAvatar.putExtra("is_avatar", true);
                // The viewer's result comes back as PHOTO_VIEW_REQUEST, where codes 1, 2 and 3
                // mean reload, camera and gallery.
                context.startActivityForResultAnimation(intentAvatar, PHOTO_VIEW_REQUEST);
                break;
            case 2131427494:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_share_copy_code"));
                JumpUtils.jumpFromActivity(context, AddFriendsByInviteCodeActivity.class);
                break;


            case 2131427436:
            case 2131427437:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_click_custom"));
                try {
                    Long.parseLong(targetUserId);
                } catch (Exception e) {
                }
                // Both ids in this group open the custom page with game type 1001.
                openCustomPage(1001);
                break;
            case 2131427468:
                forwardGameProfile();
                break;

            case 2131427425:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_dongwobaifenbai"));

                // With no game profile loaded, the click only logs its event.
                if (gameProfile != null) {
                    // For another user with status "1", a dialog offers to share the game. The
                    // right button builds a chat item from the avatar, the game URL and a
                    // formatted title. Otherwise, including on the own page, the game URL opens
                    // directly.
                    if ("1".equals(gameProfile.status) && !isSelfMode()) {
                        new CommonDialog(context)
                                .setRightButton(context.getString(2131099676), new CommonDialog.CommonOnClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog) {
                                        ChatImageTextItemModel itemModel = new ChatImageTextItemModel(profileModel.getUrl(), gameProfile.getUrl(), String.format(context.getString(2131100484), profileModel.getUsername()));
                                        GameUtils.shareGame(context, profileModel.getUid(), itemModel, profileModel);
                                    }
                                })
                                .setLeftButton(context.getString(2131099675), new CommonDialog.CommonOnClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setDesStr(String.format(context.getString(2131100483),
                                        profileModel.getUsername(), "M".equalsIgnoreCase(profileModel.getGender()) ?
                                                context.getString(2131100144) : context.getString(2131100143)))
                                .show();
                    } else {
                        GameUtils.openGameUrl(context, gameProfile.url);
                    }
                }
                break;

            case 2131427446:
            case 2131427447:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_click_custom"));
                try {
                    Long.parseLong(targetUserId);
                } catch (Exception e) {
                }
                // These ids open the custom page with game type 1002.
                openCustomPage(1002);
                break;

            case 2131427455:
            case 2131427456:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_click_custom"));
                try {
                    Long.parseLong(targetUserId);
                } catch (Exception e) {
                }
                // These ids open the custom page with game type 1003.
                openCustomPage(1003);
                break;

            case 2131428764:
                // Closes the page.
                context.finishAnimation();
                break;

        }
    }

    private void forwardGameProfile() {
        // Type "2" opens the share URL. Type "1" forwards the user's info into a chat marked with
        // source "profile". Any other type, or a null gameProfile, does nothing.
        if (gameProfile != null) {
            if ("2".equals(gameProfile.type)) {//打开网页
                GameUtils.openGameUrl(context, gameProfile.shareUrl);
            } else if ("1".equals(gameProfile.type)) {//转发聊天
                ChatUserInfo userInfo = new ChatUserInfo();
                userInfo.setGameType(gameProfile.getNativeGameType());
                userInfo.setUid(profileModel.getUid());
                // A gender equal to "M" in any case maps to MALE. Every other value maps to
                // FEMALE.
                userInfo.setGender(profileModel.getGender().equalsIgnoreCase("M") ? ProfileModel.Gender.MALE : ProfileModel.Gender.FEMALE);
                userInfo.setAvatarUrl(profileModel.getUrl());
                userInfo.setUsername(profileModel.getUsername());
                //标记入口
                userInfo.setSource("profile");
                ForwardChat.forwardUserInfo(context, userInfo);
            }
        }
    }

    private void showConnectSettingDialog() {
        // Single-choice dialog for the own connect setting. The list comes from the same
        // string-array resource that the success toast indexes, so choice positions match setting
        // values.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2);
        builder.setTitle(context.getString(2131100359));
        // Captured as final so the listeners can compare against it and restore it after a
        // failure.
        final int selection = profileModel.getConnectSetting();// current selection
        // AtomicInteger serves as a mutable holder that the anonymous listeners can change. -1
        // means no item was tapped.
        final AtomicInteger chosen = new AtomicInteger(-1);// chosen selection

        builder.setSingleChoiceItems(2131230721, selection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                chosen.set(which);
            }
        });

        builder.setPositiveButton(context.getString(2131099676), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing happens if no item was tapped or the tapped item equals the current
                // setting.
                final int choice = chosen.get();

                if (choice >= 0) {
                    if (choice != selection) {
                        //修改设置
                        showLoading();
                        // The model is updated before the request, so the view logic sees the new
                        // value at once. For example, changing 0 to 2 sets 2 now and restores 0 if
                        // the server rejects it.
                        profileModel.setConnectSetting(choice);
                        profileDao.updateProfile(profileModel, new DaoResponse.Listener<Object>() {
                            @Override
                            public void onResponse(Object o) {
                                boolean ok = false;
                                try {
                                    dismissLoading();
                                    // Success needs the JSON "code" "N000000". It then shows the
                                    // chosen label and stores only the connectSetting column for
                                    // the own uid.
                                    if (o != null && "N000000".equals(JSONObject.parseObject((String) o).getString("code"))) {
                                        ok = true;
                                        String[] permissions = context.getResources().getStringArray(2131230721);
                                        showToast(String.format(context.getString(2131100454), permissions[choice]));
                                        //修改数据库
                                        new DbDaoImpl(context, Configs.DB_U).update(profileModel, "uid", UserConfigs.getUid(), "connectSetting");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Any failure, including a parse exception caught above, restores
                                // the previous setting in the model.
                                if (!ok) {
                                    profileModel.setConnectSetting(selection);
                                }
                            }
                        });
                    }

                }
            }
        });
        context.showDialog(builder.create());
    }

    /**
     * 举报输入框
     */
    private void showBlackReportDialog() {
        // Builds the report dialog from a layout with three category buttons, a free-text field
        // and confirm and cancel buttons.
        final PengDialog dialog = new PengDialog(context);
        View contentView = LayoutInflater.from(context).inflate(2130903456, null);

        final EditText dialogContent = (EditText) contentView.findViewById(2131428950);
        final RadioButton btnHarassment = (RadioButton) contentView.findViewById(2131428947);
        final RadioButton btnAd = (RadioButton) contentView.findViewById(2131428948);
        final RadioButton btnPorn = (RadioButton) contentView.findViewById(2131428949);

        // Resets the reason each time the dialog opens, so a category picked in an earlier dialog
        // does not carry over.
        reportReason = new StringBuffer();
        reportReason.append(context.getString(2131100613));
        btnHarassment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportReason = new StringBuffer();
                reportReason.append(context.getString(2131100613));
            }
        });
        btnAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportReason = new StringBuffer();
                reportReason.append(context.getString(2131100614));
            }
        });
        btnPorn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportReason = new StringBuffer();
                reportReason.append(context.getString(2131100612));
            }
        });
        Button dialogSure = (Button) contentView.findViewById(2131428124);
        Button dialogCancel = (Button) contentView.findViewById(2131427599);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();

        dialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //reason
                String reason = reportReason.toString();
                // Free text is appended after a colon. For example, category "X" with text "spam"
                // sends "X:spam". Empty text sends only the category.
                if (!TextUtils.isEmpty(dialogContent.getText().toString())) {
                    reason = reason + ":" + dialogContent.getText().toString();
                }
                showLoading();
                // Sends the report together with the block. The dialog and loading indicator close
                // when any response arrives.
                profileDao.reportAndBlack(targetUserId, reason, 3, new DaoResponse.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean responseObj) {
                        dismissLoading();
                        dialog.dismiss();
                        // A null response only closes the dialog. Otherwise the result toast is
                        // shown.
                        if (responseObj != null) {
                            showToast(responseObj ? 2131100610 : 2131100605);
                            // The IM notification, local friend cleanup, chat release, blocked
                            // icon, disabled messaging, black-list menu and friends-changed flag
                            // follow only when the local black-list save succeeds.
                            if (userDbDao.saveBlack(UserConfigs.getUid(), targetUserId)) {
                                //通知IM
                                ImEngine.getInstance().notifyBlack((MyBlack) userDbDao.findByUid(UserConfigs.getUid()));
                                removeFriendLocal(targetUserId);
                                if (ChatActivity.instance != null) {
                                    ChatActivity.instance.release();
                                }
                                viewDc.showBlackTitleIcon();
                                viewDc.setSendMsg(false);
                                viewDc.refreshMenuItems(true);
                                InitConstants.friendsChanged = true;
                            }
                        }
                    }
                });
            }
        });

    }
}
