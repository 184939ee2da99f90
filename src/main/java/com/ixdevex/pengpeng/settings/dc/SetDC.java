/*
 * Drives the main settings screen: two non-scrolling lists of setting rows, a sound on/off switch
 * and a back control in the title bar. Adapters arrive later through setAdapter1 and setAdapter2,
 * which also resize both lists. A row tap then looks up the row's SetModel and opens its target
 * activity. The sound switch starts from the stored preference and writes each change back to two
 * preference stores.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.personalcustom.rashanswer.PersonalKnowFragment;
import com.ixdevex.pengpeng.settings.SetAdapter;
import com.ixdevex.pengpeng.settings.model.SetModel;
import com.ixdevex.pengpeng.utils.PpPrefenrence;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.widget.NoScrollListView;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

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
     * Field initializers run right after the super constructor returns and before initViews, so
     * both item listeners already exist when initViews attaches secondItemListener.
     */
    AdapterView.OnItemClickListener firstItemListener = new FirstListItemClickListener(this);

    AdapterView.OnItemClickListener secondItemListener = new SecondListItemClickListener(this);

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
        // SoundSwitchListener.
        notifySwitcher.setCheckResouces(R.drawable.checked, R.drawable.unchecked, PpPrefenrence.isSoundEnabled(manager.context));
        notifySwitcher.setLeftTxtStr(R.string.off);
        notifySwitcher.setRightTxtStr(R.string.on);
        secondListView.setOnItemClickListener(secondItemListener);
        backButton.setOnClickListener(this);
        titleBar.setCenterText(getResources().getString(R.string.title_set_tittle));
        titleBar.setLeftDrawable(R.drawable.back);
        titleBar.setLeftText(getResources().getString(R.string.back));
        titleBar.getLeftBtn().setOnClickListener(new BackClickListener(this));
        notifySwitcher.setOnCheckChangeListener(new SoundSwitchListener(this));
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // backButton is registered with this in initViews, so its taps reach the base class
        // handler between the trace enter and exit calls.
        super.onClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Each setter recomputes both list heights, so whichever adapter arrives last, both lists end
     * up measured with their current content.
     */
    public void setAdapter1(SetAdapter adapter) {
        firstAdapter = adapter;
        firstListView.setAdapter(adapter);
        firstListView.setOnItemClickListener(firstItemListener);
        firstListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        PersonalKnowFragment.setListViewHeight(firstListView);
        PersonalKnowFragment.setListViewHeight(secondListView);
    }

    public void setAdapter2(SetAdapter adapter) {
        secondAdapter = adapter;
        secondListView.setAdapter(adapter);
        secondListView.setOnItemClickListener(secondItemListener);
        secondListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        PersonalKnowFragment.setListViewHeight(firstListView);
        PersonalKnowFragment.setListViewHeight(secondListView);
    }

    @NBSInstrumented
    static class BackClickListener implements View.OnClickListener {
        final SetDC owner;

        BackClickListener(SetDC dc) {
            owner = dc;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Back here calls finish directly, while the change-password and do-not-disturb
            // screens call finishAnimation.
            owner.manager.context.finish();
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    static class SoundSwitchListener implements PengSwitcher.onCheckChangeListener {
        final SetDC owner;

        SoundSwitchListener(SetDC dc) {
            owner = dc;
        }

        @Override
        public void onCheckChanged(boolean isChecked) {
            // The same value goes to PpPrefenrence and to the shake preferences, so the two stores
            // stay equal; initViews reads the first one when the screen opens.
            PpPrefenrence.setSoundEnabled(owner.manager.context, isChecked);
            PrefenrenceFactory.getShakePrefs().setSound(isChecked);
        }
    }

    @NBSInstrumented
    static class FirstListItemClickListener implements AdapterView.OnItemClickListener {
        final SetDC owner;

        FirstListItemClickListener(SetDC dc) {
            owner = dc;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            SetModel model = owner.firstAdapter.getModel(position);
            // Disabled rows do nothing on tap.
            if (model.enabled) {
                Class<?> toClass = model.getTargetClass();
                Intent intent = new Intent(owner.manager.context, toClass);
                // A checked row sets from_dc and puts the summary as phone. The next block writes
                // phone again only when the summary is non-empty, so a checked row carries a phone
                // extra even when the summary is empty.
                if (model.checked) {
                    intent.putExtra("from_dc", true);
                    intent.putExtra("phone", model.summary);
                }
                if (!TextUtils.isEmpty(model.summary)) {
                    intent.putExtra("phone", model.summary);
                }
                owner.manager.context.startActivity(intent);
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    @NBSInstrumented
    static class SecondListItemClickListener implements AdapterView.OnItemClickListener {
        final SetDC owner;

        SecondListItemClickListener(SetDC dc) {
            owner = dc;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // Enabled rows in this list open their target class with no extras, unlike the first
            // list.
            if (owner.secondAdapter.getModel(position).isEnabled()) {
                Intent intent = new Intent(owner.manager.context, owner.secondAdapter.getModel(position).getTargetClass());
                owner.manager.context.startActivity(intent);
            } else {
                // Among disabled rows, only position 2 reacts, by sending message 10001 to the
                // manager; other disabled positions are ignored.
                switch (position) {
                    case 2:
                        owner.manager.sendEmptyMessage(10001);
                        break;
                }
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    }
}
