/*
 * Builds the do-not-disturb screen: an on/off switch, two rows that choose between the allDayIcon
 * rule and a custom rule, and two cyclic hour wheels for the custom start and end. The constructor
 * fills the hour labels before initViews, because both wheel adapters are built from them. It then
 * binds listeners and asks the manager to reset its settings. refreshDndState runs on every window
 * attach and syncs the switch, icons and wheels with DndSettings. Save, depending on switch and
 * icon state, stores a fixed period or the chosen one, or calls closeDnd.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.DndSettings;
import com.ixdevex.pengpeng.settings.manager.SetDndManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pengpeng.widget.wheelview.ArrayWheelAdapter;
import com.ixdevex.pengpeng.widget.wheelview.OnWheelChangedListener;
import com.ixdevex.pengpeng.widget.wheelview.WheelView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@SuppressLint("ViewConstructor")
@NBSInstrumented
public class SetDndDC extends BaseDC {

    private PPTitle titleBar;
    private LinearLayout headerLayout;
    RelativeLayout endTimeLayout;
    RelativeLayout startTimeLayout;
    PengSwitcher dndSwitcher;
    ImageView allDayIcon;
    ImageView customRuleIcon;
    LinearLayout customRuleLayout;
    TextView startTimeText;
    TextView endTimeText;
    WheelView startWheel;
    WheelView endWheel;

    /**
     * startTime and endTime hold "HH:00" labels, set by updateTimeWheels or by the wheel
     * listeners; Save appends ":00" to them.
     */
    String startTime;
    String endTime;
    /**
     * hourLabels has 24 entries, index i holding hour i + 1, so it runs from "01:00" to "24:00"
     * with no "00:00". Wheel positions equal these indexes.
     */
    String[] hourLabels;
    SetDndManager dndManager;

    public SetDndDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        // The array must exist and be filled before initViews passes it to both wheel adapters,
        // and dndManager must be set before loadSettings uses it.
        hourLabels = new String[24];
        dndManager = (SetDndManager) manager;
        fillHourLabels();
        initViews();
        bindListeners();
        loadSettings();
    }

    private void fillHourLabels() {
        for (int i = 0; i < hourLabels.length; i++) {
            // Zero-padding keys on the hour, not the index: i = 8 gives "09:00" and i = 9 gives
            // "10:00".
            if (i + 1 >= 10) {
                hourLabels[i] = (i + 1) + ":00";
            } else {
                hourLabels[i] = "0" + (i + 1) + ":00";
            }
        }
    }

    private void loadSettings() {
        dndManager.resetDndSettings();
    }

    private void initViews() {
        titleBar = (PPTitle) findViewById(R.id.common_title);
        dndSwitcher = (PengSwitcher) findViewById(R.id.switcher_dnd);
        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_start_time);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_end_time);
        headerLayout = (LinearLayout) findViewById(R.id.header);
        allDayIcon = (ImageView) findViewById(R.id.iv_24h);
        customRuleIcon = (ImageView) findViewById(R.id.iv_dnd);
        customRuleLayout = (LinearLayout) findViewById(R.id.ll_dnd_tip);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        startWheel = (WheelView) findViewById(R.id.wv_start);
        endWheel = (WheelView) findViewById(R.id.wv_end);
        titleBar.setLeftText(getResources().getString(R.string.back));
        titleBar.setRightText(getResources().getString(R.string.dnd_save));
        titleBar.setCenterText(getResources().getString(R.string.dnd_settings));
        startWheel.setBackgroundColor(manager.context.getResources().getColor(R.color.transparent));
        endWheel.setBackgroundColor(manager.context.getResources().getColor(R.color.transparent));
        startWheel.setVisibleItems(3);
        startWheel.setCyclic(true);
        startWheel.setViewAdapter(new ArrayWheelAdapter<String>(manager.context, hourLabels));
        endWheel.setVisibleItems(3);
        endWheel.setCyclic(true);
        endWheel.setViewAdapter(new ArrayWheelAdapter<String>(manager.context, hourLabels));
        dndSwitcher.setCheckResouces(R.drawable.checked, R.drawable.unchecked, DndSettings.getInstance().refreshDndEnabled());
        dndSwitcher.setLeftTxtStr(R.string.off);
        dndSwitcher.setRightTxtStr(R.string.on);
    }

    private void bindListeners() {
        titleBar.getLeftBtn().setOnClickListener(new BackClickListener(this));
        titleBar.getRightBtn().setOnClickListener(new SaveClickListener(this));
        startWheel.addChangingListener(new StartWheelListener(this));
        endWheel.addChangingListener(new EndWheelListener(this));
        dndSwitcher.setOnCheckChangeListener(new DndSwitchListener(this));
        startTimeLayout.setOnClickListener(new StartTimeClickListener(this));
        endTimeLayout.setOnClickListener(new EndTimeClickListener(this));
    }

    /**
     * The statistics event is recorded only while the switch is on.
     */
    public void reportDndEnabled() {
        if (dndSwitcher.isChecked()) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_inform_new_message_page_do_not_disturb"));
        }
    }

    /**
     * Elements 1 and 2 of the period array are parsed as whole hours and rewritten as "HH:00", so
     * "7" becomes "07:00". The hour serves as a one-based index: hour 7 shows hourLabels[6],
     * "07:00", and moves the wheel to item 6. Hours are therefore expected in the range 1 to 24.
     */
    public void updateTimeWheels() {
        String[] timeSettings = dndManager.getDndPeriod();
        startTime = timeSettings[1];
        endTime = timeSettings[2];
        int start = 0;
        int end = 0;
        // Both parses share one try block. If the end value fails after the start parsed, start
        // keeps its value and end stays 0.
        try {
            start = Integer.parseInt(startTime);
            end = Integer.parseInt(endTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (start < 10) {
            startTime = "0" + start + ":00";
        } else {
            startTime = start + ":00";
        }
        if (end < 10) {
            endTime = "0" + end + ":00";
        } else {
            endTime = end + ":00";
        }
        startTimeText.setText(hourLabels[start - 1]);
        endTimeText.setText(hourLabels[end - 1]);
        startWheel.setCurrentItem(start - 1, false);
        endWheel.setCurrentItem(end - 1, false);
    }

    /**
     * With DND on, the time rows show, isDefaultDnd decides which icon and whether the custom
     * wheels appear, and then the wheels are set from the stored period. With DND off, the switch,
     * rows and custom layout are reset and the allDayIcon stays visible.
     */
    public void refreshDndState() {
        if (DndSettings.getInstance().refreshDndEnabled()) {
            dndSwitcher.setChecked(true);
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
            if (DndSettings.getInstance().isDefaultDnd()) {
                allDayIcon.setVisibility(View.VISIBLE);
                customRuleIcon.setVisibility(View.GONE);
                customRuleLayout.setVisibility(View.GONE);
            } else {
                allDayIcon.setVisibility(View.GONE);
                customRuleIcon.setVisibility(View.VISIBLE);
                customRuleLayout.setVisibility(View.VISIBLE);
            }
            updateTimeWheels();
        } else {
            dndSwitcher.setChecked(false);
            allDayIcon.setVisibility(View.VISIBLE);
            customRuleIcon.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            customRuleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Calling this on every attach, not only at construction, makes the view reflect the
        // current DndSettings each time it is attached.
        refreshDndState();
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @NBSInstrumented
    static class BackClickListener implements View.OnClickListener {
        final SetDndDC owner;

        BackClickListener(SetDndDC dc) {
            owner = dc;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            owner.manager.context.finishAnimation();
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @NBSInstrumented
    static class SaveClickListener implements View.OnClickListener {
        final SetDndDC owner;

        SaveClickListener(SetDndDC dc) {
            owner = dc;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // isShown() is true only when the icon and all its ancestors are visible. So the fixed
            // 23:00 to 08:00 period is saved while the allDayIcon option is selected. Otherwise a
            // startTime of "07:00" is sent as "07:00:00".
            if (owner.dndSwitcher.isChecked()) {
                if (owner.allDayIcon.isShown()) {
                    owner.dndManager.saveDndPeriod("23:00:00", "08:00:00");
                } else {
                    owner.dndManager.saveDndPeriod(owner.startTime + ":00", owner.endTime + ":00");
                }
            } else {
                // With the switch off, no period is saved and the engine's closeDnd is called
                // instead.
                owner.dndManager.dndEngine.closeDnd();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    static class StartWheelListener implements OnWheelChangedListener {
        final SetDndDC owner;

        StartWheelListener(SetDndDC dc) {
            owner = dc;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // newValue is a wheel index, so it maps straight onto hourLabels. Storing the label
            // keeps startTime in the same "HH:00" form that updateTimeWheels writes.
            owner.startTime = owner.hourLabels[newValue];
            owner.startTimeText.setText(owner.startTime);
        }
    }

    static class EndWheelListener implements OnWheelChangedListener {
        final SetDndDC owner;

        EndWheelListener(SetDndDC dc) {
            owner = dc;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            owner.endTime = owner.hourLabels[newValue];
            owner.endTimeText.setText(owner.endTime);
        }
    }

    static class DndSwitchListener implements PengSwitcher.onCheckChangeListener {
        final SetDndDC owner;

        DndSwitchListener(SetDndDC dc) {
            owner = dc;
        }

        @Override
        public void onCheckChanged(boolean isChecked) {
            // Turning DND on always selects the allDayIcon option. Turning it off hides the rows
            // and the custom layout but leaves both icons as they were.
            if (isChecked) {
                owner.startTimeLayout.setVisibility(View.VISIBLE);
                owner.endTimeLayout.setVisibility(View.VISIBLE);
                owner.allDayIcon.setVisibility(View.VISIBLE);
                owner.customRuleIcon.setVisibility(View.GONE);
            } else {
                owner.startTimeLayout.setVisibility(View.GONE);
                owner.endTimeLayout.setVisibility(View.GONE);
                owner.customRuleLayout.setVisibility(View.GONE);
            }
        }
    }

    @NBSInstrumented
    static class StartTimeClickListener implements View.OnClickListener {
        final SetDndDC owner;

        StartTimeClickListener(SetDndDC dc) {
            owner = dc;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Tapping the start-time row selects the allDayIcon option and hides the custom
            // wheels.
            owner.allDayIcon.setVisibility(View.VISIBLE);
            owner.customRuleIcon.setVisibility(View.GONE);
            owner.customRuleLayout.setVisibility(View.GONE);
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @NBSInstrumented
    static class EndTimeClickListener implements View.OnClickListener {
        final SetDndDC owner;

        EndTimeClickListener(SetDndDC dc) {
            owner = dc;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Tapping the end-time row selects the custom option and shows the wheels.
            owner.allDayIcon.setVisibility(View.GONE);
            owner.customRuleIcon.setVisibility(View.VISIBLE);
            owner.customRuleLayout.setVisibility(View.VISIBLE);
            // When DND is not enabled, the wheels start at items 22 and 7, labelled "23:00" and
            // "08:00". These are the same hours Save uses for the allDayIcon option.
            if (!owner.dndManager.isDndEnabled()) {
                owner.startWheel.setCurrentItem(22, false);
                owner.endWheel.setCurrentItem(7, false);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
