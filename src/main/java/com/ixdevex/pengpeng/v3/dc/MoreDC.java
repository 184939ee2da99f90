/*
 * Builds the "more" tab screen. At the top is a header with the signed-in user's avatar, nickname,
 * id, VIP icon, medals and profile background. Below it is a grid of shortcut tiles that open
 * other screens. The constructor inflates the layout and runs initView, which creates the tile
 * list, binds the views, attaches the adapter and fills the header from UserConfigs. Tiles are
 * MoreModel entries drawn by MoreAdapter over the shared items list, so changing a flag and
 * notifying the adapter redraws a tile. Callers refresh the screen later through bindProfile,
 * updateVipIcon, refreshUserInfo, updateRightIconBadge and onResume.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.integralmall.IntegralMallActivity;
import com.ixdevex.pengpeng.model.dao.ProfileExtModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.BaseMedalHolder;
import com.ixdevex.pengpeng.v3.ui.GameSquareActivity;
import com.ixdevex.pengpeng.v3.ui.PrivacyActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileVipActivity;
import com.ixdevex.pengpeng.v3.ui.SetActivity;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pengpeng.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MoreDC extends TitleBaseDC {

    private GridView gridView;

    private RelativeLayout profileLayout;

    private NetworkImageView avatarView;

    private TextView nicknameView;

    private TextView userIdView;

    private ImageView backgroundView;

    private ImageView vipIconView;

    private MoreAdapter adapter;

    private SharedPreferences prefs;

    private BaseMedalHolder medalHolder;

    /**
     * Nine theme drawables, indexed by a profile's background id, so valid ids are 0 to 8; for
     * example id 3 selects bg_theme_03.
     */
    public static final int[] backgroundResIds = {R.drawable.bg_theme_00, R.drawable.bg_theme_01,
            R.drawable.bg_theme_02, R.drawable.bg_theme_03, R.drawable.bg_theme_04
            , R.drawable.bg_theme_05, R.drawable.bg_theme_06
            , R.drawable.bg_theme_07, R.drawable.bg_theme_08};


    protected ProfileModel profile = null;

    /**
     * The layout is inflated before initView because initView looks up every child view in it; any
     * exception from initView is printed and swallowed, so construction still finishes with a
     * partly bound screen.
     */
    public MoreDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.fragment_more, null);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the dot-badge flag of the tile at itemIndex (its position in items) and redraws the
     * grid; an index outside the list, or a call before the adapter exists, throws inside the try
     * and is only printed.
     */
    private void setItemBadge(int itemIndex, boolean visible) {
        try {
            items.get(itemIndex).badgeVisible = visible;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tile models in grid order; index 0 is the game center tile that updateGameRecordBadge marks,
     * so inserting an item before it would move that badge.
     */
    List<MoreModel> items;

    /**
     * Grid position follows insertion order, not the order argument; the order values given here
     * run 0, 1, 2, 3, 6, 5.
     */
    private void initItems() {
        items = new ArrayList<>();

        MoreModel model = new MoreModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpTo(manager.context, GameSquareActivity.class);
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_tab_gamecenter"));
            }
        }, R.drawable.more_game_center_selector, R.string
                .str_more_game, 0);
        items.add(model);

        model = new MoreModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpTo(manager.context, IntegralMallActivity.class);
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_more_page_decorate"));
            }
        }, R.drawable.more_dec_selector, R.string.str_more_dec, 1);
        items.add(model);

        model = new MoreModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpTo(manager.context, ProfileVipActivity.class);
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_more_page_vip_click"));
            }
        }, R.drawable.more_vip_center_selector, R.string.str_more_vip, 2);
        items.add(model);

        // Help tile: packs uid and userName into a JSON object, Base64-encodes its text through
        // CommonUtils and passes it as the userinfo query parameter of the feedback page opened by
        // GameUtils.openUrlGame; any failure in building or opening is printed and the click does
        // nothing.
        model = new MoreModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("uid", UserConfigs.getUid());
                    jsonObject.put("userName", UserConfigs.getUserName());

                    LogInfo.log("feedback", jsonObject.toString());

                    GameUtils.openUrlGame(manager.context, "http://feedback.example/feedback/index.html?userinfo="
                            + CommonUtils.encodeBase64(jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, R.drawable.more_helper_selector, R.string.str_more_helper, 3);
        items.add(model);


        model = new MoreModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpTo(manager.context, PrivacyActivity.class);
            }
        }, R.drawable.more_help_selector, R.string.str_more_feedback, 6);
        items.add(model);


        model = new MoreModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpTo(manager.context, SetActivity.class);
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_more_page_settings"));
            }
        }, R.drawable.more_set_selector, R.string.str_more_setting, 5);
        items.add(model);
    }

    /**
     * Steps depend on their order: items must exist before MoreAdapter is built over them,
     * medalHolder must exist before bindMedalView and refreshUserInfo, and prefs must be set
     * before bindProfile can store a background path.
     */
    @Override
    public void initView() {
        setCenterTitleRes(R.string.str_title_more);
        if (title != null) {
            title.setBg(R.drawable.title_gray_bg);
            title.setBottomLineVisible(View.GONE);
            title.getCenterBtn().setTextColor(getResources().getColor(R.color.white));
        }

        initItems();
        medalHolder = new BaseMedalHolder();

        gridView = (GridView) view.findViewById(R.id.fragment_friend_grid);
        profileLayout = (RelativeLayout) view.findViewById(R.id.item_my_profile_panel);
        avatarView = (NetworkImageView) view.findViewById(R.id.item_my_profile_avatar);
        nicknameView = (TextView) view.findViewById(R.id.item_my_profile_nickname);
        userIdView = (TextView) view.findViewById(R.id.item_my_profile_user_id);
        backgroundView = (ImageView) view.findViewById(R.id.item_my_profile_background);
        vipIconView = (ImageView) view.findViewById(R.id.item_my_profile_vip);
        medalHolder.bindMedalView(view);

        profileLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        vipIconView.setOnClickListener(this);

        // Preferences are kept per user, since the uid is prefixed to the file name; uid 1001
        // gives the file "1001profile_bg".
        prefs = context.getSharedPreferences(UserConfigs.getUid() + "profile_bg", Context.MODE_PRIVATE);

        adapter = new MoreAdapter(manager, items);
        gridView.setAdapter(adapter);

        // Fills the user-id line by formatting the uid into the str_profile_user_id string
        // resource.
        userIdView.setText(String.format(manager.context.getResources().getString(R.string.str_profile_user_id), UserConfigs
                .getUid()));

        updateVipIcon();
        refreshUserInfo();
        updateRightIconBadge();

    }


    /**
     * Applies the profile's theme background first, then, if the ext JSON asks for a custom image,
     * stores its first URL under "bg_path" and loads it with the theme drawable as placeholder. An
     * id outside 0 to 8, bad JSON or an empty bgArray throws and goes to the catch block.
     */
    public void bindProfile(ProfileModel profileModel) {
        try {

            backgroundView.setBackgroundResource(backgroundResIds[profileModel.getBackgroundId()]);

            String ext = profileModel.getExt();
            // Ext text of two characters or fewer, such as "{}", is taken as having nothing to
            // read and keeps the theme background.
            if (null != ext && ext.length() > 2) {
                ProfileExtModel profileExtModel = JSON.parseObject(ext, ProfileExtModel.class);
                // Only the value "1" turns on the custom image; with it, a null bgArray leaves the
                // theme background in place.
                if (null != profileExtModel && "1".equals(profileExtModel.getShowBackground_Url_ID())) {
                    List<String> bgArray = profileExtModel.getBgArray();
                    if (null != bgArray) {
                        String url = bgArray.get(0);
                        if (null != url) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("bg_path", url);
                            editor.commit();
                        }


                        // This runs even when url is null; in that case no path is stored and the
                        // image loader receives the null url with the theme drawable as fallback.
                        ImageLoaderPP.getInstance().displayImageWithResId(backgroundView, url, backgroundResIds[profileModel.getBackgroundId()]);
                    }
                } else {
                    backgroundView.setBackgroundResource(backgroundResIds[profileModel.getBackgroundId()]);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();


            // Fallback after any failure above: decodes the theme drawable to a bitmap and sets it
            // as the image; if the id itself is out of range this throws too and is only printed.
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(manager.context.getResources(), backgroundResIds[profileModel.getBackgroundId()]);
                backgroundView.setImageBitmap(bitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * VIP shows ic_vip and EXVIP shows vip_icon; every other status hides the icon with GONE, so
     * it takes no layout space.
     */
    public void updateVipIcon() {
        if (UserConfigs.getVipStatus() == VipStatus.VIP) {
            vipIconView.setImageResource(R.drawable.ic_vip);
            vipIconView.setVisibility(View.VISIBLE);
        } else if (UserConfigs.getVipStatus() == VipStatus.EXVIP) {
            vipIconView.setImageResource(R.drawable.vip_icon);
            vipIconView.setVisibility(View.VISIBLE);
        } else {
            vipIconView.setVisibility(View.GONE);
        }
    }


    /**
     * Mirrors the global Configs.showRightIconBadge flag onto the small badge of the title bar's
     * right icon; this must be called again after the flag changes.
     */
    public void updateRightIconBadge() {
        if (Configs.showRightIconBadge) {
            title.setRightIconSmalBadge(View.VISIBLE);
        } else {
            title.setRightIconSmalBadge(View.GONE);
        }
    }


    /**
     * Gender "m" in any letter case picks the male default avatar, and any other value picks the
     * female one, for both the loading and the error image. A null gender throws, which skips the
     * avatar, nickname and medals for this call.
     */
    public void refreshUserInfo() {
        try {
            avatarView.setDefaultImageResId(UserConfigs.getUserGender().equalsIgnoreCase("m") ? R.drawable.v3_img_male_default_avatar : R.drawable.v3_img_female_default_avatar);
            avatarView.setErrorImageResId(UserConfigs.getUserGender().equalsIgnoreCase("m") ? R.drawable.v3_img_male_default_avatar : R.drawable.v3_img_female_default_avatar);
            avatarView.setImageUrl(UserConfigs.getUserAvatar(), ImageLoader.ImageType.CIRCLE);
            nicknameView.setText(UserConfigs.getUserName());

            if (null != medalHolder) {
                // The true flag is passed on to BaseMedalHolder together with the profile's medal
                // list.
                medalHolder.updateMedalVisibility(UserConfigs.getProfile().getMedals(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Called when the screen returns to the front so the game center dot reflects games played
     * meanwhile.
     */
    public void onResume() {
        updateGameRecordBadge();
    }

    /**
     * The dot on tile 0 is shown only when a last play time is recorded (above 0), the gameRecord
     * soft setting is on and the badge sum is positive; for example, a last play time of 0 hides
     * it even if the sum is 4.
     */
    public void updateGameRecordBadge() {
        if (GameUtils.queryLastPlayTime(context) > 0L && UserConfigs.getSoftSetting().gameRecord) {
            int total = GameUtils.queryBadgeSum(context);
            if (total > 0) {
                setItemBadge(0, true);
            } else {
                setItemBadge(0, false);
            }
        } else {
            setItemBadge(0, false);
        }
    }

    /**
     * The avatar and the whole profile panel lead to the same place, the user's own profile, and
     * log the same event; the VIP icon logs through countEvent before opening the VIP page.
     */
    @Override
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.item_my_profile_avatar:
            case R.id.item_my_profile_panel:
                JumpUtils.jumpToProfileByUserId(manager.context, UserConfigs.getUid());
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_more_page_my_profile"));
                break;


            case R.id.item_my_profile_vip:
                countEvent("e_more_page_vip_icon_click");

                JumpUtils.jumpTo(manager.context, ProfileVipActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * Plain holder for one tile: its click action, icon and title resources, and badge state read
     * by MoreAdapter.
     */
    class MoreModel {
        public View.OnClickListener clickListener;

        public int iconResId;

        public int titleResId;

        public int order;

        public boolean selected = false;

        /**
         * A non-zero count is shown as a number and takes priority over the dot.
         */
        public int badgeCount = 0;

        public boolean badgeVisible = false;

        public boolean pinned = false;

        public MoreModel(View.OnClickListener clickListener, int iconResId, int titleResId, int order) {
            this.clickListener = clickListener;
            this.iconResId = iconResId;
            this.titleResId = titleResId;
            this.order = order;
        }
    }



    /**
     * Renders each MoreModel as a grid cell and sizes the cells from the grid's own size.
     */
    class MoreAdapter extends PengBaseAdapter<MoreModel> {

        public MoreAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<MoreModel> items) {
            super(manager, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call, so each view starts from the layout's
            // default visibilities before the badge rules below.
            convertView = inflater.inflate(R.layout.item_fragment_more, parent, false);

            ImageView iconView = (ImageView) convertView.findViewById(R.id.fragment_more_item_icon);
            TextView titleView = (TextView) convertView.findViewById(R.id.fragment_more_item_title);
            TextView badgeTextView = (TextView) convertView.findViewById(R.id.fragment_more_item_id);
            TextView badgeDotView = (TextView) convertView.findViewById(R.id.more_item_badge);

            MoreModel item = getItem(position);
            titleView.setText(item.titleResId);
            // The click listener is set on the title and on the icon rather than on the cell.
            titleView.setOnClickListener(item.clickListener);

            iconView.setBackgroundResource(item.iconResId);
            iconView.setOnClickListener(item.clickListener);

            // Badge rules: with badgeVisible true and badgeCount 0 only the dot shows; with a
            // count of 3 the number 3 shows and the dot is hidden whatever badgeVisible says; with
            // neither, both are hidden.
            if (item.badgeVisible) {
                badgeTextView.setVisibility(View.GONE);
                badgeDotView.setVisibility(View.VISIBLE);
            } else {
                badgeDotView.setVisibility(View.GONE);
            }

            if (item.badgeCount == 0) {
                badgeTextView.setVisibility(View.GONE);
            } else {
                badgeTextView.setVisibility(View.VISIBLE);
                badgeDotView.setVisibility(View.GONE);
                CommonUiUtils.setBadgeCount(badgeTextView, item.badgeCount);
            }

            // three columns, two rows filling the grid
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(parent.getWidth() / 3, parent.getHeight() / 2);
            // For a 720 by 600 pixel grid each cell is 240 by 300; if the grid has not been laid
            // out yet its size is 0, which makes the cells 0 by 0.
            convertView.setLayoutParams(params);


            return convertView;
        }
    }


}
