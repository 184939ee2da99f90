/*
 * Lists hometown choices for one level of a multi-step pick, and type selects the level: 2 sets
 * country, 0 sets province and 1 sets city. Each pick stores the chosen name in a shared
 * ProfileEditHomeModel and the chosen id as parentId. A country pick then starts the province
 * level and a province pick starts the city level, each with that model. A city pick posts the
 * finished model through EventUtils. goBack walks the chain in reverse, and setDatas replaces the
 * adapter's rows.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.HometownModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditHomeModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.HomeHolder;
import com.ixdevex.pengpeng.v3.ui.ProfileEditHomeActivity;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ProfileEditHomeDC extends TitleBaseDC {
    /**
     * Set through setType before rows are picked. For any value other than 0, 1 or 2,
     * selectHometown only finishes the screen and goBack does nothing.
     */
    private int type;
    private XListView listView;
    private List<HometownModel> hometowns;
    private HomeAdpater adapter;
    private ProfileEditHomeModel homeModel;

    public ProfileEditHomeDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflateView(R.layout.profile_edit_home_country);
        initView();
    }

    private void selectHometown(HometownModel model) {
        // The model is created on the first pick only if setHomeModel supplied none, so later
        // levels build on the same object.
        if (homeModel == null) {
            homeModel = new ProfileEditHomeModel();
        }
        homeModel.parentId = String.valueOf(model.id);
        switch (type) {
            case 0:
                homeModel.province = model.getName();
                ProfileEditHomeActivity.start(manager.context, 1, homeModel, true);
                break;
            case 1:
                homeModel.city = model.getName();
                EventUtils.post(homeModel);
                break;
            case 2:
                homeModel.country = model.getName();
                // The country id is kept apart from parentId, so goBack from the city level can
                // make it the parent again.
                homeModel.counrtyId = String.valueOf(model.getId());
                ProfileEditHomeActivity.start(manager.context, 0, homeModel, true);
                break;

        }
        // Runs for every type, so each level's screen closes once it has handed off or posted.
        manager.context.finish();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.profile_hometown_country);
        title.setLeftText(2131165273);
        findRefreshLayout(R.id.profile_hometown_layout);
        this.listView = (XListView) view.findViewById(R.id.profile_homwtown_listview);
        hometowns = new ArrayList<>();
        adapter = new HomeAdpater(manager, hometowns);
        this.listView.setAdapter(adapter);
        // Pull refresh, load-more and the footer are all turned off, so the list shows only what
        // setDatas supplies.
        this.listView.setPullRefreshEnable(false);
        this.listView.setPullLoadEnable(false);
        this.listView.removeFooterView(listView.getmFooterView());
        this.listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {

            }

            @Override
            public void onAutoLoadMore() {

            }
        });
        // The left button steps back one level through goBack rather than simply closing.
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                goBack();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * From the province level (0) it reopens the country level. From the city level (1) it
     * restores the country id as parentId before reopening the province level. From the country
     * level (2) it only closes the screen.
     */
    public void goBack() {
        switch (type) {
            case 0:
                ProfileEditHomeActivity.start(manager.context, 2, homeModel, false);
                manager.context.finishAnimation();
                break;
            case 1:
                this.homeModel.parentId = this.homeModel.counrtyId;
                ProfileEditHomeActivity.start(manager.context, 0, homeModel, false);
                manager.context.finishAnimation();
                break;
            case 2:
                manager.context.finishAnimation();
                break;
        }

    }

    /**
     * When Utils.isEmpty reports the list empty, the old rows stay. Otherwise the rows are
     * replaced, not appended, in the same list instance the adapter reads.
     */
    public void setDatas(List<HometownModel> datas) {
        if (!Utils.isEmpty(datas)) {
            hometowns.clear();
            this.hometowns.addAll(datas);
            adapter.notifyDataSetChanged();
        }
    }

    public void setHomeModel(ProfileEditHomeModel homeModel) {
        this.homeModel = homeModel;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * An inner class, so it reads the enclosing screen's type and calls its selectHometown.
     */
    @NBSInstrumented
    public class HomeAdpater extends PengBaseAdapter<HometownModel> {

        public HomeAdpater(com.ixdevex.pengpeng.base.BaseManager manager, List<HometownModel> datas) {
            super(manager, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HomeHolder holder = null;
            if (convertView == null) {
                convertView = inflater(R.layout.profile_edit_home_item);
                holder = new HomeHolder(convertView);

            } else {
                // A recycled row gives back its HomeHolder through the row view's tag.
                holder = (HomeHolder) convertView.getTag();
            }
            // The badge shows on the country and province levels and is hidden on the city level,
            // which is the last one.
            if (type == 2 || type == 0) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
            holder.titleView.setText(getItem(position).getName());
            // The row's model rides on the container's tag, and onClick reads it back from there.
            holder.container.setTag(getItem(position));
            holder.container.setOnClickListener(this);
            // The one-row case is checked first because a single row is both first and last. With
            // 3 rows, row 0 gets the top chip, row 1 the plain background and row 2 the bottom
            // chip.
            if (getCount() == 1) {
                holder.container.setBackgroundResource(R.drawable.bg_at_all);
            } else if (position == 0) {
                holder.container.setBackgroundResource(R.drawable.bg_chip_middle_top);
            } else if (position == getCount() - 1) {
                holder.container.setBackgroundResource(R.drawable.bg_chip_middle_bottom);
            } else {
                holder.container.setBackgroundResource(R.drawable.bg_content_1);
            }

            // With a single row only the first branch runs, so that row gets a top margin but no
            // bottom margin.
            if (position == 0) {
                holder.setVerticalMargins((int) ProfileEditHomeDC.this.getDimensionValue(R.dimen.padding_middle), 0);
            } else if (position == getCount() - 1) {
                holder.setVerticalMargins(0, (int) ProfileEditHomeDC.this.getDimensionValue(R.dimen.padding_middle));
            } else {
                holder.setVerticalMargins(0, 0);
            }
            if (position == getCount()-1) {
                // The last row hides the icon, which every other row shows.
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                // The row container, as HomeHolder binds it, selects a hometown.
                case R.id.home_item_container_view:
                    HometownModel model = (HometownModel) v.getTag();
                    selectHometown(model);
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
