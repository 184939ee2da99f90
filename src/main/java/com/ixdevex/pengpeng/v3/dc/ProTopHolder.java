/*
 * Binds a ProfileModel onto the header of a profile screen: the avatar, display name, uid,
 * signature, medal and VIP icons, the background image, and one info line built from age, gender,
 * location, distance and online state. The constructor calls setView, which looks up the views.
 * Then setProfile or bindProfile runs bindProfileViews, and that method calls updateBackground.
 * setProfile also either collapses the info area (edit mode) or makes the info rows clickable and
 * builds the info line. Call setEditMode before setProfile, because the edit-mode branches read
 * editMode at bind time. onClicked sends taps to the photo viewer, the game dialog, background
 * selection, the profile editor or the VIP screen.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.dao.ChatImageTextItemModel;
import com.ixdevex.pengpeng.model.dao.ProfileExtModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.user.UserGameForProfile;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.profile.ProfileBgSelectActivity;
import com.ixdevex.pengpeng.profile.ProfileEditActivity;
import com.ixdevex.pengpeng.profile.photo.PhotoViewActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseMedalHolder;
import com.ixdevex.pengpeng.v3.engine.InviteFriMedalEngine;
import com.ixdevex.pengpeng.v3.ui.ProfileVipActivity;
import com.ixdevex.pengpeng.v3.utils.RobotUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人资料，头部，头像，背景，VIP按钮
 */
@NBSInstrumented
public class ProTopHolder extends BaseProHolder {

    private ImageView avatarView;
    private TextView nameText;
    private TextView genderText;
    private TextView infoText;
    private TextView signatureText;
    private ImageView backgroundView;
    private ImageView backgroundEditButton;
    private ImageView headerImage;
    private TextView aliasText;
    private TextView uidText;
    private LinearLayout genderRow;
    private RelativeLayout infoLayout;
    private ImageView signatureIcon;

    private ImageView hintIcon;
    private ImageView vipIcon;

    /**
     * Preferences file named from the current user id plus "profile_bg". On the owner's own
     * profile, updateBackground stores the shown background URL here under "bg_path".
     */
    private SharedPreferences bgPrefs;

    private ImageView medalIcon;

    /**
     * Indexed directly by profile.getBackgroundId(), so valid background ids are 0 to 8. Any other
     * id throws ArrayIndexOutOfBoundsException in updateBackground.
     */
    public int[] backgroundResIds = new int[]{
            R.drawable.profile_background_0,
            R.drawable.profile_background_1,
            R.drawable.profile_background_2,
            R.drawable.profile_background_3,
            R.drawable.profile_background_4,
            R.drawable.profile_background_5,
            R.drawable.profile_background_6,
            R.drawable.profile_background_7,
            R.drawable.profile_background_8
    };

    /**
     * Read at bind time. When true, the signature uses its marker format and the info line is
     * hidden instead of being made clickable.
     */
    private boolean editMode = false;

    /**
     * Calls setView at once, so the view must contain every id looked up there, and
     * manager.context must be an Activity because of the cast in setView.
     */
    public ProTopHolder(BaseManager mgr, View view) {
        super(mgr);
        setView(view);
    }


    /**
     * 地址处理
     */
    private String formatLocation(String location) {
        // Stays null if parsing throws, so callers can get either null or an empty string back.
        String locStr = null;
        try {
            // Null or empty input returns "" without parsing.
            if (TextUtils.isEmpty(location)) {
                locStr = "";
            } else {
                int levelNum = 0;
                // The location is a JSON object string; optString gives "" for a missing country,
                // province, city, name or district key.
                JSONObject locationObj = NBSJSONObjectInstrumentation.init(location);
                StringBuffer buffer = new StringBuffer();

                String coutryStr = locationObj.optString("country");

                // When the country equals the escaped literal, the country itself is not written.
                // Only province and city are appended, with no level limit.
                if ("\u4e2d\u56fd".equals(coutryStr)) {
                    String province = locationObj.optString("province");
                    // Throughout this method, a value that is empty, "null" or "unknown" (any
                    // case) is skipped.
                    if (!TextUtils.isEmpty(province) && !"null".equalsIgnoreCase(province) && !"unknown".equalsIgnoreCase(province)) {
                        if (!TextUtils.isEmpty(coutryStr)) {
                            // A province equal to the country is dropped as redundant.
                            if (!province.equalsIgnoreCase(coutryStr))
                                buffer.append(province);
                        } else {
                            buffer.append(province);
                        }
                    }
                    String city = locationObj.optString("city");
                    if (!TextUtils.isEmpty(city) && !"null".equalsIgnoreCase(city) && !"unknown".equalsIgnoreCase(city)) {
                        if (!TextUtils.isEmpty(province)) {
                            // The city is dropped when it equals the province. This test is
                            // case-sensitive, unlike the province test.
                            if (!city.equals(province))
                                buffer.append(city);
                        } else {
                            buffer.append(city);
                        }
                    }
                } else {
                    // In every other case, a valid country starts the string and counts as level
                    // 1.
                    if (!TextUtils.isEmpty(coutryStr) && !"null".equalsIgnoreCase(coutryStr) && !"unknown".equalsIgnoreCase(coutryStr) && !"\u4e2d\u56fd".equals(coutryStr)) {
                        levelNum = 1;
                        buffer.append(coutryStr);
                    }
                    String province = locationObj.optString("province");
                    if (!TextUtils.isEmpty(province) && !"null".equalsIgnoreCase(province) && !"unknown".equalsIgnoreCase(province)) {
                        // levelNum counts each valid part even when the part is not appended
                        // because it repeats text already there.
                        levelNum++;
                        if (TextUtils.isEmpty(coutryStr)) {
                            if (!province.equalsIgnoreCase(buffer.toString()))
                                buffer.append(province);
                        } else {
                            // The province is skipped if it repeats the country or everything
                            // built so far.
                            if (!province.equalsIgnoreCase(coutryStr) && !province.equalsIgnoreCase(buffer.toString())) {
                                buffer.append(province);
                            }
                        }
                    }
                    String cityStr = locationObj.optString("city");
                    if (!TextUtils.isEmpty(cityStr) && !"null".equalsIgnoreCase(cityStr) && !"unknown".equalsIgnoreCase(cityStr)) {
                        levelNum++;
                        if (TextUtils.isEmpty(province)) {
                            if (!cityStr.equalsIgnoreCase(buffer.toString()))
                                buffer.append(cityStr);
                        } else {
                            // The city is skipped if it equals the province or repeats the whole
                            // buffer.
                            if (!cityStr.equals(province) && !cityStr.equalsIgnoreCase(buffer.toString())) {
                                buffer.append(cityStr);
                            }
                        }
                    }
                    String addrs = locationObj.optString("name");
                    // name and district are only considered while fewer than three levels have
                    // been counted. For example, country "A", province "A", city "C" count levels
                    // 1, 2 and 3 and give "AC", so name and district are ignored.
                    if (levelNum < 3 && !TextUtils.isEmpty(addrs) && !"null".equalsIgnoreCase(addrs) && !"unknown".equalsIgnoreCase(addrs)) {
                        levelNum++;
                        if (TextUtils.isEmpty(cityStr)) {
                            if (!addrs.equalsIgnoreCase(buffer.toString()))
                                buffer.append(addrs);
                        } else {
                            if (!addrs.equalsIgnoreCase(cityStr) && !addrs.equalsIgnoreCase(buffer.toString())) {
                                buffer.append(addrs);
                            }
                        }
                    }
                    String districtStr = locationObj.optString("district");
                    if (levelNum < 3 && !TextUtils.isEmpty(districtStr) && !"null".equalsIgnoreCase(districtStr) && !"unknown".equalsIgnoreCase(districtStr)) {
                        levelNum++;
                        // The district is compared only with name, not with the buffer.
                        if (TextUtils.isEmpty(addrs)) {
                            buffer.append(districtStr);
                        } else {
                            if (!districtStr.equalsIgnoreCase(addrs)) {
                                buffer.append(districtStr);
                            }
                        }
                    }
                }
                // Parts are joined with no separator.
                locStr = buffer.toString();
            }
        } catch (Exception e) {
            // A parse failure is printed and locStr stays null.
            e.printStackTrace();
        }

        return locStr;
    }

    /**
     * 刷新用户的基础信息 例如：年龄，性别，距离，最后登陆时间
     */
    private void refreshInfoText() {
        // Builds a slash-separated line with HTML markup and sets it on infoText. Without a
        // profile, nothing changes.
        if (profile != null) {
            // A string resource looked up by raw id. On the owner's profile it is appended after
            // the age or the location when that item's flag is 1.
            String tag = manager.context.getString(2131166668);
            StringBuffer buffer = new StringBuffer();
            // The owner always sees the age, plus the marker when showAge is 1. Visitors see the
            // age only when showAge is 2.
            if (isSelf()) {
                buffer.append(profile.getAge());
                if (profile.getShowAge() == 1) {
                    buffer.append(tag);
                }
            } else {
                if (profile.getShowAge() == 2) {
                    buffer.append(profile.getAge());
                }
            }

            // The slash is added only if an age was written, so the line never starts with a
            // separator.
            if (!TextUtils.isEmpty(buffer.toString())) {
                buffer.append("/");
            }

            // Any gender other than "M" (case-insensitive), including empty or null, is shown as
            // female.
            buffer.append("M".equalsIgnoreCase(profile.getGender()) ?
                    manager.context.getString(R.string.male) : manager.context.getString(R.string.female));

            // The owner sees the formatted location whatever showLocation is. Visitors get
            // distance and location only when showLocation is 2.
            if (isSelf()) {
                String locstr = formatLocation(profile.location);
                if (!TextUtils.isEmpty(locstr)) {
                    buffer.append("/" + locstr);
                }
                if (profile.showLocation == 1) {
                    buffer.append(tag);
                }

            } else {
                if (profile.showLocation == 2) {
                    manager.context.getString(R.string.t34);
                    // distance becomes a string and passes through both Utils formatters; an empty
                    // result adds nothing.
                    String order = Utils.formatNumber(profile.distance + "");
                    order = Utils.formatAmount(manager.context, order);
                    if (!TextUtils.isEmpty(order)) {
                        buffer.append("/" + order);
                    }

                    String locstr = formatLocation(profile.location);
                    // A location that is null or only whitespace is skipped.
                    if (locstr != null && !TextUtils.isEmpty(locstr.trim())) {
                        buffer.append("/" + locstr);
                    }
                }
            }

            // Online state is never shown when the profile's uid is the current user. Otherwise
            // showOnline 1 uses the IM filter's acceptSender result, 2 hides it, and any other
            // value shows it.
            boolean isShowOn = false;
            if (profile.getUid().equals(UserConfigs.getUserId())) {
                isShowOn = false;
            } else {
                switch (profile.getShowOnline()) {
                    case 1:
                        isShowOn = ImDataFilterImpl.getInstance().acceptSender(profile.getUid());
                        break;
                    case 2:
                        isShowOn = false;
                        break;
                    default:
                        isShowOn = true;
                }
            }

            if (isShowOn) {
                // Online users get a green font tag, which is why the buffer goes through
                // Html.fromHtml. Offline users get a time-ago string from lastTime if one is
                // produced.
                if (profile.isOnline()) {
                    buffer.append("/").append("<font color='#42a600'>" + manager.context.getString(R.string.online) + "</font>");
                } else {
                    String timeago = Utils.formatTimeAgo(manager.context, profile.lastTime);
                    if (!TextUtils.isEmpty(timeago)) {
                        buffer.append("/").append(timeago);
                    }
                }
            }

            // Example: a visitor viewing age 25 with showAge 2, gender "M", showLocation 0,
            // showOnline 0 and an online user gets "25/<male label>/<green online label>".
            infoText.setText(Html.fromHtml(buffer.toString()));
        }
    }


    @Override
    public void setView(View view) {
        // Every other method uses these fields, so this lookup must run before any bind.
        super.setView(view);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        nameText = (TextView) view.findViewById(R.id.alias);
        aliasText = (TextView) view.findViewById(R.id.username);
        backgroundView = (ImageView) view.findViewById(R.id.background);
        infoText = (TextView) view.findViewById(R.id.pro_text_info);
        signatureText = (TextView) view.findViewById(R.id.signature);
        uidText = (TextView) view.findViewById(R.id.uid);
        medalIcon = (ImageView) view.findViewById(R.id.medal);

        hintIcon = (ImageView) view.findViewById(R.id.go_ico);
        signatureIcon = (ImageView) view.findViewById(R.id.signature_ico);
        genderText = (TextView) view.findViewById(R.id.tvProGender);
        genderRow = (LinearLayout) view.findViewById(R.id.llyProGender);
        infoLayout = (RelativeLayout) view.findViewById(R.id.basic_info_layout);

        backgroundEditButton = (ImageView) view.findViewById(R.id.buttonSelectBackground);
        headerImage = (ImageView) view.findViewById(R.id.header_image);

        backgroundEditButton.setBackgroundDrawable(new ColorDrawable(manager.context.getResources().getColor(R.color.transparent)));
        // The holder is registered as click listener for these views; onClicked handles the same
        // ids.
        backgroundEditButton.setOnClickListener(this);
        vipIcon = (ImageView) view.findViewById(R.id.pro_vip_ico);
        vipIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // A long press calls showPhotoPicker(true) directly. A click does that only on the owner's
        // profile when no avatar URL is set.
        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPhotoPicker(true);
                return true;
            }
        });

        // The preferences name uses the user id current when setView runs.
        bgPrefs = manager.context.getSharedPreferences(UserConfigs.getUserId() + "profile_bg", Context.MODE_PRIVATE);

        RelativeLayout.LayoutParams lpBackground = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        // The background height is fixed at 500/720 of the screen width. For example, a 1080 px
        // wide screen gives 1080 * 500 / 720 = 750 px.
        lpBackground.height = CommonUiUtils.getScreenWidth((Activity) manager.context) * 500 / 720;
        backgroundView.setLayoutParams(lpBackground);
    }

    @Override
    public void setProfile(ProfileModel profile) {
        super.setProfile(profile);

        if (profile != null) {
            bindProfileViews();

            // In edit mode the info line is hidden and the signature widened; otherwise the rows
            // become clickable and the info line is built. A null profile skips both.
            if (editMode) {
                expandSignature();
            } else {
                enableInfoClicks();
            }
        }
    }

    /**
     * 设置用户的游戏信息
     */
    public void setGameProfile(UserGameForProfile u) {
        // With a null u the views stay as they are, but gameProfile is still set to null below, so
        // showGameDialog then does nothing.
        if (u != null) {
            // When the language setting ends with "en-US", the game row is hidden, and the
            // signature icon too if the signature is empty.
            if (Configs.language.endsWith("en-US")) {//美国地区隐藏
                genderRow.setVisibility(View.GONE);
                if (profile != null && TextUtils.isEmpty(profile.getSignature())) {
                    signatureIcon.setVisibility(View.GONE);
                }
            } else {
                if (isSelf()) {
                    genderText.setText(R.string.t_k_l_w_b);
                } else {

                    // Reads profile.getGender() ("M" is male, anything else female), so a profile
                    // must already be set for visitors.
                    genderText.setText(String.format(
                            manager.context.getString(R.string.t_k_l_w_b_ta),
                            profile.getGender().equals("M") ? manager.context.getString(R.string.t_k_l_w_b_m) : manager.context.getString(R.string.t_k_l_w_b_f)));
                }
                genderRow.setVisibility(View.VISIBLE);
            }
        }

        // Stored after the view updates and read later by showGameDialog.
        gameProfile = u;
    }

    @Override
    public void bindProfile(ProfileModel profile) {
        // Unlike setProfile, this refreshes only the bound views; click wiring and the info line
        // are left as they are.
        super.bindProfile(profile);
        bindProfileViews();
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    public void updateBackground() {
        if (profile != null) {

            // The default drawable is set as the view background first, so it stays underneath any
            // image loaded later.
            this.backgroundView.setBackgroundResource(backgroundResIds[profile.getBackgroundId()]);
            String jsonStr = profile.getExt();
            // An ext string of two characters or fewer, such as "{}", is not parsed, and only the
            // default background applies.
            if (jsonStr != null && jsonStr.length() > 2) {
                ProfileExtModel ext = JSON.parseObject(jsonStr, ProfileExtModel.class);
                // When flagged "1", the first URL of the background array is loaded, with the
                // default resource as fallback, and on the owner's profile cached as "bg_path".
                if (ext != null && "1".equals(ext.getShowBackground_Url_ID())) {
                    List<String> images = ext.getBgArray();
                    if (images != null && !images.isEmpty()) {
                        String imageUrl = images.get(0);
                        if (imageUrl != null && isSelf()) {
                            SharedPreferences.Editor editor = bgPrefs.edit();
                            editor.putString("bg_path", imageUrl);
                            editor.commit();
                        }
                        ImageLoaderPP.getInstance().displayImageWithResId(backgroundView, imageUrl, backgroundResIds[profile.getBackgroundId()]);
                    }
                } else {
                    // Without the flag, the default drawable is also set as the image.
                    this.backgroundView.setImageResource(backgroundResIds[profile.getBackgroundId()]);
                }
            }
        }
    }

    /**
     * Makes the gender and info rows clickable and rebuilds the info line. setProfile calls it
     * outside edit mode.
     */
    public void enableInfoClicks() {
        genderRow.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        refreshInfoText();
    }

    /**
     * Hides the info line and arrow icon and lets the signature wrap to at most three lines;
     * setProfile calls it in edit mode.
     */
    public void expandSignature() {
        infoText.setVisibility(View.GONE);
        hintIcon.setVisibility(View.GONE);
        signatureText.setSingleLine(false);
        signatureText.setMaxLines(3);
    }

    public void openBackgroundSelect() {
        // Only the owner can open background selection; a visitor's tap does nothing.
        if (isSelf()) {
            JumpUtils.jumpTo(manager.context, ProfileBgSelectActivity.class);
        }
    }

    /**
     * 打开游戏dialog框
     */
    public void showGameDialog() {

        // Both counts are sent before the gameProfile check, so they are recorded even when no
        // game data is set.
        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_dongwobaifenbai"));
        if (!isSelf()) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_other_knowme100"));
        }

        if (gameProfile != null) {
            // With status "1" on someone else's profile, a dialog offers to forward the game to
            // that user as an image-text chat item. Otherwise, including on the owner's own
            // profile, the game URL opens directly.
            if ("1".equals(gameProfile.status) && !isSelf()) {
                CommonDialog cd = new CommonDialog(manager.context);
                cd.setRightButton(manager.context.getString(R.string.ok), new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        ChatImageTextItemModel model = new ChatImageTextItemModel(profile.getUrl(), gameProfile.getUrl(), String.format(manager.context.getString(R.string.game_chatBubble_title), profile.getAliasOrUsername()));
                        GameUtils.forwardImageText(manager.context, profile.getUid(), model, profile);
                    }
                }).setLeftButton(manager.context.getString(R.string.cancel), new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                }).setDesStr(String.format(manager.context.getString(R.string.game_chatBubble_content), profile.getAliasOrUsername(), profile.getGender().equals("M") ? manager.context.getString(R.string.t_k_l_w_b_m) : manager.context.getString(R.string.t_k_l_w_b_f))).show();
            } else {
                GameUtils.openUrlGame(manager.context, gameProfile.url);
            }
        }
    }


    public void onAvatarClicked() {
        // An owner with no avatar URL gets the photo picker instead of the viewer, and no event is
        // counted.
        if (isSelf()) {
            if (TextUtils.isEmpty(profile.getUrl())) {
                showPhotoPicker(true);
                return;
            }
            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_self_avatar"));
        } else {
            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_other_avatar"));
        }
        // The viewer gets a one-element list holding the avatar URL and is started with request
        // code 2466.
        Intent intent = new Intent(manager.context, PhotoViewActivity.class);
        intent.putExtra("userId", profile.getUid());
        intent.putExtra("name", profile.getAliasOrUsername());
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(profile.getUrl());
        intent.putExtra("urls", urls);
        intent.putExtra("is_avatar", true);
        manager.context.startActivityForResultAnimation(intent, 2466);
    }

    /**
     * 绑定用户资料到ui上
     */
    public void bindProfileViews() {


        // Needs setView to have run. Refreshes every header view from profile except the info
        // line, which only refreshInfoText writes.
        if (profile != null) {

            nameText.setText(profile.getAliasOrUsername());
            // An empty signature hides the text (a new one shows it again), and the icon is hidden only in edit mode.
            signatureText.setVisibility(TextUtils.isEmpty(profile.getSignature()) ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(profile.getSignature())) {
                if (editMode) {
                    signatureIcon.setVisibility(View.GONE);
                }
            } else if (editMode) {
                // In edit mode the signature is wrapped in the marker format string.
                signatureText.setText(String.format(manager.context.getString(R.string.profile_edit_signature_marker), profile.getSignature()));
            } else {
                signatureText.setText(profile.getSignature());
            }




            uidText.setText(String.format(manager.context.getString(R.string.v3_pro_shengling), profile.getUid()));
            String url = profile.getUrl();
            String gender = profile.getGender();
            // The avatar loads from the "_100_100" resized URL with a gender placeholder; "M" in
            // any case picks the male one.
            ImageLoaderPP.getInstance().displayCircleImageWithResId(avatarView, UrlUtils.resizeImageUrl(url, "_100_100"), "M".equalsIgnoreCase(gender) ? R.drawable.comm_portrait_male_bg : R.drawable.comm_portrait_female_bg);


            if (isSelf()) {
                // On the owner's profile the medal icon also shows when
                // InviteFriMedalEngine.hasMedal is set. For visitors only profile.medals decides.
                medalIcon.setVisibility(BaseMedalHolder.hasMedal(profile.medals) || InviteFriMedalEngine.hasMedal ? View.VISIBLE : View.GONE);
            } else {
                medalIcon.setVisibility(BaseMedalHolder.hasMedal(profile.medals) ? View.VISIBLE : View.GONE);
            }

            if (editMode) {
                String signature = profile.getSignature();
                if (TextUtils.isEmpty(signature)) {
                }
            }

            // The background is reloaded on every bind.
            updateBackground();

            // The username line is hidden by default. It appears only for visitors when an alias
            // is set, so the alias is the name and the username sits beneath it.
            aliasText.setVisibility(View.GONE);
            if (!isSelf()) {
                if (!TextUtils.isEmpty(profile.getAlias())) {
                    aliasText.setVisibility(View.VISIBLE);
                    aliasText.setText(String.format(manager.context.getString(R.string.v3_pro_username), profile.getUsername()));
                }
            }
            // The VIP icon is always made visible and only its image differs. For robot uids it is
            // then hidden.
            if (VipStatus.getVipStatus(profile.vipId, profile.vipExpireTime) == VipStatus.VIP) {
                vipIcon.setImageResource(R.drawable.profile_text_vip_open);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setImageResource(R.drawable.profile_text_vip);
                vipIcon.setVisibility(View.VISIBLE);
            }

            if (RobotUtils.isRobot(profile.uid)) {//如果是机器人
                vipIcon.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onClicked(View view) {
        // Every case except the VIP icon needs a bound profile. The VIP screen opens even before
        // binding, and isSelf is checked only after it starts.
        switch (view.getId()) {
            case R.id.avatar:
                if (profile != null) {
                    onAvatarClicked();
                }
                break;
            case R.id.llyProGender:
                if (profile != null) {
                    showGameDialog();
                }
                break;
            case R.id.buttonSelectBackground:
                if (profile != null) {
                    openBackgroundSelect();
                }
                break;
            case R.id.basic_info_layout:
                if (profile != null) {
                    // The owner goes to the profile editor; visitors go to the basic-info page for
                    // this profile.
                    if (isSelf()) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_self_edit"));
                        JumpUtils.jumpTo(manager.context, ProfileEditActivity.class);
                    } else {
                        recordEvent("e_profile_page_info_click");
                        JumpUtils.jumpToProfileBasicsInfo(manager.context, profile);
                    }
                }
                break;
            case R.id.pro_vip_ico:
                JumpUtils.startActivity((Context) manager.context, ProfileVipActivity.class);
                if (isSelf()) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_vip_click"));
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_other_vip_click"));
                }
                break;
        }
    }


    /**
     * Set by setGameProfile (null allowed) and read by showGameDialog and its dialog callback.
     */
    UserGameForProfile gameProfile;

}
