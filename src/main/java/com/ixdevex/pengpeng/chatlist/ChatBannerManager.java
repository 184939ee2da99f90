/*
 * Loads chat-list banners once and inserts a single placeholder row of type -5 at the top of
 * ChatListManager's shared chat list. It also fills a ViewPager with one image per banner, and
 * clicking an image opens that banner's target. Loading starts in the constructor, and later
 * requestBanners calls reuse the cached result. A boolean stored in the "chatbarnner" preferences
 * starts as true and is cleared when the remove control is tapped. It gates both the request and
 * the row insertion, so a dismissal lasts across launches.
 */
package com.ixdevex.pengpeng.chatlist;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.dao.ppbanner.PPBannerDao;
import com.ixdevex.pengpeng.dao.ppbanner.PPBannerDaoImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.dao.PPBannerModel;
import com.ixdevex.pengpeng.model.game.GameAutoShareModel;
import com.ixdevex.pengpeng.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.pengpeng.volley.toolbox.ImageLoader;
import com.pengpeng.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatBannerManager extends BaseManager implements View.OnClickListener {

    PPBannerDao bannerDao;

    PreferenceUtil preferenceUtil;

    List<View> bannerViews;

    /**
     * Set while a load is in flight, so requestBanners calls made before the response arrives do
     * not start a second load.
     */
    boolean requesting = false;

    /**
     * Null until the first non-null response arrives; after that, requestBanners reuses it instead
     * of loading again.
     */
    List<PPBannerModel> banners;

    ChatListManager chatListManager;


    public ChatBannerManager(BaseActivity context, ChatListDC dc, ChatListManager chatListManager) {
        super(context);

        this.chatListManager = chatListManager;
        preferenceUtil = new PreferenceUtil(context);
        preferenceUtil.setPreferenceName("chatbarnner");
        bannerDao = new PPBannerDaoImpl(context);
        bannerViews = new ArrayList<>();
        LogInfo.log("personalhaoshi", "ChatBannerManager Constructor");
        requestBanners();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    final boolean shouldShowBanner() {
        return preferenceUtil.getBoolean("chatlist_barnner_date", true);
    }

    private void markBannerDismissed() {
        preferenceUtil.putBoolean("chatlist_barnner_date", false);
    }


    public void requestBanners() {
        LogInfo.log("personalhaoshi", "chatBanner Mananger Request banners");
        if (!shouldShowBanner()) return;
        if (banners == null) {
            if (requesting) return;
            requesting = true;
            bannerDao.loadBanners(new DaoResponse.Listener<List<PPBannerModel>>() {
                @Override
                public void onResponse(List<PPBannerModel> ret) {
                    LogInfo.log("personalhaoshi", "Chat Banner request Success null");
                    requesting = false;
                    if (ret != null) {
                        LogInfo.log("personalhaoshi", "Chat Banner request Success size" + ret.size());
                        banners = ret;
                        // The preference is read again when the response arrives, so a dismissal
                        // recorded while the load was pending stops the row from being added.
                        if (shouldShowBanner()) {
                            addBanners(ret);
                        }
                    } else {
                        requesting = false;
                    }
                }
            });
        } else {
            addBanners(banners);
        }
    }

    public void showBannerPager(ViewPager mPager, LinearLayout mLlPagePoint) {
        // Does nothing until banners have loaded with at least one entry; each call rebuilds
        // bannerViews from scratch.
        if (banners == null || mPager == null || mLlPagePoint == null) return;
        int size = banners.size();
        if (size == 0) return;
        bannerViews.clear();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mParams.setMargins(5, 0, 5, 0);
        for (int i = 0; i < size; i++) {
            NetworkImageView view = new NetworkImageView(context);
            android.support.v4.view.ViewPager.LayoutParams params = new android.support.v4.view.ViewPager.LayoutParams();
            params.height = 200;

            view.setDefaultImageResId(2130837827);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            LogInfo.log("personalhaoshi", "Chatlist banner url " + banners.get(i).imgurl);
            view.a(banners.get(i).imgurl, ImageLoader.ImageType.RECT);
            bannerViews.add(view);
            // The index tag lets onClick map a tapped image back to its entry in banners.
            view.setTag(i);
            view.setOnClickListener(this);
        }
        // PagePointUtil receives the pager, the indicator layout and the views; this manager is
        // also its listener, and auto-play is switched on.
        PagePointUtil pagePointUtil = new PagePointUtil(context, mPager, mLlPagePoint, bannerViews, false, -1, -1);
        pagePointUtil.setListener(this);
        pagePointUtil.setAutoPlay(true);//开启自动轮播
    }

    public void addBannerModel(List<ChatListModel> ret) {
        LogInfo.log("personalhaoshi", "ChatBannerManager addBvannerModel");
        ChatListModel banner = new ChatListModel();
        banner.setType(-5);
        // The placeholder carries no chat data. Its time is the largest long, formatted like any
        // other row, and it is inserted at index 0 so it heads the list.
        banner.setLongTime(Long.MAX_VALUE);
        banner.setTime(Utils.formatTime(banner.getLongTime()));
        ret.add(0, banner);
    }

    /**
     * Inserts the placeholder at most once: if a type -5 row already exists, it returns without
     * notifying. Otherwise the last type -6 row, if any, is removed, the placeholder is added and
     * the adapter is notified. Example: [chat, -6, chat] becomes [-5, chat, chat].
     */
    final void addBanners(List<PPBannerModel> ret) {
        if (ret == null || ret.size() == 0) return;
        List<ChatListModel> chatList = chatListManager.chatList;
        int size = chatList.size();
        if (size > 0) {
            int positionBanner = -1;
            int postitonMask = -1;
            for (int i = 0; i < size; i++) {
                if (chatList.get(i).getType() == -5) {
                    positionBanner = i;
                }

                if (chatList.get(i).getType() == -6) {
                    postitonMask = i;
                }
            }
            if (positionBanner != -1) return;
            if (postitonMask != -1) chatList.remove(postitonMask);
            addBannerModel(chatList);
        } else {
            addBannerModel(chatList);
        }
        LogInfo.log("personalhaoshi", "ChatBannerManager addBanners notifydatasetChanged");
        chatListManager.listController.notifyDataSetChanged();
    }

    /**
     * Removes the last type -5 row found, if any; the caller notifies the adapter afterwards.
     */
    private void removeBannerItem() {

        List<ChatListModel> chatList = chatListManager.chatList;
        int size = chatList.size();
        if (size <= 0) return;
        int positionBanner = -1;
        for (int i = 0; i < size; i++) {
            if (chatList.get(i).getType() == -5) {
                positionBanner = i;
            }

        }
        if (positionBanner != -1) chatList.remove(positionBanner);
    }

    /**
     * Dispatches on the banner's type. "autoShare" copies the share fields into a
     * GameAutoShareModel, with the show text also used as the comment. "jump" opens a page by the
     * banner's name. Any other type opens weburl, but only when it is non-empty.
     */
    private void openBanner(PPBannerModel ppbanner) {
        if (ppbanner == null) return;
        String type = ppbanner.getType();
        if ("autoShare".equals(type)) {
            GameAutoShareModel share = new GameAutoShareModel();
            share.setSharePlatform(ppbanner.getSharePlatform());
            share.setShortOriginUrl(ppbanner.getUrl());
            share.setShowComment(ppbanner.getShowText());
            share.setShowTitle(ppbanner.getShowTitle());
            share.setShowText(ppbanner.getShowText());
            share.setShowImageUrl(ppbanner.getShowImageUrl());
            GameUtils.autoShare(context, share);
        } else if ("jump".equals(type)) {
            GameUtils.jumpToPage(context, ppbanner.name);
        } else {
            if (!TextUtils.isEmpty(ppbanner.weburl)) {
                GameUtils.openWebUrl(context, ppbanner.weburl);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Image clicks are treated as banner taps and use the index tag set in showBannerPager;
        // other views are routed by id.
        if (v instanceof ImageView) {
            int position = (int) v.getTag();
            openBanner(banners.get(position));
        } else {
            switch (v.getId()) {
                case R.id.chat_item_chatlist_ad_remove:
                    removeBannerItem();
                    chatListManager.listController.notifyDataSetChanged();
                    // Dismissal removes the row, refreshes the list and stores false, so later
                    // requestBanners calls and pending responses add nothing.
                    markBannerDismissed();
                    break;
            }
        }
    }

}
