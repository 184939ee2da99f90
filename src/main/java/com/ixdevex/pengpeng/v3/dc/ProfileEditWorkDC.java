/*
 * Shows a picker of work names as a single list of text rows. setDatas adds names to the list the
 * adapter holds, and getView styles each row by where it sits in the list. Clicking a row posts
 * its name as an event and closes the screen.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.ProfileEditWorkModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.HomeHolder;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ProfileEditWorkDC extends TitleBaseDC {


    private XListView listView;
    private HomeAdpater adapter;

    private List<String> items;

    public ProfileEditWorkDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {

        super(manager, inflater, container);
        view = inflateView(R.layout.home_page);

        initView();
    }


    /**
     * Unlike the school picker, this does not hide the keyboard before the screen closes.
     */
    private void submitWork(String workName) {
        EventUtils.post(new ProfileEditWorkModel(workName));
        manager.context.finishAnimation();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.profile_edit_work_title);

        initLeftBack();

        listView = (XListView) view.findViewById(R.id.my_lv);
        setLvNoHeaderFooter(listView);

        items = new ArrayList<>();
        // The adapter holds items itself, so setDatas has to change this list in place for new
        // rows to appear.
        adapter = new HomeAdpater(manager, items);
        listView.setAdapter(adapter);
    }


    /**
     * Names are appended without clearing first, so calling this twice with the same list shows
     * each name twice.
     */
    public void setDatas(List<String> data) {
        items.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @NBSInstrumented
    public class HomeAdpater extends PengBaseAdapter<String> {
        public HomeAdpater(com.ixdevex.pengpeng.base.BaseManager manager, List<String> data) {
            super(manager, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HomeHolder holder;
            if (convertView == null) {
                convertView = inflater(2130903454);
                holder = new HomeHolder(convertView);
            } else {
                holder = (HomeHolder) convertView.getTag();
            }

            holder.titleView.setText(getItem(position));
            holder.container.setTag(getItem(position));
            holder.container.setOnClickListener(this);

            // The single-row check comes first, so a list with one name gets the full background
            // and not the top one.
            if (getCount() == 1) {
                holder.container.setBackgroundResource(R.drawable.common_item_full);
            } else if (position == 0) {
                holder.container.setBackgroundResource(R.drawable.common_item_top);
            } else if (position == getCount() - 1) {
                holder.container.setBackgroundResource(R.drawable.common_item_bottom);
            } else {
                holder.container.setBackgroundResource(R.drawable.common_item_middle);
            }

            //分割线
            if (position == 0) {
                holder.setVerticalMargins((int) ProfileEditWorkDC.this.getDimensionValue(R.dimen.com_common_padding_top), 0);
            } else if (position == getCount() - 1) {
                holder.setVerticalMargins(0, (int) ProfileEditWorkDC.this.getDimensionValue(R.dimen.com_common_padding_top));
            } else {
                holder.setVerticalMargins(0, 0);
            }

            // Every row but the last shows its icon; with one row the icon is hidden.
            if (position == getCount() - 1) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            switch (view.getId()) {
                case R.id.home_item_container_view: // the row as HomeHolder finds it
                    // The tag set in getView is the row's string, so the click submits that name.
                    submitWork(((String) view.getTag()));
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
