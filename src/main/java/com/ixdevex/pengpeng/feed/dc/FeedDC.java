/*
 * Builds the feed screen: a ViewPager with one FeedListFragment per channel, plus the title and
 * channel-bar fragments in their own containers. setChannels numbers every channel by its place in
 * the full list but keeps channel ID "3" off the pager, so pager positions and channel numbers can
 * differ. pageIndexOf turns a number into a position, and pageChannels turns a position back into
 * a number. Pager callbacks are passed on as EventUtils events, and the selected channel's model
 * is posted each time a page is selected.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.feed.FeedFragmentPagerAdaper;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedChannelFragment;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedListFragment;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedTitleFragment;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.event.FeedChannelSelectEvent;
import com.ixdevex.pengpeng.model.feed.CPageScrollStateChangedEvent;
import com.ixdevex.pengpeng.model.feed.CPageScrolledEvent;
import com.ixdevex.pengpeng.model.feed.CPageSelectedEvent;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态界面
 */
public class FeedDC extends BaseDC {
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private List<FeedChannelModel> channels;
    private List<FeedChannelModel> pageChannels;

    /**
     * Last model given to setCurrentFrag, null until then, and passed to the album picker.
     */
    FeedChannelModel currentChannel;

    public FeedDC(final BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflater.inflate(R.layout.fragment_feed, container, false);
        bindViews(view);
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    }


    /**
     * Items are camera, album and cancel in that order. The clicked index picks the branch, and
     * any choice dismisses the dialog.
     */
    public void showPhotoMenu() {

        final TextMenuDialog dialog = new TextMenuDialog(context);
        final String cameraText = manager.context.getString(R.string.camera);
        final String albumsText = manager.context.getString(R.string.albums);
        final String cancelText = manager.context.getString(R.string.cancel);

        dialog.setData(new String[]{cameraText, albumsText, cancelText},
                new TextMenuDialog.OnItemClickListener() {

                    @Override
                    public void onClick(int item) {
                        switch (item) {
                            case 0:
                                File f = new File(Configs.cameraTmpFile);
                                // The photo is written to the camera file when an SD card is
                                // available, otherwise to InternalStorageContentProvider's URI.
                                Uri u = Utils.isSdcardAvailable() ? Uri.fromFile(f) : InternalStorageContentProvider.CONTENT_URI;
                                Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                i.putExtra("camerasensortype", 2);
                                i.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                i.putExtra("return-data", true);
                                // Started from the manager's fragment, so the result for request
                                // code 2469 arrives in that fragment's onActivityResult.
                                manager.fragment.startActivityForResult( i, 2469);
                                break;
                            case 1:
                                FeedUitls.openFeedSelectPic(manager.context, currentChannel);// 相册
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


    /**
     * Two separate transactions, each committed, put the title and channel-bar fragments into
     * fixed containers.
     */
    public void addFragments(FragmentManager fm) {
        // 顶部标题栏
        fm.beginTransaction().add(R.id.fragment_container_top, FeedTitleFragment
                .newInstance(""))
                .commit();

        // 频道名
        fm.beginTransaction().add(R.id.fragment_container_channel,
                FeedChannelFragment.newInstance(""))
                .commit();
    }

    public void setChannels(FragmentManager fm, List<FeedChannelModel> channels) {
        // Nothing changes when Utils.isEmpty reports the list empty.
        if (!Utils.isEmpty(channels)) {

            fragments = new ArrayList<BaseFragment>();
            pageChannels = new ArrayList<FeedChannelModel>();
            // Stays 0 if no channel has isMain "1"; if several do, the last one wins.
            int mainChannelSeleted = 0;
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                final FeedChannelModel model = channels.get(i);
                if ("1".equals(model.getIsMain())) {
                    mainChannelSeleted = i;
                }
                // num is the index in the full list, set even for channels kept off the pager.
                model.setNum(i);
                if(!"3".equals(model.getChannelID())) {//不显示新鲜事频道
                    fragments.add(FeedListFragment.newInstance(model));
                    pageChannels.add(model);
                }
            }

            this.channels = channels;
            FeedFragmentPagerAdaper adapter = new FeedFragmentPagerAdaper(fm,
                    fragments);
            // size counts every channel, so it is at least the page count and keeps every page
            // loaded.
            viewPager.setOffscreenPageLimit(size);// 加载全部
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

            LogInfo.log("feed", "选中某个频道");
            // 设置当前选中的频道
            EventUtils.post(channels.get(mainChannelSeleted));
            EventUtils.post(new FeedChannelSelectEvent(mainChannelSeleted));

        }
    }

    public ViewPager getPager() {
        return viewPager;
    }

    public void setCurrentFrag(FeedChannelModel model) {
        this.currentChannel = model;
        if (viewPager != null) {
            // The model's num is converted first because pages skip channel "3".
            viewPager.setCurrentItem(pageIndexOf(model.getNum()));
        }
    }

    /**
     * Counts the channels other than "3" before num: with IDs 1, 3, 4, 5, num 3 gives position 2.
     * Before setChannels has run, num is returned unchanged.
     */
    private int pageIndexOf(int num) {
        if (channels == null) {
            return num;
        }
        int index = 0;
        for (int i = 0; i < num && i < channels.size(); i++) {
            if (!"3".equals(channels.get(i).getChannelID())) {
                index++;
            }
        }
        return index;
    }

    @NBSInstrumented
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        // 切换频道时候调用
        @Override
        public void onPageScrollStateChanged(int state) {
            // Carries the pager itself so a receiver can compare its current item.
            EventUtils.post(new CPageScrollStateChangedEvent(state, viewPager));
            LogInfo.log("viewpager", "onPageScrollStateChanged: " + state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            EventUtils.post(new CPageScrolledEvent(position, positionOffset, positionOffsetPixels));
            LogInfo.log("viewpager", "onPageScrolled: " + position);
        }

        // 选中某个频道时候调用
        @Override
        public void onPageSelected(int position) {
            LogInfo.log("viewpager", "onPageSelected: " + position);
            // Turns the pager position back into the full-list num through pageChannels.
            EventUtils.post(new CPageSelectedEvent(pageChannels.get(position).getNum()));

            final FeedChannelModel model = pageChannels.get(position);
            if ("5".equals(model.channelID)) {
                // For channel "5", a missing city is filled from the LBSModel stored in a file
                // before the model is posted.
                if (model.getCity() == null) {
                    LBSModel lbs = new LBSModel();
                    lbs.readFromFile(context, "");
                    model.setCity(lbs.getCity());
                }
                EventUtils.post(model);
            } else {
                EventUtils.post(model);
            }

            // 统计频道页面
            Map<String, String> map = new HashMap<>();
            if ("5".equals(model.channelID)) {
                map.put("同城", model.channelName);
            } else if ("3".equals(model.channelID)){
                map.put("新鲜事", model.channelName);
            } else if ("4".equals(model.channelID)){
                map.put("朋友区", model.channelName);
            } else {
                map.put("活动频道", model.channelName);
            }
            StatisticsManager.onEventHappenType(new StatisticsModel(manager.context,
                    "e_feed_channel_page", map));

        }

    }

}
