/*
 * Builds the chat emoji and sticker panel: a row of package tabs above a ViewPager whose pages are
 * the grid pages of every package joined end to end, plus a row of dots for the pages of the
 * current package. bind wires the views and calls selectPkgById, which runs clearViews, buildTabs
 * and showPkg in that order. A broadcast with action emotion_ui_refresh_flag reruns the same cycle
 * through reload. The models list is the shared index: tab children, fragment order and the page
 * offsets computed in showPkg and onPageSelected all follow its order. Emoji taps edit the bound
 * EditText directly, while sticker taps go to the listener passed to bind.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送表情区域holder
 *
 */
@NBSInstrumented
public class ChatSayEmojiHolder extends ChatSayBaseHolder implements ViewPager.OnPageChangeListener, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener {

    /**
     * Holds one dot view per page of the package currently shown.
     */
    private LinearLayout dot_ly;
    private ViewPager viewPager;
    private LinearLayout tab_container;
    private HorizontalScrollView tab_scrollView;
    private EditText inputText;
    private EmotionGridFragment.OnEmotionClickedListener emotionClickListener;

    /**
     * One entry per tab in display order; negative ids mark built-in entries (-1 emoji, -2 package
     * list, -3 and -4 extra tabs), and other entries come from ChatEngine.
     */
    private ArrayList<ChatEmotionPkgModel> models = new ArrayList<>();
    /**
     * Position of the highlighted dot in dot_ly; it is -1 until bind sets it to 0, and it shifts
     * down whenever updateDots removes a dot from the front.
     */
    private int emoji_index = -1;
    private BaseManager manager;
    private Context context;

    public ChatSayEmojiHolder(View view) {
        super(view);
    }

    /**
     * When true and there are fewer than six entries, buildTabs adds a -3 tab instead of showing
     * the more_expressions button.
     */
    private boolean isHaveNetChatEmotions = false;

    /**
     * Kept in a field so unregisterReceiver can pass the same instance that bind registered.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The event is counted on every emoji tap, including taps that end in the toast.
        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_chat_page_emoji"));
        // TYPE_NULL means the field currently takes no typed text, so the emoji is refused with a
        // toast instead of being inserted.
        if (inputText.getInputType() == InputType.TYPE_NULL) {
            ToastFriend.makeToastFromResource(context, 2131165302, 3500).show();
        } else {
            insertEmojicon(inputText, emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        backspace(inputText);
    }

    /**
     * Call when the panel is torn down; Android throws IllegalArgumentException for a receiver
     * that is not registered, and that is swallowed, so calling this twice or before bind does
     * nothing.
     */
    public void unregisterReceiver() {
        try {
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            // ignore this
        }
    }

    final void reload() {
        clearViews();
        buildTabs();
        // With more than three entries the second entry is shown; otherwise the first entry (the
        // emoji tab) is shown.
        showPkg(models.size() > 3 ? models.get(1) : models.get(0));
    }

    private void clearViews() {
        // The adapter is dropped first so the pager stops showing fragments for the old model list
        // while the tabs are rebuilt.
        viewPager.setAdapter(null);
        tab_container.removeAllViews();
        // Hidden here because buildTabs decides again whether the more button is needed.
        rootView.findViewById(R.id.more_expressions).setVisibility(View.GONE);
        // Cleared so buildTabs starts from an empty list; without this, entries would pile up on
        // each reload.
        models.clear();
    }

    private void buildTabs() {
        // Built-in emoji entry; its 4x1 subpage array gives it four subpages, matching the four
        // EmojiconGridFragment pages added below.
        ChatEmotionPkgModel emoji = new ChatEmotionPkgModel();
        emoji.setId(-1);
        emoji.setSubPages(new ChatEmotionModel[4][1]);
        models.add(emoji);
        // Loaded packages are appended after the emoji entry, so their number decides which branch
        // below is taken.
        ChatEngine.loadEmotionPackages(models, manager);
        ChatEmotionPkgModel expression = new ChatEmotionPkgModel();
        expression.setId(-2);
        models.add(expression);
        // Counting the emoji and -2 entries, fewer than six means at most three loaded packages.
        if (models.size() < 6) {
            if (isHaveNetChatEmotions) {
                ChatEmotionPkgModel more = new ChatEmotionPkgModel();
                more.setId(-3);
                models.add(more);
            } else {
                View moreBtn = rootView.findViewById(R.id.more_expressions);
                moreBtn.setVisibility(View.VISIBLE);
                moreBtn.setOnClickListener(this);
            }
        } else {
            // With six or more entries, a -4 tab with its icon hidden is appended, and the more
            // button is also shown.
            ChatEmotionPkgModel more = new ChatEmotionPkgModel();
            more.setId(-4);
            models.add(more);
            View moreBtn = rootView.findViewById(R.id.more_expressions);
            moreBtn.setVisibility(View.VISIBLE);
            moreBtn.setOnClickListener(this);
        }
        List<Fragment> fragments = new ArrayList<>();
        // Fragments are appended in model order, so the pages of entry i start after the pages of
        // every earlier entry; showPkg and onPageSelected rely on getSubPageNum matching the
        // number of pages added here for each entry.
        for (int i = 0; i < models.size(); i++) {
            View layout = LayoutInflater.from(context).inflate(2130903093, tab_container, false);
            tab_container.addView(layout);
            if (models.get(i).getId() == -1) {
                fragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsA, this));
                fragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsB, this));
                fragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsC, this));
                fragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsD, this));
            } else if (models.get(i).getId() == -2) {
                ImageView img = (ImageView) layout.findViewById(R.id.chat_tab_iv);
                img.setImageResource(2130837673);
            } else if (models.get(i).getId() == -3) {
                ImageView img = (ImageView) layout.findViewById(R.id.chat_tab_iv);
                img.setImageResource(2130837670);
            } else if (models.get(i).getId() == -4) {
                layout.findViewById(R.id.chat_tab_iv).setVisibility(View.GONE);
            } else {
                ChatEmotionModel[][] pages = models.get(i).getSubPages();
                if (pages != null) {
                    for (int j = 0; j < pages.length; j++) {
                        fragments.add(EmotionGridFragment.newInstance(pages[j], emotionClickListener));
                    }
                }
            }
            // The tag carries the model so the shared click handler knows which entry was tapped.
            layout.setTag(models.get(i));
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);//statistics
                    showPkg((ChatEmotionPkgModel) v.getTag());
                    NBSEventTraceEngine.onClickEventExit();//statistics
                }
            });

        }
        // Uses the host activity's support FragmentManager, so the pager fragments live in that
        // activity.
        EmojisPagerAdapter emojisPagerAdapter = new EmojisPagerAdapter(manager.context.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(emojisPagerAdapter);
    }

    /**
     * pkg is the id of the package to open first; an id with no matching entry falls back to the
     * emoji tab.
     */
    public void bind(final Context context, BaseManager manager,
                     EditText inputText,
                     EmotionGridFragment.OnEmotionClickedListener emotionClickListener,
                     int pkg) {
        this.context = context;
        this.manager = manager;
        this.inputText = inputText;
        this.emotionClickListener = emotionClickListener;
        dot_ly = (LinearLayout) rootView.findViewById(R.id.chat_do_container);
        viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewpager);
        viewPager.setOnPageChangeListener(this);
        tab_container = (LinearLayout) rootView.findViewById(R.id.tab_container);
        tab_scrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
        // Must run after the views above are found, because it clears and rebuilds them.
        selectPkgById(pkg);

        // Highlights the first dot; this needs updateDots to have left at least one dot in dot_ly.
        dot_ly.getChildAt(0).setBackgroundResource(2130838789);
        emoji_index = 0;
        //接收表情刷新广播，重新加载界面
        try {
            // Any exception from registration is swallowed, and the panel then gets no refresh
            // broadcasts.
            context.registerReceiver(refreshReceiver, new IntentFilter("emotion_ui_refresh_flag"));
        } catch (Exception e) {
        }
    }

    /**
     * Serves the fixed fragment list built in buildTabs; a new adapter is made on every rebuild.
     */
    private static class EmojisPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public EmojisPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Rebuilds everything, then shows the entry whose id equals pkg, or the first entry when none
     * matches.
     */
    private void selectPkgById(int pkg) {
        clearViews();
        buildTabs();

        ChatEmotionPkgModel toPkg = models.get(0);
        for (ChatEmotionPkgModel model : models) {
            if (model.getId() == pkg) {
                toPkg = model;
                break;
            }
        }
        showPkg(toPkg);
    }

    private void showPkg(final ChatEmotionPkgModel p) {
        long t = System.currentTimeMillis();
        // The -2 and -3 entries are actions rather than content: they open another screen with
        // request code 124 and leave the pager where it is.
        if (p.getId() == -2) {
            Intent intent = new Intent(manager.context, EmotionListActivity.class);
            manager.context.startActivityForResultAnimation(intent, 124);
        } else if (p.getId() == -3) {
            Intent intent = new Intent(manager.context, ExpressionActivity.class);
            manager.context.startActivityForResultAnimation(intent, 124);
        } else {
            // The start page is the sum of getSubPageNum over the earlier entries; for example, if
            // the emoji entry counts 4 pages, the entry at index 1 starts at page 4.
            int index = models.indexOf(p);
            int pos = 0;
            for (int i = 0; i < index; i++) {
                pos += models.get(i).getSubPageNum();
            }
            viewPager.setCurrentItem(pos);
            updateDots(p);
        }
        LogInfo.info("onPageSelected.time=" + (System.currentTimeMillis() - t));
    }

    /**
     * First resizes dot_ly to the package's page count, then restyles every tab and scrolls the
     * selected one into view.
     */
    private void updateDots(final ChatEmotionPkgModel p) {
        while (dot_ly.getChildCount() != p.getSubPageNum()) {
            if (dot_ly.getChildCount() < p.getSubPageNum()) {
                LayoutInflater inflater = LayoutInflater.from(context);
                inflater.inflate(2130903092, dot_ly);
            } else {
                dot_ly.removeViewAt(0);
                // Removing from the front shifts the remaining dots left, so the index is
                // decremented to keep pointing at the same dot.
                emoji_index--;
            }
        }
        // tab_container has one child per model in the same order, so child i belongs to
        // models.get(i).
        for (int i = 0; i < models.size(); i++) {
            View child = tab_container.getChildAt(i);
            ChatEmotionPkgModel pkg = models.get(i);
            if (p == pkg) {
                child.findViewById(R.id.chat_tab_indicator).setBackgroundColor(context.getResources().getColor(R.color.white));
                int[] location = new int[2];
                child.getLocationInWindow(location);
                // If the tab's right edge lies past the screen width minus one tab width,
                // scrolling by location + 2*width - screenWidth puts its right edge one tab width
                // from the screen edge; for example, screen 1080, width 120 and left 1000 give a
                // scroll of 160, which moves the tab to 840.
                if (location[0] + child.getWidth() > (context.getResources().getDisplayMetrics().widthPixels - child.getWidth())) {
                    tab_scrollView.smoothScrollBy(location[0] + 2 * child.getWidth() - context.getResources().getDisplayMetrics().widthPixels, 0);
                } else {
                    // A tab partly off the left edge is scrolled back by its negative offset so it
                    // starts at the left edge.
                    if (location[0] < 0) {
                        tab_scrollView.smoothScrollBy(location[0], 0);
                    }
                }
                // The emoji tab uses a fixed drawable, loaded packages load their bitmap from
                // getSelPath through the image cache, and the -2, -3 and -4 tabs keep their icons.
                if (pkg.getId() == -1) {
                    ((ImageView) child.findViewById(R.id.chat_tab_iv)).setImageResource(2130837665);
                } else if (pkg.getId() != -3 && pkg.getId() != -2 && pkg.getId() != -4) {
                    ((ImageView) child.findViewById(R.id.chat_tab_iv)).setImageBitmap(ImageCacheManager.getInstance().loadFile(pkg.getSelPath()));
                }
                highlightIcon((ImageView) child.findViewById(R.id.chat_tab_iv));
            } else {
                // Unselected tabs get the other indicator colour and the same icon refresh as the
                // selected tab.
                child.findViewById(R.id.chat_tab_indicator).setBackgroundColor(context.getResources().getColor(2131296295));
                if (pkg.getId() != -3) {
                    if (pkg.getId() == -1) {
                        ((ImageView) child.findViewById(R.id.chat_tab_iv)).setImageResource(2130837665);
                    } else if (pkg.getId() != -3 && pkg.getId() != -2 && pkg.getId() != -4) {
                        ((ImageView) child.findViewById(R.id.chat_tab_iv)).setImageBitmap(ImageCacheManager.getInstance().loadFile(pkg.getSelPath()));
                    }
                }
                resetIcon((ImageView) child.findViewById(R.id.chat_tab_iv));
            }
        }
    }

    private void highlightIcon(ImageView imageView) {
    }

    private void resetIcon(ImageView imageView) {
    }

    /**
     * Insert text to the EditText.
     *
     * @param editText  target EditText.
     * @param emojicons text to be inserted.
     */
    public static void insertEmojicon(EditText editText, Emojicon emojicons) {
        if (editText == null || emojicons == null) {
            return;
        }

        // Both ends are read because a selection can run backwards; min and max turn it into a
        // valid range.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative start means there is no cursor position, so the emoji is appended at the end.
        if (start < 0) {
            editText.append(emojicons.getEmojiText());
        } else {
            // Replaces any selected text with the emoji; with a bare cursor, start equals end and
            // this is a plain insert.
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicons.getEmojiText(), 0, emojicons.getEmojiText().length());
        }
    }

    /**
     * Delete the character before the cursor.
     *
     * @param editText
     */
    public static void backspace(EditText editText) {
        // Sends only a key-down DEL event flagged as coming from the soft keyboard, so the
        // EditText's own key handling deletes before the cursor.
        KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);//statistics
        // Only the more_expressions button is handled; it opens ExpressionActivity with the same
        // request code 124 that showPkg uses.
        if (v.getId() == R.id.more_expressions) {
            Intent intent = new Intent(manager.context, ExpressionActivity.class);
            manager.context.startActivityForResultAnimation(intent, 124);
        }
        NBSEventTraceEngine.onClickEventExit();//statistics
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    /**
     * arg0 is a page number across all packages; the loop finds which package owns it, refreshes
     * that package's dots and converts arg0 into a page within the package.
     */
    @Override
    public void onPageSelected(int arg0) {
        NBSEventTraceEngine.onPageSelectedEnter(arg0, this);//statistics
        long t = System.currentTimeMillis();
        int index = 0;
        // Example: with page counts 4 and 3 and arg0 of 5, the total after i=0 is 4 (5 is not
        // below it) and after i=1 it is 7, so the second package owns the page and arg0 becomes 5
        // - (7 - 3) = 1.
        for (int i = 0; i < models.size(); i++) {
            index += models.get(i).getSubPageNum();
            if (arg0 < index) {
                updateDots(models.get(i));
                arg0 -= (index - models.get(i).getSubPageNum());
                break;
            }
        }
        // The previous dot is un-highlighted only when its index is still in range after
        // updateDots may have removed dots.
        if (emoji_index >= 0 && emoji_index < dot_ly.getChildCount()) {
            dot_ly.getChildAt(emoji_index).setBackgroundResource(2130838790);
        }
        // Skips the highlight when the page within the package is beyond the dot count.
        if (dot_ly.getChildCount() > arg0) {
            dot_ly.getChildAt(arg0).setBackgroundResource(2130838789);
            emoji_index = arg0;
        }
        LogInfo.info("onPageSelected.time=" + (System.currentTimeMillis() - t));
        NBSEventTraceEngine.onPageSelectedExit();//statistics
    }
}
