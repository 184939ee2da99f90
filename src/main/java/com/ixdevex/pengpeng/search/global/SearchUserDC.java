/*
 * Drives a user-search screen: a title bar whose center opens a city-picker popup, a card list of
 * found users with automatic load-more, a row of removable city tags and a swipe-to-refresh
 * spinner. Taps, deletions, picks, pull-to-refresh and load-more are turned into Messages sent to
 * the BaseManager, which the constructor also casts to SearchUserManager. The manager side feeds
 * results back through showUsers, onLoadError, addCityTag and the cityJson and gender accessors.
 * The popup list is seeded once, from a local table for the current uid when the language is
 * zh-CN, and is then replaced by server area suggestions as the user types.
 */
package com.ixdevex.pengpeng.search.global;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.common.ui.ViewHolder;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.SearchPPDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.model.search.SearchAreaSuggestModel;
import com.ixdevex.pengpeng.model.search.SearchCity;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.search.global.second.SearchSecondActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.dc.adapter.SearchNearbyAdapter;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.Selector;

public class SearchUserDC extends BaseDC {

    private PPTitle title;

    public GridLayout tagLayout;
    XListView listView;
    private SearchNearbyAdapter adapter;
    /**
     * Set true when the popup first opens; PpItemAdapter reads it only when inflating a new row,
     * to left-align and pad that row.
     */
    private boolean indentItems = false;

    /**
     * Backing list of the card adapter: showUsers fills it and updateAlias edits its entries in
     * place.
     */
    private List<SearchUserModel> users = new ArrayList<>();
    /**
     * Snapshot of the seeded popup items, taken once; it is appended after each suggestion result
     * and restored alone when the input is emptied or no suggestions come back.
     */
    List<PpItem> allCityItems = new ArrayList<>();

    /**
     * Cleared together with users on a clearing load, otherwise merged with each new page through
     * CommonUtils.mergeSearchUsers; the adapter shows users, not this list.
     */
    private List<SearchUserModel> allUsers = new ArrayList<>();

    SearchUserManager searchManager;

    SearchPopWindow popWindow;

    /**
     * Holds the full title of the last picked popup item, or whatever setCityJson stored.
     */
    String cityJson;
    private int gender;


    /**
     * Set by bindSwipeRefresh; stays null until then, which setSwipeRefresh checks for.
     */
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * The manager must be a SearchUserManager or the cast throws; views are bound in the
     * constructor, so all widgets exist once it returns.
     */
    public SearchUserDC(Context context, int id, BaseManager manager) {
        super(context, id, manager);

        searchManager = (SearchUserManager) manager;

        setupViews();
    }

    /**
     * Builds the popup lazily on the first call and only re-shows it afterwards; any exception is
     * printed and swallowed.
     */
    private void showPopWindow(View view) {

        try {
            indentItems = true;
            if (popWindow == null) {
                popWindow = new SearchPopWindow(context, view, true);

                // One list shared by every PpItemAdapter, the text watcher and the click listener;
                // it is changed in place so a clicked position always indexes the rows last handed
                // to the popup.
                final List<PpItem> items = new ArrayList<>();

                DbDao db = new DbDaoImpl(context.getApplicationContext(), "preload2.db");

                // Only zh-CN gets seeded rows; in other languages the popup starts empty and shows
                // only suggestions.
                if (Configs.language.equals("zh-CN")) {
                    // Saved cities of the current uid, ordered by id with the flag true; each
                    // becomes a row whose index is its position.
                    List<SearchCity> cities = db.findBySelector(Selector.from(SearchCity.class).where("uid", "=", UserConfigs.getUid()).orderBy("id", true));
                    if (cities != null && cities.size() > 0) {
                        int size = cities.size();
                        for (int i = 0; i < size; i++) {
                            SearchCity city = cities.get(i);
                            items.add(new PpItem(1, i, false, city.city, 0));
                        }
                    } else {
                        // With no saved cities, five fixed city strings are used instead, in the
                        // order 1, 0, 4, 2, 3.
                        items.add(new PpItem(1, 0, false, context.getString(R.string.searchcity1), 0));
                        items.add(new PpItem(1, 1, false, context.getString(R.string.searchcity0), 0));
                        items.add(new PpItem(1, 2, false, context.getString(R.string.searchcity4), 0));
                        items.add(new PpItem(1, 3, false, context.getString(R.string.searchcity2), 0));
                        items.add(new PpItem(1, 4, false, context.getString(R.string.searchcity3), 0));
                    }
                }

                allCityItems.addAll(items);
                popWindow.setAdapter(new PpItemAdapter(context, items));

                // Height is five times the D_RESOURCE_281 dimension.
                popWindow.setContainerHeight((int) manager.context.getResources().getDimension(R.dimen.D_RESOURCE_281) * 5);
                popWindow.setListWidth(manager.context.getResources().getDimension(R.dimen.D_RESOURCE_760));
                popWindow.getSearchInput().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each change first cancels any pending trailing search, so at most one is
                        // ever queued.
                        manager.removeCallbacks(trailingSearch);
                        if (!TextUtils.isEmpty(s)) {
                            long curTime = System.currentTimeMillis();
                            // Searches at most once per 500 ms. A change within 500 ms of the last
                            // search is searched 500 ms later, as the text then stands. For example,
                            // with a search at t=0, a keystroke at t=300 is searched at t=800.
                            if (curTime - lastChangeTime > 500) {
                                lastChangeTime = curTime;
                                searchAreas(items);
                            } else {
                                manager.postDelayed(trailingSearch, 500);
                            }
                        } else {
                            // An empty input restores the seeded cities without calling the
                            // server.
                            items.clear();
                            items.addAll(allCityItems);
                            popWindow.setAdapter(new PpItemAdapter(context, items));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                    // Starts at 0, so the first non-empty change is searched at once.
                    long lastChangeTime;

                    /**
                     * Searches for the text as it then stands, half a second after a change that
                     * came too soon to search itself.
                     */
                    private final Runnable trailingSearch = new Runnable() {
                        @Override
                        public void run() {
                            // Re-enters onTextChanged with the current text; the counts are
                            // ignored, and the throttle check runs again.
                            onTextChanged(popWindow.getSearchInput().getText(), 0, 0, 0);
                        }
                    };
                });
                popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Index into the shared list matches the adapter's rows because both use
                        // the same list.
                        PpItem item = items.get(position);
                        // Rows of type -1 ignore clicks and leave the popup open.
                        if (item.type == -1) {
                            return;
                        } else {
                            String title = item.getTitle();
                            if (title != null && !title.equals(cityJson)) {
                                cityJson = title;
                            }

                            // The header shortens titles longer than 8 characters to their first 4
                            // plus "...", e.g. a 10-character title shows as 4 characters and
                            // "..."; cityJson keeps the full text.
                            if (title != null && title.length() > 8) {
                                title = title.substring(0, 4) + "...";
                            }
                            SearchUserDC.this.title.setCenterText(title);

                            hideInput();
                            popWindow.dismissPopup();

                            // Sent after cityJson is updated and the popup is closed.
                            manager.sendMessage(manager.obtainMessage(100006));
                        }
                    }
                });
            }
            popWindow.showPopup((int) manager.context.getResources().getDimension(R.dimen.D_RESOURCE_760));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests suggestions for the current input; the result replaces the shared list with the
     * suggestions first and the seeded cities after them, or with the seeded cities alone when the
     * model is null.
     */
    private void searchAreas(final List<PpItem> items) {
        popWindow.setLoading(true);

        SearchPPDaoImpl dao = new SearchPPDaoImpl(context);
        dao.loadAreaSuggest(UserConfigs.getUid(), popWindow.getSearchText(), new DaoResponse.Listener<List<SearchAreaSuggestModel>>() {
            @Override
            public void onResponse(List<SearchAreaSuggestModel> model) {
                popWindow.setLoading(false);
                if (model != null) {
                    items.clear();
                    int size = model.size();
                    for (int i = 0; i < size; i++) {
                        // With pinyin present the row reads area(pinyin), e.g. area A with pinyin
                        // b gives A(b).
                        String pinyin = model.get(i).pinyin;
                        if (pinyin == null) {
                            items.add(new PpItem(i, false, model.get(i).getArea(), 0));
                        } else {
                            items.add(new PpItem(i, false, model.get(i).getArea() + "(" + pinyin + ")", 0));
                        }
                    }

                    items.addAll(allCityItems);

                    popWindow.setAdapter(new PpItemAdapter(context, items));
                } else {
                    items.clear();
                    items.addAll(allCityItems);

                    popWindow.setAdapter(new PpItemAdapter(context, items));
                }
            }
        });
    }

    /**
     * Rows show a title and, for checked items only, an icon.
     */
    class PpItemAdapter extends PengBaseAdapter<PpItem> {

        public PpItemAdapter(Context context, List<PpItem> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_area_info, null);

                // Indentation is applied only on fresh inflation; recycled views keep the layout
                // they were created with.
                if (indentItems) {
                    LinearLayout layout = (LinearLayout) ViewHolder.findCachedView(convertView, R.id.searchAreaInfoLayout);
                    layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    layout.setPadding((int) manager.context.getResources().getDimension(R.dimen.D_RESOURCE_54), 0, 0, 0);
                }
            }

            ImageView imageView = (ImageView) ViewHolder.findCachedView(convertView, R.id.searchAreaInfoimageView);
            TextView textView = (TextView) ViewHolder.findCachedView(convertView, R.id.searchAreaInfoTextView);
            PpItem item = datas.get(position);
            if (item.getChecked()) {
                imageView.setVisibility(View.VISIBLE);
                // The item's count is used as the icon's drawable resource.
                imageView.setBackgroundResource(item.count);
            } else {
                imageView.setVisibility(View.GONE);
            }
            textView.setText(item.getTitle());

            return convertView;
        }
    }

    public void setupViews() {

        // Bound first so the spinner field exists before any load finishes.
        bindSwipeRefresh(R.id.searchUserSwiffLayout);


        title = (PPTitle) findViewById(R.id.searchTitle);
        title.setLeftText(context.getString(R.string.friendscontact_title_back));
        title.setCenterText(context.getString(R.string.searchUserTitle));
        title.getCenterBtn().setTextColor(context.getResources().getColor(R.color.C_0XFFFFFA));
        title.setRightText(context.getString(R.string.sendgift_chooselistSortTitle));

        title.addTriangle();

        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back resets the search preferences before closing the screen.
                searchManager.resetPreferences();
                manager.context.finishAnimation();
            }
        });

        // Both the center layout and its button open the popup; the anchor view passed in is used
        // only when the popup is first built.
        title.getCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(v);
            }
        });
        title.getCenterBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(v);
            }
        });

        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter button logs a statistics event and replaces this screen with
                // SearchSecondActivity by finishing it.
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_find_users_filter"));

                //进入SearchSencondActivity
                Intent intent = new Intent(context, SearchSecondActivity.class);
                manager.context.startActivityAnimation(intent);
                manager.context.finish();
            }
        });

        tagLayout = (GridLayout) findViewById(R.id.searchTagLayout);

        listView = (XListView) findViewById(R.id.searchUserListView);
        // Pull gestures are off; more pages come only through the auto load-more listener.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoPullLoadEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads the item through the list view's own adapter rather than users; a
                    // failed cast or lookup is printed and no message is sent.
                    SearchUserModel model = (SearchUserModel) listView.getAdapter().getItem(position);
                    Message message = manager.obtainMessage();
                    message.what = 100005;
                    message.obj = model;
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {
            }

            @Override
            public void onAutoLoadMore() {
                long curTime = System.currentTimeMillis();
                // Load-more is throttled to once per second, and calls inside the window are
                // dropped rather than deferred, e.g. sent at t=0, dropped at t=700, sent at
                // t=1200.
                if (curTime - lastLoadTime > 1000) {
                    lastLoadTime = curTime;
                    manager.sendMessage(manager.obtainMessage(10002));
                }
            }

            // Starts at 0, so the first load-more always sends.
            private long lastLoadTime;
        });

        // The adapter wraps the users list itself, so later changes to users show after
        // notifyDataSetChanged; it is handed to CommonUtils.setCardsAnimation with the list view.
        adapter = new SearchNearbyAdapter(manager.context, users);
        CommonUtils.setCardsAnimation(listView, adapter);

        // Removes the list view's built-in header and footer views.
        listView.removeHeaderView(listView.getmHeaderView());
        listView.removeFooterView(listView.getmFooterView());
    }

    public void bindSwipeRefresh(int id) {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(id);
    }

    /**
     * Sets the alias on the first user whose uid matches, then refreshes the list whether or not
     * one matched; a null event or empty list does nothing.
     */
    public void updateAlias(FriendsUpdateEvent e) {
        if (e != null && Utils.isNotEmpty(users)) {
            for (SearchUserModel model : users) {
                if (e.getUid().equals(model.getUid())) {
                    model.setAlias(e.getAlias());
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a tag; position is captured at creation and sent as arg1 with what 100004 when the
     * tag is deleted, and it is not renumbered as other tags go.
     */
    public void addCityTag(String cityString, final int position) {
        final FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_search_area_tag, null);

        TextView tag = (TextView) layout.findViewById(R.id.searchTagText);
        tag.setText(cityString);

        ImageView delete = (ImageView) layout.findViewById(R.id.searchTagDelete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagLayout.removeView(layout);
                // Removing the last tag hides the whole tag row.
                if (tagLayout.getChildCount() == 0) {
                    tagLayout.setVisibility(View.GONE);
                }

                Message message = new Message();
                message.arg1 = position;
                message.what = 100004;
                manager.sendMessage(message);
            }
        });

        tagLayout.addView(layout, tagLayout.getChildCount());
    }


    /**
     * A null or empty page leaves the list untouched; isClear true replaces the list, false
     * appends. The finally block stops the spinner even when a step throws, though the exception
     * still propagates.
     */
    public void showUsers(List<SearchUserModel> models, boolean isClear) {
        try {
            if (Utils.isNotEmpty(models)) {
                showGuideFloater(this, R.layout.guide_search_user);
                if (isClear) {
                    users.clear();
                    allUsers.clear();
                } else {
                    // Merging into allUsers happens only when appending.
                    CommonUtils.mergeSearchUsers(allUsers, models);
                }
                // Aliases are applied to the new page before it joins the shown list.
                UserUtils.applyAliasToSearchUsers(models);
                users.addAll(models);
                adapter.notifyDataSetChanged();
                if (isClear) {
                    // After a replacing load the list scrolls back to the first card.
                    listView.setSelection(0);
                }
            }
        } finally {
            setSwipeRefresh(false);
        }
    }

    /**
     * Removes every tag view but leaves the row's visibility as it was.
     */
    public void clearTags() {
        if (tagLayout != null) {
            tagLayout.removeAllViews();
        }
    }

    /**
     * Stops the spinner and shows a generic error toast.
     */
    public void onLoadError() {
        setSwipeRefresh(false);
        manager.context.showToast(manager.context.getString(R.string.error));
    }


    public String getCityJson() {
        return cityJson;
    }

    public int getGender() {
        return gender;
    }

    public void setCityJson(String cityJson) {
        this.cityJson = cityJson;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Enables pull-to-refresh, starts the spinner, and makes each pull send a message with the
     * given what code.
     */
    public void setRefreshLayout(final int message) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.C_0XFF30BFFF, R.color.C_0XFF5BBAEF, R.color.C_0XFF30BFFF, R.color.C_0XFF5BBAEF);
        // Posted so the spinner is started after the layout has been attached and laid out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                manager.sendMessage(manager.obtainMessage(message));
            }
        });
    }

    /**
     * Does nothing before bindSwipeRefresh has run.
     */
    public void setSwipeRefresh(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(enable);
        }
    }
}
