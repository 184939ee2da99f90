/*
 * Builds the feed home page: a titled list of channels with a swipeable banner header and a
 * message badge in the title bar. The constructor inflates the layout and runs initView once to
 * wire the views. updateChannels then feeds data in: a refresh turns the first channel into a
 * banner page, adds two fixed local pages and puts the rest in the list, while a load-more appends
 * only channels not yet listed. The channels list is shared by reference with the adapter, so
 * changes show after notifyDataSetChanged. Reaching the list end calls sendLoadMore, and banner
 * pages use this object as their click listener, which onClicked routes by the item's channel tag.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonPageAdapter;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.ui.FeedMessageActivity;
import com.ixdevex.pengpeng.feed.ui.FeedSingleChannelActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedHomePageFragment;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.event.FeedBadgeEvent;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pengpeng.widget.AutoScrollViewPager;
import com.ixdevex.pengpeng.widget.PPTextView;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedHomePageDC extends TitleBaseDC {

    private PPTextView messageText;
    public TextView messageCountView;

    private FeedHomePageAdapter adapter;
    private XListView listView;

    public FrameLayout bannerContainer;


    private List<FeedChannelModel> bannerModels;
    private AutoScrollViewPager bannerPager;
    private LinearLayout pageIndicator;
    private ImageView bannerImage;
    /**
     * Pixel height computed once in initView and applied to the pager, the placeholder image and
     * every banner page logo.
     */
    private int bannerHeight;

    /**
     * Shared by reference with the adapter; it must be mutated in place, since assigning a new
     * list would leave the adapter showing the old one.
     */
    public List<FeedChannelModel> channels;

    private View headerView;

    /**
     * The page layout is inflated before initView because initView looks up every child view in
     * it.
     */
    public FeedHomePageDC(BaseManager x, LayoutInflater y, ViewGroup z) {
        super(x, y, z);


        view = inflateView(R.layout.activity_feed_home_page);
        initView();
    }

    /**
     * 删除列表中已经存在的频道
     *
     * @param newChannels
     */
    private void removeExistingChannels(List<FeedChannelModel> newChannels) {
        try {
            //空的就不判断了
            if (Utils.isListEmpty(channels) || Utils.isListEmpty(newChannels)) {
                return;
            }

            //1<--->n
            Iterator<FeedChannelModel> ite = newChannels.iterator();
            int size = channels.size();

            while (ite.hasNext()) {
                FeedChannelModel newChannel = ite.next();
                for (int i = 0; i < size; i++) {
                    FeedChannelModel existChannel = channels.get(i);
                    if (newChannel.channelID.equals(existChannel.channelID)) {
                        ite.remove();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends message 10002 to the manager with arg1 set to the listed channel count plus one, e.g.
     * 21 after 20 channels, and arg2 set to 0.
     */
    final void sendLoadMore() {
        manager.sendMessage(manager.obtainMessage(10002, channels.size() + 1, 0));
    }

    @Override
    public void initView() {

        setCenterTitleRes(R.string.feed_channel_title);

        bannerContainer = (FrameLayout) view.findViewById(R.id.bannerarea);
        listView = (XListView) view.findViewById(R.id.listview);

        // With an argument key the page gets a back button; without one it only adds a normal
        // bottom margin under the banner container.
        if (((FeedHomePageFragment) manager.fragment).getArgumentKey() != null) {
            initLeftBack();
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerContainer.getLayoutParams();
            params.bottomMargin = manager.context.getResources().getDimensionPixelSize(R.dimen.padding_or_margin_height_normal);
            bannerContainer.setLayoutParams(params);
        }


        /**
         * 初始化banner部分
         */

        View bannerView = inflateView(R.layout.view_banner);
        bannerPager = (AutoScrollViewPager) bannerView.findViewById(R.id.pager);
        pageIndicator = (LinearLayout) bannerView.findViewById(R.id.pager_indicators);
        bannerImage = (ImageView) bannerView.findViewById(R.id.iv_image);


        //banner的尺寸根据图片尺寸作计算
        int width = CommonUiUtils.getScreenWidth((Activity) manager.context)
                - manager.context.getResources().getDimensionPixelSize(R.dimen.dimen_182) * 2;
        bannerHeight = width * 255 / 680;

        RelativeLayout.LayoutParams bannerPagerParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        bannerPagerParams.height = bannerHeight;
        bannerPager.setLayoutParams(bannerPagerParams);

        RelativeLayout.LayoutParams bannerImageParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        bannerImageParams.height = bannerHeight;
        bannerImage.setLayoutParams(bannerImageParams);

        // Created before the adapter so both share this one list object.
        channels = new ArrayList<>();

        headerView = LayoutInflater.from(manager.context).inflate(R.layout.view_feed_badge, null);
        messageCountView = (TextView) headerView.findViewById(R.id.community_count);
        title.addRightIcon(headerView);

        title.setRightIconWidthHeight(R.dimen.main_title_icon10);
        messageText = (PPTextView) headerView.findViewById(R.id.message_view);
        //通知列表
        title.getRightBtn().setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View v) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_new_message"));
                JumpUtils.startActivity(manager.context, FeedMessageActivity.class);
            }
        });

        findRefreshLayout(R.id.refreshlayout);

        adapter = new FeedHomePageAdapter(manager, channels);

        // The banner header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(bannerView);
        //关闭下拉刷新
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);


        listView.setAdapter(adapter);
        ImageLoaderPP.getInstance().attachPauseOnScroll(listView);
        // Pull refresh and manual load are off and the stock footer is removed, so auto load-more
        // at the list end, through sendLoadMore, is the only paging path.
        listView.removeFooterView(listView.getmFooterView());
        listView.setAutoPullLoadEnable(true);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoLoadMore() {
                sendLoadMore();
            }

            @Override
            public void onAutoRefresh() {
            }
        });

        // Shows the stored badge count at once; messageCountView was found in the header above.
        setMessageCount(CommonUtils.getFeedBadgeCount(new FeedBadgeEvent()));

        // setupBanner reads this list, so it has to exist before the first updateChannels call.
        bannerModels = new ArrayList<>();
    }

    /**
     * 设置未读消息数量
     */
    public void setMessageCount(int count) {
        CommonUiUtils.setBadgeCount(messageCountView, count);
    }

    public void updateChannels(List<FeedChannelModel> feedChannels, boolean isRefresh) {


        // A null or empty result changes nothing, so a refresh with no data keeps the old list and
        // banner.
        if (Utils.isListEmpty(feedChannels)) {
            return;
        }

        if (isRefresh) {

            channels.clear();
            // The first channel goes to the banner and the rest to the list; e.g. five channels
            // give four list rows and three banner pages.
            channels.addAll(feedChannels.subList(1, feedChannels.size()));


            bannerModels.clear();
            FeedChannelModel adviceChannel = feedChannels.get(0);


            if (TextUtils.isEmpty(adviceChannel.getChannelMark())) {
            }

            bannerModels.add(adviceChannel);
            //同城
            FeedChannelModel channel5 = new FeedChannelModel();
            channel5.setChannelID("5");
            channel5.setChannelBanner("-100");
            channel5.setNum(R.drawable.feed_city_drawable);
            bannerModels.add(channel5);
            //朋友
            FeedChannelModel channel4 = new FeedChannelModel();
            channel4.setChannelID("4");
            channel4.setChannelBanner("-100");
            channel4.setNum(R.drawable.feed_friends_drawable);
            bannerModels.add(channel4);

            setupBanner();
        } else {


            // Appending drops channels already listed by ID, which also removes them from the
            // caller's list.
            removeExistingChannels(feedChannels);

            channels.addAll(feedChannels);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置banner显示
     */
    public void setupBanner() {
        // Rebuilt from scratch on every refresh, with one page view per banner model.
        if (!Utils.isListEmpty(bannerModels)) {


            List<View> pageViews = new ArrayList<>();
            for (int i = 0; i < bannerModels.size(); i++) {
                View viewPage = inflate(manager.context, R.layout.activity_feed_home_page_item2, null);

                FeedHomePageHolder viewHolder = new FeedHomePageHolder();
                viewHolder.setView(viewPage);
                //更改banner的尺寸
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) viewHolder.logoImage.getLayoutParams();
                params2.height = bannerHeight;
                viewHolder.logoImage.setLayoutParams(params2);


                // showDefaultBg false selects the banner-image branch of bind, and the null second
                // channel hides the right item.
                viewHolder.bind(bannerModels.get(i), null, false);

                // bind attaches the holder's clickListener field, which is not set here, so this
                // later call makes page clicks reach this object.
                viewHolder.leftItem.setOnClickListener(this);

                pageViews.add(viewPage);

            }

            new CommonPageAdapter(pageViews);

            PagePointUtil t = new PagePointUtil();
            t.setManager(manager);
            t.setViewPager(bannerPager);
            t.setLoopEnabled(false);
            t.setPageViews(pageViews);
            t.setPointContainer(pageIndicator);
            t.setup();

            bannerPager.setAutoScrollDurationFactor(2.0);
            bannerPager.setInterval(2000);
            bannerPager.setStopScrollWhenTouch(true);
            bannerPager.setCycle(true);
            bannerPager.startAutoScroll();
        }


    }

    /**
     * 显示本地存的数据信息
     */
    public void loadLocalChannels() {
        // Only reads the local database while nothing is shown, so shown data is never replaced;
        // the stored rows go through a refresh, so the first row becomes the banner.
        if (Utils.isListEmpty(channels)) {
            List<FeedChannelModel> localChannels = new DbDaoImpl(context, UserConfigs.getUserDbName()).findAll(FeedChannelModel.class);
            updateChannels(localChannels, true);
        }


    }


    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.item_leftchannel:

                // The tag is the channel model that FeedHomePageHolder.bind set on the item.
                FeedChannelModel model = (FeedChannelModel) v.getTag();


                // The local "-100" pages count a friends or city event by channel ID, any other
                // banner counts as banner 1, and every case then opens the single-channel page
                // with the model under "key_1".
                if ("-100".equals(model.getChannelBanner())) {
                    if ("4".equals(model.getChannelID())) {
                        //跳转到朋友频道
                        countEvent("e_community_page_friends_click");
                    } else if ("5".equals(model.getChannelID())) {
                        //跳转到同城频道。
                        countEvent("e_community_page_city_click");

                    }


                } else {

                    countEvent("e_community_page_banner1_click");
                }


                JumpUtils.jumpToWithParcelable(manager.context, FeedSingleChannelActivity.class, "key_1", model);
                break;

            default:
                break;
        }
    }
}
