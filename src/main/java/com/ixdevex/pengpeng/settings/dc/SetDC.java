package com.ixdevex.pengpeng.settings.dc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.personalcustom.rashanswer.PersonalKnowFragment;
import com.ixdevex.pengpeng.settings.SetAdapter;
import com.ixdevex.pengpeng.utils.PpPrefenrence;
import com.ixdevex.pengpeng.widget.NoScrollListView;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Main settings screen with two item lists, a sound switch and a back button.
 */
@NBSInstrumented
public class SetDC extends BaseDC {

    SetAdapter firstAdapter;
    NoScrollListView firstListView;
    SetAdapter secondAdapter;
    NoScrollListView secondListView;
    private PengSwitcher notifySwitcher;
    Button backButton;
    PPTitle titleBar;

    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * initViews attaches secondItemListener.
     */
    AdapterView.OnItemClickListener firstItemListener = new SetDC$3(this);

    AdapterView.OnItemClickListener secondItemListener = new SetDC$4(this);

    public SetDC(BaseActivity context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        initViews();
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back);
        titleBar = (PPTitle) findViewById(R.id.common_title);
        firstListView = (NoScrollListView) findViewById(R.id.list1);
        secondListView = (NoScrollListView) findViewById(R.id.list2);
        notifySwitcher = (PengSwitcher) findViewById(R.id.switcher_sound);
        // The switch starts from the stored sound preference. Its changes are written back by
        // SetDC$2.
        notifySwitcher.setCheckResouces(R.drawable.checked, R.drawable.unchecked, PpPrefenrence.isSoundEnabled(manager.context));
        notifySwitcher.setLeftTxtStr(R.string.off);
        notifySwitcher.setRightTxtStr(R.string.on);
        secondListView.setOnItemClickListener(secondItemListener);
        backButton.setOnClickListener(this);
        titleBar.setCenterText(getResources().getString(R.string.title_set_tittle));
        titleBar.setLeftDrawable(R.drawable.back);
        titleBar.setLeftText(getResources().getString(R.string.back));
        // The title-bar back button and backButton are separate. This one finishes the activity
        // directly, while backButton goes through BaseDC.onClick.
        titleBar.getLeftBtn().setOnClickListener(new SetDC$1(this));
        notifySwitcher.setOnCheckChangeListener(new SetDC$2(this));
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Both lists are re-measured after either adapter is set, so the first list's height stays
     * correct whichever adapter arrives last.
     */
    public void setAdapter1(SetAdapter adapter) {
        firstAdapter = adapter;
        firstListView.setAdapter(adapter);
        firstListView.setOnItemClickListener(firstItemListener);
        firstListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        PersonalKnowFragment.setListViewHeight(firstListView);
        PersonalKnowFragment.setListViewHeight(secondListView);
    }

    /**
     * The item listener is set here again, after the adapter, as setAdapter1 does for the first
     * list.
     */
    public void setAdapter2(SetAdapter adapter) {
        secondAdapter = adapter;
        secondListView.setAdapter(adapter);
        secondListView.setOnItemClickListener(secondItemListener);
        secondListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        PersonalKnowFragment.setListViewHeight(firstListView);
        PersonalKnowFragment.setListViewHeight(secondListView);
    }

}
