/*
 * Builds and drives a chat emoji panel: a strip of package tabs above a ViewPager whose pages are
 * the grid pages of every package laid end to end, with a row of dots for the pages of the current
 * package. buildPackages fills packageModels, the tab strip and the fragment list in one pass, so
 * tab i, package i and that package's run of pages stay aligned. selectPackage turns a package
 * into a flat page index, and onPageSelected turns a flat index back into a package and a local
 * dot. Built-in emoji taps edit the shared EditText, other emotion taps go to the caller's
 * listener, and a broadcast rebuilds the whole panel.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.emojiicon.EmojiconGridFragment;
import com.ixdevex.pengpeng.emojiicon.EmotionGridFragment;
import com.ixdevex.pengpeng.emojiicon.emoji.EmojiData;
import com.ixdevex.pengpeng.emojiicon.emoji.Emojicon;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionActivity;
import com.ixdevex.pengpeng.integralmall.expression.exmanage.EmotionListActivity;
import com.ixdevex.pengpeng.model.chat.ChatEmotionModel;
import com.ixdevex.pengpeng.model.chat.ChatEmotionPkgModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.toast.ToastFriend;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

public class ChatEmojiDC extends BaseDC implements ViewPager.OnPageChangeListener, EmojiconGridFragment.OnEmojiconClickedListener {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private EditText editText;
    private LinearLayout tabLayout;
    /**
     * Order matters: index i here is also tab i in tabLayout and the i-th run of pages in the
     * pager.
     */
    private ArrayList<ChatEmotionPkgModel> packageModels = new ArrayList<ChatEmotionPkgModel>();
    private HorizontalScrollView tabScrollView;
    /**
     * Index of the highlighted dot within the current package, or -1 when no dot has been
     * highlighted yet.
     */
    private int selectedPage = -1;
    private EmotionGridFragment.OnEmotionClickedListener emotionClickListener;
    /**
     * Only read by buildPackages; while false, the manage button is shown instead of a -3 tab.
     */
    private boolean expressionEnabled = false;

    /**
     * Passing -1 as the package id means no forced package, so selectPackageById falls back to its
     * own default.
     */
    public ChatEmojiDC(Context context, int backgroundResourceId, BaseManager manager, EditText editText, EmotionGridFragment.OnEmotionClickedListener emotionClickListener) {
        this(context, backgroundResourceId, manager, editText, emotionClickListener, -1);
        setCanSetBackByGender(false);
        // Runs after the delegated constructor, so this darker colour replaces the light_gray that
        // constructor set.
        setBackgroundColor(getResources().getColor(R.color.light_gray_darken));
    }

    public ChatEmojiDC(Context context, int backgroundResourceId, BaseManager manager, EditText editText,
                       EmotionGridFragment.OnEmotionClickedListener emotionClickListener, int forceSelectedPkgId) {
        super(context, backgroundResourceId, manager);
        setCanSetBackByGender(false);
        setBackgroundColor(getResources().getColor(R.color.light_gray));
        this.editText = editText;
        this.emotionClickListener = emotionClickListener;
        dotsLayout = (LinearLayout) findViewById(R.id.dots);
        viewPager = (ViewPager) findViewById(R.id.emojis_pager);
        viewPager.setOnPageChangeListener(this);
        tabLayout = (LinearLayout) findViewById(R.id.emojis_tab_layout);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.emojis_tab_scrollview);
        // Rebuilds packages, tabs and pages, then lays out the dots for the chosen package.
        selectPackageById(forceSelectedPkgId);
        // Assumes the chosen package produced at least one dot; the first page of that package
        // starts highlighted.
        dotsLayout.getChildAt(0).setBackgroundResource(R.drawable.round_indicator_sel);
        selectedPage = 0;
        try {
            // Any failure to register is swallowed; unregisterRefreshReceiver undoes this
            // registration.
            context.registerReceiver(refreshReceiver, new IntentFilter("emotion_ui_refresh_flag"));
        } catch (Exception e) {
        }
    }

    /**
     * Falls back to the first package when no package carries the requested id. With -1 and no
     * id-11 package second, the loop matches the built-in emoji package, which is also index 0.
     */
    private void selectPackageById(int forceSelectedPkgId) {
        clearPackages();
        buildPackages();
        ChatEmotionPkgModel selPkg = packageModels.get(0);
        // With no forced id, a package with id 11 sitting right after the built-in emoji becomes
        // the default.
        if (forceSelectedPkgId == -1 && packageModels.size() > 1 && packageModels.get(1).getId() == 11) {
            forceSelectedPkgId = 11;
        }
        for (ChatEmotionPkgModel pkg : packageModels) {
            if (pkg.getId() == forceSelectedPkgId) {
                selPkg = pkg;
                break;
            }
        }
        selectPackage(selPkg);
    }

    /**
     * Sends only the key-down of a delete key, which makes the EditText remove the character
     * before the cursor or the selected text.
     */
    public static void sendBackspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    /**
     * Null arguments are ignored. With a selection, the emoji replaces it; min and max keep the
     * range ordered even when the selection was made backwards.
     */
    public static void insertEmojicon(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative start means the field has no cursor, so the text goes at the end.
        if (start < 0) {
            editText.append(emojicon.getEmojiText());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmojiText(), 0, emojicon.getEmojiText().length());
        }
    }

    /**
     * Ids -2 and -3 are action tabs that open an activity with request code 124 instead of moving
     * the pager.
     */
    private void selectPackage(ChatEmotionPkgModel selPkg) {
        long s = System.currentTimeMillis();
        if (selPkg.getId() == -2) {
            Intent intent = new Intent(manager.context, EmotionListActivity.class);
            manager.context.startActivityForResultAnimation(intent, 124);
        } else if (selPkg.getId() == -3) {
            Intent intent = new Intent(manager.context, ExpressionActivity.class);
            manager.context.startActivityForResultAnimation(intent, 124);
        } else {
            // The flat page index is the sum of the page counts of all earlier packages. For
            // counts 3, 2, 4, selecting the third package gives 3 + 2 = 5.
            int pageIndex = packageModels.indexOf(selPkg);
            int totalPage = 0;
            for (int i = 0; i < pageIndex; i++) {
                totalPage += packageModels.get(i).getSubPageNum();
            }
            viewPager.setCurrentItem(totalPage);
            updateIndicators(selPkg);
        }
        LogInfo.debug("onPageSelected.time=" + (System.currentTimeMillis() - s));
    }

    /**
     * Resizes the dot row to the package's page count, then restyles every tab and scrolls the tab
     * strip so the selected tab is on screen.
     */
    private void updateIndicators(ChatEmotionPkgModel selPkg) {
        // Dots are removed from the front, so selectedPage drops by one per removal to keep
        // pointing at the same dot object.
        while (dotsLayout.getChildCount() != selPkg.getSubPageNum()) {
            if (dotsLayout.getChildCount() < selPkg.getSubPageNum()) {
                inflate(getContext(), R.layout.indicator_view, dotsLayout);
            } else {
                dotsLayout.removeViewAt(0);
                selectedPage--;
            }
        }
        // Relies on tab i being the view built for package i.
        for (int i = 0; i < packageModels.size(); i++) {
            View item = tabLayout.getChildAt(i);
            ChatEmotionPkgModel pkg = packageModels.get(i);
            if (selPkg == pkg) {
                item.findViewById(R.id.divider).setBackgroundColor(getResources().getColor(R.color.light_gray_darken));
                int[] posInWin = new int[2];
                item.getLocationInWindow(posInWin);
                // Triggers when the tab's right edge passes one tab width short of the screen
                // edge. For a 1080 px screen, 120 px tab at x=900, 1020 > 960, so it scrolls 900 +
                // 240 - 1080 = 60 px, leaving one tab width of space on its right.
                if (posInWin[0] + item.getWidth() > getResources().getDisplayMetrics().widthPixels - item.getWidth()) {
                    tabScrollView.smoothScrollBy(posInWin[0] + 2 * item.getWidth() - getResources().getDisplayMetrics().widthPixels, 0);
                } else if (posInWin[0] < 0) {
                    // A tab starting left of the window is scrolled back by exactly its offset so
                    // its left edge lands at x=0.
                    tabScrollView.smoothScrollBy(posInWin[0], 0);
                }
                // Action tabs -2, -3 and -4 keep the icons set in buildPackages; only -1 and
                // loaded packages get their icons redrawn here.
                if (pkg.getId() == -1) {
                    ((ImageView) item.findViewById(R.id.iv)).setImageResource(R.drawable.miniemoji);
                } else if (pkg.getId() != -3 && pkg.getId() != -2 && pkg.getId() != -4) {
                    Bitmap selBmp = ImageCacheManager.getInstance().loadFile(pkg.getSelPath());
                    ((ImageView) item.findViewById(R.id.iv)).setImageBitmap(selBmp);
                }
            } else {
                item.findViewById(R.id.divider).setBackgroundColor(getResources().getColor(R.color.light_gray));
                // The -3 tab is left untouched when not selected.
                if (pkg.getId() != -3) {
                    if (pkg.getId() == -1) {
                        ((ImageView) item.findViewById(R.id.iv)).setImageResource(R.drawable.miniemoji);
                    } else if (pkg.getId() != -3 && pkg.getId() != -2 && pkg.getId() != -4) {
                        Bitmap selBmp = ImageCacheManager.getInstance().loadFile(pkg.getSelPath());
                        ((ImageView) item.findViewById(R.id.iv)).setImageBitmap(selBmp);
                    }
                }
            }
        }
    }

    /**
     * Used by the refresh broadcast; with more than three packages it lands on the second one, the
     * first loaded package, instead of the built-in emoji.
     */
    final void refreshPackages() {
        clearPackages();
        buildPackages();
        ChatEmotionPkgModel selPkg = packageModels.get(0);
        if (packageModels.size() > 3) {
            selPkg = packageModels.get(1);
        }
        selectPackage(selPkg);
    }

    private void clearPackages() {
        // The adapter is detached first so the pager drops its old fragments before packageModels
        // and the tabs are rebuilt.
        viewPager.setAdapter(null);
        tabLayout.removeAllViews();
        findViewById(R.id.expression_manager).setVisibility(View.GONE);
        packageModels.clear();
    }

    /**
     * The built-in emoji package always goes first and the -2 entry after the packages added by
     * ChatEngine.loadEmotionPackages; the action entries add tabs but no pages.
     */
    private void buildPackages() {
        // 表情包
        ChatEmotionPkgModel pkg1 = new ChatEmotionPkgModel();
        pkg1.setId(-1);
        // Three rows of sub-pages, one for each of the three emoji grid fragments added for id -1
        // in the loop below.
        pkg1.setSubPages(new ChatEmotionModel[3][1]);
        packageModels.add(pkg1);

        ChatEngine.loadEmotionPackages(packageModels, manager);
        ChatEmotionPkgModel recentPkg = new ChatEmotionPkgModel();
        recentPkg.setId(-2);
        packageModels.add(recentPkg);
        // The count here includes the -1 and -2 entries. Below six, a -3 tab or the manage button
        // is added; at six or more, a -4 tab with no icon is added and the manage button is shown.
        if (packageModels.size() < 6) {
            if (expressionEnabled) {
                ChatEmotionPkgModel expPkg = new ChatEmotionPkgModel();
                expPkg.setId(-3);
                packageModels.add(expPkg);
            } else {
                View manage = findViewById(R.id.expression_manager);
                manage.setVisibility(View.VISIBLE);
                manage.setOnClickListener(this);
            }
        } else {
            // 管理
            ChatEmotionPkgModel expPkg = new ChatEmotionPkgModel();
            expPkg.setId(-4);
            packageModels.add(expPkg);
            View manage = findViewById(R.id.expression_manager);
            manage.setVisibility(View.VISIBLE);
            manage.setOnClickListener(this);
        }

        // Pages are collected in package order, so each package's pages stay contiguous and match
        // the sums in selectPackage and onPageSelected.
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < packageModels.size(); i++) {
            View tabItem = LayoutInflater.from(getContext())
                    .inflate(R.layout.emojis_tab_item, tabLayout, false);
            tabLayout.addView(tabItem);
            // Emoji grids report taps to this panel; loaded packages get one EmotionGridFragment
            // per sub-page row, reporting to the caller's emotionClickListener.
            if (packageModels.get(i).getId() == -1) {
                fragments
                        .add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsA, ChatEmojiDC.this));
                fragments
                        .add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsB, ChatEmojiDC.this));
                fragments
                        .add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsC, ChatEmojiDC.this));
            } else if (packageModels.get(i).getId() == -2) {
                ((ImageView) tabItem.findViewById(R.id.iv)).setImageResource(R.drawable.recent_emoji);
            } else if (packageModels.get(i).getId() == -3) {
                ((ImageView) tabItem.findViewById(R.id.iv)).setImageResource(R.drawable.exp_manage);
            } else if (packageModels.get(i).getId() == -4) {
                tabItem.findViewById(R.id.iv).setVisibility(View.GONE);
            } else {
                ChatEmotionModel[][] subPages = packageModels.get(i).getSubPages();
                if (subPages != null) {
                    for (int j = 0; j < subPages.length; j++) {
                        fragments.add(EmotionGridFragment.newInstance(subPages[j], emotionClickListener));
                    }
                }

            }
            // The tag carries the package model so the click handler can select it without looking
            // up the index.
            tabItem.setTag(packageModels.get(i));
            tabItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectPackage((ChatEmotionPkgModel) v.getTag());
                }
            });
        }

        // Uses the hosting activity's support FragmentManager, so pages live in that activity's
        // fragment state.
        EmojisPagerAdapter emojisAdapter = new EmojisPagerAdapter(
                manager.context.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(emojisAdapter);
    }

    /**
     * Serves the prebuilt fragment list as is; the page count is the list length.
     */
    private static class EmojisPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public EmojisPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps a flat position to its package and local index. For counts 3 and 2, position 4 passes
     * the first total 3, stops at total 5, and becomes 4 - (5 - 2) = 1, the second dot.
     */
    @Override
    public void onPageSelected(int position) {
        long s = System.currentTimeMillis();
        int pageTotal = 0;
        for (int i = 0; i < packageModels.size(); i++) {
            pageTotal += packageModels.get(i).getSubPageNum();
            if (position < pageTotal) {
                updateIndicators(packageModels.get(i));
                position -= pageTotal - packageModels.get(i).getSubPageNum();
                break;
            }
        }
        // The range check is needed because updateIndicators may have just removed dots and
        // lowered selectedPage.
        if (selectedPage >= 0 && selectedPage < dotsLayout.getChildCount()) {
            dotsLayout.getChildAt(selectedPage).setBackgroundResource(R.drawable.round_indicator);
        }
        // A position past every package keeps its flat value, and this check then leaves the dots
        // unchanged.
        if (dotsLayout.getChildCount() > position) {
            dotsLayout.getChildAt(position).setBackgroundResource(R.drawable.round_indicator_sel);
            selectedPage = position;
        }
        LogInfo.debug("onPageSelected.time=" + (System.currentTimeMillis() - s));
    }

    /**
     * Any broadcast with action emotion_ui_refresh_flag rebuilds all packages and tabs.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPackages();
        }
    };

    /**
     * Should be called by the owner when the panel goes away; failures such as a receiver already
     * unregistered are swallowed.
     */
    public void unregisterRefreshReceiver() {
        try {
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Each tap is counted as a statistics event, even when insertion is refused.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_chat_page_emoji"));
        if (editText.getInputType() == InputType.TYPE_NULL) {
            // 输入功能屏蔽时不允许发送消息
            ToastFriend.makeToast(context, context.getString(R.string.toast_cannot_write_msg), R.drawable.exp_33, 3500).show();
        } else {
            insertEmojicon(editText, emojicon);
        }
    }

    /**
     * Mirrors the keyboard's delete key on the shared EditText.
     */
    @Override
    public void onEmojiconBackspaceClicked() {
        sendBackspace(editText);
    }

    /**
     * The manage button opens the same activity with the same request code as the -3 tab.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.expression_manager) {
            Intent intent = new Intent(manager.context, ExpressionActivity.class);
            manager.context.startActivityForResultAnimation(intent, 124);
        }
    }
}
