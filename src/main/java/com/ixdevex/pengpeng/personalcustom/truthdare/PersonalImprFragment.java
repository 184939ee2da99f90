/*
 * Builds the fragment screen that shows a user's truth or dare impression labels, four level rows
 * with lock covers, and grids of top-ranked users and friends. A PersonalThreeManager passed at
 * construction supplies the context, cached label bitmaps, level data from its database, and a
 * handler that receives tab-switch messages. onCreateView inflates the layout, wires every view
 * through initViews, then starts an asynchronous profile load that sets the gender used for label
 * image lookups. The public set and update methods take ready-made lists or models and rebuild the
 * matching label views or grid adapters on each call. Clicks on tabs, lock buttons and avatars are
 * routed through onClick or per-item listeners.
 */
package com.ixdevex.pengpeng.personalcustom.truthdare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalLabelConModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserDareLaModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserTruLaModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareMaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthMaleModel;
import com.ixdevex.pengpeng.personalcustom.PersonLockViews;
import com.ixdevex.pengpeng.personalcustom.PersonOneLevel;
import com.ixdevex.pengpeng.personalcustom.PersonalBaseFragment;
import com.ixdevex.pengpeng.personalcustom.PersonalThreeManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * Fragment for the truth/dare page of the personal custom screen; the base class supplies
 * lockViews, the layout0 to layout3 fields, init, shareView and the level text helpers used below.
 */
@SuppressLint({"ValidFragment", "NewApi"})
@NBSInstrumented
public class PersonalImprFragment extends PersonalBaseFragment {
    // Level header view built in initViews; refreshLevelViews checks it for null, so it is only
    // usable after onCreateView has run.
    PersonOneLevel levelView;
    RadioButton tabRadioFirst;
    RadioButton tabRadioSecond;
    private View labelView1;
    private View labelView2;
    private View labelView3;
    // Holds the three leading label cells; fillTruthLabels and fillDareLabels empty it and add
    // three newly inflated cells on every call.
    private LinearLayout labelContainer;//新增标签View容器
    // A single grid shared by the truth and dare lists, so whichever set method ran last decides
    // what it shows.
    private NoScrollGridView extraLabelGrid;//新增额外标签
    private NoScrollGridView topMaleGrid;
    private NoScrollGridView topFemaleGrid;
    private NoScrollGridView friendMaleGrid;
    private NoScrollGridView friendFemaleGrid;
    // Each of these four adapter fields is replaced with a new instance on every set call rather
    // than having its data updated in place.
    private ImTopFriendGridAdapter friendMaleAdapter;
    private ImTopFriendGridAdapter friendFemaleAdapter;
    private ImTopGridAdapter topFemaleAdapter;
    private ImTopGridAdapter topMaleAdapter;
    private RadioGroup tabGroup;
    //用户性别，"m" 或 "f"
    public String gender = "m";
    // Also passed to the base class; every method that reaches the context, bitmaps, database or
    // handler reads it from this field.
    PersonalThreeManager manager;

    // No-argument constructor leaves manager null, so onCreateView and the set methods, which all
    // dereference manager, need an instance built with the other constructor.
    public PersonalImprFragment() {
    }

    // Stores the manager in both the base class and this class, since the code here reads its own
    // field.
    public PersonalImprFragment(PersonalThreeManager manager) {
        super(manager);
        this.manager = manager;
    }

    // Asks the manager's handler to switch tabs: it takes a pooled Message, sets what to 400 and
    // obj to the boxed tab index, and sendToTarget queues it back to that same handler. Indexes
    // other than 0 and 1 send nothing.
    private void dispatchTabSwitch(int index) {
        Message msg;
        switch (index) {

            case 0:
                msg = manager.obtainMessage();
                msg.what = 400;
                msg.obj = 0;
                msg.sendToTarget();
                break;
            case 1:
                msg = manager.obtainMessage();
                msg.what = 400;
                msg.obj = 1;
                msg.sendToTarget();
                break;
        }

    }

    /**
     * 初始化标签个性化View
     */
    private void initViews(View v) {
        // Creation order matters here: levelView and lockViews must exist before init and before
        // the lock rows are looked up, because the later lines write into lockViews fields.
        levelView = new PersonOneLevel(v, manager);

        // The 2 passed here matches the type id 2 that refreshLevelViews writes into the level
        // model and that lockViews.init receives below.
        lockViews = new PersonLockViews(manager, v, 2);
        init(v, 1);
        // The four rows, covers, labels and description views are all assigned before
        // lockViews.init(2, v) runs.
        lockViews.levelLayout = (LinearLayout) v.findViewById(R.id.level_layout);
        lockViews.rowLevel10 = (LinearLayout) v.findViewById(R.id.row_level1_0);
        lockViews.rowLevel20 = (LinearLayout) v.findViewById(R.id.row_level2_0);
        lockViews.rowLevel30 = (LinearLayout) v.findViewById(R.id.row_level3_0);
        lockViews.rowLevel40 = (LinearLayout) v.findViewById(R.id.row_level4_0);
        lockViews.lockCover10 = (FrameLayout) v.findViewById(R.id.cover_layout10);
        lockViews.lockCover20 = (FrameLayout) v.findViewById(R.id.cover_layout20);
        lockViews.lockCover30 = (FrameLayout) v.findViewById(R.id.cover_layout30);
        lockViews.lockCover40 = (FrameLayout) v.findViewById(R.id.cover_layout40);

        lockViews.levelLabel0 = (TextView) v.findViewById(R.id.level_labels10);
        lockViews.levelLabel1 = (TextView) v.findViewById(R.id.level_labels20);
        lockViews.levelLabel2 = (TextView) v.findViewById(R.id.level_labels30);
        lockViews.levelLabel3 = (TextView) v.findViewById(R.id.level_labels40);

        lockViews.levelDesc0 = (TextView) v.findViewById(R.id.level_desc10);
        lockViews.levelDesc1 = (TextView) v.findViewById(R.id.level_desc20);
        lockViews.levelDesc2 = (TextView) v.findViewById(R.id.level_desc30);
        lockViews.levelDesc3 = (TextView) v.findViewById(R.id.level_desc40);

        lockViews.init(2, v);


        labelContainer = (LinearLayout) v.findViewById(R.id.label_container);
        tabGroup = (RadioGroup) v.findViewById(R.id.tab_group);
        tabRadioFirst = (RadioButton) v.findViewById(R.id.tab_title_first);
        tabRadioSecond = (RadioButton) v.findViewById(R.id.tab_title_second);

        friendMaleGrid = (NoScrollGridView) v.findViewById(R.id.grid_friend_male);
        friendFemaleGrid = (NoScrollGridView) v.findViewById(R.id.grid_friend_female);

        topFemaleGrid = (NoScrollGridView) v.findViewById(R.id.grid_top_female);
        topMaleGrid = (NoScrollGridView) v.findViewById(R.id.grid_top_male);

        extraLabelGrid = (NoScrollGridView) v.findViewById(R.id.grid_extra_label);
        // Tab clicks reach onClick, which sends the tab-switch message; the checked-change
        // listener below only recolours the two titles.
        tabRadioFirst.setOnClickListener(this);
        tabRadioSecond.setOnClickListener(this);
        // button0 to button3 are dereferenced here, so they must be set by the time lockViews.init
        // has returned.
        lockViews.button0.setOnClickListener(this);
        lockViews.button1.setOnClickListener(this);
        lockViews.button2.setOnClickListener(this);
        lockViews.button3.setOnClickListener(this);
        // Starting colours mark the first tab as selected before any checked-change event fires.
        tabRadioFirst.setTextColor(getResources().getColor(R.color.personal_main_start_pink));
        tabRadioSecond.setTextColor(getResources().getColor(R.color.personal_main_start_divide));
        // Swaps the pink highlight to whichever tab becomes checked; any other id leaves the
        // colours unchanged.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.tab_title_first:
                        tabRadioFirst.setTextColor(getResources().getColor(R.color.personal_main_start_pink));
                        tabRadioSecond.setTextColor(getResources().getColor(R.color.personal_main_start_divide));
                        break;
                    case R.id.tab_title_second:
                        tabRadioFirst.setTextColor(getResources().getColor(R.color.personal_main_start_divide));
                        tabRadioSecond.setTextColor(getResources().getColor(R.color.personal_main_start_pink));
                        break;
                }
            }
        });


        // Base-class helper that attaches click handling to the lock views, with this fragment as
        // the listener.
        setLockClickListeners(lockViews, this);
    }

    // Caches the lookups for one extra-label grid cell; container is filled in but not read by
    // either extra-label adapter.
    static class ViewLabelHolder {
        LinearLayout container;
        TextView countText;
        TextView labelText;
    }

    /**
     * 绑定大冒险标签
     */
    private void bindDareLabel(View v, PersonalUserDareLaModel model) {
        // A null model leaves the cell as inflated, so the default layout content stays visible
        // rather than being hidden.
        if (model != null) {

            // The bitmap comes from the manager's cache keyed by "d", the current gender and the
            // label id; when no bitmap is cached the layout's own image stays. gender is still "m"
            // if the profile load has not answered yet.
            if (manager.getImageBitmap("d", gender, String.valueOf(model.getLabelId())) != null) {
                ImageView img = (ImageView) v.findViewById(R.id.label_img);
                img.setImageBitmap(manager.getImageBitmap("d", gender, String.valueOf(model.getLabelId())));
            }

            String labelName = model.labelName;

            ((TextView) v.findViewById(R.id.label_top_count)).setText(String
                    .valueOf(model.count));

            ((TextView) v.findViewById(R.id.label_top_title)).setText(TextUtils
                    .isEmpty(labelName) ? "" : labelName);

        }

    }

    /**
     * 绑定真心话标签
     */
    private void bindTruthLabel(View v, PersonalUserTruLaModel model) {

        // Same as bindDareLabel except the cache key starts with "t"; a null model leaves the cell
        // untouched.
        if (model != null) {


            if (manager.getImageBitmap("t", gender, String.valueOf(model.getLabelId())) != null) {
                ImageView img = (ImageView) v.findViewById(R.id.label_img);
                img.setImageBitmap(manager.getImageBitmap("t", gender, String.valueOf(model.getLabelId())));
            }

            String labelName = model.labelName;

            ((TextView) v.findViewById(R.id.label_top_count)).setText(String
                    .valueOf(model.count));

            ((TextView) v.findViewById(R.id.label_top_title)).setText(TextUtils
                    .isEmpty(labelName) ? "" : labelName);

        }

    }

    private void bindTruthLabels(Object obj) {
        // Unchecked cast: a list of any other element type would fail only later, when an element
        // is read as a truth label model.
        List<PersonalUserTruLaModel> details = (List<PersonalUserTruLaModel>) obj;
        fillTruthLabels(details);
        setTruthExtraAdapter(details);

    }

    // Opens the profile screen for the given user id using the manager's context; the avatar
    // listeners pass the id stored in the clicked view's tag.
    private void jumpTo(String uid) {
        JumpUtils.jumpToProfileByUserId(
                this.manager.context, uid);

    }

    // INVISIBLE rather than GONE keeps the cell's space, so a row with fewer than three labels
    // keeps its three equal slots.
    private void hideLabelView(View v) {
        ((FrameLayout) v.findViewById(R.id.label_top_content)).setVisibility(View.INVISIBLE);
    }

    /**
     * 填充三个大冒险标签及额外标签的内容
     *
     * @param obj 大冒险标签列表
     */
    private void bindDareLabels(Object obj) {
        // Unchecked cast, as in bindTruthLabels; the first three entries fill the fixed row and
        // the rest go to the extra grid.
        List<PersonalUserDareLaModel> details = (List<PersonalUserDareLaModel>) obj;
        fillDareLabels(details);
        setDareExtraAdapter(details);

    }

    /**
     * 添加三个真心话标签
     *
     * @param details
     */
    private void fillTruthLabels(List<PersonalUserTruLaModel> details) {
        // Each call inflates three fresh cells and overwrites labelView1 to labelView3, so earlier
        // cells are dropped when the container is cleared.
        final LayoutInflater inflater = LayoutInflater
                .from(this.manager.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These wrap-content params with a right margin are set on each cell, but addView below
        // passes pl, which replaces them.
        params.rightMargin = 5;
        labelView1 = inflater.inflate(R.layout.item_personal_imprel_label,
                null);
        labelView2 = inflater.inflate(R.layout.item_personal_imprel_label,
                null);
        labelView3 = inflater.inflate(R.layout.item_personal_imprel_label,
                null);
        labelView1.setLayoutParams(params);
        labelView2.setLayoutParams(params);
        labelView3.setLayoutParams(params);
        labelContainer.removeAllViews();
        // Weight 1 on every cell splits the row width equally among the three.
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pl.weight = 1;
        try {
            labelContainer.addView(labelView1, pl);
            labelContainer.addView(labelView2, pl);
            labelContainer.addView(labelView3, pl);

            // Cell i is bound only when the list has more than i entries; for example a list of
            // two fills cells one and two and hides the third, and an empty list hides all three
            // just as null does.
            if (details == null) {

                hideLabelView(labelView1);
                hideLabelView(labelView2);
                hideLabelView(labelView3);
            } else {
                if (details.size() >= 1) {
                    bindTruthLabel(labelView1, details.get(0));
                } else {
                    hideLabelView(labelView1);
                }

                if (details.size() >= 2) {
                    bindTruthLabel(labelView2, details.get(1));
                } else {
                    hideLabelView(labelView2);
                }

                if (details.size() >= 3) {
                    bindTruthLabel(labelView3, details.get(2));
                } else {
                    hideLabelView(labelView3);
                }
            }
        } catch (Exception e) {
            // Any exception while adding or binding is printed and swallowed, which can leave the
            // row partly filled.
            e.printStackTrace();
        }
    }

    /**
     * 添加三个大冒险标签
     *
     * @param details
     */
    private void fillDareLabels(List<PersonalUserDareLaModel> details) {

        // Dare variant of fillTruthLabels; here the weighted match-parent params are passed
        // straight to addView, with no separate margin params.
        final LayoutInflater inflater = LayoutInflater
                .from(this.manager.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        labelView1 = inflater.inflate(R.layout.item_personal_imprel_label,
                null);
        labelView2 = inflater.inflate(R.layout.item_personal_imprel_label,
                null);
        labelView3 = inflater.inflate(R.layout.item_personal_imprel_label,
                null);
        labelContainer.removeAllViews();
        try {

            labelContainer.addView(labelView1, params);
            labelContainer.addView(labelView2, params);
            labelContainer.addView(labelView3, params);

            // Null hides all three cells; otherwise each cell is bound or hidden by list size,
            // exactly as in the truth version.
            if (details == null) {
                hideLabelView(labelView1);
                hideLabelView(labelView2);
                hideLabelView(labelView3);
            } else {
                if (details.size() >= 1) {
                    bindDareLabel(labelView1, details.get(0));
                } else {
                    hideLabelView(labelView1);
                }

                if (details.size() >= 2) {
                    bindDareLabel(labelView2, details.get(1));
                } else {
                    hideLabelView(labelView2);
                }

                if (details.size() >= 3) {
                    bindDareLabel(labelView3, details.get(2));
                } else {
                    hideLabelView(labelView3);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failure partway leaves the earlier cells as
            // they were bound.
            e.printStackTrace();
        }

    }

    /**
     * 真心话扩展标签适配器
     *
     * @param details
     */
    private void setTruthExtraAdapter(List<PersonalUserTruLaModel> details) {
        // Labels after the first three go to the extra grid; for example seven labels put indices
        // 3 to 6 into the grid. A list of three or fewer, or null, sets the adapter to null, which
        // clears any earlier extra labels.
        if (details != null) {
            if (details.size() > 3) {
                // subList returns a view backed by details, so later structural changes to that
                // list affect the adapter's items.
                extraLabelGrid.setAdapter(
                        new ImpreLabelTruthAdatper(this.manager.context, details.subList(3, details.size())));
            } else {
                extraLabelGrid.setAdapter(null);
            }
        } else {

            extraLabelGrid.setAdapter(null);
        }
    }

    /**
     * 大冒险扩展标签适配器
     *
     * @param details
     */
    private void setDareExtraAdapter(List<PersonalUserDareLaModel> details) {
        // Same split as setTruthExtraAdapter for dare labels, on the same extraLabelGrid.
        if (details != null) {
            if (details.size() > 3) {
                extraLabelGrid.setAdapter(
                        new ImpreLabelDareAdatper(this.manager.context, details.subList(3, details.size())));
            } else {
                extraLabelGrid.setAdapter(null);
            }
        } else {
            extraLabelGrid.setAdapter(null);
        }
    }

    // A null model is ignored, leaving the lock views as they were.
    public void updateLevel(PersonalUserLevelModel model) {
        if (model == null) {
            return;
        }
        // Level descriptions are looked up by the model's own type id, which refreshLevelViews
        // sets to 2.
        List<MGameLevelInfo> data = manager.personalDb.getLevelInfosByType(model.getTypeid());
        // Descriptions are refreshed before the level itself, so updateLevel runs with the new
        // descriptions already in place.
        lockViews.updateLevelDescs(data);
        lockViews.updateLevel(model);
    }

    // Public entry for truth labels; fills the three-cell row and the extra grid from one list.
    public void setTruthLabels(List<PersonalUserTruLaModel> details) {
        bindTruthLabels(details);
    }

    // Exposes the base-class lock views to callers, such as the manager.
    public PersonLockViews getLockViews() {
        return lockViews;
    }

    // Returns early before onCreateView has built the views, or while detached; getString on a
    // detached fragment would throw.
    public void refreshLevelViews(PersonalUserLevelModel model) {
        if (lockViews == null || levelView == null || getActivity() == null) {
            return;
        }
        // With no model, the base class first initialises level state for type 2, then each row is
        // labelled with a null model; levelView is not updated on this path.
        if (model == null) {
            initUserLevel(model, 2);
            // Thresholds 10, 20, 30 and 40 go with rows one to four, each row with its own
            // description string.
            setLevelText(model, 10, lockViews.levelLabel0, getString(R.string.personal_truth_dare_desc));
            setLevelText(model, 20, lockViews.levelLabel1,
                    getString(R.string.personal_truth_dare_desc_kiss));
            setLevelText(model, 30, lockViews.levelLabel2,
                    getString(R.string.personal_truth_dare_desc_version));
            setLevelText(model, 40, lockViews.levelLabel3,
                    getString(R.string.personal_truth_dare_desc_play));

        } else {
            // Mutates the caller's model so its type id becomes 2 before the row texts and the
            // level header are refreshed.
            model.setTypeid(2);
            setLevelText(model, 10, lockViews.levelLabel0, getString(R.string.personal_truth_dare_desc));
            setLevelText(model, 20, lockViews.levelLabel1,
                    getString(R.string.personal_truth_dare_desc_kiss));
            setLevelText(model, 30, lockViews.levelLabel2,
                    getString(R.string.personal_truth_dare_desc_version));
            setLevelText(model, 40, lockViews.levelLabel3,
                    getString(R.string.personal_truth_dare_desc_play));
            // Only this branch updates the level header view.
            levelView.updateLevel(model, 2);

        }
    }

    // Public entry for dare labels; as with truth labels, it rebuilds the row and replaces the
    // extra grid adapter.
    public void setDareLabels(List<PersonalUserDareLaModel> details) {
        bindDareLabels(details);
    }

    // A new adapter is created on each call; the false flag selects the green label style and male
    // placeholder avatar.
    public void setFriendFemaleGrid(List<PersonalLabelConModel> models) {
        friendFemaleAdapter = new ImTopFriendGridAdapter(this.manager.context, models, false);
        friendFemaleGrid.setAdapter(friendFemaleAdapter);
    }

    // A new adapter is created on each call; the true flag selects the red label style and female
    // placeholder avatar.
    public void setFriendMaleGrid(List<PersonalLabelConModel> models) {
        friendMaleAdapter = new ImTopFriendGridAdapter(this.manager.context, models, true);
        friendMaleGrid.setAdapter(friendMaleAdapter);
    }

    // Same body as setFriendFemaleGrid.
    public void setFriendFemaleGridCopy(List<PersonalLabelConModel> models) {
        friendFemaleAdapter = new ImTopFriendGridAdapter(this.manager.context, models, false);
        friendFemaleGrid.setAdapter(friendFemaleAdapter);
    }

    // Same body as setFriendMaleGrid.
    public void setFriendMaleGridCopy(List<PersonalLabelConModel> models) {
        friendMaleAdapter = new ImTopFriendGridAdapter(this.manager.context, models, true);
        friendMaleGrid.setAdapter(friendMaleAdapter);
    }

    // Truth and dare top lists share topMaleGrid and topFemaleGrid, so the later set call replaces
    // the earlier adapter.
    public void setTopTruthMale(List<PersonTopTruthMaleModel> maleModels) {
        topMaleAdapter = new ImTopGridAdapter(this.manager.context,
                maleModels, false);
        topMaleGrid.setAdapter(topMaleAdapter);
    }

    // The true flag gives the red style and female placeholder.
    public void setTopTruthFemale(List<PersonTopTruthFemaleModel> femaleModels) {
        topFemaleAdapter = new ImTopGridAdapter(this.manager.context,
                femaleModels, true);
        topFemaleGrid.setAdapter(topFemaleAdapter);
    }

    // The dare male list goes into the same grid as the truth male list.
    public void setTopDareMale(List<PersonTopDareMaleModel> models) {
        topMaleAdapter = new ImTopGridAdapter(this.manager.context,
                models, false);
        topMaleGrid.setAdapter(topMaleAdapter);
    }

    // The dare female list goes into the same grid as the truth female list.
    public void setTopDareFemale(List<PersonTopDareFemaleModel> models) {
        topFemaleAdapter = new ImTopGridAdapter(this.manager.context,
                models, true);
        topFemaleGrid.setAdapter(topFemaleAdapter);
    }


    // Caches the four child views of one top-list cell so a recycled cell skips findViewById.
    static class ViewTopHolder {
        NetworkImageView avatar;
        TextView rankText;
        TextView nameText;
        TextView countText;
    }

    // Grid adapter for friend-ranked labels: each cell shows the label name in a coloured rank
    // badge, plus the friend's avatar, name and share total.
    class ImTopFriendGridAdapter extends BaseAdapter {
        ViewTopHolder holder;
        public Context context;
        private LayoutInflater inflater;
        private List<PersonalLabelConModel> items;
        /**
         * True picks the red badge and female placeholder; false picks green and male.
         */
        private boolean isFemale = true;

        public ImTopFriendGridAdapter(Context context, List<PersonalLabelConModel> items, boolean isFemale) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.items = items;
            this.isFemale = isFemale;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows nothing instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view recycling: a new cell stores its holder in its tag, and a recycled
            // cell reads the holder back from the tag.
            if (convertView == null) {
                holder = new ViewTopHolder();
                convertView = inflater.inflate(R.layout.item_personal_top_label, null);
                holder.avatar = (NetworkImageView) convertView.findViewById(R.id.top_label_avatar);
                holder.rankText = (TextView) convertView.findViewById(R.id.top_label_rank);
                holder.nameText = (TextView) convertView.findViewById(R.id.top_label_nickname);
                holder.countText = (TextView) convertView.findViewById(R.id.top_label_conuse);
                convertView.setTag(holder);
            } else {
                holder = (ViewTopHolder) convertView.getTag();
            }

            PersonalLabelConModel model = items.get(position);

            // The style is set on every bind, since a recycled cell may come from either style
            // only through the same adapter.
            if (isFemale) {
                holder.rankText.setBackgroundResource(R.drawable.layout_label_red);
                holder.avatar.setDefaultImageResId(R.drawable.local_user_ph_female);
            } else {
                holder.rankText.setBackgroundResource(R.drawable.layout_label_green);
                holder.avatar.setDefaultImageResId(R.drawable.local_user_ph_male);
            }

            // The rank string resource is a format pattern with the label name as its argument.
            holder.rankText.setText(String.format(manager.context.getString(R.string.personal_top_rank), model.getLabelName()));

            // A uid of "-1" marks an empty slot: it shows the empty-text string and the
            // placeholder background and hides the count. A null uid would throw here.
            if (model.getUid().equals("-1")) {
                holder.nameText.setText(R.string.personal_log_error_empty);
                holder.avatar.setBackgroundResource(R.drawable.local_user_ph_bgn);
                holder.countText.setVisibility(View.INVISIBLE);
            } else {

                holder.nameText.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
                // The image URL is resized with the "_100_100" suffix and drawn as a circle
                // through the Volley image loader.
                holder.avatar.setImageUrl(UrlUtils.resizeImageUrl(model.getImg(), "_100_100"), ImageLoader.ImageType.CIRCLE);

                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(String.format(manager.context.getString(R.string.personal_top_shared), model.getTotal()));
                // The tag holds the contact id, and this is the id the click handler passes to
                // jumpTo.
                holder.avatar.setTag(model.contactId);
                holder.avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The enter and exit trace hooks bracket the click work; between them a
                        // statistics event is counted and the tagged profile is opened.
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        StatisticsManager.onEventHappenCount(new StatisticsModel(
                                manager.context, "e_custom_page_tab_image_best_guy_avatar"));
                        String uid = (String) v.getTag();
                        jumpTo(uid);
                        NBSEventTraceEngine.onClickEventExit();

                    }
                });
            }
            return convertView;

        }

    }

    // Grid adapter for the top-ranked lists; each model class passed by the four setTop methods is
    // accepted as a PersonTopDareFemaleModel.
    class ImTopGridAdapter extends BaseAdapter {
        ViewTopHolder holder;
        public Context context;
        private LayoutInflater inflater;
        private List<PersonTopDareFemaleModel> items;
        private boolean isFemale = true;

        /**
         * The wildcard lets lists of any subtype be passed, and the cast stores them as the base
         * type, which is only read from.
         */
        public ImTopGridAdapter(Context context, List<? extends PersonTopDareFemaleModel> items, boolean isFemale) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.items = (List<PersonTopDareFemaleModel>) items;
            this.isFemale = isFemale;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewTopHolder();
                convertView = inflater.inflate(R.layout.item_personal_top_label, null);
                holder.avatar = (NetworkImageView) convertView.findViewById(R.id.top_label_avatar);
                holder.rankText = (TextView) convertView.findViewById(R.id.top_label_rank);
                holder.nameText = (TextView) convertView.findViewById(R.id.top_label_nickname);
                holder.countText = (TextView) convertView.findViewById(R.id.top_label_conuse);
                convertView.setTag(holder);
            } else {
                holder = (ViewTopHolder) convertView.getTag();
            }

            if (isFemale) {
                holder.rankText.setBackgroundResource(R.drawable.layout_label_red);
                holder.avatar.setDefaultImageResId(R.drawable.local_user_ph_female);
            } else {
                holder.rankText.setBackgroundResource(R.drawable.layout_label_green);
                holder.avatar.setDefaultImageResId(R.drawable.local_user_ph_male);
            }
            // Name and count colours are set on every bind, overriding the layout's own colours.
            holder.nameText.setTextColor(Color.WHITE);
            holder.countText.setTextColor(getResources().getColor(R.color.personal_main_theme));

            PersonTopDareFemaleModel model = items.get(position);

            // uid "-1" marks an empty slot: the count is hidden, the placeholder background is
            // shown and the name becomes the empty-text string.
            if (model.getUid().equals("-1")) {
                holder.countText.setVisibility(View.INVISIBLE);
                holder.avatar.setBackgroundResource(R.drawable.local_user_ph_bgn);
                holder.nameText.setText(R.string.personal_log_error_empty);
            } else {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(String.format(manager.context.getString(R.string.personal_top_shared), model.getTotal()));
                // Unlike the friend adapter, the tag here holds the uid itself, which the click
                // handler passes to jumpTo.
                holder.avatar.setTag(model.getUid());
                holder.avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        StatisticsManager.onEventHappenCount(new StatisticsModel(
                                manager.context, "e_custom_page_tab_image_star_avatar"));
                        String uid = (String) v.getTag();
                        jumpTo(uid);
                        NBSEventTraceEngine.onClickEventExit();

                    }
                });

                // Empty names and image urls are skipped, so a recycled cell can keep the previous
                // entry's name or image.
                if (!TextUtils.isEmpty(model.getName())) {
                    holder.nameText.setText(model.getName());
                }

                if (!TextUtils.isEmpty(model.getImg())) {
                    holder.avatar.setImageUrl(UrlUtils.resizeImageUrl(model.getImg(), "_100_100"), ImageLoader.ImageType.CIRCLE);
                }
            }

            // The rank badge text is set for both empty and filled slots.
            holder.rankText.setText(String.format(manager.context.getString(R.string.personal_top_rank), model.getLabelName()));

            return convertView;
        }

    }

    //大冒险扩展标签适配器
    class ImpreLabelDareAdatper extends PengBaseAdapter<PersonalUserDareLaModel> {
        /**
         * Holder for the cell being bound; it is reassigned in each getView call.
         */
        ViewLabelHolder holder;

        public ImpreLabelDareAdatper(Context context, List<PersonalUserDareLaModel> items) {
            super(context, items);
        }

        /**
         * Binds one extra dare label: its name, or an empty string, and its count, using the same
         * recycling pattern as the top-list adapters.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewLabelHolder();
                // The truth and dare extra grids use the same cell layout.
                convertView = inflater.inflate(R.layout.item_personal_imprel_dare_label, null);
                holder.container = (LinearLayout) convertView.findViewById(R.id.label_layout);
                holder.countText = (TextView) convertView.findViewById(R.id.label_count);
                holder.labelText = (TextView) convertView.findViewById(R.id.label_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewLabelHolder) convertView.getTag();
            }
            // getItem comes from PengBaseAdapter, which also supplies the inflater used above.
            PersonalUserDareLaModel model = getItem(position);
            holder.labelText.setText(TextUtils.isEmpty(model.getLabelName()) ? "" : model.getLabelName());
            holder.countText.setText(String.valueOf(model.getCount()));
            return convertView;
        }


    }

    //真心话扩展标签适配器
    class ImpreLabelTruthAdatper extends PengBaseAdapter<PersonalUserTruLaModel> {
        /**
         * Holder for the cell being bound; it is reassigned in each getView call.
         */
        ViewLabelHolder holder;

        public ImpreLabelTruthAdatper(Context context, List<PersonalUserTruLaModel> items) {
            super(context, items);
        }

        /**
         * Same binding as the dare adapter, for truth label models.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewLabelHolder();
                convertView = inflater.inflate(R.layout.item_personal_imprel_dare_label, null);
                holder.container = (LinearLayout) convertView.findViewById(R.id.label_layout);
                holder.countText = (TextView) convertView.findViewById(R.id.label_count);
                holder.labelText = (TextView) convertView.findViewById(R.id.label_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewLabelHolder) convertView.getTag();
            }
            PersonalUserTruLaModel model = getItem(position);
            holder.labelText.setText(TextUtils.isEmpty(model.getLabelName()) ? "" : model.getLabelName());
            holder.countText.setText(String.valueOf(model.getCount()));
            return convertView;
        }


    }

    // Handles clicks for the tabs and the four lock buttons; any other id is passed on to the base
    // class.
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.button0:
                // Each lock button hides itself before shareView is called with its matching
                // layout, two drawable ids, a colour, a caption and two numbers; buttons 1 and 3
                // use the green colour, buttons 0 and 2 white.
                lockViews.button0.setVisibility(View.INVISIBLE);
                shareView((View) layout0,
                        2130838434,
                        2130838432,
                        R.color.white,
                        "\u7b49\u7ea7",
                        11,
                        18);
                break;
            // Both tab clicks only send the tab-switch message to the manager; the recolouring
            // comes from the checked-change listener.
            case R.id.tab_title_first:
                dispatchTabSwitch(0);
                break;
            case R.id.tab_title_second:
                dispatchTabSwitch(1);
                break;

            case R.id.button1:
                lockViews.button1.setVisibility(View.INVISIBLE);
                shareView((View) layout1,
                        2130838437,
                        2130838430,
                        R.color.personal_exercise_green,
                        "\u8282\u64cd\u8003\u8bc4",
                        12,
                        19);
                break;
            case R.id.button2:
                lockViews.button2.setVisibility(View.INVISIBLE);
                shareView(layout2,
                        2130838435,
                        2130838432,
                        R.color.white,
                        "\u670b\u53cb\u4e4b\u6700",
                        13,
                        17);
                break;
            case R.id.button3:
                lockViews.button3.setVisibility(View.INVISIBLE);
                shareView(layout3,
                        2130838437,
                        2130838430,
                        R.color.personal_exercise_green,
                        "\u78b0\u78b0\u4e4b\u6700",
                        14,
                        19);
                break;
            default:
                // Unhandled ids are passed on to the base class's onClick.
                super.onClick(v);
                break;
        }
        // Closes the trace hook opened at the start, on every path through the switch.
        NBSEventTraceEngine.onClickEventExit();
    }


    // Only logs; all view setup happens in onCreateView.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogInfo.debug("PersonImprFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the fragment machinery attaches it; initViews must run
        // before any set method touches the grids or the label container.
        View v = inflater.inflate(R.layout.view_personal_impression_label, null);
        initViews(v);
        //加载用户信息
        new ProfileDao(this.manager.context).loadProfile(UserConfigs.getUserId(), UserConfigs.getUserId(), 0, true, new DaoResponse.Listener<ProfileModel>() {
            // The same user id is passed twice, so this loads the current user's own profile; the
            // reply can arrive after labels are already bound, and those keep the images looked up
            // with the earlier gender.
            @Override
            public void onResponse(ProfileModel model) {
                if (model != null && !TextUtils.isEmpty(model.getGender())) {
                    // "M" maps to "m" and any other non-empty value to "f"; for example "F", or
                    // even "m", gives "f". A null model or empty gender leaves the current value.
                    gender = "M".equals(model.getGender()) ? "m" : "f";
                }

            }
        });
        // Returned straight away; gender is still the default "m" until the profile reply arrives.
        return v;
    }

    // Only logs, then defers to the base class.
    @Override
    public void onResume() {
        LogInfo.debug("PersonImprFragment onResume");
        super.onResume();

    }
}
