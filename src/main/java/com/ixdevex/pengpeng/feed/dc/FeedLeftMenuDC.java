/*
 * Fills the side menu list from GameListModel rows of three kinds chosen by viewType: 0 a title, 1
 * a text action, 2 an image game entry. Each action row's click area goes to the adapter's
 * onClick, which reads the model or name back from the view tag and starts the chosen action. The
 * menu is then closed by posting CloseLeftMenuEvent, either at once with a follow-up event 300 ms
 * later, or 1000 ms after a game or post page is started. Clicks on game rows share a 300 ms
 * debounce through lastClickTime2.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedLeftMenuFragment;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.feed.event.ChoosePicEvent;
import com.ixdevex.pengpeng.model.feed.event.CloseLeftMenuEvent;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description Feed 左侧侧边栏的ListView处理层
 */


public class FeedLeftMenuDC extends BaseDC {
    private ListView menuList;
    /**
     * Zero means no accepted click yet, so the first game-row click always passes the 300 ms
     * check.
     */
    private long lastClickTime2 = 0;//上次点击的时间

    public FeedLeftMenuDC(BaseManager x, LayoutInflater y, ViewGroup z) {
        super(x, y, z);
        view = y.inflate(R.layout.fragment_left_menu, null);
        initViews();
    }

    private void initViews() {
        menuList = (ListView) view.findViewById(R.id.menu_list);


    }

    /**
     * Clears the container first because rows are recycled, then adds one icon per exact "hot" or
     * "new" entry in the comma list; "hot,vip,new" adds two icons and skips "vip".
     */
    private void addTagIcons(GameListModel model, LinearLayout t) {
        if (model == null || t == null) {
            return;
        }
        t.removeAllViews();

        if (!TextUtils.isEmpty(model.tagIcon)) {
            String[] iconStr = model.tagIcon.split(",");

            int num = iconStr.length;
            if (num > 0) {

                for (int i = 0; i < num; i++) {
                    View xx = LayoutInflater.from(manager.context).inflate(R.layout.item_bottom_bar_tag, null);
                    ImageView tagImage = (ImageView) xx.findViewById(R.id.bottom_bar_tag_icon);

                    if (iconStr[i].equals("hot")) {
                        tagImage.setBackgroundResource(R.drawable.bottom_bar_tag_hot);
                        t.addView(xx);
                    } else if (iconStr[i].equals("new")) {
                        //new的标志需要设置
                        tagImage.setBackgroundResource(R.drawable.bottom_bar_tag_new);
                        t.addView(xx);
                    }
                }
            }
        }
    }

    /**
     * Null or empty data keeps the current adapter; otherwise a new adapter replaces it.
     */
    public void setMenuDatas(List<GameListModel> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        menuList.setAdapter(new FeedLeftMenuAdapter(this.context, datas));
    }

    /**
     * Row holders are kept in the row's tag so recycled rows skip findViewById.
     */
    class TitleHolder {
        TextView titleText;
    }

    class SecondHolder {
        LinearLayout clickArea;
        LinearLayout tagContainer;

        TextView nameText;
        ImageView gameIcon;

        NetworkImageView iconImage;

        /**
         * For text rows: the click area sends clicks to the adapter, which reads the name tag set
         * in getTextItemView.
         */
        public void bindGameItem(View contentView, View.OnClickListener listener) {
            if (contentView != null) {
                nameText = (TextView) contentView.findViewById(R.id.name);

                gameIcon = (ImageView) contentView.findViewById(R.id.data_icon_counts);

                clickArea = (LinearLayout) contentView.findViewById(R.id.click_area2);
                clickArea.setOnClickListener(listener);
            }
        }

        /**
         * For game rows: as above, plus the container for the hot and new tag icons.
         */
        public void bindImageItem(View contentView, View.OnClickListener listener) {
            if (contentView != null) {
                nameText = (TextView) contentView.findViewById(R.id.name);

                iconImage = (NetworkImageView) contentView.findViewById(R.id.game_area_left_menu_item_icon);


                clickArea = (LinearLayout) contentView.findViewById(R.id.click_area);
                tagContainer = (LinearLayout) contentView.findViewById(R.id.bottom_bar_tag_container);
                clickArea.setOnClickListener(listener);
            }
        }
    }


    @NBSInstrumented
    class FeedLeftMenuAdapter extends PengBaseAdapter<GameListModel> implements View.OnClickListener {
        public FeedLeftMenuAdapter(Context context, List<GameListModel> datas) {
            super(context, datas);
        }


        /**
         * Title rows show the game text only and get no click listener.
         */
        private View getTitleItemView(int position, View convertView) {
            TitleHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_game_bottom_menu_item_1, null);
                viewHolder = new TitleHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TitleHolder) convertView.getTag();
            }
            final GameListModel data = getItem(position);
            viewHolder.titleText.setText(data.getGame());
            return convertView;
        }

        /**
         * Posts the close event 1000 ms later through manager.postDelayed, after the jump or the post
         * page has been started.
         */
        private void closeMenuDelayed() {
            manager.postDelayed(new Runnable() {

                @Override
                public void run() {
                    EventUtils.post(new CloseLeftMenuEvent());
                }
            }, 1000);
        }

        private View getTextItemView(int position, View convertView) {
            SecondHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_game_bottom_menu_item_2, null);
                viewHolder = new SecondHolder();

                convertView.setTag(viewHolder);


                // Views and the listener are bound once at inflation; recycled rows only get new
                // data and tags.
                viewHolder.bindGameItem(convertView, FeedLeftMenuAdapter.this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SecondHolder) convertView.getTag();
            }
            final GameListModel data = getItem(position);

            // data.id is used as a drawable resource ID.
            viewHolder.gameIcon.setBackgroundResource(data.id);


            viewHolder.nameText.setText(data.getGame());


            // The name is the tag; onClick compares it with v30_change_img_string to choose the
            // text post or the picture flow.
            viewHolder.clickArea.setTag(data.getGame());
            return convertView;
        }

        private View getImageItemView(int position, View convertView) {
            SecondHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_game_bottom_menu_item_3, null);
                viewHolder = new SecondHolder();
                viewHolder.bindImageItem(convertView, FeedLeftMenuAdapter.this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SecondHolder) convertView.getTag();
            }
            final GameListModel data = getItem(position);

            // gameType 0 loads the image by URL and shows hot and new tags; any other type uses
            // the model's id as default and error drawable, and the null URL makes
            // NetworkImageView show that default.
            if (data.getGameType() == 0) {
                //判断是去网络加载图片还是用asset中的图片
                viewHolder.iconImage.setImageUrl(data.getImage(), ImageLoader.ImageType.RECT);
                //压根不隐藏
                viewHolder.tagContainer.setVisibility(View.VISIBLE);
                addTagIcons(data, viewHolder.tagContainer);

            } else {//本地图片
                viewHolder.iconImage.setDefaultImageResId(data.getId());
                viewHolder.iconImage.setErrorImageResId(data.getId());
                viewHolder.iconImage.setImageUrl(null, ImageLoader.ImageType.RECT);
                viewHolder.tagContainer.setVisibility(View.GONE);
            }

            viewHolder.nameText.setText(data.getName());

            // The model itself is the tag, read back as a GameListModel in onClick.
            viewHolder.clickArea.setTag(data);
            return convertView;
        }

        /**
         * viewType values must stay within 0 to 2, the range ListView recycles for three types.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return datas.get(position).viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (this.getItemViewType(position)) {
                case 0:
                    convertView = getTitleItemView(position, convertView);
                    break;
                case 1:
                    convertView = getTextItemView(position, convertView);
                    break;
                case 2:
                    convertView = getImageItemView(position, convertView);
                    break;
                default:
                    convertView = super.getView(position, convertView, parent);
                    break;
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Enter and exit calls bracket the handler, so the early return below also calls exit.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            final GameListModel tag;
            switch (v.getId()) {
                case R.id.click_area:
                    // A game-row click within 300 ms of the last accepted one is dropped; e.g.
                    // taps at 1000 and 1200 ms run the action once.
                    if (lastClickTime2 > 0 && System.currentTimeMillis() - lastClickTime2 < 300) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    lastClickTime2 = System.currentTimeMillis();

                    tag = (GameListModel) v.getTag();

                    // Type 0 starts the game with the fragment argument and closes the menu 1000
                    // ms later; other types close the menu first and 300 ms later post the model
                    // as an event, with txt1 set to the fragment argument.
                    if (tag.getGameType() == 0) {
                        GameUtils.playFeedGame(manager.context, tag, ((FeedLeftMenuFragment) manager.fragment).getArgument());
                        closeMenuDelayed();
                    } else {
                        EventUtils.post(new CloseLeftMenuEvent());
                        manager.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                tag.txt1 = ((FeedLeftMenuFragment) manager.fragment).getArgument();
                                EventUtils.post(tag);
                            }
                        }, 300);

                    }


                    // Both branches record an e_send_game event with the row name under k1.
                    Map<String, String> params = new HashMap<>();
                    params.put("k1", tag.getName());
                    StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, "e_send_game", params));


                    break;


                case R.id.click_area2:
                    // Text rows carry their name as a String tag, not a model.
                    String tagName = (String) v.getTag();
                    if (tagName.equals(manager.context.getString(R.string.v30_change_img_string))) {

                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_post_word"));

                        FeedUitls.openFeedAdd(manager.context, ((FeedLeftMenuFragment) manager.fragment).getArgument(), null);
                        closeMenuDelayed();
                    } else {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_post_pic"));

                        // Closes the menu first, then asks for the picture chooser 300 ms later.
                        EventUtils.post(new CloseLeftMenuEvent());
                        manager.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                EventUtils.post(new ChoosePicEvent());
                            }
                        }, 300);
                    }


                    break;

                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
