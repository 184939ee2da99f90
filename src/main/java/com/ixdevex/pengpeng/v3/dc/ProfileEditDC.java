/*
 * Runs an edit screen of four rows, each pairing a text label with an input field. initView builds
 * two parallel lists that line up labels and inputs by index. selectTab uses that index to put one
 * row into input mode while the other rows show their labels. A tap on any row first resets every
 * row and then opens that row, and the arrow icon then takes the fourth input's visibility. The
 * save button only resets the rows.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ProfileEditDC extends TitleBaseDC {
    private RelativeLayout tabLayout1;
    private RelativeLayout tabLayout2;
    private RelativeLayout tabLayout3;
    private RelativeLayout tabLayout4;
    private TextView tabLabel1;
    private TextView tabLabel2;
    private TextView tabLabel3;
    private TextView tabLabel4;
    private EditText inputField1;
    private EditText inputField2;
    private EditText inputField3;
    private EditText inputField4;
    /**
     * labelViews and inputViews must stay in the same order: index i in each list is row i.
     */
    private List<View> labelViews;
    private List<View> inputViews;
    private ImageView arrowIcon;

    public ProfileEditDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflateView(2130903457);
        initView();
    }

    // 选中的一项隐藏文字、显示输入框，其余相反；-1 表示全部还原
    final void selectTab(int index) {
        // The size of the label list bounds both loops, so inputViews must hold at least as many
        // entries. Any index outside 0 to 3 matches no row.
        int size = labelViews.size();
        for (int i = 0; i < size; i++) {
            if (index == i) {
                labelViews.get(i).setVisibility(View.GONE);
            } else {
                labelViews.get(i).setVisibility(View.VISIBLE);
            }
        }

        // For example, selectTab(2) hides label 2 and shows labels 0, 1 and 3. It then shows input
        // 2 and hides inputs 0, 1 and 3.
        for (int i = 0; i < size; i++) {
            if (index == i) {
                inputViews.get(i).setVisibility(View.VISIBLE);
            } else {
                inputViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView() {
        setCenterTitleRes(2131166324);
        initLeftBack();
        title.setRightText(R.string.save_btn);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Save closes whatever row is open but leaves the arrow icon as it was.
                selectTab(-1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        tabLayout1 = (RelativeLayout) view.findViewById(R.id.rl_profile_edit_tab1);
        tabLayout2 = (RelativeLayout) view.findViewById(R.id.rl_profile_edit_tab2);
        tabLayout3 = (RelativeLayout) view.findViewById(R.id.rl_profile_edit_tab3);
        tabLayout4 = (RelativeLayout) view.findViewById(R.id.rl_profile_edit_tab4);
        tabLabel1 = (TextView) view.findViewById(R.id.rl_profile_edit_label1);
        tabLabel2 = (TextView) view.findViewById(R.id.rl_profile_edit_label2);
        tabLabel3 = (TextView) view.findViewById(R.id.rl_profile_edit_label3);
        tabLabel4 = (TextView) view.findViewById(R.id.rl_profile_edit_label4);
        inputField1 = (EditText) view.findViewById(R.id.rl_profile_edit_input1);
        inputField2 = (EditText) view.findViewById(R.id.rl_profile_edit_input2);
        inputField3 = (EditText) view.findViewById(R.id.rl_profile_edit_input3);
        inputField4 = (EditText) view.findViewById(R.id.rl_profile_edit_inpu4);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_profile_edit_arrow);

        labelViews = new ArrayList<>();
        inputViews = new ArrayList<>();
        labelViews.add(tabLabel1);
        labelViews.add(tabLabel2);
        labelViews.add(tabLabel3);
        labelViews.add(tabLabel4);

        inputViews.add(inputField1);
        inputViews.add(inputField2);
        inputViews.add(inputField3);
        inputViews.add(inputField4);

        // The row containers take the taps, not the labels or inputs inside them.
        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);
        tabLayout4.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each matching case below sets every row again anyway. For an id that no case matches,
        // this reset is the final state, and every row shows its label.
        selectTab(-1);
        switch (v.getId()) {
            case R.id.rl_profile_edit_tab1:
                selectTab(0);
                break;
            case R.id.rl_profile_edit_tab2:
                selectTab(1);
                break;
            case R.id.rl_profile_edit_tab3:
                selectTab(2);
                break;
            case R.id.rl_profile_edit_tab4:
                selectTab(3);
                break;
        }

        // The visibility value is copied straight across. After a tap on row 4 the arrow becomes
        // VISIBLE; after a tap on any other row it becomes GONE.
        arrowIcon.setVisibility(inputField4.getVisibility());
        NBSEventTraceEngine.onClickEventExit();
    }
}
