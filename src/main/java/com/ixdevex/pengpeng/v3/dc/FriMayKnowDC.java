/*
 * Shows a paged list of MayKnowPeopleModel entries. The title carries the total count from the
 * first entry, and an empty indicator appears when nothing is loaded. Auto load-more sends message
 * 10002 with the last entry's refid. isRequesting, which setDatas or setIsRequestint resets, keeps
 * those requests from overlapping. Tapped people are recorded in clickedStore: setDatas copies
 * each new uid's stored flag into its model. Tapping a row records the uid, marks the model and
 * opens that person's profile. The inner adapter shares the people list with this class.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.AddFriRequestSuc;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcMayFriClicked;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.FriMayKnowHolder;
import com.ixdevex.pengpeng.v3.utils.FriMayknowUtil;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FriMayKnowDC extends TitleBaseDC {

    private XListView listView;
    private LinearLayout emptyLayout3;
    private FriMayKnowAdapter adapter;
    private List<MayKnowPeopleModel> people;
    private ShareController shareController;
    boolean isRequesting;
    /**
     * Store of tapped uids. It is read in setDatas and written when a row is tapped.
     */
    private PrfcMayFriClicked clickedStore = PrefenrenceFactory.getMayFriClickedPrefs();

    public FriMayKnowDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        isRequesting = false;
        view = inflateView(R.layout.v3_activity_fri_may_know);
        initView();
    }


    @Override
    public void initView() {
        setCenterTitleRes(R.string.friMaynow_contact_maynow);
        initLeftBack();
        shareController = ShareController.getInstance((Context) manager.context);
        emptyLayout3 = (LinearLayout) view.findViewById(R.id.emptyLayout);
        listView = (XListView) view.findViewById(R.id.lv_fri_maynow);
        people = new ArrayList<>();
        adapter = new FriMayKnowAdapter(manager, people);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        // Only the footer is removed here; the list keeps its own header view.
        listView.removeFooterView(listView.getmFooterView());
        findRefreshLayout(R.id.refreshLayout);
        listView.setAutoPullLoadEnable(true);
        setNoDatas(getStringValue(R.string.friMaynow_all_no_maynow_result));
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {

            }

            @Override
            public void onAutoLoadMore() {
                if (!isRequesting) {
                    isRequesting = true;
                    sendMessage(10002, getLoadMoreRfid());
                }
            }


        });

        // The empty indicator also serves as the entry to the may-know tip.
        emptyLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriMayknowUtil.showMayKnowTip(manager.context);
            }
        });

    }

    public void markFriendAdded(AddFriRequestSuc addFriRequestSuc) {
        if (!Utils.isEmpty(people) && addFriRequestSuc != null) {
            for (MayKnowPeopleModel model : people) {
                if (model.getUid().equals(addFriRequestSuc.uid)) {
                    model.setIsAddFriClicked(true);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void removePerson(MayKnowPeopleModel mayKnowData) {
        if (mayKnowData != null) {
            people.remove(mayKnowData);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDatas(List<MayKnowPeopleModel> people, boolean isRefresh) {
        isRequesting = false;
        // An empty page clears the flag but keeps existing rows. On a refresh it resets the title
        // to drop any stale count.
        if (Utils.isEmpty(people)) {
            if (isRefresh) {
                title.setCenterText(R.string.friMaynow_contact_maynow);
            }
        } else {
            emptyLayout3.setVisibility(View.GONE);

            // The first entry carries the total: a count of 12 makes the title the base string
            // followed by "(12)". This check runs for appended pages as well as refreshes.
            if (people.get(0).count > 0) {
                title.setCenterText(getStringValue(R.string.friMaynow_contact_maynow) + "(" + people.get(0).count + ")");
            }

            if (isRefresh) {
                this.people.clear();
            }
            this.people.addAll(people);
            // Only the newly added entries are looked up, since earlier ones already carry their
            // flag.
            for (MayKnowPeopleModel model : people) {
                model.isClicked = clickedStore.isClicked(model.getUid());
            }
            adapter.notifyDataSetChanged();

        }
    }

    public void showEmptyView() {
        // Runs only when the list holds nobody. The title then loses its count and the indicator
        // appears.
        if (Utils.isEmpty(people)) {
            this.title.setCenterText(R.string.friMaynow_contact_maynow);
            emptyLayout3.setVisibility(View.VISIBLE);

        }
    }

    public long getLoadMoreRfid() {
        if (people == null || people.size() == 0) {
            return 0;
        }
        return Long.parseLong(people.get(people.size() - 1).getRefid());
    }

    /**
     * Returns the refid of the first entry, or 0 when the list is empty. It is the top-of-list
     * counterpart to getLoadMoreRfid.
     */
    public long getRefreshRfid() {
        if (people == null || people.size() == 0) {
            return 0;
        }
        return Long.parseLong(people.get(0).getRefid());
    }

    /**
     * Public access to the load-more guard; besides setDatas, this is the only way to clear it in
     * this class.
     */
    public void setIsRequestint(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }


    class FriMayKnowAdapter extends PengBaseAdapter<MayKnowPeopleModel> {

        public FriMayKnowAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<MayKnowPeopleModel> data) {
            super(manager, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a holder is bound once when a row is inflated and recovered from
            // the view tag afterwards.
            FriMayKnowHolder holder = null;
            View v = convertView;
            if (v == null) {
                v = FriMayKnowDC.this.inflateView(R.layout.v3_item_frimayknow_all);
                holder = new FriMayKnowHolder();
                holder.bindAllView(v, adapterManager);
                holder.setAdapter(this);
                v.setTag(holder);
            } else {
                holder = (FriMayKnowHolder) v.getTag();
            }
            MayKnowPeopleModel data = getItem(position);
            holder.bindAllModel(data);
            // The model rides on the item layout's tag, so the shared click handler can tell which
            // person was tapped.
            holder.itemLayout.setTag(data);
            holder.itemLayout.setOnClickListener(this);
            return v;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.item_layout:

                    MayKnowPeopleModel data = (MayKnowPeopleModel) v.getTag();
                    // The uid is stored before the model is updated, so the mark survives a later
                    // refresh that rebuilds isClicked from the store.
                    clickedStore.markClicked(data.getUid());
                    data.isClicked = true;
                    notifyDataSetChanged();
                    // Opens the tapped person's profile, passing a fixed source label for this
                    // list.
                    JumpUtils.jumpToProfileWithSource(FriMayKnowDC.this.manager.context, data.getUid(), "可能认识的人");
                    break;
            }
        }
    }
}
