/*
 * Builds the game-record page's title bar with a back button and a two-tab switcher, and owns the
 * two list fragments behind those tabs. A click on a tab layout sends 10001 or 10002 to the
 * manager, which swaps the visible fragment, while setBtnsColor keeps the radio check state and
 * text colours in step. getStartFragment and getPaintFragment create the fragments lazily and hand
 * them the stored fromType and object. setFromtype and setObject update both the stored value and
 * any fragment already built, so values set before or after creation reach them. Loaded pages
 * arrive through dispatchResult.
 */
package com.ixdevex.pengpeng.game.game.gamerecod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.game.UserH5GameResult;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 游戏记录
 *
 */
@NBSInstrumented
public class GameRecodDC extends BaseDC {
    PPTitle titleBar;
    RadioGroup radioGroup;
    RadioButton startRadio, paintRadio;
    LinearLayout startLayout, paintLayout;
    /**
     * Null until the matching getter first runs; the manager reads these fields directly to choose
     * between adding and showing a fragment.
     */
    public GameRecordStartMent startFragment, paintFragment;
    /**
     * Kept so that fragments created later still receive the value passed to setFromtype; object
     * is kept for the same reason.
     */
    int fromType;
    Object object;

    /**
     * The base constructor runs before initTitleBar, which looks up views and reads manager
     * through it.
     */
    public GameRecodDC(Context context, int id, BaseManager manager) {
        super(context, id, manager);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (PPTitle) findViewById(R.id.titleBar);
        titleBar.setLeftText(getResources().getString(R.string.common_back));
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                manager.context.finishAnimation();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The centre tab view is built only after titleBar is assigned, because initContentView
        // attaches to it.
        initContentView();
    }

    private void initContentView() {

        // Inflated without a parent, so the root's XML layout params are not applied;
        // titleBar.addCenterView attaches it afterwards.
        View centerView = LayoutInflater.from(manager.context).inflate(R.layout.game_start, null);
        radioGroup = (RadioGroup) centerView.findViewById(R.id.gprp_rg);
        startRadio = (RadioButton) centerView.findViewById(R.id.gprp_start);
        paintRadio = (RadioButton) centerView.findViewById(R.id.gprp_paint);
        startLayout = (LinearLayout) centerView.findViewById(R.id.gprp_slayout);
        paintLayout = (LinearLayout) centerView.findViewById(R.id.gprp_play_layout);
        startRadio.setText(manager.context.getString(R.string.game_record_start));
        paintRadio.setText(manager.context.getString(R.string.game_record_paint));
        titleBar.addCenterView(centerView);
        // Both radios and both layouts use this class as their listener, but onClick acts only on
        // the two layout ids, so a click that lands on a radio itself matches no case.
        startRadio.setOnClickListener(this);
        paintRadio.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        paintLayout.setOnClickListener(this);
    }

    /**
     * Static tab highlighter for any list of tab layouts, each holding titlebar_indicator,
     * tab_indicator and title_text children. Only the entry at index is marked selected, with a
     * visible indicator; every other entry is deselected and its indicator set INVISIBLE, which
     * keeps its space in the layout. An out-of-range index, for example 4 with size 3, leaves
     * every tab deselected, and an empty list changes nothing.
     */
    public static void selectTab(Context context, List<LinearLayout> titleData, int index) {
        int size = titleData.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (index == i) {
                    titleData.get(i).setSelected(true);
                    titleData.get(i).findViewById(R.id.titlebar_indicator).setSelected(true);
                    titleData.get(i).findViewById(R.id.tab_indicator).setVisibility(View.VISIBLE);

                    if (UserConfigs.isNightMode()) {
                        titleData.get(i).findViewById(R.id.tab_indicator).setBackgroundResource(2130838667);
                        ((TextView) titleData.get(i).findViewById(R.id.title_text)).setTextColor(context.getResources().getColor(2131296369));
                    } else {
                        titleData.get(i).findViewById(R.id.tab_indicator).setBackgroundResource(2130838667);
                        ((TextView) titleData.get(i).findViewById(R.id.title_text)).setTextColor(context.getResources().getColor(2131296369));
                    }
                } else {
                    titleData.get(i).findViewById(R.id.tab_indicator).setVisibility(View.INVISIBLE);
                    titleData.get(i).setSelected(false);
                    titleData.get(i).findViewById(R.id.titlebar_indicator).setSelected(false);

                    if (UserConfigs.isNightMode()) {
                        ((TextView) titleData.get(i).findViewById(R.id.title_text)).setTextColor(context.getResources().getColor(2131296419));
                    } else {
                        ((TextView) titleData.get(i).findViewById(R.id.title_text)).setTextColor(context.getResources().getColor(2131296419));
                    }
                }
            }
        }
    }

    /**
     * Called when a load fails; it tells each fragment that already exists to stop loading and
     * skips any fragment that has not been created.
     */
    public void refreshFragments() {
        if (paintFragment != null) {
            paintFragment.stopLoading();
        }
        if (startFragment != null) {
            startFragment.stopLoading();
        }
    }

    /**
     * Routes a page of results by list type: 10001 goes to the start fragment and 10002 to the
     * paint fragment. Any other type, or a fragment that has not been created, drops the data
     * without error.
     */
    public void dispatchResult(List<UserH5GameResult> data, int type) {
        switch (type) {
            case 10001:
                if (startFragment != null) {
                    startFragment.addData(data);
                }
                break;

            case 10002:
                if (paintFragment != null) {
                    paintFragment.addData(data);
                }
                break;
        }
    }

    /**
     * Creates the fragment on the first call, then on every call reapplies fromType, object and
     * type 10002, so the caller gets it in step with the latest stored values.
     */
    public GameRecordStartMent getPaintFragment() {
        if (paintFragment == null) {
            paintFragment = new GameRecordStartMent(manager, 10002);
        }
        paintFragment.setFromType(fromType);
        paintFragment.setObject(object);
        paintFragment.setType(10002);
        return paintFragment;
    }

    /**
     * Same lazy pattern as getPaintFragment, with type 10001; the manager's constructor calls it
     * to build the first tab.
     */
    public GameRecordStartMent getStartFragment() {
        if (startFragment == null) {
            startFragment = new GameRecordStartMent(manager, 10001);
        }
        startFragment.setFromType(fromType);
        startFragment.setObject(object);
        startFragment.setType(10001);
        return startFragment;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Only the two tab layouts are handled: each asks the manager to switch to its fragment,
        // then updates the radios to match.
        switch (view.getId()) {
            case R.id.gprp_slayout:
                manager.sendEmptyMessage(10001);
                setBtnsColor(true);
                break;
            case R.id.gprp_play_layout:
                manager.sendEmptyMessage(10002);
                setBtnsColor(false);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * With start true, startRadio is checked and given white text while paintRadio is unchecked
     * and given the other colour; false does the reverse, so exactly one radio is checked.
     */
    public void setBtnsColor(boolean start) {
        startRadio.setChecked(start);
        paintRadio.setChecked(!start);
        if (start) {
            startRadio.setTextColor(manager.context.getResources().getColor(R.color.white));
            paintRadio.setTextColor(manager.context.getResources().getColor(2131296296));
        } else {
            startRadio.setTextColor(manager.context.getResources().getColor(2131296296));
            paintRadio.setTextColor(manager.context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Stores the value for fragments not yet built and pushes it to any that exist. For example,
     * setFromtype(3) called before either getter leaves both fragments null, and the next
     * getStartFragment applies 3.
     */
    public void setFromtype(int fromtype) {
        this.fromType = fromtype;
        if (paintFragment != null) {
            paintFragment.setFromType(fromtype);
        }
        if (startFragment != null) {
            startFragment.setFromType(fromtype);
        }
    }

    /**
     * Same store-and-push rule as setFromtype, applied to the shared object.
     */
    public void setObject(Object object) {
        this.object = object;
        if (paintFragment != null) {
            paintFragment.setObject(object);
        }
        if (startFragment != null) {
            startFragment.setObject(object);
        }
    }
}
