/*
 * Controls the main settings list, which shows SetEngine models and has a logout button as the
 * list footer. setSetDatas installs the rows, and each row shows its title and a badge controlled
 * by the model's visible flag. A row click first records a statistics event for the row type, then
 * either opens the row's target activity or sends message 111 to the manager. refreshSwitchState
 * changes the badge of type 5 rows to match the debug flag, so it needs setSetDatas to have run
 * first.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.engine.SetEngine;

import java.util.List;

public class SetDC extends TitleBaseDC {
    private ListView listView;
    private SetAdapter adapter;
    private List<SetEngine.SetModel> setModels;

    public SetDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_set_layout, null);
        initView();
    }

    /**
     * The adapter reuses row views: the holder is kept in the view's tag, so a recycled row skips
     * inflation and child lookups.
     */
    class SetAdapter extends PengBaseAdapter<SetEngine.SetModel> {
        public SetAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<SetEngine.SetModel> items) {
            super(manager, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SetHolder setHolder;
            if (view == null) {
                view = SetDC.this.inflateView(R.layout.v3_set_item_layout);
                setHolder = new SetHolder();
                setHolder.init(view);
                view.setTag(setHolder);
            } else {
                setHolder = (SetHolder) view.getTag();
            }

            SetEngine.SetModel model = getItem(position);
            setHolder.nameText.setText(model.title);
            //set tag
            setHolder.itemView.setTag(model);
            setHolder.itemView.setOnClickListener(this);
            setHolder.badgeView.setVisibility(model.visible ? View.VISIBLE : View.GONE);
            return view;
        }

        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                //column click listener
                case R.id.v3_set_item_name: {
                    SetEngine.SetModel model = (SetEngine.SetModel) view.getTag();
                    // The statistics event is recorded before navigation, so it is counted even
                    // when the row's type leads to no action.
                    reportSettingClick(model.type);
                    handleSetItemClick(model);
                }
                break;
            }
        }
    }

    /**
     * Counts a statistics event for the clicked setting item type.
     */

    private void reportSettingClick(int type) {
        // Only types 0, 2, 3 and 5 record an event. Type 1, type 6 and any other type record none.
        switch (type) {
            case 0:
                countEvent("e_settings_page_new_message");
                break;
            case 2:
                countEvent("e_settings_page_safety");
                break;
            case 3:
                countEvent("e_settings_page_privacy");
                break;
            case 5:
                countEvent("e_settings_page_about");
                break;
            default:
                break;
        }
    }

    /**
     * Types 0, 1, 2, 3 and 5 open the model's targetActivity, and type 6 sends message 111 to the
     * manager. Any other type does nothing.
     */
    private void handleSetItemClick(SetEngine.SetModel type) {
        switch (type.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                JumpUtils.jumpTo(manager.context, type.targetActivity);
                break;

            case 6:
                manager.sendEmptyMessage(111);
                break;
        }
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.v3_set);
        initLeftBack();
        listView = (ListView) view.findViewById(R.id.v3_set_list);
        View footerView = inflateView(R.layout.v3_set_logout_layout);
        Button footBtn = (Button) footerView.findViewById(R.id.v3_logout_btn);
        footBtn.setOnClickListener(this);
        // The footer is added here, before setSetDatas sets an adapter. Older Android versions
        // require footers to be added before setAdapter.
        listView.addFooterView(footerView);
    }

    public void refreshSwitchState() {
        // setModels and adapter are only assigned by setSetDatas, so this must run after a
        // non-empty list has been installed.
        int size = setModels.size();
        for (int i = 0; i < size; i++) {
            if (setModels.get(i).type == 5) {
                setModels.get(i).visible = Configs.debugEnabled;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setSetDatas(List<SetEngine.SetModel> iSetDatas) {
        // A null or empty list is ignored, and the previous rows and adapter stay in place.
        if (iSetDatas == null || iSetDatas.size() == 0) {
            return;
        }
        setModels = iSetDatas;
        // Each accepted list gets a new adapter instead of a notify, so the list always shows
        // exactly the latest list passed in.
        adapter = new SetAdapter(manager, setModels);
        listView.setAdapter(adapter);
    }
}
