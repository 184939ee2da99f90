/*
 * Builds the feed screen's title bar: a back button, a message icon with a badge, a double-tap on
 * the centre that posts ScrollToTop, and a city picker popup opened from the centre in the
 * same-city channel. The constructor inflates three views, and initTitle wires them together.
 * initCityPop loads the full city list into cityNames and copies it into cities, which backs
 * CityAdapter. Typing in the search box queries cities by name, throttled through manager, and
 * lists the matches ahead of the full list. updateChannel must run before a city is picked, since
 * a pick copies the current channel into a new FeedChannelModel with the chosen city and posts it
 * through EventUtils.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.feed.ui.FeedMessageActivity;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedCity;
import com.ixdevex.pengpeng.model.v3.ScrollToTop;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.PPTextView;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

public class FeedTitleDC extends BaseDC {

    public PPTitle title;

    private View rightIcon;
    public TextView badgeText;
    private PPTextView messageCountView;

    private ListView cityList;
    private EditText searchInput;
    private LinearLayout searchLayout;

    /**
     * Root returned by getView; sameCityView and cityPopView are only shown inside title.
     */
    View headerView;
    View sameCityView;

    TextView sameCityText;

    View cityPopView;

    /**
     * Last channel passed to updateChannel; a city click copies its fields, so it must be set
     * before the popup is used.
     */
    FeedChannelModel channel;

    CityAdapter cityAdapter;

    /**
     * Rows shown by cityAdapter, rebuilt in place so the adapter keeps working on the same list.
     */
    List<String> cities;

    /**
     * Full city list from loadCities, kept apart so a cleared or failed search can restore it into
     * cities.
     */
    List<String> cityNames;

    /**
     * Time in ms of the last search that actually started, not of the last keystroke.
     */
    long lastTextChangeTime;

    @SuppressLint("InflateParams")
    public FeedTitleDC(BaseManager manager, LayoutInflater inflater, ViewGroup vg) {
        super(manager, inflater, vg);
        // Inflated against vg without attaching, so it gets vg's layout params while the caller
        // adds it through getView.
        headerView = inflater.inflate(R.layout.feed_title, vg, false);
        sameCityView = inflater.inflate(R.layout.feed_same_citys, null);
        cityPopView = inflater.inflate(R.layout.feed_citys, null);
        // Runs last because initTitle reads sameCityView and cityPopView.
        initTitle(headerView);
    }

    @SuppressLint("InflateParams")
    private void initTitle(View view) {
        title = (PPTitle) view.findViewById(R.id.pp_title);

        // Label inside sameCityView that shows the chosen city; both setSameCityTitle and a row
        // click write it.
        sameCityText = (TextView) sameCityView.findViewById(R.id.sculpture_num);


        title.setLeftText(context.getString(R.string.common_show_like));
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                manager.context.finishAnimation();
            }
        });

        rightIcon = LayoutInflater.from(manager.context).inflate(R.layout.feed_right_msg_icon, null);
        badgeText = (TextView) rightIcon.findViewById(R.id.badge_text);
        messageCountView = (PPTextView) rightIcon.findViewById(R.id.message_num);
        title.addRightIcon(rightIcon);

        title.setCenterDoubleClick(true);

        // Double-tapping the centre posts ScrollToTop on the event bus for whatever list listens
        // for it.
        title.setCenterDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(new ScrollToTop());
            }
        });

        // Records a count event before opening FeedMessageActivity.
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_new_message"));
                JumpUtils.startActivity(manager.context, FeedMessageActivity.class);
            }
        });

        // Must run before setCenterViewPop so the popup's list, search box and adapter are wired
        // when it is attached.
        initCityPop();

        title.setCenterViewPop(cityPopView);
    }

    private void initCityPop() {
        cityList = (ListView) cityPopView.findViewById(R.id.city_list);
        searchInput = (EditText) cityPopView.findViewById(R.id.city_search_input);
        searchLayout = (LinearLayout) cityPopView.findViewById(R.id.city_search);

        cities = new ArrayList<>();

        FeedDaoImpl dao = new FeedDaoImpl(context);

        // Fills cityNames and appends it to cities; a null response or an empty list leaves both
        // unchanged.
        dao.loadCities(true, new DaoResponse.Listener<FeedCity>() {
            @Override
            public void onResponse(FeedCity obj) {
                if (obj != null) {
                    cityNames = obj.getCity();

                    if (Utils.isListNotEmpty(cityNames)) {
                        cities.addAll(cityNames);
                    }
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            /**
             * Searches for the text as it then stands, half a second after an edit that came too
             * soon to search itself.
             */
            private final Runnable trailingSearch = new Runnable() {
                @Override
                public void run() {
                    onTextChanged(searchInput.getText(), 0, 0, 0);
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {
                // lastTextChangeTime starts at 0, so the first edit always searches. An edit within
                // 500 ms of the last search is searched half a second later, unless a newer edit
                // comes first.
                long nowTime = System.currentTimeMillis();
                // Dropping any pending trailing search first means only the newest edit's delayed
                // search can still run.
                manager.removeCallbacks(trailingSearch);

                // search at most once every 500 ms
                if (nowTime - lastTextChangeTime > 500) {
                    lastTextChangeTime = nowTime;

                    // An empty box restores the full list instead of querying.
                    if (!TextUtils.isEmpty(s)) {
                        FeedDaoImpl impl = new FeedDaoImpl(context);
                        impl.loadCityByName(s.toString(), new DaoResponse.Listener<FeedCity>() {
                            @Override
                            public void onResponse(FeedCity obj) {
                                if (obj != null) {
                                    // Matches go first, and cityNames is appended after them. A
                                    // search returning two cities shows those two and then every
                                    // loaded city, so a match can appear twice.
                                    List<String> citys = obj.getCity();
                                    // A response with an empty list leaves the rows as they were;
                                    // only a null response resets them below.
                                    if (!Utils.isListEmpty(citys)) {
                                        cities.clear();
                                        cities.addAll(citys);

                                        if (Utils.isListNotEmpty(cityNames)) {
                                            cities.addAll(cityNames);
                                        }

                                        cityAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A null response resets the rows to the full list.
                                    cities.clear();

                                    if (!Utils.isListEmpty(cityNames)) {
                                        cities.addAll(cityNames);
                                    }
                                    cityAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        if (!Utils.isListEmpty(cityNames)) {
                            cities.clear();
                            cities.addAll(cityNames);
                            cityAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Too soon after the last search: retry in 500 ms with whatever text the box
                    // then holds.
                    manager.postDelayed(trailingSearch, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        cityAdapter = new CityAdapter(context, cities);
        cityList.setAdapter(cityAdapter);

        // Stretches the search row to the screen width; manager.context must be an Activity for
        // this cast.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
        layoutParams.width = CommonUiUtils.getScreenWidth((Activity) manager.context);
        searchLayout.setLayoutParams(layoutParams);

        // Sizes the list from its current children.
        CommonUiUtils.setListViewHeightBasedOnChildren(cityList);
    }


    /**
     * Logs the count, then leaves how it is shown to CommonUiUtils.setBadgeCount.
     */
    public void setBadge(int count) {
        LogInfo.log("feedtitle", "badge " + count);

        CommonUiUtils.setBadgeCount(badgeText, count);
    }

    /**
     * Channel ID "5" shows the city view with the channel's city. Any other ID shows text and
     * removes the centre view.
     */
    public void updateChannel(FeedChannelModel channel) {
        this.channel = channel;

        if ("5".equals(channel.getChannelID())) {
            // 同城
            title.clearCenterText();
            setSameCityTitle(channel.getCity());
        } else {
            // 普通菜单
            if (TextUtils.isEmpty(channel.getChannelName())) {
                // With no name, only ID "4" gets a fallback title; other unnamed channels keep
                // whatever centre text was already there.
                if("4".equals(channel.getChannelID())){
                    title.setCenterText(context.getResources().getString(R.string.title_channel_rank));
                }
            } else {
                title.setCenterText(channel.getChannelName());
            }

            title.clearCenterView();
        }
    }


    @Override
    public View getView() {
        return headerView;
    }

    /**
     * Caches the row's TextView in the view's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView text;
    }

    public class CityAdapter extends PengBaseAdapter<String> {

        public CityAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater(R.layout.feed_citys_item);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.sculpture_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText((CharSequence) getItem(position));

            // The listener is replaced on each bind, so it always reads the position the row now
            // shows.
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a city closes the keyboard and the popup and updates the title
                    // label. It then posts a copy of the current channel with the chosen city and
                    // titleSwitchCity set, leaving channel itself unchanged.
                    String cityName = datas.get(position);
                    hideInput();
                    sameCityText.setText(cityName);
                    title.disCenterPop();

                    FeedChannelModel model = new FeedChannelModel();

                    model.setChannelID(channel.getChannelID());
                    model.setChannelName(channel.getChannelName());
                    model.setChannelType(channel.getChannelType());
                    model.setIsMain(channel.getIsMain());
                    model.setReviewType(channel.getReviewType());
                    model.setShowTime(channel.getShowTime());
                    model.setId(channel.getId());
                    model.setNum(channel.getNum());

                    model.setCity(cityName);

                    model.setTitleSwitchCity(true);

                    EventUtils.post(model);
                }
            });

            return convertView;
        }
    }


    /**
     * Replaces the rows with citys, which must not be null. cityNames is untouched, so the next
     * empty search or null response restores the loaded list.
     */
    public void setCitysDatas(List<String> citys) {
        cities.clear();
        cities.addAll(citys);
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the label text, a blank centre text and sameCityView in the centre; tapping the centre
     * then opens the city popup attached in initTitle.
     */
    public void setSameCityTitle(String cityName) {
        sameCityText.setText(cityName);
        title.setCenterText("");
        title.addCenterView(sameCityView);

        title.getCenterView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.showCenterPop();
            }
        });
    }
}
