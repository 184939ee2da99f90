/*
 * Shows message-board entries in a staggered grid and fetches further pages as the user scrolls.
 * Scrolling to the last item calls loadMore, which sets the requesting flag and sends manager
 * message 1035. setDatas clears the flag, then clears or extends the messages list and notifies
 * the adapter. The inner adapter binds each entry into a holder and stores the entry's position in
 * the tags of the avatar and content views. Its click handler reads that tag back to find the
 * entry. Depending on the entry's type and flag, it then opens a profile, a search, a game or a
 * chat, and logs a statistics event for most of these.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pengpeng.search.global.SearchUtils;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.etsy.android.grid.StaggeredGridView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TanmuNewDC extends TitleBaseDC {
    private StaggeredGridView gridView;
    private List<MsgBoardModel> messages;
    private TanmuNewAdapter adapter;

    public String TAG = "TanmuNewDC";

    public TanmuNewDC(BaseManager m, LayoutInflater inflater, ViewGroup container) {
        super(m, inflater, container, R.layout.tanmu_new);
    }

    /**
     * Set while a load-more message is pending, so that repeated scroll callbacks do not send it
     * again; cleared by setDatas or setRequesting.
     */
    boolean requesting = false;

    final void loadMore() {
        requesting = true;
        manager.sendEmptyMessage(1035);
    }

    /**
     * The flag is cleared even when datas is empty, so the next scroll at the end asks again.
     * messages and adapter are created in initView, which must have run before this is called.
     */
    public void setDatas(List<MsgBoardModel> datas, boolean refresh) {
        requesting = false;
        if(!Utils.isEmpty(datas)) {
            LogInfo.log(TAG, "setDatas isRefresh" + refresh);
            if(refresh)
                messages.clear();
            messages.addAll(datas);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.tanmu_title);
        showLeftBack();
        findRefreshLayout(2131428029);

        gridView = (StaggeredGridView) view.findViewById(R.id.tanmuGridView);
        // The adapter reads this list, and setDatas changes it in place.
        messages = new ArrayList<MsgBoardModel>();
        adapter = new TanmuNewAdapter(manager, messages);
        gridView.setAdapter(adapter);


        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogInfo.log(TAG, "onScrollStateChanged arg1 " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogInfo.log(TAG, "firstVisibleItem" + firstVisibleItem + " visibleItemCount " + visibleItemCount + "  totalItemCount " + totalItemCount);
                // Example: first 10, visible 6, total 16 gives 16 >= 16, so a load starts. An
                // empty grid (0 + 0 >= 0) meets the test too.
                if(!requesting && firstVisibleItem + visibleItemCount >= totalItemCount)
                    loadMore();
            }
        });
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    class NewTanmuHolder extends BaseHolder {
        TextView nameView;
        NetworkImageView avatarView;
        ImageView nearbyTag;
        TextView timeView;
        TextView contentView;
        LinearLayout itemLayout;

        public void bindViews(View v) {
            avatarView = (NetworkImageView) v.findViewById(R.id.avatarView);
            nearbyTag = (ImageView) v.findViewById(R.id.nearby_tag);
            nameView = (TextView) v.findViewById(R.id.nameView);
            timeView = (TextView) v.findViewById(R.id.timeView);
            contentView = (TextView) v.findViewById(R.id.contentView);
            itemLayout = (LinearLayout) v.findViewById(R.id.content);
        }
    }

    class TanmuNewAdapter extends PengBaseAdapter<MsgBoardModel> {
        /**
         * A single holder field shared by all getView calls; each call reassigns it from the new
         * or recycled view before using it.
         */
        NewTanmuHolder holder;

        public TanmuNewAdapter(com.ixdevex.pengpeng.base.BaseManager bm, List<MsgBoardModel> datas) {
            super(bm, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // A row view is inflated and its holder attached as the tag only when there is no
                // view to recycle.
                convertView = TanmuNewDC.this.inflateView(R.layout.tanmu_item_new);
                holder = new NewTanmuHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (NewTanmuHolder) convertView.getTag();
            }
            MsgBoardModel md = getItem(position);
            // Only open_native entries with flag "10" use the avatar URL as it is; every other
            // entry passes the URL to resizeImageUrl with the "_200_200" suffix.
            if("open_native".equals(md.getType())) {
                if("10".equals(md.getFlag())) {
                    holder.avatarView.setImageUrl(md.getSender_avatar(), ImageLoader.ImageType.RECT);
                }
                else {
                    holder.avatarView.setImageUrl(UrlUtils.resizeImageUrl(md.getSender_avatar(), "_200_200"), ImageLoader.ImageType.RECT);
                }
            }
            else {
                holder.avatarView.setImageUrl(UrlUtils.resizeImageUrl(md.getSender_avatar(), "_200_200"), ImageLoader.ImageType.RECT);
            }
            holder.contentView.setText(Html.fromHtml(md.getContent()));
            holder.nameView.setText(md.getSender_name());

            // TextUtils.isEmpty also covers a null city; the nearby tag is shown only when the
            // city equals one exact value.
            if(TextUtils.isEmpty(md.city)) {
                holder.nearbyTag.setVisibility(View.GONE);
            }
            else {
                if(md.city.equals("附近"))
                    holder.nearbyTag.setVisibility(View.VISIBLE);
                else
                    holder.nearbyTag.setVisibility(View.GONE);
            }

            // Both times are passed to formatTime as strings, with the current time in seconds to
            // match msg_time. The label is set only when the result is not empty.
            String time = Utils.formatTime(context, md.getMsg_time() + "", (System.currentTimeMillis() / 1000) + "", false);
            if(!TextUtils.isEmpty(time))
                holder.timeView.setText(time);

            // Positions are stored as Integer tags for onClick to read back, and the adapter
            // itself is the click listener.
            holder.avatarView.setTag(position);
            holder.avatarView.setOnClickListener(this);

            holder.itemLayout.setTag(position);
            holder.itemLayout.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.content: {
                    // Clicks on the content view go to handleItemClick, which does the type-based
                    // routing and statistics.
                    int position = (Integer) v.getTag();
                    handleItemClick(position);
                    break;
                }
                case R.id.avatarView: {
                    int posititon = (Integer) v.getTag();
                    MsgBoardModel md = getItem(posititon);
                    // For the avatar, an open_native entry with flag "10" opens a search by the
                    // entry's country; every other entry opens the sender's profile. No statistics
                    // are logged here.
                    if("open_native".equals(md.getType())) {
                        if("10".equals(md.getFlag())) {
                            SearchUtils.openSearchFromArgs(adapterManager.context, md.getCountry(), null, String.valueOf(0), "danmu");
                        }
                        else {
                            JumpUtils.jumpToProfileByUserId(adapterManager.context, md.getSender_uid());
                        }
                    }
                    else {
                        JumpUtils.jumpToProfileByUserId(adapterManager.context, md.getSender_uid());
                    }
                    break;
                }
            }
        }

        /**
         * Logs one e_home_danmu_click event whose type field is the given code.
         */
        private void reportClick(String type) {
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_home_danmu_click", map));
        }

        /**
         * Statistics codes: acquaintance 1, newcomer 2, normal_game 3, one_on_one_game 4, and
         * open_native with flag "10" 5. open_native with flag "0" logs nothing, and other flags or
         * unknown types open no screen.
         */
        private void handleItemClick(int position) {
            MsgBoardModel model = getItem(position);
            if("acquaintance".equals(model.getType())) {
                reportClick("1");
                JumpUtils.jumpToProfileByUserId(adapterManager.context, model.sender_uid);
            }
            else if ("newcomer".equals(model.getType())) {
                reportClick("2");
                JumpUtils.jumpToProfileByUserId(adapterManager.context, model.sender_uid);
                // 新星跳转
            }
            else if ("normal_game".equals(model.getType())) {
                reportClick("3");
                // 活动跳转
                GameUtils.openUrlGame(adapterManager.context, model.getContent_uri());
            }
            else if ("open_native".equals(model.getType())) {
                String flag = model.getFlag();
                // 0是普通跳转，10是搜索跳转
                if ("0".equals(flag)) {
                    // 普通跳转
                    JumpUtils.jumpToProfileByUserId(adapterManager.context, model.sender_uid);
                } else if ("10".equals(flag)) {
                    // 搜索跳转
                    reportClick("5");
                    SearchUtils.openSearchFromArgs(adapterManager.context, model.getCountry(), null, String.valueOf(0), "danmu");
                }
            } else  if ("one_on_one_game".equals(model.getType())) {
                reportClick("4");
                // 1v1活动跳转
                int game_type = 1;
                if (!model.getGame_type().equals("PERSONALITY")) {
                    if ( model.getGame_type().equals("RUSH_ANSWER")) {
                        game_type = 2;
                    } else if ( model.getGame_type().equals("DARE")) {
                        game_type = 4;
                    } else if ( model.getGame_type().equals("TRUTH")) {
                        game_type = 3;
                    }
                }
                ChatUserInfo userInfo = new ChatUserInfo();
                userInfo.setGameType(game_type);
                userInfo.setUid(model.getSender_uid());
                // Any sender gender other than "M" (compared ignoring case) is treated as female.
                userInfo.setGender(model.getSender_gender().equalsIgnoreCase("M") ? ProfileModel.Gender.MALE : ProfileModel.Gender.FEMALE);
                userInfo.setUrl(model.getSender_avatar());
                userInfo.setAlias(model.getSender_name());
                JumpUtils.jumpToChat(adapterManager.context, userInfo);
            }
            // Runs after every branch, including types that matched nothing.
            adapterManager.showLoading();
        }
    }
}
