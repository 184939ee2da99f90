/*
 * Renders the visitor list screen and turns user gestures into numbered messages for its
 * BaseManager. The constructor builds the views, an empty backing list and a VisitAdapter over
 * that list. Pages arrive through appendVisitors, which adds to the list and shows it in place of
 * the empty text. Pulling up from the end sends 105 to ask for the next page, and setData wraps a
 * page of at most ten into message 102. Row taps send 100 and avatar taps send 103, while
 * finishRefresh stops further paging.
 */
package com.ixdevex.pengpeng.chat.visit;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.VisitorInfoModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshBase;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshListView;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitDC extends BaseDC {
    PullToRefreshListView refreshList;
    TextView emptyView;
    /**
     * Backing list handed to the adapter; appendVisitors only ever adds to it, so shown rows
     * accumulate across pages.
     */
    List<VisitorInfoModel> visitors;
    VisitAdapter adapter;
    PPTitle title;

    public VisitDC(Context context, int layout, BaseManager manager) {
        super(context, layout, manager);
        // initViews must run first, because the animation call below reads refreshList, which
        // initViews assigns.
        initViews();
        visitors = new ArrayList<>();
        adapter = new VisitAdapter(manager.context, visitors);
        CommonUtils.setCardsAnimation(refreshList.getRefreshableView(), adapter);
    }

    private void initViews() {
        refreshList = (PullToRefreshListView) findViewById(R.id.visit_list);
        // Only the pull-up gesture is enabled, so onPullDownToRefresh never runs a load; pulling
        // from the end asks for the next page.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends 105 with the last shown visitor; VisitManager ignores that payload. Any
                // exception while building or sending the message is swallowed, so a failed
                // request simply leaves the spinner running.
                try {
                    manager.sendMessage(manager.obtainMessage(105, adapter.getItem(adapter.getCount() - 1)));
                } catch (Exception e) {

                }
            }
        });

        title = (PPTitle) findViewById(R.id.visit_title);
        title.setCenterText("我的访客");
        title.setLeftText(getContext().getString(R.string.back));
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.back();
            }
        });

        emptyView = (TextView) findViewById(R.id.visit_empty);
        // The list stays hidden until appendVisitors gets a non-empty page, so only the empty text
        // or nothing is visible while loading.
        refreshList.setVisibility(View.GONE);
    }

    public void updateTitleCount() {
        // Reads the count stored as a string under "visitorCount" plus the user id, defaulting to
        // "0"; a non-numeric value makes parseInt throw NumberFormatException.
        int count = Integer.parseInt(UserConfigs.getDefaultPrefs().getString("visitorCount" + UserConfigs.getUserId(), "0"));
        if (count != 0) {
            // Appends to whatever the centre button already shows, e.g. a count of 7 adds "(7)"
            // after the current text; each further call appends again.
            title.getCenterBtn().append("(" + count + ")");
        }
    }

    public void appendVisitors(List<VisitorInfoModel> visitors) {
        // A null or empty page hides the list and shows the empty text even if earlier pages are
        // on screen; a non-empty page is added after the existing rows.
        if (visitors != null && visitors.size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
            this.visitors.addAll(visitors);
            adapter.notifyDataSetChanged();
            // Ends the pull-up spinner that onPullUpToRefresh started.
            refreshList.onRefreshComplete();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.GONE);
        }
    }

    public void finishRefresh() {
        refreshList.onRefreshComplete();
        // DISABLED removes the pull gesture, so no further 105 requests are sent once the last
        // page is in.
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public void showEmptyView(){
        // Only shows the text; the list keeps its current visibility, which initViews left GONE.
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClicked(View v) {
        super.onClicked(v);
        switch (v.getId()) {
            // Avatar taps reach this DC because getView registers it as the avatar's click
            // listener. The tag is the visitor uid set in getView, and 103 passes it to the
            // manager.
            case R.id.visit_avatar:
                Message msg = manager.obtainMessage();
                msg.what = 103;
                msg.obj = v.getTag();
                msg.sendToTarget();
                break;
        }
    }

    public void setAdapterDatas(List<VisitorInfoModel> list) {
        // Switches between the empty text and the list by whether list has items, without adding
        // anything to the adapter.
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.GONE);
        }
    }

    public void setData(List<VisitorInfoModel> list) {
        Message msg = manager.obtainMessage();
        msg.what = 102;
        // Caps a page at ten: for 25 visitors msg.obj is the view of items 0 to 9. subList is
        // backed by list, so the receiver must copy it before list changes; appendVisitors does so
        // with addAll.
        if (list.size() > 10) {
            msg.obj = list.subList(0, 10);
        } else {
            msg.obj=list;
        }
        msg.sendToTarget();
    }

    /**
     * Binds VisitorInfoModel rows to recycled item views; the holder field is overwritten on every
     * call and points at the holder of the view being bound.
     */
    class VisitAdapter extends PengBaseAdapter<VisitorInfoModel> {
        VisitHolder holder;

        public VisitAdapter(Context context, List<VisitorInfoModel> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new view caches its child lookups in a VisitHolder stored as its tag; a recycled
            // view reuses that tag instead of searching again.
            if (null == view) {
                holder = new VisitHolder();
                view = View.inflate(manager.context, R.layout.view_visit_item, null);
                holder.genderIcon = (ImageView) view.findViewById(R.id.visit_gender);
                holder.avatar = (NetworkImageView) view.findViewById(R.id.visit_avatar);
                holder.age = (TextView) view.findViewById(R.id.visit_age);
                holder.locationLayout = view.findViewById(R.id.visit_location_layout);
                holder.location = (TextView) view.findViewById(R.id.visit_location);
                holder.time = (TextView) view.findViewById(R.id.visit_time);
                holder.alias = (TextView) view.findViewById(R.id.black_alias);
                holder.flagIcon = (ImageView) view.findViewById(R.id.info_flag);
                holder.avatarLayout = (RelativeLayout) view.findViewById(R.id.visit_avatar_layout);
                holder.contentLayout = (LinearLayout) view.findViewById(R.id.chat_content_layout);
                holder.vipIcon = (ImageView) view.findViewById(R.id.vip_icon_iv);
                holder.divider = view.findViewById(R.id.item_divider);
                view.setTag(holder);
            } else {
                holder = (VisitHolder) view.getTag();
            }

            // Gender picks both icons: only "m" in any letter case gives the male images; any
            // other value, including null, falls to the female ones.
            final VisitorInfoModel model = getItem(position);

            //性别属性
            if ("m".equalsIgnoreCase(model.getGender())) {
                holder.genderIcon.setBackgroundResource(R.drawable.male_sex);
                holder.avatar.setDefaultImageResId(R.drawable.gallery_settings_avatar_male);
            } else {
                holder.avatar.setDefaultImageResId(R.drawable.gallery_settings_avatar_female);
                holder.genderIcon.setBackgroundResource(R.drawable.female_sex);
            }

            // The URL goes through resizeImageUrl with the "_100_100" suffix and is drawn as a
            // circle; the gender default image shows until it loads.
            holder.avatar.setImageUrl(UrlUtils.resizeImageUrl(model.url, "_100_100"), ImageLoader.ImageType.CIRCLE);
            // Friend type codes 1 to 3 each pick a flag drawable. Any other code hides the flag,
            // which also clears a flag left on a recycled view.
            if(model.getFtype() == 1){
                holder.flagIcon.setBackgroundResource(R.drawable.stranger_android_22);
                holder.flagIcon.setVisibility(View.VISIBLE);
            }else if(model.getFtype() == 2){
                holder.flagIcon.setBackgroundResource(R.drawable.stranger_android_21);
                holder.flagIcon.setVisibility(View.VISIBLE);
            }else if(model.getFtype() == 3){
                holder.flagIcon.setBackgroundResource(R.drawable.stranger_android_23);
                holder.flagIcon.setVisibility(View.VISIBLE);
            }else{
                holder.flagIcon.setVisibility(View.GONE);
            }
            // onClicked sends this uid tag as message 103.
            holder.avatar.setTag(model.getUid());
            holder.avatar.setOnClickListener(VisitDC.this);
            // Age shows only when showAge is 2 and age is not the literal text "null", e.g. "24"
            // becomes 24 plus the year suffix and a space.
            if (model.getShowAge() == 2 && !"null".equals(model.getAge())) {
                holder.age.setText(model.getAge() + getResources().getString(R.string.suiyear) + " ");
            } else {
                holder.age.setText("");
            }
            // The location row shows only when showLocation is 2; otherwise the text is cleared
            // and the row hidden so a recycled view keeps no old location.
            if (model.showLocation == 2) {
                holder.location.setText(String.valueOf(model.getVisitorLocation()));
                holder.locationLayout.setVisibility(View.VISIBLE);
            } else {
                holder.location.setText("");
                holder.locationLayout.setVisibility(View.GONE);
            }
            if (model.isVip()) {
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            // lastTime holds a long as a string; a non-numeric value makes parseLong throw during
            // binding.
            holder.time.setText(Utils.formatTimeAgo(context, Long.parseLong(model.lastTime)));
            holder.alias.setText(model.getAliasOrUsername());

            // A new listener on each bind captures this position's model, so a recycled row opens
            // the visitor it now shows, via message 100.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = manager.obtainMessage();
                    msg.what = 100;
                    msg.obj = model;
                    msg.sendToTarget();
                }
            });
            return view;
        }
    }

    /**
     * Cached child views of one row; the private fields are still reachable from VisitAdapter
     * because both classes are nested in VisitDC.
     */
    static class VisitHolder extends BaseHolder {
        public ImageView genderIcon;
        public RelativeLayout avatarLayout;
        public NetworkImageView avatar;
        public TextView age;
        public TextView location;
        public View locationLayout;
        public TextView time;
        public TextView alias;
        private ImageView vipIcon;
        private ImageView flagIcon;
    }
}
