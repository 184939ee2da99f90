/*
 * Holds the views of the background picker: a title bar with cancel and done, a grid of preset
 * backgrounds, and a custom-background image taken from the profile. Two fields track the choice.
 * selectedPos is a grid index, or -1 when the custom image was tapped, and selected holds the same
 * value for getSelected. The owning manager calls bindProfile first, which binds the buttons and
 * the custom image. It then calls updateSelection, which builds the adapter and the click
 * handlers. Choosing a grid item hides the top and bottom masks; tapping the custom image shows
 * them again.
 */
package com.ixdevex.pengpeng.profile;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.ProfileExtModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 资料主页 个人详情卡片背景 背景选择界面 DC
 */
@SuppressLint("ViewConstructor")
public class ProfileBgSelectDC extends BaseDC {

    /**
     * Grid index of the current choice, or -1 for the custom background; the manager reads it
     * directly to decide what Done saves.
     */
    int selectedPos;
    Button cameraButton, galleryButton;
    TextView emptyText;
    NetworkImageView bgImage;
    PPTitle title;
    GridView gridView;
    ProfileBgSelectAdapter adapter;
    ImageView topMask, bottomMask;
    SharedPreferences prefs;
    final Resources resources = getResources();
    /**
     * Starts at 0 and is not changed by updateSelection when given a negative value, so it can
     * differ from selectedPos until the next click.
     */
    AtomicInteger selected = new AtomicInteger(0);

    public ProfileBgSelectDC(BaseActivity context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        initViews(context);
    }

    private void initViews(BaseActivity context) {
        // Preferences file named by user id plus "profile_bg", the same name the manager opens.
        prefs = context.getSharedPreferences(UserConfigs.getUserId() + "profile_bg", 0);
        title = (PPTitle) findViewById(R.id.title);
        title.setLeftText(context.getString(R.string.btn_cancel));
        title.setCenterText(context.getString(R.string.pp_bg_select_title));
        title.setRightText(context.getString(R.string.pp_complete));
        // Title clicks go to this DC's listener; the manager handles them by view id.
        title.setBtnListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        topMask = (ImageView) findViewById(R.id.bg_top);
        bottomMask = (ImageView) findViewById(R.id.bg_bottom);
    }

    /**
     * Must run before updateSelection or any click, since both use emptyText, bgImage and the
     * masks bound here.
     */
    private void bindButtons() {
        cameraButton = (Button) findViewById(R.id.open_camera);
        cameraButton.setOnClickListener(this);
        galleryButton = (Button) findViewById(R.id.open_gallery);
        galleryButton.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.empty_text);
        bgImage = (NetworkImageView) findViewById(R.id.bg_custom);
        // Fixed drawable resource shown until the custom image's URL loads.
        bgImage.setDefaultImageResId(2130837838);
        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                showDefaultState();
                // Tapping the custom image selects it: both fields become -1 and no grid row stays
                // highlighted.
                selectedPos = -1;
                selected.set(selectedPos);
                adapter.setSelectedPosition(selectedPos);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * State for the custom background: masks visible and empty hint hidden.
     */
    public void showDefaultState() {
        emptyText.setVisibility(View.GONE);
        topMask.setVisibility(View.VISIBLE);
        bottomMask.setVisibility(View.VISIBLE);
    }

    /**
     * A negative value means the custom background, so the masks are shown instead of storing it
     * in the atomic field.
     */
    public void updateSelection(int selected) {
        selectedPos = selected;
        if (selected >= 0)
            this.selected.set(selected);
        else
            showDefaultState();
        final List<Integer> list = new ArrayList<>();
        for (int icon : CommonConstant.iconResIds) {
            list.add(icon);
        }
        // A new adapter over all preset ids in CommonConstant.iconResIds replaces any earlier one
        // on each call.
        adapter = new ProfileBgSelectAdapter(manager.context, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Taps at or past the list size are ignored.
                if (position >= list.size()) {
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                selectedPos = position;
                adapter.setSelectedPosition(position);
                ProfileBgSelectDC.this.selected.set(position);
                hideOverlays();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // Highlights the starting row; for -1 no row matches.
        adapter.setSelectedPosition(selected);
    }

    /**
     * The profile's ext holds JSON; its first background URL, if any, is loaded into the custom
     * image.
     */
    public void bindProfile(ProfileModel currentProfile) {
        bindButtons();
        try {
            String profileExt = currentProfile.getExt();
            // Lengths of 2 or less, such as "{}", are skipped without parsing.
            if (profileExt != null && profileExt.length() > 2) {
                ProfileExtModel profileExtModel = JSON.parseObject(profileExt, ProfileExtModel.class);
                if (profileExtModel != null) {
                    List<String> userBackgroundArray = profileExtModel.getBgArray();
                    if (userBackgroundArray != null && userBackgroundArray.size() > 0) {
                        String url = userBackgroundArray.get(0);
                        bgImage.setVisibility(View.VISIBLE);
                        bgImage.setImageUrl(url, ImageLoader.ImageType.RECT);
                    }
                    // The empty hint is hidden unless the show flag is exactly "1".
                    if (!"1".equals(profileExtModel.getShowBackground_Url_ID())) {
                        emptyText.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Parse or load failures are printed and leave the views as they were.
            e.printStackTrace();
        }

    }

    public void hideOverlays() {
        topMask.setVisibility(View.GONE);
        bottomMask.setVisibility(View.GONE);
    }

    /**
     * Reads the atomic value, which stays at its last grid index after a custom choice.
     */
    public int getSelected() {
        return selected.get();
    }

}
