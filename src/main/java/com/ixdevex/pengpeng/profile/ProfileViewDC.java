/*
 * Renders one user's profile screen and adapts it to whether the profile belongs to the viewer
 * (isSelf, read once from ProfileViewManager) or to someone else. The constructor looks up the
 * child views, sizes the cover and wires click listeners for each mode. The manager then pushes
 * data in through bindProfile, bindPersonalTags, bindGameEntry, setFriendsGrid, setGiftCount,
 * updateFriendsCount and the title helpers. Taps become activity launches through manager.context
 * with request codes, or numbered messages sent to the manager. Several methods read the stored
 * profile field (loadAvatar, buildGenderText, setBg, bindGameEntry, refreshMenuItems,
 * showShareMenu), so bindProfile, setModel or updateTitleIcon must store a model before they run.
 */
package com.ixdevex.pengpeng.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatImageDC;
import com.ixdevex.pengpeng.chat.ForwardChat;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengDialog;
import com.ixdevex.pengpeng.config.APIConfigs;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.integralmall.IntegralMallActivity;
import com.ixdevex.pengpeng.model.dao.ProfileExtModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalCategoryModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserTruLaModel;
import com.ixdevex.pengpeng.model.personalcustom.UserGameProfile;
import com.ixdevex.pengpeng.model.preload.personcustomset.MyPersonDimensionModel;
import com.ixdevex.pengpeng.model.user.UserGameForProfile;
import com.ixdevex.pengpeng.personalcustom.PersonalDB;
import com.ixdevex.pengpeng.profile.photo.PhotoViewActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.toast.ToastText;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pengpeng.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.ui.ProfileFriendsActivity;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.NetworkFrameLayout;
import com.ixdevex.pengpeng.widget.PPActionModel;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.PerChaRecView;
import com.ixdevex.pengpeng.widget.ProgressView;
import com.ixdevex.pengpeng.widget.RoundCornerImageView;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.pengpeng.widget.grid.MyAdapter;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.pengpeng.fastjson.JSON;
import com.pengpeng.volley.toolbox.ImageLoader;
import com.pengpeng.volley.toolbox.NetworkImageView;
import com.pengpeng.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 个人资料显示页面
 */
@SuppressLint({"ViewConstructor", "NewApi"})
public class ProfileViewDC extends BaseDC {

    // Nine preset cover drawables indexed by profileModel.getBackgroundId(). Valid ids are 0 to 8;
    // any other id throws ArrayIndexOutOfBoundsException in bindProfile and setBg, which do not
    // catch it. The same entry also serves as the default and error image when a remote background
    // is loaded into coverImage.
    public static final int[] backgroundResIds = new int[]{
        R.drawable.profile_bg_small_1, R.drawable.profile_bg_small_2, R.drawable.profile_bg_small_3,
        R.drawable.profile_bg_small_4, R.drawable.profile_bg_small_5, R.drawable.profile_bg_small_6,
        R.drawable.profile_bg_small_7, R.drawable.profile_bg_small_8, R.drawable.profile_bg_small_9
    };

    // Private preferences file whose name is the value of UserConfigs.v() followed by
    // "profile_bg". bindProfile writes the remote background address into it under "bg_path".
    private SharedPreferences preferences;
    //资料管理类
    private ProfileViewManager profileManager;
    //是否为自己的资料
    boolean isSelf;

    // String resource ids of the other-user title menu, in display order. The action bar handler
    // switches on menuIds.get(index), so entry i here must match entry i in menuTitles.
    // refreshMenuItems rebuilds both lists together to keep them aligned.
    final ArrayList<Integer> menuIds = new ArrayList<>();    //菜单 资源ID

    // Display strings handed to titleBar.setActionBar. refreshMenuItems and clearMenuItems change
    // this list in place and then call notifyRightBarDataSetChanged instead of passing in a new
    // list.
    private ArrayList<String> menuTitles = new ArrayList<>();//菜单 显示内容
    //资料实体
    ProfileModel profile;
    // Used only by randomArrayItem to pick a canned forward message.
    Random random = new Random();
    // Instance initializers run after super(...) returns, so the view already has its context when
    // getResources() is called here.
    final Resources resources = getResources();

    private TextView moreDimensionsText;//更多维度标签
    private TextView moreCategoriesText;//更多分类偏好标签
    private TextView moreLabelsText;//更多偶像偏好标签
    private LinearLayout dimensionsLayout;//标签条目显示layout
    private LinearLayout dimensionsSecondLayout;//标签条目第二Layout
    private LinearLayout categoriesLayout;//分类偏好条目显示Layout
    private LinearLayout categoriesSecondLayout;//分类偏好条目第二Layout
    private LinearLayout labelsLayout;//偶像偏好标签条目显示Layout
    private LinearLayout labelsSecondLayout;//偶像偏好标签条目第二显示Layout

    private TextView dimensionName1;//第一个标签名字
    private TextView dimensionPercent1;//第一个标签百分比
    private TextView dimensionName2;//第二个标签名字
    private TextView dimensionPercent2;//第二个标签百分比

    private TextView categoryName1;//第一个分类偏好名字
    private TextView categoryRate1;//第一个分类偏好百分比
    private TextView categoryName2;//第二个分类偏好名字
    private TextView categoryRate2;//第二个分类偏好百分比

    private TextView labelName1;//第一个偶像偏好标签名字
    private TextView labelCount1;//第一个偶像偏好标签数字
    private TextView labelName2;//第二个偶像偏好标签名字
    private TextView labelCount2;//第二个偶像偏好标签数字

    private TextView infoLevelText;//资料完善等级显示
    private RelativeLayout infoProgressLayout;//资料完善度
    private ImageView infoHelpIcon;//帮助图标
    private TextView infoTitleText;//标题
    private ProgressView infoProgress;//进度条
    private TextView signatureLabel;//个性签名标题

    // Shown or hidden by bindDecoration depending on whether a decoration string is present.
    private NetworkFrameLayout decorationView; //装饰背景

    private LinearLayout persLevelLayout;//个性等级
    private LinearLayout raLevelLayout;
    private LinearLayout todLevelLayout;
    private LinearLayout shortcutLayout1;
    private LinearLayout shortcutLayout2;
    private LinearLayout shortcutLayout3;
    private LinearLayout contentLayout;//各部分资料的父布局
    private LinearLayout gameLayout;//游戏入口
    private TextView gameStatusText;//游戏状态

    private LinearLayout gameSection;//游戏部分
    private LinearLayout extraLayout;
    private TextView headerText;
    private RelativeLayout gameCardLayout;//显示游戏内容的卡片
    private ImageView gameIcon;//游戏图标
    private TextView gameTitle;
    private TextView gameActionText;

    private RelativeLayout emptyLevelLayout;//空布局等级
    private RelativeLayout giftCountLayout;//礼物入口
    private RelativeLayout signatureLayout;//个性签名
    private RelativeLayout friendsLayout;//朋友显示的RL
    private ImageView titleBackground;//title背景
    private ImageView coverImage;//背景图
    private PerChaRecView characterRecView;
    // Its height is set once in the constructor from the width ratio, so the cover keeps its
    // proportions on every screen.
    FrameLayout coverContainer;

    private View maskView;
    private NetworkImageView avatarView;//头像
    private TextView nicknameEditText;
    private TextView nameText;
    private TextView infoText;
    private TextView locationText;

    private GridView photoGrid;
    private TextView uidText;

    private TextView giftCountText;//礼物
    private TextView editProfileText;//“编辑资料”字样
    private ImageView editIcon;//编辑资料的箭头

    private ImageView persLevelIcon;//个性徽章
    private ImageView raLevelIcon;
    private ImageView todLevelIcon;

    private TextView signatureText;//个性签名
    private NetworkImageView inviterAvatar;//邀请人头像
    private RelativeLayout inviterLayout;
    private TextView inviterName;//邀请人昵称

    private TextView friendsCountText;//多少个朋友
    private GridView friendsGrid;//显示朋友的格子
    private TextView occupationText;//职业
    private TextView schoolText;//学校
    private TextView hometownText;//故乡
    private TextView occupationHint;
    private TextView schoolHint;
    private TextView hometownHint;
    PPTitle titleBar;//顶部title bar
    private RelativeLayout shareLayout;//分享布局
    private RelativeLayout shareCodeLayout;//分享邀请码布局
    private TextView inviteCodeText;//分享邀请码码
    private TextView inviteCodeLabel;//分享邀请码label
    ImageView shareCardImage;//分享卡片Image
    // Second, rounded copy of the avatar drawn on the cover; bindAvatar fills it.
    private RoundCornerImageView coverAvatar;

    private Button sendMsgButton;//发送消息按钮,在整个页面的底部

    // Fallback drawable for coverAvatar when the model has no usable avatar address.
    private final Drawable defaultAvatar;

    // Every findViewById below expects an id from the layout given by resourceId. A missing id
    // returns null and fails at the first setter call. The order matters: listeners and visibility
    // depend on isSelf, so isSelf is read before any view is configured.
    public ProfileViewDC(BaseActivity activity, int resourceId, BaseManager baseManager) {
        super(activity, resourceId, baseManager);
        preferences = activity.getSharedPreferences(UserConfigs.v() + "profile_bg", Context.MODE_PRIVATE);
        // The manager passed in must be a ProfileViewManager; any other BaseManager fails this
        // cast and the page cannot be built.
        profileManager = (ProfileViewManager) manager;
        // isSelf is fixed for the lifetime of this view. Every later branch between own-profile
        // and other-profile behaviour reads this value.
        isSelf = profileManager.isSelfMode();

        // Decodes the top gradient mask once and repeats it vertically so it stretches over the
        // whole title background; it is attached to titleBackground further down.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.mask_top_gradient));
        bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);

        // Kept in a final field so bindAvatar can reuse it without decoding the resource again on
        // each bind.
        defaultAvatar = resources.getDrawable(R.drawable.bg_circle_default);

        moreDimensionsText = (TextView) findViewById(R.id.tv_more_dimensions);//更多标签
        moreCategoriesText = (TextView) findViewById(R.id.tv_more_categories);//更多分类偏好
        moreLabelsText = (TextView) findViewById(R.id.tv_more_labels);//更多偶像偏好标签
        dimensionsLayout = (LinearLayout) findViewById(R.id.ll_dimensions);//标签条目显示layout
        dimensionsSecondLayout = (LinearLayout) findViewById(R.id.ll_dimensions_second);//标签条目第二Layout
        categoriesLayout = (LinearLayout) findViewById(R.id.ll_categories);//分类偏好条目显示Layout
        categoriesSecondLayout = (LinearLayout) findViewById(R.id.ll_categories_second);//分类偏好条目第二Layout
        labelsLayout = (LinearLayout) findViewById(R.id.ll_labels);//偶像偏好标签条目显示Layout
        labelsSecondLayout = (LinearLayout) findViewById(R.id.ll_labels_second);//偶像偏好标签条目第二显示Layout

        dimensionName1 = (TextView) findViewById(R.id.tv_dimension_name_1);//第一个标签名字
        dimensionPercent1 = (TextView) findViewById(R.id.tv_dimension_percent_1);//第一个标签百分比
        dimensionName2 = (TextView) findViewById(R.id.tv_dimension_name_2);//第二个标签名字
        dimensionPercent2 = (TextView) findViewById(R.id.tv_dimension_percent_2);//第二个标签百分比

        categoryName1 = (TextView) findViewById(R.id.tv_category_name_1);//第一个分类偏好名字
        categoryRate1 = (TextView) findViewById(R.id.tv_category_rate_1);//第一个分类偏好百分比
        categoryName2 = (TextView) findViewById(R.id.tv_category_name_2);//第二个分类偏好名字
        categoryRate2 = (TextView) findViewById(R.id.tv_category_rate_2);//第二个分类偏好百分比

        labelName1 = (TextView) findViewById(R.id.tv_label_name_1);//第一个偶像偏好标签名字
        labelCount1 = (TextView) findViewById(R.id.tv_label_count_1);//第一个偶像偏好标签数字
        labelName2 = (TextView) findViewById(R.id.tv_label_name_2);//第二个偶像偏好标签名字
        labelCount2 = (TextView) findViewById(R.id.tv_label_count_2);//第二个偶像偏好标签数字

        infoLevelText = (TextView) findViewById(R.id.tv_info_level);//资料完善等级显示
        infoProgressLayout = (RelativeLayout) findViewById(R.id.rl_info_progress);//资料完善度
        infoHelpIcon = (ImageView) findViewById(R.id.iv_info_help_icon);//帮助图标
        infoTitleText = (TextView) findViewById(R.id.tv_info_title);//标题
        infoProgress = (ProgressView) findViewById(R.id.pv_info_progress);//进度条
        signatureLabel = (TextView) findViewById(R.id.tv_signature_label);//个性签名标题

        decorationView = (NetworkFrameLayout) findViewById(R.id.net_decoration);
        persLevelLayout = (LinearLayout) findViewById(R.id.ll_pers_level);//个性等级
        raLevelLayout = (LinearLayout) findViewById(R.id.ll_ra_level);
        todLevelLayout = (LinearLayout) findViewById(R.id.ll_tod_level);
        shortcutLayout1 = (LinearLayout) findViewById(R.id.ll_shortcut_item_1);
        shortcutLayout2 = (LinearLayout) findViewById(R.id.ll_shortcut_item_2);
        shortcutLayout3 = (LinearLayout) findViewById(R.id.ll_shortcut_item_3);
        // This view is passed as the listener, so these clicks are handled in the inherited
        // onClick, which dispatches on the view that was clicked.
        persLevelLayout.setOnClickListener(this);
        raLevelLayout.setOnClickListener(this);
        todLevelLayout.setOnClickListener(this);
        shortcutLayout1.setOnClickListener(this);
        shortcutLayout2.setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);//各部分资料的父布局
        gameLayout = (LinearLayout) findViewById(R.id.ll_p_game);//游戏入口
        gameStatusText = (TextView) findViewById(R.id.tv_p_game_status);//游戏状态

        gameSection = (LinearLayout) findViewById(R.id.ll_game_container);//游戏部分
        extraLayout = (LinearLayout) findViewById(R.id.ll_extra_items);
        headerText = (TextView) findViewById(R.id.tv_extra_header);
        // The game container is made visible up front; bindGameEntry later shows or hides only its
        // inner entry and card.
        gameSection.setVisibility(View.VISIBLE);
        gameCardLayout = (RelativeLayout) findViewById(R.id.rl_game_card);//游戏卡片
        gameIcon = (ImageView) findViewById(R.id.iv_game_icon);//游戏图标
        gameTitle = (TextView) findViewById(R.id.tv_game_title_cc);
        gameActionText = (TextView) findViewById(R.id.tv_game_action);
        gameActionText.setOnClickListener(this);
        gameLayout.setOnClickListener(this);
        gameSection.setOnClickListener(this);
        extraLayout.setOnClickListener(this);

        emptyLevelLayout = (RelativeLayout) findViewById(R.id.rl_empty_level);//空布局等级
        giftCountLayout = (RelativeLayout) findViewById(R.id.rl_gift_count);//礼物入口
        signatureLayout = (RelativeLayout) findViewById(R.id.rl_signature);//个性签名
        friendsLayout = (RelativeLayout) findViewById(R.id.rl_friends);//朋友显示的RL
        titleBackground = (ImageView) findViewById(R.id.iv_ppbar);
        titleBackground.setBackgroundDrawable(bitmapDrawable);

        coverImage = (ImageView) findViewById(R.id.iv_cover);
        characterRecView = (PerChaRecView) findViewById(R.id.per_cha_view);
        coverContainer = (FrameLayout) findViewById(R.id.fl_cover);
        maskView = findViewById(R.id.v_mask);

        // With integer math, 255 * 2 / 5 gives 102, an alpha of about 40 percent. The mask and the
        // character chart stroke therefore use the same translucent white.
        maskView.setBackgroundColor(Color.argb(255 * 2 / 5, 255, 255, 255));

        characterRecView.setPaintColor(Color.argb(255 * 2 / 5, 255, 255, 255));
        avatarView = (NetworkImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        // Only the owner can tap the cover or long-press the avatar. The long press opens
        // showAvatarMenu(true), which selects request codes 2469 and 2471 instead of the 2468 and
        // 2470 used by the photo upload tile.
        if (isSelf) {
            coverImage.setOnClickListener(this);
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(final View v) {
                    // Returning true consumes the long press, so Android does not also deliver a
                    // normal click to avatarView.
                    showAvatarMenu(true);
                    return true;
                }
            });
        } else {
            // setPadding takes raw pixels, so this 200-pixel bottom gap does not scale with screen
            // density.
            contentLayout.setPadding(0, 0, 0, 200);
        }

        // Multiplying before dividing avoids early truncation. If CommonUiUtils.a returns 1080,
        // then 1080 * 500 = 540000 and 540000 / 720 = 750 pixels, a 720:500 ratio to that value.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUiUtils.a((Activity) activity) * 500 / 720);

        coverContainer.setLayoutParams(lp);
        nicknameEditText = (TextView) findViewById(R.id.tv_nickname);
        nicknameEditText.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.tv_name);
        infoText = (TextView) findViewById(R.id.tv_info);
        locationText = (TextView) findViewById(R.id.tv_location);

        photoGrid = (GridView) findViewById(R.id.pg_photos);
        uidText = (TextView) findViewById(R.id.tv_uid);

        giftCountText = (TextView) findViewById(R.id.tv_gift_count);//礼物
        editProfileText = (TextView) findViewById(R.id.tv_edit_profile);//“编辑资料”字样
        editIcon = (ImageView) findViewById(R.id.iv_edit_arrow);//编辑资料的箭头
        // The edit label and its arrow appear only on the owner's page; other users see neither.
        if (isSelf) {
            editProfileText.setOnClickListener(this);
            editIcon.setVisibility(View.VISIBLE);
        } else {
            editProfileText.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
        }
        persLevelIcon = (ImageView) findViewById(R.id.iv_pers_level);//个性等级徽章
        persLevelIcon.setOnClickListener(this);
        raLevelIcon = (ImageView) findViewById(R.id.iv_ra_level);
        raLevelIcon.setOnClickListener(this);
        todLevelIcon = (ImageView) findViewById(R.id.iv_tod_level);
        todLevelIcon.setOnClickListener(this);

        signatureText = (TextView) findViewById(R.id.tv_signature);//个性签名
        inviterAvatar = (NetworkImageView) findViewById(R.id.iv_inviter);
        inviterAvatar.setOnClickListener(this);
        inviterLayout = (RelativeLayout) findViewById(R.id.rl_inviter);
        inviterName = (TextView) findViewById(R.id.tv_inviter_name);
        inviterName.setOnClickListener(this);

        friendsCountText = (TextView) findViewById(R.id.tv_friends_count);//多少个朋友
        friendsCountText.setOnClickListener(this);
        friendsGrid = (GridView) findViewById(R.id.gv_friends);//显示朋友的格子
        occupationText = (TextView) findViewById(R.id.tv_occupation);//职业
        schoolText = (TextView) findViewById(R.id.tv_school);
        hometownText = (TextView) findViewById(R.id.tv_hometown);
        schoolText = (TextView) findViewById(R.id.tv_school);
        occupationHint = (TextView) findViewById(R.id.tv_occupation_hint);
        schoolHint = (TextView) findViewById(R.id.tv_school_hint);
        hometownHint = (TextView) findViewById(R.id.tv_hometown_hint);

        titleBar = (PPTitle) findViewById(R.id.pp_title);
        // The owner gets a more-actions button on the right. Others get a back button on the left,
        // no mask, no common-friends count yet, and bottom padding equal to the chat footer height
        // on the page parent.
        if (isSelf) {
            titleBar.setRightDrawable(R.drawable.profile_btn_more_action);
            titleBar.getRightBtn().setOnClickListener(this);
        } else {
            maskView.setVisibility(View.GONE);
            friendsCountText.setVisibility(View.GONE);
            titleBar.setLeftText(activity.getString(R.string.profile_back));
            titleBar.getLeftBtn().setOnClickListener(this);
            findViewById(R.id.ll_pf_parent).setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.pp_chat_input_footer_height));
        }
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);//分享布局
        shareCodeLayout = (RelativeLayout) findViewById(R.id.rl_share_code);//分享邀请码布局
        // The share card and invite code sections are removed entirely for other users.
        if (!isSelf) {
            shareLayout.setVisibility(View.GONE);
            shareCodeLayout.setVisibility(View.GONE);
        }
        inviteCodeText = (TextView) findViewById(R.id.tv_invite_code);//分享邀请码
        inviteCodeLabel = (TextView) findViewById(R.id.tv_invite_code_label);//分享邀请码label
        inviteCodeLabel.setOnClickListener(this);

        shareCardImage = (ImageView) findViewById(R.id.iv_share_card);//分享卡片Image

        // Tapping the share card opens the save or cancel menu in showShareMenu.
        shareCardImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
        coverAvatar = (RoundCornerImageView) findViewById(R.id.iv_cover_avatar);
        // Radius value handed to RoundCornerImageView for the cover avatar corners.
        coverAvatar.setRectRadius(3);

        sendMsgButton = (Button) findViewById(R.id.btn_send_msg);//发送消息按钮,在整个页面的底部
        // On the owner's page the send button and the three shortcut rows are hidden, and the
        // background frame opens the background menu instead.
        if (isSelf) {
            sendMsgButton.setVisibility(GONE);

            shortcutLayout2.setVisibility(GONE);
            shortcutLayout1.setVisibility(GONE);
            shortcutLayout3.setVisibility(GONE);
            findViewById(R.id.fl_background).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showBackgroundMenu();
                }
            });
        } else {
            // Sets the button's first state before any data arrives: blacklisted profiles show the
            // blacklist text, all others show a disabled add_to button. bindProfile later calls
            // setSendMsg to replace this state.
            if (profileManager.isBlacklisted) {
                setSendMsg(false);
            } else {
                disableSendMsg();
            }
        }
    }

    // Returns true for null or "", but a string of spaces counts as filled. The photo tap gate in
    // bindPhotos uses it to check occupation, school and hometown.
    private boolean isBlank(String val) {
        if (val == null || "".equals(val)) {
            return true;
        }
        return false;
    }

    // Logs a self or other event, then opens PhotoViewActivity with the uid, the username, the
    // whole URL list and the tapped index, using request code 2466. The grid appends the upload
    // tile after every photo, so a photo's grid position equals its index in photoUrls.
    private void openPhotoView(int position, ProfileModel profileModel,
                               ArrayList<String> photoUrls) {
        if (isSelf) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_self_see_photo"));
        } else {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_other_see_photo"));
        }

        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("userId", profileModel.getUid());
        intent.putExtra("name", profileModel.getUsername());
        intent.putStringArrayListExtra("urls", photoUrls);// 传递图片url
        intent.putExtra("position", position);
        manager.context.startActivityForResultAnimation(intent, 2466);
    }

    // An empty or null value shows an HTML prompt: the "add" text in 666666 for the owner, the
    // "unknown" text in 999999 for others. A filled value is shown as plain text in 999999. The
    // prompts go through Html.fromHtml, so those string resources may contain markup.
    private void setInfoText(TextView tv, String val) {
        if (val == null || val.isEmpty()) {
            if (isSelf) {
                tv.setTextColor(getResources().getColor(R.color.pp_color_666666));
                tv.setText(Html.fromHtml(context.getString(R.string.pp_info_item_add)));
            } else {
                tv.setTextColor(getResources().getColor(R.color.pp_color_999999));
                tv.setText(Html.fromHtml(context.getString(R.string.pp_info_unknow)));
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.pp_color_999999));
            tv.setText(val);
        }
    }

    // Writes bitmap as name + ".png" in DCIM/Camera on external storage and reports the outcome
    // with a 3500 duration toast. An existing file of the same name is never overwritten. Any
    // exception, including a null bitmap, ends in the error toast.
    public static void saveBitmapToCamera(final Context context, final String name, Bitmap bitmap) {
        try {
            File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
            File file = new File(cameraDir, name + ".png");
            // Canonical paths resolve any ".." parts. A name such as "../x" resolves outside the
            // camera folder, fails this prefix check and gets the error toast without writing
            // anything.
            if (!file.getCanonicalPath().startsWith(cameraDir.getCanonicalPath() + File.separator)) {
                ToastText.a(context, R.string.profile_share_card_error, 3500).b();
            } else if (file.exists()) {
                ToastText.a(context, R.string.profile_share_card_exists, 3500).b();
            } else {
                // The finally block closes the stream even when compress or flush throws; the
                // outer catch then turns the exception into the error toast.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so Android ignores the quality value 100 for this format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // After the file is written, its absolute path and the context are passed to
                // ChatImageDC.a, and then the success toast is shown.
                ChatImageDC.a(file.getAbsolutePath(), context);
                ToastText.a(context, R.string.profile_share_card_success, 3500).b();
            }

        } catch (Exception e) {
            ToastText.a(context, R.string.profile_share_card_error, 3500).b();
            e.printStackTrace();
        }
    }

    // The placeholder depends on gender: "M" uses the male circle, "F" the female circle, and
    // anything else, including null, the generic one. The avatar value and the suffix "_100_100"
    // are passed to UrlUtils.a and loaded as a CIRCLE image. Reading profile here requires it to
    // be set first.
    private void loadAvatar(NetworkImageView view, String avatar) {
        String gender = profile.getGender();
        if ("M".equals(gender)) {
            view.setDefaultImageResId(R.drawable.bg_circle_male);
        } else if ("F".equals(gender)) {
            view.setDefaultImageResId(R.drawable.bg_circle_female);
        } else {
            view.setDefaultImageResId(R.drawable.bg_circle_generic);
        }
        view.a(UrlUtils.a(avatar, "_100_100"), ImageLoader.ImageType.CIRCLE);
    }

    // Fills the resource's single format argument with the "he" string when gender is exactly "M",
    // and with "she" for every other value. The gender must be non-null, or equals throws.
    private Spanned buildGenderText(int resId) {
        return Html.fromHtml(String.format(context.getString(resId), profile.getGender().equals("M") ? context.getString(R.string.profile_gender_he) : context.getString(R.string.profile_gender_she)));
    }

    // Passes manager.context, the current profile and the chosen text to ForwardChat.a.
    private void forwardProfile(String text) {
        ForwardChat.a(manager.context, profile, text);
    }

    // The "viewname" extra names the field to edit, such as "signature", "occupation", "school" or
    // "hometown"; the result comes back with request code 2465.
    private void openProfileEditor(String item) {
        Intent intent = new Intent(manager.context, ProfileEditActivity.class);
        intent.putExtra("viewname", item);
        manager.context.startActivityForResultAnimation(intent, 2465);
    }

    // Turns a location JSON string into one display string by joining its parts with no separator.
    // Empty input returns "". Invalid JSON is caught and also returns "", because rLocation is
    // assigned only after the buffer is complete. optString returns "" for missing keys, so absent
    // fields behave like empty ones.
    private String formatLocation(String location) {
        String rLocation = "";
        try {
            if (TextUtils.isEmpty(location)) {
                rLocation = "";
            } else {
                JSONObject object = NBSJSONObjectInstrumentation.init(location);
                StringBuffer rLocationBf = new StringBuffer();
                String country = object.optString("country");
                // China branch: the country is never shown. Province is added unless it is blank,
                // "null", "unknown" or equal to the country. City is added unless it is blank,
                // "null", "unknown" or exactly equal to the province. Example:
                // {"country":"中国","province":"广东","city":"深圳"} gives "广东深圳". A province and city
                // both "北京" give "北京".
                if ("中国".equals(country)) {
                    String province = object.optString("province");
                    if (!TextUtils.isEmpty(province) && !"null".equalsIgnoreCase(province)
                            && !"unknown".equalsIgnoreCase(province)) {
                        if (TextUtils.isEmpty(country)) {
                            rLocationBf.append(province);
                        } else if (!province.equalsIgnoreCase(country)) {
                            rLocationBf.append(province);
                        }
                    }
                    String city = object.optString("city");
                    if (!TextUtils.isEmpty(city) && !"null".equalsIgnoreCase(city)
                            && !"unknown".equalsIgnoreCase(city)) {
                        if (TextUtils.isEmpty(province)) {
                            rLocationBf.append(city);
                        } else if (!city.equals(province)) {
                            rLocationBf.append(city);
                        }
                    }
                } else {
                    // count records how many of country, province and city were valid, even when a
                    // duplicate was not appended. name and district are used only while count
                    // stays below 3, so at most three parts are considered.
                    int count = 0;
                    if (!TextUtils.isEmpty(country) && !"null".equalsIgnoreCase(country)
                            && !"unknown".equalsIgnoreCase(country) && !"中国".equals(country)) {
                        count++;
                        rLocationBf.append(country);
                    }
                    String province = object.optString("province");
                    if (!TextUtils.isEmpty(province) && !"null".equalsIgnoreCase(province)
                            && !"unknown".equalsIgnoreCase(province)) {
                        count++;
                        if (TextUtils.isEmpty(country)) {
                            // These duplicate checks compare with the whole buffer so far, not
                            // just the last part. They catch repeats only while the buffer holds a
                            // single part. Example: country empty and province "Tokyo" gives
                            // "Tokyo", and a city of "tokyo" is then skipped.
                            if (!province.equalsIgnoreCase(rLocationBf.toString())) {
                                rLocationBf.append(province);
                            }
                        } else if (!province.equalsIgnoreCase(country) && !province.equalsIgnoreCase(rLocationBf.toString())) {
                            rLocationBf.append(province);
                        }
                    }
                    String city = object.optString("city");
                    if (!TextUtils.isEmpty(city) && !"null".equalsIgnoreCase(city)
                            && !"unknown".equalsIgnoreCase(city)) {
                        count++;
                        if (TextUtils.isEmpty(province)) {
                            if (!city.equalsIgnoreCase(rLocationBf.toString())) {
                                rLocationBf.append(city);
                            }
                        } else if (!city.equals(province) && !city.equalsIgnoreCase(rLocationBf.toString())) {
                            rLocationBf.append(city);
                        }
                    }
                    // Trace: {"country":"Japan","city":"Osaka","name":"Namba"} appends "Japan"
                    // (count 1). Province is empty. City is appended, giving "JapanOsaka" (count
                    // 2). name is still allowed because 2 < 3, giving "JapanOsakaNamba" (count 3).
                    // district is then skipped.
                    String name = object.optString("name");
                    if (count < 3 && !TextUtils.isEmpty(name) && !"null".equalsIgnoreCase(name)
                            && !"unknown".equalsIgnoreCase(name)) {
                        count++;
                        if (TextUtils.isEmpty(city)) {
                            if (!name.equalsIgnoreCase(rLocationBf.toString())) {
                                rLocationBf.append(name);
                            }
                        } else if (!name.equalsIgnoreCase(city) && !name.equalsIgnoreCase(rLocationBf.toString())) {
                            rLocationBf.append(name);
                        }

                    }
                    // district is compared only with name. It is skipped only when they match
                    // ignoring case, or when count has already reached 3.
                    String district = object.optString("district");
                    if (count < 3 && !TextUtils.isEmpty(district) && !"null".equalsIgnoreCase(district)
                            && !"unknown".equalsIgnoreCase(district)) {
                        if (TextUtils.isEmpty(name)) {
                            rLocationBf.append(district);
                        } else if (!district.equalsIgnoreCase(name)) {
                            rLocationBf.append(district);
                        }

                    }

                }
                rLocation = rLocationBf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rLocation;
    }

    // These ten fields are reassigned each time the help dialog opens, so after that they point at
    // the views of the newest dialog.
    TextView introText1;
    TextView introText2;
    TextView introText3;
    TextView introText4;
    TextView introText5;
    TextView introText6;
    TextView introText7;
    TextView introText8;
    TextView introText9;
    TextView introText10;

    // A null model leaves the section unchanged. The progress bar is given a fixed width of 630
    // pixels. Every tap on the help icon builds a new PengDialog and fills its ten help lines from
    // HTML string resources.
    private void updateInfoProgress(ProfileModel profileModel) {
        if (profileModel != null) {
            infoTitleText.setText(Html.fromHtml(context.getString(R.string.msg_user_info_absolute)));
            infoProgress.setWidthPx(630);
            infoHelpIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final PengDialog dialog = new PengDialog(context);
                    dialog.setContentView(R.layout.dialog_user_info_help);
                    View root = dialog.findViewById(R.id.v_dialog_dismiss);

                    root.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    introText1 = (TextView) dialog.findViewById(R.id.tv_info_help1);
                    introText2 = (TextView) dialog.findViewById(R.id.tv_info_help2);
                    introText3 = (TextView) dialog.findViewById(R.id.tv_info_help3);
                    introText4 = (TextView) dialog.findViewById(R.id.tv_info_help4);
                    introText5 = (TextView) dialog.findViewById(R.id.tv_info_help5);
                    introText6 = (TextView) dialog.findViewById(R.id.tv_info_help6);
                    introText7 = (TextView) dialog.findViewById(R.id.tv_info_help7);
                    introText8 = (TextView) dialog.findViewById(R.id.tv_info_help8);
                    introText9 = (TextView) dialog.findViewById(R.id.tv_info_help9);
                    introText10 = (TextView) dialog.findViewById(R.id.tv_info_help10);

                    introText1.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help1)));
                    introText2.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help2)));
                    introText3.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help3)));
                    introText4.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help4)));
                    introText5.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help5)));
                    introText6.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help6)));
                    introText7.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help7)));
                    introText8.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help8)));
                    introText9.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help9)));
                    introText10.setText(Html.fromHtml(context.getString(R.string.msg_user_info_help10)));
                    dialog.show();
                }
            });
            // The ratio drives the bar, a "65%"-style label in size 10 text, and a level name from
            // pp_info_absolute_level.
            int infoRatio = profileModel.getInfoRatio();
            infoProgress.setProgress(infoRatio);
            infoProgress.setProTextsize(10);
            infoProgress.setProTxt(String.valueOf(infoRatio) + "%");
            try {
                String[] xdis = context.getResources().getStringArray(R.array.pp_info_absolute_level);
                // Bands are 30 and below to index 0, 31 to 50 to index 1, 51 to 70 to index 2, 71
                // to 90 to index 3, and above 90 to index 4. A ratio of 65 picks index 2; a
                // negative ratio picks index 0. The array needs five entries; a shorter one throws
                // and is only logged.
                if (infoRatio <= 30) {
                    infoLevelText.setText(xdis[0]);
                } else if (infoRatio > 30 && infoRatio <= 50) {
                    infoLevelText.setText(xdis[1]);
                } else if (infoRatio > 50 && infoRatio <= 70) {
                    infoLevelText.setText(xdis[2]);
                } else if (infoRatio > 70 && infoRatio <= 90) {
                    infoLevelText.setText(xdis[3]);
                } else if (infoRatio > 90) {
                    infoLevelText.setText(xdis[4]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Level strings are parsed to integers, with null treated as 0. A non-numeric string throws
    // NumberFormatException, which the catch logs; icons already set before that point stay set.
    private void updateLevels(ProfileModel profileModel) {
        try {
            String persLevel = profileModel.getPersLevel();
            String raLevel = profileModel.getRaLevel();
            String todLevel = profileModel.getTodLevel();
            Integer persLevelNum = (persLevel != null) ? Integer.valueOf(persLevel) : 0;
            Integer raLevelNum = (raLevel != null) ? Integer.valueOf(raLevel) : 0;
            Integer todLevelNum = (todLevel != null) ? Integer.valueOf(todLevel) : 0;
            boolean isEmptyLevel = true;
            if (persLevelNum != 0 || raLevelNum != 0 || todLevelNum != 0) {
                if (persLevelNum > 0) {
                    // Integer division passes the tens of the level to PersonalDB.a: level 37
                    // passes 3, and level 9 passes 0.
                    persLevelIcon.setImageResource(PersonalDB.a("pers", ((persLevelNum / 10))));
                    persLevelLayout.setVisibility(View.VISIBLE);
                    isEmptyLevel = false;
                }
                if (raLevelNum > 0) {
                    raLevelIcon.setImageResource(PersonalDB.a("ra", (raLevelNum / 10)));
                    raLevelLayout.setVisibility(View.VISIBLE);
                    isEmptyLevel = false;
                }
                if (todLevelNum > 0) {
                    todLevelIcon.setImageResource(PersonalDB.a("tod", (todLevelNum / 10)));
                    todLevelLayout.setVisibility(View.VISIBLE);
                    isEmptyLevel = false;
                }
                // A negative level is non-zero but not above zero, so it shows no icon and leaves
                // isEmptyLevel true. Other users' pages then show the empty-level placeholder; the
                // owner's page never does.
                if (isEmptyLevel && !isSelf) {// 该用户没有任何成长等级
                    emptyLevelLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isSelf) {
                    emptyLevelLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Calls PreferenceUtil.b with false for "show_mall_new_chat" in "pengpengpre".
    // shouldShowMallNew reads the same key from the same file with a default of true, so before
    // the first call it returns true.
    final void markMallNewChatShown() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(manager.context, "pengpengpre");
        preferenceUtil.b("show_mall_new_chat", false);
    }

    private boolean shouldShowMallNew() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(manager.context, "pengpengpre");
        return preferenceUtil.c("show_mall_new_chat", true);
    }

    // The first item saves the share card under the profile's username; the second only closes the
    // dialog.
    final void showShareMenu() {
        final TextMenuDialog dialog = new TextMenuDialog(context);
        dialog.setData(new String[]{
                resources.getString(R.string.profile_share_card_save_button),
                resources.getString(R.string.profile_share_card_cancel_button)
        }, new TextMenuDialog.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        // The drawing cache must stay enabled while the bitmap is saved, because
                        // disabling it releases the cached bitmap. saveBitmapToCamera runs
                        // synchronously, so the cache is turned off only after the file is
                        // written.
                        shareCardImage.setDrawingCacheEnabled(true);
                        saveBitmapToCamera(manager.context, profile.getUsername(), shareCardImage.getDrawingCache());
                        shareCardImage.setDrawingCacheEnabled(false);
                        dialog.dismiss();
                        break;

                    case 1:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }

    // Returns whatever ImageCacheManager.a().a(path) gives; set_local_Bg treats a null result as
    // nothing to show.
    public Bitmap loadCachedBitmap(String path) {
        return ImageCacheManager.a().a(path);

    }

    // random.nextInt(10) picks index 0 to 9, so only the first ten entries can be chosen. With an
    // array of six entries, indexes 6 to 9 throw, the exception is swallowed, and the method
    // returns "".
    protected String randomArrayItem(int resId) {
        String retVal = "";
        try {
            String[] array = context.getResources().getStringArray(resId);
            retVal = array[random.nextInt(10)];
        } catch (Exception e) {
        }

        return retVal;
    }

    // Guarded so a call before titleBar is assigned does nothing.
    public void addFofTitleIcon() {
        if (titleBar != null) {
            titleBar.addFofIcon();
        }
    }

    // Builds at most eight cells. At the start of the eighth loop pass, if seven avatars are
    // already in and friends_count is above 8, a single "is_more" cell is added and the loop
    // stops. Example: 20 friends with count 20 gives seven avatars plus a more cell. With a count
    // of 8 or less, every friend in the list gets a cell. A null or empty list hides the row
    // through setProfileRowFriendsVisiable(false).
    public void setFriendsGrid(final int friends_count, List<UserBaseInfoModel> friends) {
        if (friends != null && friends.size() != 0) {
            // 添加显示好友uid url
            List<Map<String, Object>> items = new ArrayList<>();
            for (UserBaseInfoModel userBaseInfoModel : friends) {
                Map<String, Object> item = new HashMap<>();
                if (items.size() == 7 && friends_count > 8) {
                    item.put("is_more", true);
                    items.add(item);
                    break;
                }
                item.put("uid", userBaseInfoModel.uid);
                item.put("url", userBaseInfoModel.url);
                items.add(item);
            }
            friendsGrid.setAdapter(new MyAdapter(items) {

                // The more cell shows friendCount - 1; with friends_count 20 it formats 19.
                final int friendCount = friends_count;
                // One holder field is reused across getView calls and reassigned on every call
                // before use, so no stale holder is read.
                ProFriHolder holder;

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled cells keep their holder in the view tag, so findViewById runs only
                    // when a cell is first inflated.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(manager.context).inflate(R.layout.item_profile_friend, null);
                        holder = new ProFriHolder();
                        holder.avatar = (NetworkImageView) convertView.findViewById(R.id.iv_photo);
                        holder.countText = (TextView) convertView.findViewById(R.id.iv_count);
                        convertView.setTag(holder);
                    } else {
                        holder = (ProFriHolder) convertView.getTag();
                    }
                    Map<String, Object> info = list.get(position);
                    // A recycled cell may have been either kind before, so each branch sets the
                    // visibility of both children, not just the one it uses.
                    if (info.containsKey("is_more")) {
                        holder.countText.setVisibility(View.VISIBLE);
                        holder.avatar.setVisibility(View.GONE);
                        holder.countText.setBackgroundResource(R.drawable.pp_profile_friends_more);
                        holder.countText.setText(String.format(resources.getString(R.string.pp_profile_friends_more_text), friendCount - 1));
                        holder.countText.setGravity(Gravity.CENTER);
                        holder.countText.setTextColor(resources.getColor(R.color.pp_white));
                    } else {
                        holder.countText.setVisibility(View.GONE);
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
                        String avatar = (String) info.get("url");
                        holder.avatar.setDefaultImageResId(R.drawable.bg_circle_generic);
                        holder.avatar.setErrorImageResId(R.drawable.bg_circle_generic);
                        holder.avatar.a(UrlUtils.a(avatar, "_100_100"), ImageLoader.ImageType.CIRCLE);
                    }
                    return convertView;
                }
            });
            friendsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                    // getItemAtPosition returns the map the adapter holds at that index; values
                    // are read as strings, so "uid" must hold a String.
                    @SuppressWarnings("unchecked")
                    final Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
                    // The more cell opens ProfileFriendsActivity with the profile name and the
                    // manager's myFriendIds list.
                    if (item.containsKey("is_more")) {
                        ProfileViewManager profileViewManager = (ProfileViewManager) manager;
                        Intent intent = new Intent(context, ProfileFriendsActivity.class);
                        intent.putExtra("type", "is_more");
                        intent.putExtra("name", profileViewManager.profileModel.getUsername());
                        intent.putStringArrayListExtra("ids", profileViewManager.myFriendIds);
                        manager.context.startActivityAnimation(intent);
                    } else {
                        // A tapped friend whose uid differs from UserConfigs.v() is passed to
                        // JumpUtils.a; a tap on a cell equal to that value does nothing.
                        if (!item.get("uid").equals(UserConfigs.v())) {
                            JumpUtils.a(manager.context, item.get("uid"));
                        }
                    }
                }
            });
        } else {
            setProfileRowFriendsVisiable(false);
        }
    }

    // Main entry for profile data. A null model only shows a server-error toast and leaves the
    // screen as it was. profile is stored first because loadAvatar in bindAvatar and the gender
    // text in bindPhotos' adapter both read it.
    public void bindProfile(ProfileModel profileModel) {
        if (profileModel == null) {
            manager.showToast(getResources().getString(R.string.pp_server_error));
            return;
        }
        profile = profileModel;
        updateLevels(profileModel);
        bindAvatar(profileModel);
        // set grids
        bindPhotos(profileModel);
        if (isSelf) {
            headerText.setText(context.getString(R.string.pp_add_more));
            infoProgressLayout.setVisibility(View.VISIBLE);
            updateInfoProgress(profileModel);// 显示用户的资料完善度
        } else {
            // equalsIgnoreCase makes "m" count as male for this header, while buildGenderText and
            // loadAvatar require an exact "M". A null gender throws here.
            if (profileModel.getGender().equalsIgnoreCase("M")) {
                headerText.setText(context.getString(R.string.pp_profile_other_header_male));
            } else {
                headerText.setText(context.getString(R.string.pp_profile_other_header_female));
            }
            infoProgressLayout.setVisibility(View.GONE);
        }

        // 背景图片
        coverImage.setBackgroundResource(backgroundResIds[profileModel.getBackgroundId()]);
        // The length check skips null, "" and two-character values such as "{}" or "[]" before
        // parsing. When the check fails, only the preset background resource set just above
        // applies.
        String ext = profileModel.getExt();
        if (ext != null && ext.length() > 2) {
            ProfileExtModel pExtModel = JSON.parseObject(ext, ProfileExtModel.class);
            // A flag of "1" uses the first remote background in bgArray, stores it under "bg_path"
            // and loads it into coverImage, with the preset drawable as default and error image.
            // bgArray must hold at least one entry, since get(0) is not guarded. Any other flag
            // shows the preset as the image.
            if (pExtModel != null && "1".equals(pExtModel.getShowBackground_Url_ID())) {
                List<String> bgArr = pExtModel.getBgArray();
                if (bgArr != null) {
                    String bgPathStr = bgArr.get(0);
                    if (bgPathStr != null) {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString("bg_path", bgPathStr);
                        edit.commit();
                    }
                    ImageLoader imageLoader = ImageCacheManager.a().b();
                    imageLoader.a(bgPathStr,
                            ImageLoader.a(coverImage, backgroundResIds[profileModel.getBackgroundId()],
                                    backgroundResIds[profileModel.getBackgroundId()]));
                    imageLoader = ImageCacheManager.a().b();
                    imageLoader.a(bgPathStr,
                            ImageLoader.a(coverImage, backgroundResIds[profileModel.getBackgroundId()],
                                    backgroundResIds[profileModel.getBackgroundId()]));
                }
            } else {
                coverImage.setImageResource(backgroundResIds[profileModel.getBackgroundId()]);
            }
        }

        String divider = context.getString(R.string.msg_info_devider);
        String username = profileModel.getUsername();
        // The account with uid "10001" shows the admin account string in the title instead of its
        // stored username.
        if ("10001".equals(profileModel.getUid())) {
            username = manager.context.getString(R.string.profile_admin_account);
        }
        // settup name box
        titleBar.setCenterText(username);
        // The owner always sees the location line. With showLocation 2 it shows the formatted
        // location alone; otherwise the profile_current_location text is appended after it.
        if (isSelf) {
            nameText.setText(profileModel.getUsername());
            String majorInfo = profileModel.createMajorInfoString(context, divider);
            //个人信息第一行
            StringBuffer firstLine = new StringBuffer().append(majorInfo);
            infoText.setText(Html.fromHtml(firstLine.toString()));
            if (profileModel.showLocation == 2) {
                // 显示地址信息
                String newLocation = formatLocation(profileModel.location);
                locationText.setText(newLocation);
                locationText.setVisibility(View.VISIBLE);
            } else {
                String newLocation = formatLocation(profileModel.location);
                locationText.setText(newLocation + "" + context.getString(R.string.profile_current_location));
                locationText.setVisibility(View.VISIBLE);
            }
        } else {
            // 非自己的情况 重新排列info信息
            updateTitleIcon(profileModel);
            // 设置顶部bartitle菜单
            refreshMenuItems(profileManager.isBlacklisted);
            // Other users' location is shown in infoText instead, so the separate location line is
            // hidden.
            locationText.setVisibility(View.GONE);
            // Each title menu choice becomes a numbered manager message: report sends 4, connect
            // 3, cancel forbid 5 and call 1. Forbid sends 2 only after the alert is confirmed; the
            // dismiss listener is null.
            titleBar.setActionBar(0, menuTitles, new PPTitle.OnPpbarItemClickListener() {
                @Override
                public void onItemClick(PPTitle ppTitle, int index) {
                    switch (menuIds.get(index)) {
                        case R.string.profile_menu_item_report:
                            manager.sendEmptyMessage(4);
                            break;
                        case R.string.profile_menu_item_foribidden:
                            manager.showAlert(manager.context.getString(R.string.profile_set_menu_item_forbbiden_msg), new CommonDialog.CommonOnClickListener() {

                                @Override
                                public void onClick(CommonDialog dialog) {
                                    manager.sendEmptyMessage(2);
                                }
                            }, null);
                            break;
                        case R.string.profile_menu_item_connect:
                            manager.sendEmptyMessage(3);
                            break;
                        case R.string.profile_menu_item_cancel_foribidden:
                            manager.sendEmptyMessage(5);
                            break;
                        case R.string.profile_menu_item_voip_call:
                            manager.sendEmptyMessage(1);
                            break;
                    }
                }
            });
            nameText.setTypeface(null, Typeface.NORMAL);
            //第一行信息
            nameText.setText(Html.fromHtml(profileModel.createMajorInfoString2(context, divider)));
            //第二行信息
            String secondaryInfo = profileModel.createSecondaryInfoString(context, divider);
            StringBuffer buff = new StringBuffer();// 个人信息第二行
            // The second line is "location + divider + secondary info". An empty formatted
            // location adds no leading divider. When showLocation is not 2 the line is hidden and
            // the buffer stays empty.
            if (profileModel.showLocation == 2) {
                infoText.setVisibility(View.VISIBLE);
                String newLocation = formatLocation(profileModel.location);

                if (!TextUtils.isEmpty(newLocation)) {
                    buff.append(newLocation).append(divider);
                }

                if (!TextUtils.isEmpty(secondaryInfo)) {
                    buff.append(secondaryInfo);
                }
                infoText.setText(buff.toString());
            } else {
                infoText.setVisibility(View.GONE);
            }
            infoText.setText(buff.toString());
        }

        // The raw uid is shown even when the title was replaced by the admin string.
        uidText.setText(profileModel.getUid());
        //个人性签
        if (isSelf) {
            // The owner's empty signature shows a prompt on signatureText that logs an event and
            // opens the editor. A filled signature turns signatureLabel into the edit link
            // instead, so the click target differs between the two cases.
            if ("".equals(profileModel.getSignature()) || profileModel.getSignature() == null) {
                signatureLabel.setTextColor(getResources().getColor(R.color.pp_color_999999));
                signatureLabel.setText(context.getString(R.string.sign));
                signatureText.setTextColor(getResources().getColor(R.color.pp_color_666666));
                signatureText.setText(Html.fromHtml(context.getString(R.string.pp_signature_item_haod)));
                signatureText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_left_switch_mood"));
                        openProfileEditor("signature");
                    }
                });
            } else {
                signatureLabel.setTextColor(getResources().getColor(R.color.pp_color_666666));
                signatureLabel.setText(Html.fromHtml(context.getString(R.string.profile_signature_edit)));
                signatureLabel.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        openProfileEditor("signature");
                    }
                });
                setInfoText(signatureText, profileModel.getSignature());
            }
        } else {
            // Other users' game action line uses gendered text built from the profile's gender.
            gameActionText.setTextColor(getResources().getColor(R.color.pp_color_999999));
            gameActionText.setText(buildGenderText(R.string.profile_game_status));
            // Only an exact "" hides the signature row for other users. A null signature goes to
            // setInfoText, which shows the "unknown" prompt.
            if ("".equals(profileModel.getSignature())) {
                signatureLayout.setVisibility(View.GONE);
            } else {
                setInfoText(signatureText, profileModel.getSignature());
            }
        }
        // getInvitepp() must convert to an integer; a non-numeric value throws here, outside any
        // catch. The inviter row is shown only for a value above 0 that is not "10001"; otherwise
        // it is hidden.
        if (Integer.valueOf(profileModel.getInvitepp()) > 0 && !"10001".equals(String.valueOf(profileModel.getInvitepp()))) {
            inviterAvatar.a(UrlUtils.a(profileModel.getInvURL(), "_100_100"), ImageLoader.ImageType.CIRCLE);
            inviterName.setText(profileModel.getInvName());
        } else {
            inviterLayout.setVisibility(View.GONE);
        }

        // occupation
        if ("".equals(profileModel.getOccupation()) || profileModel.getOccupation() == null) {
            if (isSelf) {
                setInfoText(occupationText, profileModel.getOccupation());
                occupationText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfileEditor("occupation");
                    }
                });
                occupationHint.setVisibility(View.GONE);
            } else {
                setInfoText(occupationText, profileModel.getOccupation());
                occupationHint.setVisibility(View.VISIBLE);
                occupationHint.setText(buildGenderText(R.string.profile_gender_informed_occupation));
                occupationHint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The canned message comes from randomArrayItem, so the array needs at
                        // least ten entries or an empty message may be forwarded.
                        forwardProfile(randomArrayItem(R.array.profile_forward_type_occupation));
                    }
                });
            }
        } else {
            occupationHint.setVisibility(View.GONE);
            setInfoText(occupationText, profileModel.getOccupation());
            if (isSelf) {
                occupationText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfileEditor("occupation");
                    }
                });
            }
        }

        //school
        if ("".equals(profileModel.getSchool()) || profileModel.getSchool() == null) {
            if (isSelf) {
                setInfoText(schoolText, profileModel.getSchool());
                schoolHint.setVisibility(View.GONE);
                schoolText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfileEditor("school");
                    }
                });
            } else {
                setInfoText(schoolText, profileModel.getSchool());
                schoolHint.setText(buildGenderText(R.string.profile_gender_informed_school));
                schoolHint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardProfile(randomArrayItem(R.array.profile_forward_type_school));
                    }
                });
            }
        } else {
            setInfoText(schoolText, profileModel.getSchool());
            schoolHint.setVisibility(View.GONE);
            if (isSelf) {
                schoolText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openProfileEditor("school");
                    }
                });
            }
        }

        // hometown
        if ("".equals(profileModel.getHometown()) || profileModel.getHometown() == null) {
            if (isSelf) {
                setInfoText(hometownText, profileModel.getHometown());
                hometownHint.setVisibility(View.GONE);
                hometownText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openProfileEditor("hometown");
                    }
                });
            } else {
                setInfoText(hometownText, profileModel.getHometown());
                hometownHint.setText(buildGenderText(R.string.profile_gender_informed_hometown));
                hometownHint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardProfile(randomArrayItem(R.array.profile_forward_type_hometown));
                    }
                });
            }
        } else {
            hometownHint.setVisibility(View.GONE);
            setInfoText(hometownText, profileModel.getHometown());
            if (isSelf) {
                hometownText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfileEditor("hometown");
                    }
                });
            }
        }
        inviteCodeText.setText(profileModel.getInviteCode()); // 邀请码

        // The card is square at two thirds of Utils.d(context). Float math, then truncation: a
        // value of 1000 gives 666.67, which becomes 666 pixels for both width and height.
        android.view.ViewGroup.LayoutParams lp = shareCardImage.getLayoutParams();
        lp.width = (int) (Utils.d(context) * 2.f / 3.f);
        lp.height = lp.width;
        shareCardImage.setLayoutParams(lp);

        // The lookup key is the share_id_key string followed by the uid. When Utils.a returns
        // null, the background is cleared so no card from an earlier bind stays visible.
        String key = getResources().getString(R.string.share_id_key) + profileModel.getUid();
        Bitmap bitmap = Utils.a(key);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            shareCardImage.setBackgroundDrawable(drawable);
        } else {
            shareCardImage.setBackgroundDrawable(null);
        }
        // Sets the final button state after binding, replacing the state set in the constructor.
        // On the owner's page the button is already GONE, so this change is not visible.
        if (profileManager.isBlacklisted) {
            setSendMsg(false);
        } else {
            setSendMsg(true);
        }
    }

    /**
     * 资料个性化标签 绑定描述
     *
     * @param userGameProfile 个性化Bean
     */
    public void bindPersonalTags(UserGameProfile userGameProfile) {
        // Forces all three level rows visible, so a call after bindProfile overrides the choices
        // made by updateLevels. A null argument throws inside the try and is only logged, leaving
        // the sections partly updated.
        try {
            persLevelLayout.setVisibility(View.VISIBLE);
            raLevelLayout.setVisibility(View.VISIBLE);
            todLevelLayout.setVisibility(View.VISIBLE);
            moreDimensionsText.setVisibility(View.GONE);
            moreCategoriesText.setVisibility(View.GONE);
            moreLabelsText.setVisibility(View.GONE);
            //标签
            List<MyPersonDimensionModel> perLabel = userGameProfile.getPerLabel();
            dimensionsLayout.setVisibility(View.VISIBLE);
            dimensionsSecondLayout.setVisibility(View.VISIBLE);
            if (perLabel != null && perLabel.size() != 0) {
                if (perLabel.size() == 1) {
                    MyPersonDimensionModel dimensionModel = perLabel.get(0);
                    dimensionName1.setText(dimensionModel.getDimensionName());
                    dimensionPercent1.setText(dimensionModel.getPercent() + "%");
                    dimensionsSecondLayout.setVisibility(View.GONE);
                } else {
                    MyPersonDimensionModel dimensionModel1 = perLabel.get(0);
                    dimensionName1.setText(dimensionModel1.getDimensionName());
                    dimensionPercent1.setText(dimensionModel1.getPercent() + "%");

                    MyPersonDimensionModel dimensionModel2 = perLabel.get(1);
                    dimensionName2.setText(dimensionModel2.getDimensionName());
                    dimensionPercent2.setText(dimensionModel2.getPercent() + "%");

                    if (perLabel.size() > 2) {
                        moreDimensionsText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                dimensionsLayout.setVisibility(View.GONE);
                dimensionsSecondLayout.setVisibility(View.GONE);
            }

            //分类偏好
            List<PersonalCategoryModel> pcategoryList = userGameProfile.getPcategory();
            // Visibility is reset to VISIBLE first, so a rebind with fewer items hides the rows
            // again instead of leaving old ones on screen.
            categoriesLayout.setVisibility(View.VISIBLE);
            categoriesSecondLayout.setVisibility(View.VISIBLE);
            if (pcategoryList != null && pcategoryList.size() != 0) {
                if (pcategoryList.size() == 1) {
                    PersonalCategoryModel categoryModel = pcategoryList.get(0);
                    categoryName1.setText(categoryModel.getCategoryName());
                    categoryRate1.setText(categoryModel.getMyRate() + "%");
                    categoriesSecondLayout.setVisibility(View.GONE);
                } else {
                    PersonalCategoryModel categoryModel1 = pcategoryList.get(0);
                    categoryName1.setText(categoryModel1.getCategoryName());
                    categoryRate1.setText(categoryModel1.getMyRate() + "%");

                    PersonalCategoryModel categoryModel2 = pcategoryList.get(1);
                    categoryName2.setText(categoryModel2.getCategoryName());
                    categoryRate2.setText(categoryModel2.getMyRate() + "%");

                    if (pcategoryList.size() > 2) {
                        moreCategoriesText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                categoriesLayout.setVisibility(View.GONE);
                categoriesSecondLayout.setVisibility(View.GONE);
            }

            //偶像偏好标签类
            List<PersonalUserTruLaModel> twoTD = userGameProfile.getTwoTD();//偶像偏好标签类
            // Counts are turned into strings by adding "", so a count of 12 shows as "12".
            labelsLayout.setVisibility(View.VISIBLE);
            labelsSecondLayout.setVisibility(View.VISIBLE);
            if (twoTD != null && twoTD.size() != 0) {
                if (twoTD.size() == 1) {
                    PersonalUserTruLaModel twoTDModel1 = twoTD.get(0);
                    labelName1.setText(twoTDModel1.getLabelName());
                    labelCount1.setText(twoTDModel1.getCount() + "");
                    labelsSecondLayout.setVisibility(View.GONE);
                } else {
                    PersonalUserTruLaModel twoTDModel1 = twoTD.get(0);
                    labelName1.setText(twoTDModel1.getLabelName());
                    labelCount1.setText(twoTDModel1.getCount() + "");

                    PersonalUserTruLaModel twoTDModel2 = twoTD.get(1);
                    labelName2.setText(twoTDModel2.getLabelName());
                    labelCount2.setText(twoTDModel2.getCount() + "");

                    if (twoTD.size() > 2) {
                        moreLabelsText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                labelsLayout.setVisibility(View.GONE);
                labelsSecondLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // When the string Configs.u ends with "en-US" the game entry is hidden. Otherwise the entry is
    // shown for any status, and other users get the gendered profile_game_find_str text, which
    // needs profile to be set.
    public void bindGameEntry(UserGameForProfile userGameForProfile) {
        try {
            if (userGameForProfile != null) {
                if (Configs.u.endsWith("en-US")) {
                    gameLayout.setVisibility(View.GONE);
                } else {
                    if ("0".equals(userGameForProfile.status)) {
                        if (!isSelf) {
                            gameStatusText.setText(String.format(context.getString(R.string.profile_game_find_str), (profile.getGender().equals("M")) ? context.getString(R.string.profile_gender_he) : context.getString(R.string.profile_gender_she)));
                        }
                        gameLayout.setVisibility(View.VISIBLE);

                    } else {
                        if (!isSelf) {
                            gameStatusText.setText(String.format(context.getString(R.string.profile_game_find_str), (profile.getGender().equals("M")) ? context.getString(R.string.profile_gender_he) : context.getString(R.string.profile_gender_she)));
                        }
                        gameLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The card is made visible before the type is checked. An exception after this
                // point, such as a null gametype, is swallowed and leaves the card showing.
                gameCardLayout.setVisibility(View.VISIBLE);
                // Type "2" loads a remote share icon and title, using the personality drawable as
                // placeholder and error image. Type "1" picks a local icon and title by gametype.
                // DARE and TRUTH share the same icon and title. Any other type hides the card.
                if ("2".equals(userGameForProfile.type)) {
                    ImageLoader.ImageListener listener = ImageLoader.a(gameIcon, R.drawable.pp_game_code_ps, R.drawable.pp_game_code_ps);
                    ImageLoader imageLoader = ImageCacheManager.a().b();
                    imageLoader.a(userGameForProfile.getShareIcon(), listener);
                    gameTitle.setText(userGameForProfile.shareTitle);
                } else if ("1".equals(userGameForProfile.type)) {
                    if (userGameForProfile.gametype.equals("PERSONALITY")) {
                        gameIcon.setImageDrawable(manager.context.getResources().getDrawable(R.drawable.pp_game_code_ps));
                        gameTitle.setText(context.getString(R.string.pp_profile_share_game_pers));
                    } else if (userGameForProfile.gametype.equals("RUSH_ANSWER")) {
                        gameIcon.setImageDrawable(manager.context.getResources().getDrawable(R.drawable.pp_game_code_da_two));
                        gameTitle.setText(context.getString(R.string.pp_profile_share_game_answer));
                    } else if (userGameForProfile.gametype.equals("DARE")) {
                        gameIcon.setImageDrawable(manager.context.getResources().getDrawable(R.drawable.pp_game_code_ot));
                        gameTitle.setText(context.getString(R.string.game_lv_dare));
                    } else if (userGameForProfile.gametype.equals("TRUTH")) {
                        gameIcon.setImageDrawable(manager.context.getResources().getDrawable(R.drawable.pp_game_code_ot));
                        gameTitle.setText(context.getString(R.string.game_lv_dare));
                    }
                } else {
                    gameCardLayout.setVisibility(View.GONE);
                }
            } else {
                gameCardLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    // For other users, a null or zero count hides the gift row; the owner keeps it. The text is
    // formatted in every case. Locale.ROOT makes the number look the same whatever the device
    // locale.
    public void setGiftCount(Integer revCount) {
        if (revCount == null || revCount == 0) {
            if (!isSelf) {
                giftCountLayout.setVisibility(View.GONE);
            }
        }
        giftCountText.setText(
                String.format(Locale.ROOT, resources.getString(R.string.profile_gift_count), revCount));
    }

    // Passes the items and listener to the title bar together with the back-arrow left layout.
    public void setActionMenu(List<PPActionModel> items, PPTitle.OnPpbarItemClickListener listener) {
        titleBar.setActionWithIcons(R.layout.rl_actionbar_left_back, items, listener);
    }

    // Does nothing until a profile with a uid is stored. The call item is added when UserUtils.a
    // returns true for the uid. For other users, connect is added when UserUtils.a is true and the
    // ProfileModel stored for uid UserConfigs.v() has a connect setting of 0 or 1. Example: not
    // blacklisted, UserUtils.a true, setting 1 gives call, connect, forbid, report.
    public void refreshMenuItems(boolean isBlackList) {
        if (profile == null || profile.getUid() == null) {
            return;
        }

        menuIds.clear();
        if (UserUtils.a(context, profile.getUid())) {
            menuIds.add(R.string.profile_menu_item_voip_call);
        }
        if (!isSelf) {
            ProfileModel model = new DbDaoImpl(context, Configs.a).a(ProfileModel.class, "uid", UserConfigs.v());
            if (model != null) {
                if (UserUtils.a(context, profile.getUid())) {
                    switch (model.getConnectSetting()) {
                        case 0:
                        case 1:
                            menuIds.add(R.string.profile_menu_item_connect);
                            break;
                    }
                }
            }

            if (!isBlackList) {
                menuIds.add(R.string.profile_menu_item_foribidden);
                menuIds.add(R.string.profile_menu_item_report);
            } else {
                menuIds.add(R.string.profile_menu_item_cancel_foribidden);
            }
        }
        // Titles are rebuilt from menuIds in the same order, which keeps index i of both lists
        // aligned for the click handler.
        menuTitles.clear();
        for (int menuId : menuIds) {
            menuTitles.add(resources.getString(menuId));
        }

        titleBar.notifyRightBarDataSetChanged();
    }

    // Guarded against a titleBar that has not been assigned yet.
    public void showBlackTitleIcon() {
        if (titleBar != null) {
            titleBar.addBlackIcon();
        }
    }

    // Also stores the model as profile. Checks run in order: blacklisted adds the black icon, then
    // UserUtils.a adds the friend icon, then UserUtils.b adds the friend-of-friend icon. If none
    // applies, the center icon is hidden.
    public void updateTitleIcon(ProfileModel profileModel) {
        if (profileModel != null) {
            profile = profileModel;
            if (profileManager.isBlacklisted) {
                titleBar.addBlackIcon();
            } else {
                if (UserUtils.a(context, profile.getUid())) {
                    titleBar.addFriendIcon();
                } else if (UserUtils.b(context, profile.getUid())) {
                    titleBar.addFofIcon();
                } else {
                    setCenterFIcon(false);
                }
            }
        }
    }

    // Offers camera or album. set_bg_1 true, from the avatar long press, selects request codes
    // 2469 and 2471; false, from the upload tile, selects 2468 and 2470. Any earlier file at
    // Configs.q is deleted before either choice starts.
    void showAvatarMenu(final boolean set_bg_1) {
        final TextMenuDialog dialog = new TextMenuDialog(context);
        dialog.setData(new String[]{
                resources.getString(R.string.profile_photo_camera),
                resources.getString(R.string.profile_photo_album)
        }, new TextMenuDialog.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                File Photofile = new File(Configs.q);
                if (Photofile.exists()) {
                    Photofile.delete();
                }
                if (position == 0) {
                    try {
                        Uri imageUri = null;
                        // When Utils.f() is true the camera writes to the Configs.q file;
                        // otherwise it writes to InternalStorageContentProvider.a.
                        if (Utils.f()) {
                            imageUri = Uri.fromFile(Photofile);
                        } else {
                            imageUri = InternalStorageContentProvider.a;
                        }

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        intent.putExtra("return-data", true);

                        int code = 2468;
                        if (set_bg_1) {
                            code = 2469;
                        }
                        manager.context.startActivityForResult(intent, code);
                        // After the camera starts, manager message 1002 is sent 600 ms later.
                        // Failures to start the camera are only logged.
                        manager.sendEmptyMessageDelayed(1002, 600L);
                    } catch (Exception e) {
                        LogInfo.b("Take photo exception" + e.getMessage());
                    }
                } else {

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    int code = 2470;
                    if (set_bg_1) {
                        code = 2471;
                    }
                    manager.context.startActivityForResult(intent, code);
                }
            }
        });
        dialog.show();
    }

    // Clears only the visible titles; the next refreshMenuItems rebuilds the ids and titles
    // together.
    public void clearMenuItems() {
        menuTitles.clear();
        titleBar.notifyRightBarDataSetChanged();
    }

    // Photo URLs come from a JSON array; a null parse result leaves only the upload tile. With
    // fewer than nine photos an upload tile is appended last. Example: three photos give four
    // cells, and position 3 is the tile. Nine or more photos get no tile.
    public void bindPhotos(final ProfileModel model) {
        final ArrayList<String> photoUrls = (ArrayList<String>) JSON.parseArray(
                model.getProfilePhotosArr(), String.class);
        List<Map<String, Object>> imageUrls = new ArrayList<>();
        if (photoUrls != null) {
            for (String photoUrl : photoUrls) {
                Map<String, Object> map = new HashMap<>();
                map.put("url", photoUrl);
                imageUrls.add(map);
            }
        }

        if (imageUrls.size() < 9) {
            Map<String, Object> map = new HashMap<>();
            map.put("is_upload", true);
            imageUrls.add(map);
        }
        // add focus
        findViewById(R.id.ll_pf_parent).requestFocus();
        // Two cell kinds share one adapter: a LinearLayout for the tile and an ImageView for
        // photos. A recycled view of the wrong kind is not reused, and a new view is made instead.
        photoGrid.setAdapter(new MyAdapter(imageUrls) {
            final int itemSize = resources.getDimensionPixelSize(R.dimen.profile_detail_image_size);
            final AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(itemSize,
                    itemSize);

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                Map<String, Object> map = list.get(position);
                if (map.containsKey("is_upload")) {
                    LinearLayout layout;
                    if (convertView instanceof LinearLayout) {
                        layout = (LinearLayout) convertView;
                    } else {
                        //上传照片图片
                        layout = (LinearLayout) manager.context.getLayoutInflater().inflate(R.layout.item_upload_photo, null);
                    }
                    view = layout;
                    // Other users' tile hides the plus sign and shows gendered "no photos" text in
                    // 14sp, which reads profile through buildGenderText.
                    if (!isSelf) {
                        TextView textView = (TextView) layout.findViewById(R.id.tv_upload_photo_tip);
                        layout.findViewById(R.id.iv_plus).setVisibility(View.GONE);
                        textView.setTextSize(14);
                        textView.setText(buildGenderText(R.string.upload_photo_is_empty));
                    }
                } else {
                    NetworkImageView imageView;
                    if (convertView instanceof ImageView) {
                        imageView = (NetworkImageView) convertView;
                    } else {
                        imageView = new NetworkImageView(context);
                        imageView.setBackgroundColor(resources.getColor(R.color.pp_white));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(itemLayoutParams);
                    }
                    view = imageView;
                    if (map.containsKey("url")) {
                        // Only entries with a "url" key load an image; each is shown as a RECT
                        // thumbnail using the "_100_100" suffix.
                        imageView.a(
                                UrlUtils.a(map.get("url").toString(), "_100_100"),
                                ImageLoader.ImageType.RECT);
                    }
                }
                return view;
            }
        });
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The clicked profile and its URL list are captured so openPhotoView opens the right
            // set at the tapped index.
            final ProfileModel profileModel = model;
            final ArrayList<String> photoList = photoUrls;

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                @SuppressWarnings("unchecked")
                final Map<String, String> item = (Map<String, String>) parent
                        .getItemAtPosition(position);
                // For other users, the viewer's ProfileModel comes from UserConfigs.t() or from
                // the database by uid UserConfigs.v(). If that model has fewer than three photos
                // or a blank occupation, school or hometown, a dialog replaces the photo viewer.
                // For example, two photos trigger the dialog. The owner and a missing model go
                // straight to the viewer.
                if (item.containsKey("url")) {
                    DbDaoImpl dbDao = new DbDaoImpl(context.getApplicationContext(), Configs.a);
                    ProfileModel selfModel = UserConfigs.t();
                    if (selfModel == null) {
                        selfModel = dbDao.b(ProfileModel.class,
                                WhereBuilder.a("uid", "=", UserConfigs.v()));
                    }
                    if (selfModel != null) {
                        // This local list holds the viewer model's photos, not the viewed
                        // profile's; it only feeds the size check.
                        ArrayList<String> photoUrls = (ArrayList<String>) JSON
                                .parseArray(selfModel.getProfilePhotosArr(), String.class);
                        if (!isSelf
                                && selfModel != null
                                && (photoUrls == null || photoUrls.size() < 3
                                || isBlank(selfModel.getOccupation())
                                || isBlank(selfModel.getSchool()) || isBlank(selfModel
                                .getHometown()))) {
                            final PengDialog dialog = new PengDialog(context);
                            dialog.setContentView(R.layout.dialog_confirm_edit_info);
                            View actionToGetButton = dialog.findViewById(R.id.tv_action_to_get_infos);
                            actionToGetButton.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The dialog's action closes it and passes UserConfigs.v() to
                                    // JumpUtils.a.
                                    JumpUtils.a(manager.context, UserConfigs.v());
                                }
                            });

                            dialog.findViewById(R.id.v_dialog_dismiss).setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            openPhotoView(position, profileModel, photoList);
                        }
                    } else {
                        openPhotoView(position, profileModel, photoList);
                    }
                } else if (item.containsKey("is_upload")) {
                    if (isSelf) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_self_upload_photo"));
                        showAvatarMenu(false);
                    } else {
                        forwardProfile(randomArrayItem(R.array.profile_forward_type_photo));
                    }
                }
            }
        });
        photoGrid.setVisibility(View.VISIBLE);
    }

    // Counts the manager's friendIds minus any of UserConfigs.v(), "10001" and "20001" that
    // appear. Example: four ids including UserConfigs.v() and "10001" give 2. A result of zero
    // leaves the text unchanged. friendIds must not be null.
    public void updateFriendsCount() {
        int friendSize = ((ProfileViewManager) manager).friendIds.size();
        if (((ProfileViewManager) manager).friendIds.contains(UserConfigs.v())) {
            friendSize -= 1;// 除去自己
        }
        if (((ProfileViewManager) manager).friendIds.contains("10001")) {
            friendSize -= 1;
        }
        if (((ProfileViewManager) manager).friendIds.contains("20001")) {
            friendSize -= 1;
        }
        if (friendSize != 0) {
            friendsCountText.setVisibility(View.VISIBLE);
            friendsCountText.setText(String.format(resources.getString(R.string.pp_profile_friends_in_common), friendSize));
        }
    }

    // The avatar loads into the round header view through loadAvatar. coverAvatar loads the same
    // "_100_100" image with a generic placeholder, unless the address is null or equals one fixed
    // default address, in which case defaultAvatar is shown. bindDecoration always runs last.
    public void bindAvatar(final ProfileModel model) {
        String avatar = model.getUrl();
        ImageLoader.ImageListener listener;
        loadAvatar(avatarView, avatar);
        if (avatar != null && !"http://avatar-host.example/".equals(avatar)) {
            listener = ImageLoader.a(coverAvatar, R.drawable.bg_circle_generic, R.drawable.bg_circle_generic);
            ImageLoader imageLoader = ImageCacheManager.a().b();
            imageLoader.a(UrlUtils.a(avatar, "_100_100"), listener);
        } else {
            coverAvatar.setImageDrawable(defaultAvatar);
        }

        bindDecoration(model);
    }

    // When getSendMsgFlag() is true, the left button becomes the points mall entry with a "new"
    // badge while the preference is true. Tapping it logs an event, opens the mall, stores the
    // flag and hides the badge. Otherwise the left button is a back button handled by onClick.
    public void bindTitleLeft() {
        if (profileManager.getSendMsgFlag()) {
            titleBar.getIvLeft().setVisibility(View.GONE);
            titleBar.setLeftText(context.getString(R.string.common_point_mall));
            if (shouldShowMallNew() ) {
                titleBar.setLeftRightIcon(R.drawable.profile_mall_new);
            }
            titleBar.getLeftBtn().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_pengpeng_mall_main"));  //积分商城入口
                    JumpUtils.a(manager.context, IntegralMallActivity.class);
                    markMallNewChatShown();
                    titleBar.getIvLeftRight().setVisibility(View.GONE);
                }
            });
        } else {
            titleBar.setLeftText(context.getString(R.string.profile_back));
            titleBar.getLeftBtn().setOnClickListener(this);
        }
    }

    // For the owner, a non-null UserConfigs.a supplies the decoration through
    // getCurrentProfileDecoration(), and the model's value is used only when that gives null.
    // Other users always use the model's value. Strings of length 3 or less hide the decoration.
    public void bindDecoration(ProfileModel model) {
        String decoration_str = null;
        if (isSelf) {
            if (UserConfigs.a != null) {
                decoration_str = UserConfigs.a.getCurrentProfileDecoration();
            }
            if (decoration_str == null) {
                decoration_str = model.getProfileDecoration();
            }
        } else {
            decoration_str = model.getProfileDecoration();
        }

        if (decoration_str != null && decoration_str.length() > 3) {
            try {
                // The JSON needs "decorationId" and "expireTime". getString throws on a missing
                // key, and the catch only logs it, leaving the view as it was.
                JSONObject json = NBSJSONObjectInstrumentation.init(decoration_str);
                String decorationId = json.getString("decorationId");
                String sExpireTime = json.getString("expireTime");
                long currentTime = System.currentTimeMillis();
                decorationView.clearImageContainer();
                long expireTime = Long.valueOf(sExpireTime);
                // expireTime is in seconds and currentTimeMillis is in milliseconds, hence the
                // division by 1000 before comparing. In both branches the image at
                // decorationUrl(decorationId) is requested.
                if (expireTime >= currentTime / 1000) {
                    decorationView.setVisibility(View.VISIBLE);
                    decorationView.setImageUrl(decorationUrl(decorationId), ImageLoader.ImageType.RECT);
                } else {//过期
                    decorationView.setImageBitmap(null);
                    decorationView.setVisibility(View.VISIBLE);
                    decorationView.setImageUrl(decorationUrl(decorationId), ImageLoader.ImageType.RECT);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            decorationView.setImageBitmap(null);
            decorationView.setVisibility(View.GONE);
        }
    }

    // Appends the id and "/decoration.png" to APIConfigs.f; an id of "12" gives APIConfigs.f +
    // "12/decoration.png".
    private String decorationUrl(String decoId) {
        return APIConfigs.f + decoId + "/decoration.png";
    }

    // A single-item menu; choosing it logs an event and opens ProfileBgSelectActivity with request
    // code 2467.
    void showBackgroundMenu() {
        final TextMenuDialog dialog = new TextMenuDialog(context);
        dialog.setData(new String[]{
                resources.getString(R.string.settings_photo_from_sdcard)
        }, new TextMenuDialog.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                if (position == 0) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_self_theme"));
                    Intent intent = new Intent(context, ProfileBgSelectActivity.class);
                    manager.context.startActivityForResultAnimation(intent, 2467);
                }
            }
        });
        dialog.show();
    }

    // Same disabled grey look as setSendMsg(false), but with the add_to text; clearing the
    // listener stops taps from reaching onClick.
    public void disableSendMsg() {
        sendMsgButton.setText(R.string.add_to);
        sendMsgButton.setBackgroundResource(R.drawable.btn_bg_selector_2);
        sendMsgButton.setEnabled(false);
        sendMsgButton.setTextColor(manager.context.getResources().getColor(R.color.pp_color_999999));
        sendMsgButton.setOnClickListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    // Loads a remote cover using the current profile's preset as default and error image; profile
    // must be set and its background id must be 0 to 8.
    public void setBg(String backgroundUrl) {
        ImageLoader imageLoader = ImageCacheManager.a().b();
        imageLoader.a(backgroundUrl,
                ImageLoader.a(coverImage, backgroundResIds[profile.getBackgroundId()],
                        backgroundResIds[profile.getBackgroundId()]));
    }

    // 设置 center icon 是否显示
    public void setCenterFIcon(boolean state) {
        if (state) {
            titleBar.getCenterIcon().setVisibility(View.VISIBLE);
        } else {
            titleBar.getCenterIcon().setVisibility(View.GONE);
        }
    }

    // Stores the model without rebinding any view, so profile-dependent helpers can run before or
    // without bindProfile.
    public void setModel(ProfileModel profileModel) {
        this.profile = profileModel;
    }

    // Does nothing on the owner's page, so the friends row there keeps its layout visibility.
    public void setProfileRowFriendsVisiable(boolean flag) {
        if (!isSelf) {
            if (flag) {
                friendsLayout.setVisibility(View.VISIBLE);
            } else {
                friendsLayout.setVisibility(View.GONE);
            }
        }
    }

    // false shows the disabled blacklist text with no listener. true shows an enabled green add_to
    // button whose taps go to this view's onClick.
    public void setSendMsg(boolean flag) {

        if (!flag) {
            sendMsgButton.setText(R.string.msg_recall_blacklist);
            sendMsgButton.setBackgroundResource(R.drawable.btn_bg_selector_2);
            sendMsgButton.setEnabled(false);
            sendMsgButton.setTextColor(manager.context.getResources().getColor(R.color.pp_color_999999));
            sendMsgButton.setOnClickListener(null);
        } else {
            sendMsgButton.setText(R.string.add_to);
            sendMsgButton.setBackgroundResource(R.drawable.bg_btn_action_green_selector);
            sendMsgButton.setTextColor(manager.context.getResources().getColor(R.color.pp_white));
            sendMsgButton.setEnabled(true);
            sendMsgButton.setOnClickListener(this);
        }
    }

    // A null cache result leaves the current cover image unchanged.
    public void set_local_Bg(String local_bg_path) {
        Bitmap localBg = loadCachedBitmap(local_bg_path);
        if (localBg != null) {
            coverImage.setImageBitmap(localBg);
        }
    }

    // Caches a friend cell's two child views in the view tag so recycled cells skip findViewById.
    static class ProFriHolder {

        NetworkImageView avatar;
        TextView countText;
    }
}
