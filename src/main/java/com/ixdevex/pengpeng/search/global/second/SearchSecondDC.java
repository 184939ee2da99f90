/*
 * Drives a search filter screen whose choices (sex, online status, age range, xingzuo, blood type,
 * location and school) are loaded from the "seach_second" preference file, edited through option
 * views, three wheel panels and two text inputs, and written back by saveFilters, which the title
 * bar's done button calls. The constructor loads preferences into fields, fills the option arrays,
 * binds views and listeners, then paints every control from the fields; each step reads what the
 * step before it set. Each filter is a no-limit flag paired with a selected value. The panels'
 * cancel, no-limit and confirm buttons change the flag, while wheel listeners change the value
 * live. Age, xingzuo, blood, location and school are gated on the VIP status read in onShow, and
 * for non-VIP users saving resets those filters.
 */
package com.ixdevex.pengpeng.search.global.second;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.model.v3.SearchGlobleRefreshEvent;
import com.ixdevex.pengpeng.peng.PpBaseDC;
import com.ixdevex.pengpeng.search.global.SearchUserActivity;
import com.ixdevex.pengpeng.search.global.SearchUserManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.wheelview.ArrayWheelAdapter;
import com.ixdevex.pengpeng.widget.wheelview.OnWheelChangedListener;
import com.ixdevex.pengpeng.widget.wheelview.WheelView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This object is the click listener for every filter control, so onClick dispatches on view id
 * rather than on separate listeners.
 */
@NBSInstrumented
public class SearchSecondDC extends PpBaseDC implements View.OnTouchListener {
    /**
     * Age labels shared by both age wheels: entry i holds age i + 12, so the 88 entries run from
     * 12 to 99, an offset refreshAgeText inverts.
     */
    String[] ageOptions = new String[88];
    /**
     * Blood type labels in wheel order; a stored blood_selected value must equal one of them
     * exactly for the wheel to land on it.
     */
    String[] bloodTypes = new String[4];
    /**
     * Xingzuo labels, each a localized name plus a date range suffix; saved selections are matched
     * against the full string, so a saved value that matches no label puts the wheel on the first
     * entry.
     */
    String[] xingzuoOptions = new String[12];
    private static int textSize = 17;
    /**
     * Backed by the "seach_second" preference file; every write made through it commits at once.
     */
    private PreferenceUtil preferences;
    private ScrollView parentScrollView;
    /**
     * Holds the blood, xingzuo and age wheel panels; togglePanel is the only code here that makes
     * one visible, so at most one is open at a time.
     */
    private List<LinearLayout> panels;//自定义底部滑动
    /**
     * The five filter rows in age, xingzuo, blood, location, school order; only setLayoutBackGroud
     * reads this list.
     */
    private List<View> rowViews;
    private WheelView ageMinWheel;//最小年龄
    private WheelView ageMaxWheel;//最大年龄
    private WheelView bloodWheel;//血型
    private WheelView xingzuoWheel;//星座
    private TextView ageCancelButton;//年龄叉叉按钮
    private TextView ageNoLimitButton;//不限按钮
    private TextView ageConfirmButton;//确定按钮
    private TextView ageValueText;//筛选条件的文本
    private LinearLayout agePanel;
    private RelativeLayout ageRow;
    private LinearLayout bloodPanel;
    private RelativeLayout bloodRow;
    private TextView bloodCancelButton;
    private TextView bloodNoLimitButton;
    private TextView bloodOptionButton;
    private TextView bloodValueText;
    private LinearLayout xingzuoPanel;
    private RelativeLayout xingzuoRow;
    private TextView xingzuoCancelButton;
    private TextView xingzuoNoLimitButton;
    private TextView xingzuoOptionButton;
    private TextView xingzuoValueText;
    EditText locationEdit;
    EditText schoolEdit;
    private RelativeLayout locationRow;
    private RelativeLayout schoolRow;
    /**
     * Limit on the weighted length counted by limitInputLength, where an ASCII character counts 1
     * and any other character 2.
     */
    int maxNameLength = 28;
    /**
     * Ages are kept as strings because they come from and go back to ageOptions and preferences;
     * getPreferenceDatas overwrites these initial values.
     */
    String minAge = "16";
    String maxAge = "24";
    String xingzuoSelected = "";
    String bloodSelected = "";
    private String sexSelected = "";
    private String onlineSelected = "";
    /**
     * When a no-limit flag is true its row shows the default text and the paired selection is not
     * shown; getPreferenceDatas replaces every initial value here, defaulting each flag to true.
     */
    private boolean ageNoLimit = false;
    private boolean xingzuoNoLimit = true;
    private boolean bloodNoLimit = true;
    private boolean sexNoLimit = true;
    private boolean onlineNoLimit = true;
    private String location = "";
    private String school = "";
    /**
     * Set from the VIP status in onShow and checked by onClick before opening VIP-only controls;
     * it stays false until onShow runs.
     */
    private boolean vip = false;
    private View sexAllLayout;
    private TextView sexAllText;
    private ImageView sexAllIcon;
    private View maleLayout;
    private TextView maleText;
    private ImageView maleIcon;
    private View femaleLayout;
    private TextView femaleText;
    private ImageView femaleIcon;
    private TextView onlineAllText;
    private TextView onlineOption1Text;
    private TextView onlineOption2Text;

    /**
     * The call order is required: getPreferenceDatas fills the fields, initOptions fills the label
     * arrays that bindViews hands to the wheel adapters, and refreshFilterViews needs the views
     * bindViews finds. bindViews already ends with refreshFilterViews, so the second call repaints
     * the same state.
     */
    public SearchSecondDC(Context context, int nRequestCode, BaseManager manager) {
        super(context, nRequestCode, manager);
        // Must exist before getPreferenceDatas, which reads and writes through it.
        this.preferences = new PreferenceUtil(manager.context, "seach_second");
        this.panels = new ArrayList<>();
        this.rowViews = new ArrayList<>();
        this.getPreferenceDatas();
        this.initOptions();
        this.bindViews();
        this.refreshFilterViews();
        this.hideKeyboard();
    }

    /**
     * Linear search for an equals match; a missing value yields 0 rather than -1, so callers get a
     * usable wheel index for any non-empty array.
     */
    private int indexOf(String[] values, String target) {
        int count = values.length;

        for (int index = 0; index < count; ++index) {
            if (values[index].equals(target)) {
                return index;
            }
        }

        return 0;
    }

    /**
     * Attaches a watcher that trims the input once its weighted length passes maxNameLength and
     * shows a warning toast.
     */
    private void limitInputLength(final EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                int length = 0;

                int offset;
                // Walks the text one char index at a time, adding 1 for an ASCII value and 2
                // otherwise, and cuts just before the character that pushes the total over the
                // limit. With the limit at 28, "ab" plus 13 CJK characters totals 28 and is kept;
                // a 14th CJK character makes 30, so the text is cut to its first 15 chars.
                for (offset = 0; offset < text.length(); ++offset) {
                    // non-ASCII characters count double
                    int codePoint = text.codePointAt(offset);
                    if (codePoint < 128) {
                        ++length;
                    } else {
                        length += 2;
                    }

                    if (length > maxNameLength) {
                        String cutText = text.substring(0, offset);
                        // setText re-enters afterTextChanged with the shorter text, which is
                        // within the limit, so that pass cuts nothing; the cursor is then moved to
                        // the end of the kept text.
                        input.setText(cutText);
                        input.setSelection(cutText.length());
                        manager.showToast(R.string.user_name_len_warning);
                        break;
                    }
                }

            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    /**
     * A null target hides every panel; otherwise the target flips between visible and gone and
     * every other panel is hidden. Tapping the row of an already open panel therefore closes it
     * and leaves none open.
     */
    private void togglePanel(LinearLayout target) {
        int count = this.panels.size();

        for (int index = 0; index < count; ++index) {
            LinearLayout panel = this.panels.get(index);
            if (target == null) {
                panel.setVisibility(View.GONE);
            } else if (target == panel) {
                panel.setVisibility(panel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            } else {
                panel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Logs a filter-use statistic; callers pass "1" for age, "2" for xingzuo, "3" for blood, "4"
     * for location and "5" for school.
     */
    private void reportFilterEvent(String option) {
        Map<String, String> params = new HashMap<>();
        params.put("secondsearch", option);
        StatisticsManager.onEventHappenType(new StatisticsModel(this.context, "e_find_users_filter_options", params));
    }

    /**
     * Each call commits on its own, so saveFilters issues one commit per key.
     */
    private void saveString(String key, String value) {
        this.preferences.putStringAndCommit(key, value);
    }

    private void saveBoolean(String key, boolean value) {
        this.preferences.putBooleanAndCommit(key, value);
    }

    /**
     * Must run before setupWheels builds adapters from these arrays. The loop puts ages 12 through
     * 99 at indices 0 through 87; for example age 16 sits at index 4 and age 24 at index 12.
     */
    private void initOptions() {
        for (int index = 0; index < 88; ++index) {
            ageOptions[index] = String.valueOf(index + 12);
        }

        bloodTypes[0] = "A";
        bloodTypes[1] = "B";
        bloodTypes[2] = "AB";
        bloodTypes[3] = "O";
        // The first entry, with its suffix, is also the default xingzuo value in
        // getPreferenceDatas, so the two strings must stay identical for the default to match a
        // label.
        xingzuoOptions[0] = getStringRes(R.string.register_search_xingzuo_1) + "(1.20-2.18)";
        xingzuoOptions[1] = getStringRes(R.string.register_search_xingzuo_2) + "(2.19-3.20)";
        xingzuoOptions[2] = getStringRes(R.string.register_search_xingzuo_3) + "(3.21-4.19)";
        xingzuoOptions[3] = getStringRes(R.string.register_search_xingzuo_4) + "(4.20-5.20)";
        xingzuoOptions[4] = getStringRes(R.string.register_search_xingzuo_5) + "(5.21-6.21)";
        xingzuoOptions[5] = getStringRes(R.string.register_search_xingzuo_6) + "(6.22-7.22)";
        xingzuoOptions[6] = getStringRes(R.string.register_search_xingzuo_7) + "(7.23-8.22)";
        xingzuoOptions[7] = getStringRes(R.string.register_search_xingzuo_8) + "(8.23-9.22)";
        xingzuoOptions[8] = getStringRes(R.string.register_search_xingzuo_9) + "(9.23-10.23)";
        xingzuoOptions[9] = getStringRes(R.string.register_search_xingzuo_10) + "(10.24-11.22)";
        xingzuoOptions[10] = getStringRes(R.string.register_search_xingzuo_11) + "(11.23-12.21)";
        xingzuoOptions[11] = getStringRes(R.string.register_search_xingzuo_12) + "(12.22-1.19)";
    }

    /**
     * Paints every filter control from the fields; it dereferences the bound views, so it can only
     * run after bindViews has found them.
     */
    private void refreshFilterViews() {
        this.refreshSexState();
        this.refreshOnlineState();
        this.refreshAgeText();
        this.refreshXingzuoText();
        this.refreshBloodText();
        // The inputs are filled from the loaded values, but saveFilters reads them back from the
        // inputs, not from these fields.
        this.schoolEdit.setText(this.school);
        this.locationEdit.setText(this.location);
    }

    /**
     * Gives each wheel its own adapter over the matching label array; the age wheels show 7 rows
     * and the xingzuo and blood wheels 5.
     */
    private void setupWheels() {
        this.ageMinWheel.setParentScrollView(this.parentScrollView);
        this.ageMaxWheel.setParentScrollView(this.parentScrollView);
        this.bloodWheel.setParentScrollView(this.parentScrollView);
        this.xingzuoWheel.setParentScrollView(this.parentScrollView);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this.manager.context, this.ageOptions);
        adapter.setTextSize(textSize);
        this.ageMinWheel.setViewAdapter(adapter);
        this.ageMinWheel.setVisibleItems(7);
        adapter = new ArrayWheelAdapter(this.manager.context, this.ageOptions);
        adapter.setTextSize(textSize);
        this.ageMaxWheel.setViewAdapter(adapter);
        this.ageMaxWheel.setVisibleItems(7);
        adapter = new ArrayWheelAdapter(this.manager.context, this.xingzuoOptions);
        adapter.setTextSize(textSize);
        this.xingzuoWheel.setViewAdapter(adapter);
        this.xingzuoWheel.setVisibleItems(5);
        adapter = new ArrayWheelAdapter(this.manager.context, this.bloodTypes);
        adapter.setTextSize(textSize);
        this.bloodWheel.setViewAdapter(adapter);
        this.bloodWheel.setVisibleItems(5);
    }

    /**
     * Does nothing when no view has focus.
     */
    final void hideKeyboard() {
        // The focused view supplies the window token the input method service needs to hide the
        // keyboard.
        View view = this.manager.context.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) this.manager.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Routes every row, panel button, sex option and online option to this object's onClick; the
     * two inputs get their click listener in bindViews instead.
     */
    private void setClickListeners() {
        this.ageRow.setOnClickListener(this);
        this.xingzuoRow.setOnClickListener(this);
        this.bloodRow.setOnClickListener(this);
        this.locationRow.setOnClickListener(this);
        this.schoolRow.setOnClickListener(this);
        this.ageCancelButton.setOnClickListener(this);
        this.ageNoLimitButton.setOnClickListener(this);
        this.ageConfirmButton.setOnClickListener(this);
        this.xingzuoCancelButton.setOnClickListener(this);
        this.xingzuoNoLimitButton.setOnClickListener(this);
        this.xingzuoOptionButton.setOnClickListener(this);
        this.bloodCancelButton.setOnClickListener(this);
        this.bloodNoLimitButton.setOnClickListener(this);
        this.bloodOptionButton.setOnClickListener(this);
        this.sexAllLayout.setOnClickListener(this);
        this.maleLayout.setOnClickListener(this);
        this.femaleLayout.setOnClickListener(this);
        this.onlineAllText.setOnClickListener(this);
        this.onlineOption1Text.setOnClickListener(this);
        this.onlineOption2Text.setOnClickListener(this);
    }

    /**
     * Loads all saved filters into fields. A no-limit flag defaults to true when its key is
     * absent, and for each flag that is true the stored selection is first overwritten with its
     * default, so the reads at the end return defaults for unrestricted filters. With no saved
     * data this gives ages 16 and 24, the first xingzuo label, blood type "A" and the default sex
     * and online strings.
     */
    private void getPreferenceDatas() {
        this.onlineNoLimit = this.preferences.getBoolean("online_nolimit", true);
        this.sexNoLimit = this.preferences.getBoolean("sex_nolimit", true);
        this.ageNoLimit = this.preferences.getBoolean("age_nolimit", true);
        this.xingzuoNoLimit = this.preferences.getBoolean("xingzuo_nolimit", true);
        this.bloodNoLimit = this.preferences.getBoolean("blood_nolimit", true);
        this.school = this.preferences.getString("school", "");
        // This key must match the one saveFilters writes, character for character, or the saved
        // location is never read back.
        this.location = this.preferences.getString("loacaiton", "");
        if (this.onlineNoLimit) {
            this.preferences.putStringAndCommit("online_selected", this.getStringRes(R.string.search_filter_online));
        }

        if (this.sexNoLimit) {
            this.preferences.putStringAndCommit("sex_selected", this.getStringRes(R.string.search_filter_sex));
        }

        if (this.ageNoLimit) {
            this.preferences.putStringAndCommit("age_min", "16");
            this.preferences.putStringAndCommit("age_max", "24");
        }

        // These overwrites also replace the empty xingzuo and blood selections that saveFilters
        // stores for non-VIP users, because it stores their flags as true as well.
        if (this.xingzuoNoLimit) {
            this.preferences.putStringAndCommit("xingzuo_selected", this.getStringRes(R.string.register_search_xingzuo_1) + "(1.20-2.18)");
        }

        if (this.bloodNoLimit) {
            this.preferences.putStringAndCommit("blood_selected", "A");
        }

        this.minAge = this.preferences.getString("age_min", "16");
        this.maxAge = this.preferences.getString("age_max", "24");
        this.xingzuoSelected = this.preferences.getString("xingzuo_selected", this.getStringRes(R.string.register_search_xingzuo_1) + "(1.20-2.18)");
        this.bloodSelected = this.preferences.getString("blood_selected", "A");
        this.sexSelected = this.preferences.getString("sex_selected", this.getStringRes(R.string.search_filter_sex));
        this.onlineSelected = this.preferences.getString("online_selected", this.getStringRes(R.string.search_filter_online));
    }

    /**
     * These listeners update the fields while a wheel moves, before any confirm button is pressed.
     * A cancel puts a limited filter's fields and wheels back to what its row shows.
     */
    private void addWheelListeners() {
        OnWheelChangedListener ageChanged = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the wheel index, so minAge becomes that index plus 12; index 6 gives
                // "18".
                minAge = ageOptions[newValue];
            }
        };
        this.ageMinWheel.addChangingListener(ageChanged);
        ageChanged = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same index-to-age mapping for the upper bound; nothing here checks it against
                // minAge, which the age confirm button does.
                maxAge = ageOptions[newValue];
            }
        };
        this.ageMaxWheel.addChangingListener(ageChanged);
        ageChanged = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Stores the full label with its date suffix, which is what the row shows and what
                // indexOf later matches.
                xingzuoSelected = xingzuoOptions[newValue];
            }
        };
        this.xingzuoWheel.addChangingListener(ageChanged);
        ageChanged = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                bloodSelected = bloodTypes[newValue];
            }
        };
        this.bloodWheel.addChangingListener(ageChanged);
    }

    /**
     * Sets the row text, then moves both age wheels to age minus 12, the inverse of initOptions;
     * "16" puts the min wheel at index 4. The wheels are placed even under no limit, so reopening
     * the panel shows the last range.
     */
    private void refreshAgeText() {
        try {
            if (this.ageNoLimit) {
                this.ageValueText.setText(R.string.search_filter_default);
            } else {
                this.ageValueText.setText(this.minAge + " - " + this.maxAge);
            }

            this.ageMinWheel.setCurrentItem(Integer.parseInt(this.minAge) - 12);
            this.ageMaxWheel.setCurrentItem(Integer.parseInt(this.maxAge) - 12);
        } catch (Exception e) {
            this.ageMinWheel.setCurrentItem(3);
            this.ageMaxWheel.setCurrentItem(11);
            e.printStackTrace();
        }
    }

    /**
     * Under no limit the row shows the default text and the wheel is left where it is; otherwise
     * the wheel is placed on the stored label, or on the first entry if indexOf finds no match.
     */
    private void refreshXingzuoText() {
        if (this.xingzuoNoLimit) {
            this.xingzuoValueText.setText(R.string.search_filter_default);
        } else {
            this.xingzuoValueText.setText(this.xingzuoSelected);
            this.xingzuoWheel.setCurrentItem(this.indexOf(this.xingzuoOptions, this.xingzuoSelected));
        }

    }

    /**
     * Same pattern as refreshXingzuoText, matched against the four blood type labels.
     */
    private void refreshBloodText() {
        if (this.bloodNoLimit) {
            this.bloodValueText.setText(R.string.search_filter_default);
        } else {
            this.bloodValueText.setText(this.bloodSelected);
            this.bloodWheel.setCurrentItem(this.indexOf(this.bloodTypes, this.bloodSelected));
        }

    }

    /**
     * Highlights one of the three sex options. With a limit set, a sexSelected equal to the
     * search_filter_sex string highlights the male option and any other value highlights the
     * female option, matching the strings onClick assigns.
     */
    private void refreshSexState() {
        if (this.sexNoLimit) {
            this.sexAllLayout.setBackgroundResource(R.drawable.search_nolimit_selected_bg);
            this.sexAllText.setTextColor(this.context.getResources().getColor(R.color.color_ffffff));
            this.sexAllIcon.setImageResource(R.drawable.search_sex_all_select);
            this.femaleLayout.setBackgroundResource(R.drawable.search_nolimit_bg);
            this.femaleText.setTextColor(this.context.getResources().getColor(R.color.color_999999));
            this.femaleIcon.setImageResource(R.drawable.search_female);
            this.maleLayout.setBackgroundResource(R.drawable.search_nolimit_bg);
            this.maleText.setTextColor(this.context.getResources().getColor(R.color.color_999999));
            this.maleIcon.setImageResource(R.drawable.search_male);
        } else {
            this.sexAllLayout.setBackgroundResource(R.drawable.search_nolimit_bg);
            this.sexAllText.setTextColor(this.context.getResources().getColor(R.color.color_999999));
            this.sexAllIcon.setImageResource(R.drawable.search_sex_all_normal);
            if (this.sexSelected.equals(this.getStringRes(R.string.search_filter_sex))) {
                this.femaleLayout.setBackgroundResource(R.drawable.search_nolimit_bg);
                this.femaleText.setTextColor(this.context.getResources().getColor(R.color.color_999999));
                this.femaleIcon.setImageResource(R.drawable.search_female);
                this.maleLayout.setBackgroundResource(R.drawable.search_nolimit_selected_bg);
                this.maleText.setTextColor(this.context.getResources().getColor(R.color.color_ffffff));
                this.maleIcon.setImageResource(R.drawable.search_male_select);
            } else {
                this.femaleLayout.setBackgroundResource(R.drawable.search_nolimit_selected_bg);
                this.femaleText.setTextColor(this.context.getResources().getColor(R.color.color_ffffff));
                this.femaleIcon.setImageResource(R.drawable.search_female_select);
                this.maleLayout.setBackgroundResource(R.drawable.search_nolimit_bg);
                this.maleText.setTextColor(this.context.getResources().getColor(R.color.color_999999));
                this.maleIcon.setImageResource(R.drawable.search_male);
            }
        }

    }

    /**
     * Highlights one of the three online options. With a limit set, a value equal to
     * search_filter_online_opt1 highlights the second option and anything else, including the
     * default search_filter_online string, highlights the first.
     */
    private void refreshOnlineState() {
        if (this.onlineNoLimit) {
            this.onlineAllText.setBackgroundResource(R.drawable.search_nolimit_selected_bg);
            this.onlineAllText.setTextColor(this.context.getResources().getColor(R.color.color_ffffff));
            this.onlineOption1Text.setBackgroundResource(R.drawable.search_nolimit_bg);
            this.onlineOption1Text.setTextColor(this.context.getResources().getColor(R.color.color_999999));
            this.onlineOption2Text.setBackgroundResource(R.drawable.search_nolimit_bg);
            this.onlineOption2Text.setTextColor(this.context.getResources().getColor(R.color.color_999999));
        } else {
            this.onlineAllText.setBackgroundResource(R.drawable.search_nolimit_bg);
            this.onlineAllText.setTextColor(this.context.getResources().getColor(R.color.color_999999));
            if (this.onlineSelected.equals(this.getStringRes(R.string.search_filter_online_opt1))) {
                this.onlineOption1Text.setBackgroundResource(R.drawable.search_nolimit_bg);
                this.onlineOption1Text.setTextColor(this.context.getResources().getColor(R.color.color_999999));
                this.onlineOption2Text.setBackgroundResource(R.drawable.search_nolimit_selected_bg);
                this.onlineOption2Text.setTextColor(this.context.getResources().getColor(R.color.color_ffffff));
            } else {
                this.onlineOption1Text.setBackgroundResource(R.drawable.search_nolimit_selected_bg);
                this.onlineOption1Text.setTextColor(this.context.getResources().getColor(R.color.color_ffffff));
                this.onlineOption2Text.setBackgroundResource(R.drawable.search_nolimit_bg);
                this.onlineOption2Text.setTextColor(this.context.getResources().getColor(R.color.color_999999));
            }
        }

    }

    /**
     * Writes every filter to preferences, then finishes the activity. The age range is saved only
     * when max is at least min, so min 30 and max 20 leaves the previously stored ages in place
     * while the no-limit flag is still saved. Non-VIP users get xingzuo, blood, location and
     * school reset to no limit with empty values; VIP users get the current fields, with location
     * and school read straight from the inputs.
     */
    final void saveFilters() {
        this.saveBoolean("age_nolimit", this.ageNoLimit);
        if (Integer.parseInt(this.maxAge) >= Integer.parseInt(this.minAge)) {
            this.saveString("age_min", this.minAge);
            this.saveString("age_max", this.maxAge);
        }
        this.saveBoolean("sex_nolimit", this.sexNoLimit);
        this.saveString("sex_selected", this.sexSelected);
        this.saveBoolean("online_nolimit", this.onlineNoLimit);
        this.saveString("online_selected", this.onlineSelected);
        if (UserConfigs.getVipStatus() != VipStatus.VIP) {
            this.saveBoolean("xingzuo_nolimit", true);
            this.saveString("xingzuo_selected", "");
            this.saveBoolean("blood_nolimit", true);
            this.saveString("blood_selected", "");
            this.saveString("loacaiton", "");
            this.saveString("school", "");
        } else {
            this.saveBoolean("xingzuo_nolimit", this.xingzuoNoLimit);
            this.saveString("xingzuo_selected", this.xingzuoSelected);
            this.saveBoolean("blood_nolimit", this.bloodNoLimit);
            this.saveString("blood_selected", this.bloodSelected);
            this.saveString("loacaiton", this.locationEdit.getText().toString());
            this.saveString("school", this.schoolEdit.getText().toString());
        }

        this.manager.context.finish();
    }

    /**
     * Paints the given row light gray and every other row in rowViews white; passing null whitens
     * them all.
     */
    private void setLayoutBackGroud(View selectedView) {
        int count = rowViews.size();

        for (int i = 0; i < count; ++i) {
            View view = rowViews.get(i);
            if (view != selectedView) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(manager.context.getResources().getColor(R.color.color_f2f2f2));
            }
        }

    }

    /**
     * Sets up the title bar, finds every view, registers listeners and repaints from the fields.
     * All views must be found before setupWheels, setClickListeners and refreshFilterViews
     * dereference them, and the option arrays must already be filled.
     */
    public void bindViews() {
        setTitle2(this.context.getString(R.string.search_filter_title));
        setPPTitleLeftBack(this.getStringRes(R.string.common_cancel));
        this.titleBar.setRightText(this.context.getString(R.string.common_done));
        // The cancel button leaves without calling saveFilters, so edits made on this screen are
        // not written to preferences.
        this.titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                hideKeyboard();
                manager.context.finishAnimation();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The done button raises the two SearchUserManager flags, saves and finishes, then posts
        // the refresh event after saveFilters has written the preferences, and opens the search
        // result screen.
        this.titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                SearchUserManager.filterChanged = true;
                SearchUserManager.filterApplied = true;
                saveFilters();
                EventUtils.post(new SearchGlobleRefreshEvent());
                JumpUtils.startActivity(context, SearchUserActivity.class);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        this.ageRow = (RelativeLayout) this.findViewById(R.id.search_youngbase_age_row);
        this.xingzuoRow = (RelativeLayout) this.findViewById(R.id.search_youngbase_xingzuo_row);
        this.bloodRow = (RelativeLayout) this.findViewById(R.id.search_youngbase_blood_row);
        this.locationRow = (RelativeLayout) this.findViewById(R.id.search_youngbase_location_row);
        this.schoolRow = (RelativeLayout) this.findViewById(R.id.search_youngbase_school_row);
        this.rowViews.add(this.ageRow);
        this.rowViews.add(this.xingzuoRow);
        this.rowViews.add(this.bloodRow);
        this.rowViews.add(this.locationRow);
        this.rowViews.add(this.schoolRow);
        this.ageValueText = (TextView) this.findViewById(R.id.search_youngbase_age_value);
        this.xingzuoValueText = (TextView) this.findViewById(R.id.search_youngbase_xingzuo_value);
        this.bloodValueText = (TextView) this.findViewById(R.id.search_youngbase_blood_value);
        this.ageCancelButton = (TextView) this.findViewById(R.id.search_youngbase_age_cancel_textview);
        this.ageNoLimitButton = (TextView) this.findViewById(R.id.search_youngbase_age_nolimit_textview);
        this.ageConfirmButton = (TextView) this.findViewById(R.id.search_youngbase_age_confirm_textview);
        this.xingzuoCancelButton = (TextView) this.findViewById(R.id.search_youngbase_xingzuo_cancel_textview);
        this.xingzuoNoLimitButton = (TextView) this.findViewById(R.id.search_youngbase_xingzuo_nolimit_textview);
        this.xingzuoOptionButton = (TextView) this.findViewById(R.id.search_youngbase_xingzuo_confirm_textview);
        this.bloodCancelButton = (TextView) this.findViewById(R.id.search_youngbase_blood_cancel_textview);
        this.bloodNoLimitButton = (TextView) this.findViewById(R.id.search_youngbase_blood_nolimit_textview);
        this.bloodOptionButton = (TextView) this.findViewById(R.id.search_youngbase_blood_confirm_textview);
        this.ageMinWheel = (WheelView) this.findViewById(R.id.search_youngbase_age_min_wheel);
        this.ageMaxWheel = (WheelView) this.findViewById(R.id.search_youngbase_age_max_wheel);
        this.xingzuoWheel = (WheelView) this.findViewById(R.id.search_youngbase_xingzuo_wheel);
        this.bloodWheel = (WheelView) this.findViewById(R.id.search_youngbase_blood_wheel);
        this.bloodPanel = (LinearLayout) this.findViewById(R.id.search_youngbase_blood_edit_panel);
        this.xingzuoPanel = (LinearLayout) this.findViewById(R.id.search_youngbase_xingzuo_edit_panel);
        this.agePanel = (LinearLayout) this.findViewById(R.id.search_youngbase_age_edit_panel);
        this.panels.add(this.bloodPanel);
        this.panels.add(this.xingzuoPanel);
        this.panels.add(this.agePanel);
        // All panels start hidden; togglePanel relies on GONE versus VISIBLE to decide what a tap
        // does.
        this.bloodPanel.setVisibility(View.GONE);
        this.xingzuoPanel.setVisibility(View.GONE);
        this.agePanel.setVisibility(View.GONE);
        this.locationEdit = (EditText) this.findViewById(R.id.search_youngbase_location_input);
        this.schoolEdit = (EditText) this.findViewById(R.id.search_youngbase_school_input);
        // Both inputs share the same weighted length limit.
        this.limitInputLength(this.locationEdit);
        this.limitInputLength(this.schoolEdit);
        // Taps on the inputs go to onClick so the VIP check there runs even when onShow has made
        // them non-focusable.
        this.locationEdit.setOnClickListener(this);
        this.schoolEdit.setOnClickListener(this);
        // Gaining focus closes any open wheel panel; losing focus with non-empty text logs a
        // location filter event.
        this.locationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    togglePanel((LinearLayout) null);
                } else if (!TextUtils.isEmpty(locationEdit.getText().toString())) {
                    reportFilterEvent("4");
                }

            }
        });
        // Same handling for school, logged with code "5".
        this.schoolEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    togglePanel((LinearLayout) null);
                } else if (!TextUtils.isEmpty(schoolEdit.getText().toString())) {
                    reportFilterEvent("5");
                }

            }
        });
        this.sexAllLayout = this.findViewById(R.id.search_filter_sex_all);
        this.maleLayout = this.findViewById(R.id.search_filter_sex_male);
        this.femaleLayout = this.findViewById(R.id.search_filter_sex_female);
        this.sexAllText = (TextView) this.findViewById(R.id.search_filter_sex_all_text);
        this.maleText = (TextView) this.findViewById(R.id.search_filter_sex_male_text);
        this.femaleText = (TextView) this.findViewById(R.id.search_filter_sex_female_text);
        this.sexAllIcon = (ImageView) this.findViewById(R.id.search_filter_sex_all_icon);
        this.maleIcon = (ImageView) this.findViewById(R.id.search_filter_sex_male_icon);
        this.femaleIcon = (ImageView) this.findViewById(R.id.search_filter_sex_female_icon);
        this.onlineAllText = (TextView) this.findViewById(R.id.search_filter_online_text_all);
        this.onlineOption1Text = (TextView) this.findViewById(R.id.search_filter_online_text_option1);
        this.onlineOption2Text = (TextView) this.findViewById(R.id.search_filter_online_text_option2);
        // Adapters and listeners are attached only after every view is found; refreshFilterViews
        // then places the wheels on the loaded values.
        this.setupWheels();
        this.setClickListeners();
        this.addWheelListeners();
        this.refreshFilterViews();
    }

    /**
     * Dispatches every tap on this screen by view id. For non-VIP users the three wheel rows and
     * the two text rows log a popup event and show the VIP dialog instead of opening their
     * control.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.search_youngbase_age_row:
                if (!vip) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(v.getContext(), "e_search_page_vip_popup_shown"));
                    Utils.showVipDialog(this.context, this.context.getString(R.string.common_vip_popup_mes), "e_search_page_vip_popup_click");
                } else {
                    this.togglePanel(this.agePanel);
                    this.hideKeyboard();
                }
                break;
            case R.id.search_youngbase_xingzuo_row:
                if (!vip) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(v.getContext(), "e_search_page_vip_popup_shown"));
                    Utils.showVipDialog(this.context, this.context.getString(R.string.common_vip_popup_mes), "e_search_page_vip_popup_click");
                } else {
                    this.togglePanel(this.xingzuoPanel);
                    this.hideKeyboard();
                }
                break;
            case R.id.search_youngbase_blood_row:
                if (!vip) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(v.getContext(), "e_search_page_vip_popup_shown"));
                    Utils.showVipDialog(this.context, this.context.getString(R.string.common_vip_popup_mes), "e_search_page_vip_popup_click");
                } else {
                    this.togglePanel(this.bloodPanel);
                    this.hideKeyboard();
                }
                break;
            case R.id.search_youngbase_age_cancel_textview:
                this.agePanel.setVisibility(View.GONE);
                if (!this.ageNoLimit) {
                    // The row holds "min - max" whenever a limit is set, so splitting it restores
                    // the last confirmed range; "18 - 30" gives 18 and 30. Under no limit the row
                    // shows default text, so this step is skipped and the wheel-edited fields are
                    // kept.
                    String[] shownAges = this.ageValueText.getText().toString().split(" - ");
                    this.minAge = shownAges[0];
                    this.maxAge = shownAges[1];
                    this.refreshAgeText();
                }
                break;
            // No-limit only sets the flag; minAge and maxAge keep their values, so the wheels
            // still show them.
            case R.id.search_youngbase_age_nolimit_textview:
                this.agePanel.setVisibility(View.GONE);
                this.ageNoLimit = true;
                this.refreshAgeText();
                break;
            case R.id.search_youngbase_age_confirm_textview:
                this.reportFilterEvent("1");
                // A reversed range shows a tip and resets the fields to 16 and 24, and the wheels
                // and row text with them. The panel stays open and ageNoLimit is left unchanged.
                if (Integer.parseInt(this.minAge) > Integer.parseInt(this.maxAge)) {
                    this.showToast(this.context.getString(R.string.search_age_reverse_tip));
                    this.maxAge = "24";
                    this.minAge = "16";
                    this.refreshAgeText();
                } else {
                    // An equal pair such as 30 and 30 passes this branch and becomes the active
                    // range.
                    this.ageNoLimit = false;
                    this.agePanel.setVisibility(View.GONE);
                    this.refreshAgeText();
                }
                break;
            case R.id.search_youngbase_xingzuo_cancel_textview:
                this.xingzuoPanel.setVisibility(View.GONE);
                if (!this.xingzuoNoLimit) {
                    // The row shows the full label whenever a limit is set, so reading it back
                    // gives a value indexOf can find.
                    this.xingzuoSelected = this.xingzuoValueText.getText().toString();
                    this.refreshXingzuoText();
                }
                break;
            case R.id.search_youngbase_xingzuo_nolimit_textview:
                this.xingzuoNoLimit = true;
                this.xingzuoPanel.setVisibility(View.GONE);
                this.refreshXingzuoText();
                break;
            // Confirm takes whatever the wheel listener last stored, or the loaded value if the
            // wheel was not moved.
            case R.id.search_youngbase_xingzuo_confirm_textview:
                this.reportFilterEvent("2");
                this.xingzuoPanel.setVisibility(View.GONE);
                this.xingzuoNoLimit = false;
                this.refreshXingzuoText();
                break;
            case R.id.search_youngbase_blood_cancel_textview:
                this.bloodPanel.setVisibility(View.GONE);
                if (!this.bloodNoLimit) {
                    this.bloodSelected = this.bloodValueText.getText().toString();
                    this.refreshBloodText();
                }
                break;
            case R.id.search_youngbase_blood_nolimit_textview:
                this.bloodPanel.setVisibility(View.GONE);
                this.bloodNoLimit = true;
                this.refreshBloodText();
                break;
            case R.id.search_youngbase_blood_confirm_textview:
                this.reportFilterEvent("3");
                this.bloodPanel.setVisibility(View.GONE);
                this.bloodNoLimit = false;
                this.refreshBloodText();
                break;
            // A tap on either the input or its row lands here; for VIP users it closes any panel
            // and focuses the input, which onShow has made focusable.
            case R.id.search_youngbase_location_input:
            case R.id.search_youngbase_location_row:
                if (!vip) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(v.getContext(), "e_search_page_vip_popup_shown"));
                    Utils.showVipDialog(this.context, this.context.getString(R.string.common_vip_popup_mes), "e_search_page_vip_popup_click");
                } else {
                    this.togglePanel((LinearLayout) null);
                    this.locationEdit.requestFocus();
                }
                break;
            case R.id.search_youngbase_school_input:
            case R.id.search_youngbase_school_row:
                if (!vip) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(v.getContext(), "e_search_page_vip_popup_shown"));
                    Utils.showVipDialog(this.context, this.context.getString(R.string.common_vip_popup_mes), "e_search_page_vip_popup_click");
                } else {
                    this.togglePanel((LinearLayout) null);
                    this.schoolEdit.requestFocus();
                }
                break;
            // Choosing all keeps the previous sexSelected, which saveFilters still writes
            // alongside the true flag.
            case R.id.search_filter_sex_all:
                this.sexNoLimit = true;
                this.refreshSexState();
                break;
            // The male option stores the search_filter_sex string and the female option
            // search_filter_sex1; refreshSexState tells them apart by comparing with the first.
            case R.id.search_filter_sex_male:
                this.sexNoLimit = false;
                this.sexSelected = this.getStringRes(R.string.search_filter_sex);
                this.refreshSexState();
                break;
            case R.id.search_filter_sex_female:
                this.sexNoLimit = false;
                this.sexSelected = this.getStringRes(R.string.search_filter_sex1);
                this.refreshSexState();
                break;
            case R.id.search_filter_online_text_all:
                this.onlineNoLimit = true;
                this.refreshOnlineState();
                break;
            // The first online option stores search_filter_online and the second
            // search_filter_online_opt1; refreshOnlineState compares against the latter.
            case R.id.search_filter_online_text_option1:
                this.onlineNoLimit = false;
                this.onlineSelected = this.getStringRes(R.string.search_filter_online);
                this.refreshOnlineState();
                break;
            case R.id.search_filter_online_text_option2:
                this.onlineNoLimit = false;
                this.onlineSelected = this.getStringRes(R.string.search_filter_online_opt1);
                this.refreshOnlineState();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Re-reads the VIP status each time the screen is shown, so a status change takes effect on
     * the next show. Non-VIP users get non-focusable inputs, so a tap reaches onClick and the VIP
     * dialog rather than starting an edit.
     */
    @Override
    public void onShow() {
        super.onShow();
        this.vip = UserConfigs.getVipStatus() == VipStatus.VIP;
        if (this.vip) {
            this.locationEdit.setFocusable(true);
            this.schoolEdit.setFocusable(true);
        } else {
            this.locationEdit.setFocusable(false);
            this.schoolEdit.setFocusable(false);
        }

    }
}
