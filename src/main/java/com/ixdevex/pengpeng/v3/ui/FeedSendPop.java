/*
 * Runs a compose popup for posting a feed item. Its views are bound from a supplied root view. The
 * user picks a post type (text, picture or game), writes text with emoji, and picks images from a
 * recent-photo grid, the camera or an album screen. Location display and a nearby/public scope can
 * be toggled, and the post is handed to FeedUitls.sendImageTextFeed. Two lists, selectedImages and
 * recentImages, back two grids through RecentPicAdatper, and each item's selectOrder carries its
 * 1-based pick number into the recent grid's badges. The constructor builds everything through
 * initViews; setSendTypes or setSendTypeList then onDcReady show the popup, and resetPop hides it
 * and clears all state.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.dc.ChatSayEmojiHolder;
import com.ixdevex.pengpeng.common.ui.CommonPageAdapter;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.emojiicon.EmojiAdapter;
import com.ixdevex.pengpeng.emojiicon.EmojiconEditText;
import com.ixdevex.pengpeng.emojiicon.EmojiconGridFragment;
import com.ixdevex.pengpeng.emojiicon.emoji.EmojiData;
import com.ixdevex.pengpeng.emojiicon.emoji.Emojicon;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedSingleChannelFragment;
import com.ixdevex.pengpeng.feed.ui.fragment.UserFeedFragment;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.feed.FeedAddImageTextModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.mutipick.AlbumHelper;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.FeedSendGameAdapter;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pengpeng.widget.SizeChangeLinearLayout;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 发布弹出框
@NBSInstrumented
public class FeedSendPop implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener {

    /**
     * Taken from the manager; initViews and updateTitleSize cast it to Activity and BaseActivity,
     * so it must be an activity context.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Read once in initViews and used only to derive the pixel sizes of the recent and selected
     * thumbnails.
     */
    private int screenWidth;
    private LinearLayout outsideLayout;     // 布局最外层      点击后收起键盘

    // 底部固定布局
    private FrameLayout bottomFrame;
    private LinearLayout bottomBar;         // 底部功能条
    private LinearLayout cameraButton;      // 拍照
    private LinearLayout albumButton;       // 相册
    private LinearLayout gameButton;

    /**
     * Holds the post-type buttons; it is visible in the reset state and hidden once a text,
     * picture or game type is opened.
     */
    private FrameLayout sendPanel;
    /**
     * Bound to the emoji frame, not to the game pager; the game button toggles it, and its
     * visibility feeds updateLineCount.
     */
    private LinearLayout gamePanel;
    private LinearLayout recentPanel;       // 相册盒子

    private LinearLayout closeLayout;       // 关闭按钮第一层
    private LinearLayout cancelLayout;      // 关闭按钮第二层
    EmojiconEditText contentEdit;        // 输入框


    // 游戏、表情面板
    private ViewPager emojiPager;
    private LinearLayout indicatorLayout;
    /**
     * Both dot lists are filled by CommonUiUtils.initIndicator, emoji dots for the three emoji
     * pages and game dots for the game pages.
     */
    List<ImageView> emojiDots;
    List<ImageView> gameDots;

    // 相册容器
    private GridView recentPicGrid;         // 相册图片盒子
    private TextView hintText;
    /**
     * These sizes, margins and spacings are pixel values computed in initViews and read by
     * RecentPicAdatper.getView for every cell.
     */
    int recentPicSize;
    int selectedPicSize;
    int recentLeftMargin;
    int selectedLeftMargin;
    int recentSpacing;
    int selectedSpacing;
    /**
     * The selected adapter is built on this same list instance, so it is only changed in place
     * (add, remove, clear, addAll) and never reassigned, or the grid would show a stale list.
     */
    private ArrayList<ImageItem> selectedImages;
    /**
     * Shared in the same way with the recent adapter; after setRecentImages its last element is
     * always the camera placeholder.
     */
    private ArrayList<ImageItem> recentImages;

    // 已选图片
    private GridView selectedPicGrid;       // 已选
    /**
     * Both grids use the same adapter class; setUseRecentSize(false) makes this one draw small
     * cells without a select badge.
     */
    private RecentPicAdatper selectedAdapter;
    private RecentPicAdatper recentAdapter;

    // 位置、公开
    private LinearLayout locationLayout;
    private ImageView locationIcon;
    private TextView locationText;
    private LinearLayout scopeLayout;
    private PengSwitcher scopeSwitch;
    private CommonDialog confirmDialog;



    /**
     * Both flags return to true in resetPop; nearbyScope is also kept in step with scopeSwitch by
     * its check listener and the scope_layout click.
     */
    private boolean showLocation = true;
    boolean nearbyScope = true;

    /**
     * Set by addTypeViews for types 1, 2 and 256; views of any other type are not kept.
     */
    private View wordView;      // 文字
    private View picView;
    private View shareView;

    AlbumHelper albumHelper;
    /**
     * Its visibility is the popup's shown state: onDcReady makes it visible, resetPop hides it,
     * and isShowing reads it.
     */
    private SizeChangeLinearLayout inputLayout;

    private ViewPager titleViewPager;
    private LinearLayout titleIndicatorLayout;

    /**
     * Supplies the context, the hosting fragment for startActivityForResult, delayed posting,
     * loading and toast display.
     */
    BaseManager manager;
    private View rootView;

    public InputMethodManager inputMethodManager;
    /**
     * Created near the end of initViews, so it stays null when the context is null; setSendTypes
     * and setSendTypeList clear and refill it.
     */
    private List<Integer> selectedTypes;


    /**
     * Both bottom panels are hidden before updateLineCount runs, so the edit box always gets its
     * 3-line height here; the bottom bar margin is set back to 0.
     */
    final void hideEmojiPanel() {
        gamePanel.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
        params.bottomMargin = 0;
        bottomBar.setLayoutParams(params);
        recentPanel.setVisibility(View.GONE);
        updateLineCount();
    }

    /**
     * Does nothing while no image is selected, so an empty selected grid keeps whatever height it
     * had.
     */
    private void setSelectedGridHeight(int height) {
        if (!Utils.isEmpty(selectedImages)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectedPicGrid.getLayoutParams();
            params.height = height;
            selectedPicGrid.setLayoutParams(params);
        }
    }

    /**
     * From the recent grid the preview gets getNewSelected, whose order matches the recent grid
     * minus the camera cell, so currentPosition from that grid indexes it directly. From the
     * selected grid it gets selectedImages and the position indexes that list. In both cases 10
     * goes as KEY1, and request code 200 is the same one the album button uses.
     */
    private void openPreview(int currentPosition, boolean fromRecent) {
        Intent preview = new Intent(context, AlbumPreviewActivity.class);
        preview.putExtra("KEY0", selectedImages);
        preview.putExtra("KEY1", 10);
        if (fromRecent) {
            preview.putExtra("KEY2", getNewSelected());
            preview.putExtra("KEY7", false);
        } else {
            preview.putExtra("KEY2", selectedImages);
            preview.putExtra("KEY5", true);
        }
        preview.putExtra("KEY3", currentPosition);
        manager.fragment.startActivityForResult(preview, 200);
        setSelectedGridHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Games of type 0 are played in the feed, with the current single-channel model or the channel
     * from getGameChannel. Other types are launched through a 300 ms delayed post, while resetPop
     * runs at once, before that launch. The game name is then logged under "k1" for the
     * e_send_game event.
     */
    private void sendGame(GameListModel model) {
        if (manager.fragment instanceof FeedSingleChannelFragment) {
            if (model.getGameType() == 0) {
                GameUtils.playFeedGame(manager.context, model, ((FeedSingleChannelFragment) manager.fragment).getModel());
            } else {
                manager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameUtils.playGameListItem(manager.context, model, "1");
                    }
                }, 300);
            }
        } else {
            if (model.getGameType() == 0) {
                GameUtils.playFeedGame(manager.context, model, getGameChannel());
            } else {
                manager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameUtils.playGameListItem(manager.context, model, "1");
                    }
                }, 300);
            }
        }
        resetPop();
        Map<String, String> map = new HashMap<>();
        map.put("k1", model.getName());
        StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, "e_send_game", map));
    }

    // 1 文字，2 图片，256 游戏
    private void handleSendType(Integer type) {
        // The Integer is unboxed by the switch; values other than 1, 2 and 256 do nothing.
        switch (type) {
            case 1:
                showRecentPanel(View.GONE);
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_post_word"));
                // The keyboard is requested from a posted runnable rather than directly, so it
                // runs on a later message, after the panel visibility changes above are applied.
                manager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                }, 1);
                break;
            case 2:
                showPicturePanel();
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_post_pic"));
                break;
            case 256:
                showGamePanel();
                break;
            default:
                break;
        }
    }

    /**
     * Focusable and focusable-in-touch-mode are set first because requestFocus does not move focus
     * to a view that cannot take it; gaining focus also fires the focus listener from
     * initEmojiPages, which calls back into this method.
     */
    final void showKeyboard() {
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        // showSoftInput only shows the keyboard, so calling it again while it is shown keeps it
        // open.
        inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The argument only sets the recent panel; the send and game panels are always hidden and the
     * bottom frame shown, after which any draft text is restored.
     */
    private void showRecentPanel(int visibility) {
        sendPanel.setVisibility(View.GONE);
        gameContainer.setVisibility(View.GONE);
        bottomFrame.setVisibility(View.VISIBLE);
        recentPanel.setVisibility(visibility);
        restoreDraft();
    }

    /**
     * Forcing the recent panel to GONE first makes toggleRecentPanel always take its opening
     * branch and finish with the panel visible. For example, if it was already visible, it is
     * hidden here, then the toggle hides the keyboard, loads images if needed and shows it again.
     */
    private void showPicturePanel() {
        showRecentPanel(View.GONE);
        toggleRecentPanel();
        restoreDraft();
    }


    /**
     * Swaps the type panel and bottom frame for the game container and always starts on the first
     * game page.
     */
    private void showGamePanel() {
        try {
            sendPanel.setVisibility(View.GONE);
            bottomFrame.setVisibility(View.GONE);
            gameContainer.setVisibility(View.VISIBLE);
            titleViewPager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing happens unless checkContent passes. Image paths are gathered into one list that is
     * given both as the images and as the image size list. The scope depends on the hosting
     * fragment. In a single-channel fragment, channels 3, 4 and 5 get 3 (nearby) or 1, other
     * channels get 7 or 5, and a null model gets 1. In a user feed fragment, a new channel is
     * built: nearby uses the shown city, channel "5" and scope 3, otherwise channel "11" and scope
     * 1. Any other host sends scope 1 with a null channel.
     */
    private void publish() {
        if (checkContent()) {
            hideKeyboard();
            FeedAddImageTextModel model = new FeedAddImageTextModel();
            List<ImageItem> selectImages = selectedImages;
            model.setImageList(selectImages);
            if (Utils.isNotEmpty(selectImages)) {
                List<String> list = new ArrayList<>();
                for (ImageItem o : selectImages) {
                    list.add(o.imagePath);
                }
                model.setImages(list);
                if (!Utils.isEmpty(list)) {
                    model.setImageSizeList(list);
                }
            }
            model.setText(contentEdit.getText().toString());
            model.setShowLBS(showLocation);
            FeedChannelModel channelModel = null;
            if (manager.fragment instanceof FeedSingleChannelFragment) {
                channelModel = ((FeedSingleChannelFragment) manager.fragment).getModel();
                if (channelModel != null) {
                    String channelId = channelModel.getChannelID();
                    if ("3".equals(channelId)
                            || "4".equals(channelId)
                            || "5".equals(channelId)) {
                        // For example, channel "4" with the switch on gives scope 3, and with it
                        // off gives scope 1; channel "7" gives 7 or 5.
                        model.setScope(nearbyScope ? 3 : 1);
                    } else {
                        model.setScope(nearbyScope ? 7 : 5);
                    }
                } else {
                    model.setScope(1);
                }
            } else if (manager.fragment instanceof UserFeedFragment) {
                channelModel = new FeedChannelModel();
                if (nearbyScope) {
                    channelModel.setCity(locationText.getText().toString());
                    channelModel.setChannelID("5");
                    model.setScope(3);
                } else {
                    channelModel.setChannelID("11");
                    model.setScope(1);
                }
            } else {
                model.setScope(1);
            }
            FeedUitls.sendImageTextFeed(context, model, channelModel);
            resetPop();
        }
    }

    /**
     * When location is on, the city is read from the current user's stored LBSModel. The literal
     * "unknown" is replaced by a localized string, and an empty city leaves the previous text in
     * place. When location is off, only the icon and color change and the city text stays.
     */
    private void updateLocation() {
        if (showLocation) {
            locationIcon.setBackgroundResource(R.drawable.ic_pub_location12);
            locationText.setTextColor(manager.context.getResources().getColor(R.color.red_ff509c));
            LBSModel lbs = new LBSModel();
            lbs.readFromFile(context, UserConfigs.getUserId());
            String city = lbs.getCity();
            if (!TextUtils.isEmpty(city)) {
                if (city.equals("unknown")) {
                    locationText.setText(manager.context.getResources().getString(R.string.unknown));
                } else {
                    locationText.setText(city);
                }
            }
        } else {
            locationText.setTextColor(manager.context.getResources().getColor(R.color.gray_a2a2a5));
            locationIcon.setBackgroundResource(R.drawable.ic_pub_location11);
        }
    }

    /**
     * An empty or null list leaves the existing buttons. Otherwise the container is cleared and
     * one equal-weight item is inflated per bean. Each item's inner layout is tagged with its bean
     * and sends clicks to onClick, where the R.id.layout case reads the type back from the tag.
     * The one params object is reused for every child, with weight always 1.
     */
    private void addTypeViews(List<FeedSendModel> beans) {
        if (!Utils.isEmpty(beans)) {
            typeContainer.removeAllViews();
            int length = beans.size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < length; i++) {
                View view = inflater.inflate(R.layout.item_pop_send_type, null);
                FeedSendModel bean = beans.get(i);
                switch (bean.type) {
                    case 1:
                        wordView = view;
                        break;
                    case 2:
                        picView = view;
                        break;
                    case 256:
                        shareView = view;
                        break;
                }
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
                ImageView icon = (ImageView) view.findViewById(R.id.item_pop_icon);
                TextView text = (TextView) view.findViewById(R.id.item_pop_text);
                layout.setTag(bean);
                layout.setOnClickListener(this);
                icon.setBackgroundResource(bean.iconRes);
                text.setText(bean.labelRes);
                params.weight = 1;
                typeContainer.addView(view, params);
            }
        }
    }


    /**
     * Static, so one draft is shared by every instance. restoreDraft copies it into the edit box,
     * and confirmClose treats text equal to it as unchanged.
     */
    public static String draftText = "";

    /**
     * Set by openCamera to the file the capture is written to; on the internal-storage path it
     * points into getFilesDir().
     */
    public String photoPath;

    /**
     * Each call gives a new name, PHOTO_PATH followed by the current milliseconds and ".jpg", so
     * two captures in the same millisecond would share a name.
     */
    public static String createPhotoPath() {
        return Configs.PHOTO_PATH + System.currentTimeMillis() + ".jpg";
    }

    final ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }


    /**
     * A new model with channel "4" on each call, used for in-feed games when the host is not a
     * single-channel fragment.
     */
    public FeedChannelModel getGameChannel() {
        FeedChannelModel gameChannel = new FeedChannelModel();
        gameChannel.setChannelID("4");
        return gameChannel;
    }

    /**
     * The selected grid is shown only while at least one image is selected.
     */
    private void refreshSelected() {
        selectedAdapter.notifyDataSetChanged();
        if (Utils.isEmpty(selectedImages)) {
            selectedPicGrid.setVisibility(View.GONE);
        } else {
            selectedPicGrid.setVisibility(View.VISIBLE);
        }
    }

    private void refreshRecent() {
        if (recentAdapter != null) {
            recentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds every badge number. All recent orders are reset to 0, then each selected image is
     * numbered 1..n in list order, and that number is copied to any recent item with an equal path
     * (case-sensitive). Example: recent [A, B, C, camera] and selected [A, C] give A=1, B=0, C=2.
     * When recentImages is empty nothing is renumbered, not even the selected items.
     */
    private void updateSelectOrder() {
        if (!Utils.isEmpty(recentImages)) {
            int recentLength = recentImages.size();
            if (recentLength > 0) {
                for (int i = 0; i < recentLength; i++) {
                    recentImages.get(i).selectOrder = 0;
                }
            }
            if (!Utils.isEmpty(selectedImages)) {
                updateLineCount();
                for (int i = 0, length = selectedImages.size(); i < length; i++) {
                    ImageItem selected = selectedImages.get(i);
                    selected.selectOrder = i + 1;
                    if (recentLength > 0) {
                        for (int j = 0; j < recentLength; j++) {
                            ImageItem recent = recentImages.get(j);
                            if (recent.imagePath.equals(selected.imagePath)) {
                                recent.selectOrder = selected.selectOrder;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires recentImages to hold at least the camera cell, since the last element is dropped
     * with subList. Selected images whose path is not in the recent list are then appended.
     * Example: recent [A, B, camera] and selected [B, D] give [A, B, D].
     */
    private ArrayList<ImageItem> getNewSelected() {
        // 去掉末尾的拍照项
        ArrayList<ImageItem> newSelected = new ArrayList<>(recentImages.subList(0, recentImages.size() - 1));
        if (!(Utils.isEmpty(selectedImages) || Utils.isEmpty(recentImages))) {
            int selectedLength = selectedImages.size(), recentLength = recentImages.size();
            for (int i = 0; i < selectedLength; i++) {
                ImageItem selected = selectedImages.get(i);
                boolean inRecent = false;
                for (int j = 0; j < recentLength; j++) {
                    ImageItem recent = recentImages.get(j);
                    if (selected.imagePath.equals(recent.imagePath)) {
                        inRecent = true;
                        break;
                    }
                }
                if (!inRecent) {
                    newSelected.add(selected);
                }
            }
        }
        return newSelected;
    }

    /**
     * Type 1 and any unknown type get the text label; only 2 and 256 change it.
     */
    private int getTypeLabel(int type) {
        int label = R.string.feed_text;
        switch (type) {
            case 2:
                label = R.string.text_pic;
                break;
            case 256:
                label = R.string.text_game;
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Matches getTypeLabel: the text icon is the default, and only 2 and 256 pick other icons.
     */
    private int getTypeIcon(int type) {
        int icon = R.drawable.ic_pub_word;
        switch (type) {
            case 2:
                icon = R.drawable.ic_pub_pic;
                break;
            case 256:
                icon = R.drawable.ic_pub_game;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Returns the dimension rounded to whole pixels, the unit used for all layout params in this
     * class.
     */
    private int getDimen(int dimenRes) {
        return manager.context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * When opening, the keyboard and emoji frame are hidden first, and recent images are loaded
     * only if the list is empty. The load is asynchronous: the panel turns visible at once, and
     * the loading indicator stays up until the callback fills the grid through setRecentImages.
     * When the panel is already visible, this only hides it.
     */
    private void toggleRecentPanel() {
        if (recentPanel.getVisibility() == View.GONE) {
            hideKeyboard();
            gamePanel.setVisibility(View.GONE);
            if (Utils.isEmpty(recentImages)) {
                manager.showLoading();
                albumHelper.getRecentImages(new AlbumHelper.ImageRecentListener() {
                    @Override
                    public void onRecentLoaded(List<ImageItem> list) {
                        manager.dismissLoading();
                        setRecentImages(list);
                    }
                }, 7);
            }
        }
        recentPanel.setVisibility(recentPanel.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Request code 2469 returns the capture to the hosting fragment.
     */
    private void openCamera() {
        photoPath = createPhotoPath();
        File file = new File(photoPath);
        // The capture is written to the timestamped file when external storage is available, and
        // to the internal content provider (its file in getFilesDir()) otherwise. photoPath keeps
        // the file written for use after the result.
        Uri uri = Utils.isSdcardAvailable() ? Uri.fromFile(file) : InternalStorageContentProvider.CONTENT_URI;
        // isSdcardAvailable is checked again here so that photoPath points at the same internal
        // file the content provider serves when external storage is missing.
        if (!Utils.isSdcardAvailable()) {
            photoPath = new File(context.getFilesDir(), InternalStorageContentProvider.TEMP_PHOTO_FILE_NAME).getPath();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        manager.fragment.startActivityForResult(intent, 2469);
    }

    /**
     * Both emoji callbacks edit contentEdit in place through ChatSayEmojiHolder, at the cursor.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        ChatSayEmojiHolder.insertEmojicon(contentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        ChatSayEmojiHolder.backspace(contentEdit);
    }

    /**
     * selectOrder decides the branch. An unselected image (order 0 or less) is appended unless 10
     * are already selected, in which case a toast shows and nothing changes. A selected image has
     * its order cleared, and every entry with the same path, ignoring case, is removed.
     * updateSelectOrder then renumbers all badges. A null image does nothing.
     */
    private void toggleSelect(ImageItem image) {
        if (image != null) {
            setSelectedGridHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            if (image.selectOrder <= 0) {       // not selected
                int selectedLength = selectedImages.size();
                if (selectedLength == 10) {
                    manager.showToast(R.string.pub_most_pictures);
                    return;
                }
                selectedImages.add(image);
            } else {        // selected
                image.selectOrder = 0;
                if (!Utils.isEmpty(selectedImages)) {
                    Iterator<ImageItem> iterator = selectedImages.iterator();
                    while (iterator.hasNext()) {
                        ImageItem item = iterator.next();
                        if (item.imagePath.equalsIgnoreCase(image.imagePath)) {
                            iterator.remove();
                        }
                    }
                }
            }
            updateSelectOrder();
        }
    }


    /**
     * initViews binds every view from rootView, so rootView must contain all the IDs it looks up.
     */
    public FeedSendPop(final BaseManager manager, View rootView) {
        this.manager = manager;
        this.context = manager.context;
        this.inflater = LayoutInflater.from(context);
        this.rootView = rootView;
        initViews();
    }

    // 发布类型
    public void setSendTypes(int... types) {
        if (types != null && types.length != 0) {
            selectedTypes.clear();
            int length = types.length;
            List<FeedSendModel> beans = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                FeedSendModel model = new FeedSendModel();
                model.type = types[i];
                model.iconRes = getTypeIcon(model.type);
                model.labelRes = getTypeLabel(model.type);
                beans.add(model);
                selectedTypes.add(types[i]);
            }
            addTypeViews(beans);
        }
    }

    /**
     * Unlike setSendTypes, a single type builds no buttons; onDcReady then opens that type
     * directly. Two or more types get a button each.
     */
    public void setSendTypeList(List<Integer> types) {
        if (types != null && types.size() != 0) {
            selectedTypes.clear();
            selectedTypes.addAll(types);
            int length = types.size();
            if (length != 1) {
                List<FeedSendModel> beans = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    FeedSendModel model = new FeedSendModel();
                    model.type = types.get(i);
                    model.iconRes = getTypeIcon(model.type);
                    model.labelRes = getTypeLabel(model.type);
                    beans.add(model);
                }
                addTypeViews(beans);
            }
        }
    }

    // 设置已选的图片
    public void setSelectedImages(List<ImageItem> images) {
        if (images != null) {
            selectedImages.clear();
            if (!Utils.isEmpty(images)) {
                selectedImages.addAll(images);
            }
            updateSelectOrder();
            refreshRecent();
            refreshSelected();
        }
    }

    // 相册列表末尾拍照项的标记
    private static final int RECEVIE_CAMERA = 1000;

    /**
     * The list always ends with a camera placeholder whose path is the string form of
     * RECEVIE_CAMERA, even for null or empty input. getView draws it as the camera cell, and
     * getNewSelected drops it as the last element.
     */
    public void setRecentImages(List<ImageItem> images) {
        recentImages.clear();
        if (!Utils.isEmpty(images)) {
            recentImages.addAll(images);
        }
        ImageItem camera = new ImageItem();
        camera.imagePath = RECEVIE_CAMERA + "";
        recentImages.add(camera);
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * Games are split into pages of 9, with a page count rounded up. For example, 20 games give
     * 20/9 = 2 plus 1 for the remainder, so 3 pages holding items 0-8, 9-17 and 18-19. Each grid's
     * click listener holds its own page list, so the page-local position maps to the right game. A
     * null or empty list leaves the pager unchanged.
     */
    public void setGames(List<GameListModel> games) {
        if (!Utils.isEmpty(games)) {
            List<View> views = new ArrayList<>();
            int length = games.size();
            int pages = length / 9 + ((length % 9) == 0 ? 0 : 1);
            for (int i = 0; i < pages; i++) {
                View view = inflater.inflate(R.layout.pop_send_game_page, null);
                GridView grid = (GridView) view.findViewById(R.id.grid);
                try {
                    ArrayList<GameListModel> pageList = new ArrayList<>(games.subList(i * 9, i * 9 + 9 > length ? length : i * 9 + 9));
                    grid.setAdapter(new FeedSendGameAdapter(view.getContext(), pageList));
                    final List<GameListModel> finalPageList = pageList;
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            sendGame(finalPageList.get(position));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                views.add(view);
            }
            titleViewPager.setAdapter(new CommonPageAdapter(views));
            titleViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Kept per listener so switchIndicator can turn off the dot of the page that was
                // selected before.
                int lastPosition = 0;

                @Override
                public void onPageSelected(int position) {
                    CommonUiUtils.switchIndicator(titleIndicatorLayout, position, lastPosition);
                    lastPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            CommonUiUtils.initIndicator(pages, gameDots, titleIndicatorLayout, manager.context);
        }
    }

    /**
     * True only while the input layout is visible, i.e. between onDcReady and resetPop.
     */
    public boolean isShowing() {
        return inputLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Sizes the outer layout to the full screen; called again before the camera and album are
     * opened.
     */
    public void updateTitleSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) outsideLayout.getLayoutParams();
        params.width = CommonUiUtils.getScreenWidth((Activity) context);
        params.height = CommonUiUtils.getScreenHeight((BaseActivity) context);
        outsideLayout.setLayoutParams(params);
    }

    /**
     * A null dc does nothing. Otherwise the input layout is shown, and when exactly one type was
     * set, that type's panel opens at once instead of waiting for a button tap.
     */
    public void onDcReady(BaseDC dc) {
        if (dc != null) {
            if (selectedTypes.size() == 1) {
                handleSendType(selectedTypes.get(0));
            }
            inputLayout.setVisibility(View.VISIBLE);
        }
    }

    // 恢复草稿
    public void restoreDraft() {
        // The cast throws when the host is not a single-channel fragment, and the catch swallows
        // it, so drafts are restored only there. They are skipped for channels 4, 5 and 1001 and
        // when the draft is empty.
        try {
            String channelId = ((FeedSingleChannelFragment) manager.fragment).getModel().getChannelID();
            if (!("4".equals(channelId)
                    || "5".equals(channelId)
                    || "1001".equals(channelId)
                    || "1001".equals(channelId)
                    || TextUtils.isEmpty(draftText))) {
                contentEdit.setText(draftText);
                contentEdit.setSelection(contentEdit.getText().length());  //把光标移到最后面
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发布类型
    public class FeedSendModel {
        /**
         * iconRes and labelRes are resource ids from getTypeIcon and getTypeLabel for the type
         * value 1, 2 or 256.
         */
        public int iconRes;
        public int labelRes;
        public int type;
    }

    /**
     * Receives one inflated button per type from addTypeViews.
     */
    private LinearLayout typeContainer;
    private ImageView closeIcon;
    /**
     * Shown by showGamePanel in place of the bottom frame, and hidden again by showRecentPanel and
     * resetPop.
     */
    private FrameLayout gameContainer;


    /**
     * Clearing selectOrder first forces toggleSelect into its adding branch, so the item is added
     * unless 10 are already selected. Only the selected grid is refreshed here, not the recent
     * grid.
     */
    public void selectImage(ImageItem item) {
        if (item != null) {
            item.selectOrder = 0;
            toggleSelect(item);
            refreshSelected();
        }
    }

    /**
     * Does nothing without a context. View lookups come first, then listeners, sizes, the lists
     * and adapters, and finally selectedTypes and the draft restore. Listeners that touch the
     * lists only fire after this method has returned, so the order is safe as it stands.
     */
    private void initViews() {
        if (context != null) {
            screenWidth = CommonUiUtils.getScreenWidth((Activity) manager.context);
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            outsideLayout = (LinearLayout) rootView.findViewById(R.id.outside_layout);

            // 主体内容
            inputLayout = (SizeChangeLinearLayout) rootView.findViewById(R.id.input_layout);
            typeContainer = (LinearLayout) rootView.findViewById(R.id.type_container);
            sendPanel = (FrameLayout) rootView.findViewById(R.id.send_panel);
            bottomFrame = (FrameLayout) rootView.findViewById(R.id.bottom_frame);

            locationLayout = (LinearLayout) rootView.findViewById(R.id.location_layout);
            scopeLayout = (LinearLayout) rootView.findViewById(R.id.scope_layout);
            bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
            locationIcon = (ImageView) rootView.findViewById(R.id.location_icon);
            gameButton = (LinearLayout) rootView.findViewById(R.id.game_button);
            cameraButton = (LinearLayout) rootView.findViewById(R.id.camera_button);
            albumButton = (LinearLayout) rootView.findViewById(R.id.album_button);
            sendButton = (Button) rootView.findViewById(R.id.send_button);
            locationText = (TextView) rootView.findViewById(R.id.location_text);
            emojiPager = (ViewPager) rootView.findViewById(R.id.emoji_pager);
            gamePanel = (LinearLayout) rootView.findViewById(R.id.emoji_frame);
            indicatorLayout = (LinearLayout) rootView.findViewById(R.id.emoji_indicator_layout);
            scopeSwitch = (PengSwitcher) rootView.findViewById(R.id.scope_switch);
            // The two drawables are the checked and unchecked images, and the switch starts
            // checked, matching nearbyScope = true.
            scopeSwitch.setCheckResouces(R.drawable.ic_growth_select_2, R.drawable.ic_growth_select, true);
            selectedPicGrid = (GridView) rootView.findViewById(R.id.selected_pic_grid);
            contentEdit = (EmojiconEditText) rootView.findViewById(R.id.content_edit);
            closeLayout = (LinearLayout) rootView.findViewById(R.id.close_layout);
            cancelLayout = (LinearLayout) rootView.findViewById(R.id.cancel_layout);
            hintText = (TextView) rootView.findViewById(R.id.hint_text);

            // game layout..
            gameContainer = (FrameLayout) rootView.findViewById(R.id.pop_game_container);
            titleViewPager = (ViewPager) rootView.findViewById(R.id.pop_game_pager);
            titleIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.title_pager_indicator_frame);
            emojiDots = new ArrayList<>();
            gameDots = new ArrayList<>();
            closeIcon = (ImageView) rootView.findViewById(R.id.pop_game_close_icon);

            recentPanel = (LinearLayout) rootView.findViewById(R.id.recent_panel);
            recentPicGrid = (GridView) rootView.findViewById(R.id.recent_pic_grid);

            inputLayout.setFocusable(true);
            inputLayout.setFocusableInTouchMode(true);

            // 公开范围切换开关
            scopeSwitch.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
                @Override
                public void onCheckChanged(boolean status) {
                    nearbyScope = status;
                }
            });

            // 监听各个按钮
            gameButton.setOnClickListener(this);
            cameraButton.setOnClickListener(this);
            albumButton.setOnClickListener(this);
            locationLayout.setOnClickListener(this);
            scopeLayout.setOnClickListener(this);

            cancelLayout.setOnClickListener(this);
            closeLayout.setOnClickListener(this);
            contentEdit.setOnClickListener(this);
            typeContainer.setOnClickListener(this);
            gameContainer.setOnClickListener(this);
            bottomFrame.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            closeIcon.setOnClickListener(this);


            // emoji pages...
            initEmojiPages();

            // The hint is given the same 31dp left margin as both grids, so it lines up with them.
            LinearLayout.LayoutParams hintParams = (LinearLayout.LayoutParams) hintText.getLayoutParams();
            hintParams.leftMargin = getDimen(R.dimen.s31dp);
            hintParams.topMargin = getDimen(R.dimen.s18dp);
            hintParams.bottomMargin = getDimen(R.dimen.s18dp);
            hintText.setLayoutParams(hintParams);

            recentLeftMargin = getDimen(R.dimen.s31dp);
            selectedLeftMargin = getDimen(R.dimen.s31dp);
            recentSpacing = getDimen(R.dimen.s5dp);
            selectedSpacing = getDimen(R.dimen.s5dp);

            // Each cell adds its spacing as a right margin, so the grid's right margin is the
            // outer margin minus one spacing. With 31dp and 5dp that is 26dp, and the last cell's
            // 5dp brings the visible right gap back to 31dp. The grid's own horizontal spacing is
            // set to 0 because the item margins do the spacing.
            LinearLayout.LayoutParams recentGridParams = (LinearLayout.LayoutParams) recentPicGrid.getLayoutParams();
            recentGridParams.rightMargin = recentLeftMargin - recentSpacing;
            recentGridParams.leftMargin = recentLeftMargin;
            recentPicGrid.setLayoutParams(recentGridParams);
            recentPicGrid.setHorizontalSpacing(0);

            LinearLayout.LayoutParams selectedGridParams = (LinearLayout.LayoutParams) selectedPicGrid.getLayoutParams();
            selectedGridParams.rightMargin = selectedLeftMargin - selectedSpacing;
            selectedGridParams.leftMargin = selectedLeftMargin;
            selectedPicGrid.setLayoutParams(selectedGridParams);
            selectedPicGrid.setHorizontalSpacing(0);

            // With 4 columns, each cell takes size plus spacing, and the grid is screenWidth -
            // 2*margin + spacing wide, so size = (screenWidth - 2*margin - 3*spacing) / 4. For
            // example, 1080 px with 93 px margins and 15 px spacing gives (1080 - 186 - 45) / 4 =
            // 212 px, with integer division. The selected grid uses 5 columns and 4 spacings in
            // the same way.
            recentPicSize = (screenWidth - recentLeftMargin * 2 - recentSpacing * 3) / 4;
            selectedPicSize = (screenWidth - selectedLeftMargin * 2 - selectedSpacing * 4) / 5;

            outsideLayout.setOnClickListener(this);
            CommonUiUtils.adjustViewSize(inputLayout, 50.0F);

            outsideLayout.setBackgroundColor(Color.TRANSPARENT);
            updateLocation();

            manager.sendEmptyMessage(111);

            inputLayout.setFocusable(true);
            // Only the ACTION_DOWN of back is consumed and routed to confirmClose; the up event
            // and every other key return false.
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (KeyEvent.KEYCODE_BACK == keyCode) {
                            confirmClose();
                            return true;
                        }
                    }
                    return false;
                }
            });

            // The adapters are built on these exact list instances, which is why every later
            // change to the lists happens in place.
            selectedImages = new ArrayList<>();
            recentImages = new ArrayList<>();
            recentAdapter = new RecentPicAdatper(manager, recentImages);
            selectedAdapter = new RecentPicAdatper(manager, selectedImages);
            selectedAdapter.setUseRecentSize(false);

            recentPicGrid.setAdapter(recentAdapter);
            selectedPicGrid.setAdapter(selectedAdapter);

            albumHelper = AlbumHelper.getInstance();
            albumHelper.init(PengpengApplication.getInstance());
            // When the soft keyboard appears, the emoji frame and recent panel are hidden so the
            // keyboard does not stack on top of them.
            inputLayout.setOnInputShowListener(new SizeChangeLinearLayout.OnInputShowListener() {
                @Override
                public void onInputShow(boolean show) {
                    if (show) {
                        hideEmojiPanel();
                    }
                }
            });

            // A touch on the selected grid whose up event lands within 10 raw pixels of its down
            // point, on both axes, counts as a tap. It hides the bottom panels and returns true so
            // the grid does not handle that up event; larger moves fall through to the grid.
            int touchSlop = 10;
            selectedPicGrid.setOnTouchListener(new View.OnTouchListener() {
                float downX = 0;
                float downY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getRawX();
                            downY = event.getRawY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            float deltaX = event.getRawX() - downX;
                            float deltaY = event.getRawY() - downY;
                            if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                                hideEmojiPanel();
                                return true;
                            }
                            break;
                        }
                    }
                    return false;
                }
            });

            // selectedTypes is created only here, after the view setup, so the type setters must
            // be called after construction.
            updateTitleSize();
            selectedTypes = new ArrayList<>();
            restoreDraft();
        }
    }

    /**
     * Three emoji pages are built from data sets A, B and C, each grid feeding onEmojiconClicked.
     * A three-dot indicator follows the pager. The focus listener on contentEdit is also installed
     * here, so focusing the edit box shows the keyboard.
     */
    private void initEmojiPages() {
        List<View> pages = new ArrayList<View>();
        View page1 = inflater.inflate(R.layout.emoji_pager_item, null);
        GridView grid1 = (GridView) page1.findViewById(R.id.emoji_grid);
        grid1.setAdapter(new EmojiAdapter(manager.context, EmojiData.iconResIdsA));

        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Emojicon emoji = (Emojicon) parent.getItemAtPosition(position);
                onEmojiconClicked(emoji);
            }

        });

        pages.add(page1);

        View page2 = inflater.inflate(R.layout.emoji_pager_item, null);
        GridView grid2 = (GridView) page2.findViewById(R.id.emoji_grid);
        grid2.setAdapter(new EmojiAdapter(manager.context, EmojiData.iconResIdsB));

        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Emojicon emoji = (Emojicon) parent.getItemAtPosition(position);
                onEmojiconClicked(emoji);
            }

        });
        pages.add(page2);

        View page3 = inflater.inflate(R.layout.emoji_pager_item, null);
        GridView grid3 = (GridView) page3.findViewById(R.id.emoji_grid);
        grid3.setAdapter(new EmojiAdapter(manager.context, EmojiData.iconResIdsC));

        grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Emojicon emoji = (Emojicon) parent.getItemAtPosition(position);
                onEmojiconClicked(emoji);
            }

        });
        pages.add(page3);

        emojiPager.setAdapter(new CommonPageAdapter(pages));
        CommonUiUtils.initIndicator(pages.size(), emojiDots, indicatorLayout, manager.context);
        emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            int lastPosition = 0;

            @Override
            public void onPageSelected(int position) {
                // The previous dot is the one of the page selected before this one.
                CommonUiUtils.switchIndicator(indicatorLayout, position, lastPosition);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                }
            }
        });
    }


    /**
     * Uses rootView's window token, so any focused view in that window loses the keyboard; it does
     * nothing without an input manager or root view.
     */
    public void hideKeyboard() {
        if (inputMethodManager != null && inputMethodManager.isActive() && rootView != null) {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * The popup closes without a dialog only when the text is empty or equals draftText and no
     * images are selected. For example, text "hi" with an empty draft shows the dialog. The dialog
     * is created once and reused.
     */
    public void confirmClose() {
        if ((TextUtils.isEmpty(contentEdit.getText().toString()) || draftText.equals(contentEdit.getText().toString())) && Utils.isNotEmpty(selectedImages) == false) {
            resetPop();
        } else {
            if (confirmDialog == null) {
                createConfirmDialog();
            }
            confirmDialog.show();
        }
    }

    /**
     * Returns the popup to its initial state. Both lists are cleared in place and their grids
     * refreshed; because recentImages is emptied, the next picture panel open reloads the album.
     * The type panel is visible again, the text is cleared, and location and nearby scope are back
     * on, with the switch synced.
     */
    final void resetPop() {
        hideKeyboard();
        inputLayout.setVisibility(View.GONE);
        setSelectedGridHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        selectedPicGrid.setVisibility(View.GONE);
        selectedImages.clear();
        recentImages.clear();
        selectedAdapter.notifyDataSetChanged();
        recentAdapter.notifyDataSetChanged();
        sendPanel.setVisibility(View.VISIBLE);
        bottomFrame.setVisibility(View.GONE);
        gameContainer.setVisibility(View.GONE);
        contentEdit.setText(null);
        nearbyScope = true;
        showLocation = true;
        updateLocation();
        scopeSwitch.setChecked(nearbyScope);
    }

    /**
     * The left button only dismisses the dialog through its null listener. The right button clears
     * the text and calls resetPop.
     */
    private void createConfirmDialog() {
        confirmDialog = new CommonDialog(manager.context);
        confirmDialog.setLeftButton(R.string.dialog_button_cancel, null);
        confirmDialog.setDesStr(R.string.pub_exit_tip);
        confirmDialog.setRightButton(R.string.pub_exit, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                contentEdit.setText(null);
                resetPop();
            }
        });
    }

    /**
     * With neither bottom panel visible the edit box gets 3 lines. Otherwise it gets 2 lines with
     * 0 to 5 selected images and 1 line with 6 or more, when the 5-column selected grid needs a
     * second row.
     */
    private void updateLineCount() {
        if (recentPanel.getVisibility() != View.VISIBLE && gamePanel.getVisibility() != View.VISIBLE) {
            contentEdit.setLines(3);
        } else {
            contentEdit.setLines((Utils.isEmpty(selectedImages) || selectedImages.size() <= 5) ? 2 : 1);
        }
    }

    /**
     * Text that is only whitespace counts as empty. For example, "   " with no images shows the
     * hint toast and blocks publishing, while one image with no text passes.
     */
    private boolean checkContent() {
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && Utils.isEmpty(selectedImages)) {
            manager.showToast(R.string.pub_hint);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every path through this method reaches the exit call; the camera early return makes its
        // own exit call, so each enter is paired with one exit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        switch (id) {
            case R.id.send_button:
                publish();
                break;
            case R.id.cancel_layout:
            case R.id.close_layout:
            case R.id.pop_game_close_icon:
                confirmClose();
                break;
            case R.id.game_button:
                // Opening the emoji frame hides the keyboard and the recent panel first, so only
                // one bottom panel shows at a time; closing it only flips its visibility.
                if (gamePanel.getVisibility() == View.GONE) {
                    hideKeyboard();
                    recentPanel.setVisibility(View.GONE);
                }
                gamePanel.setVisibility(gamePanel.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                updateLineCount();
                setSelectedGridHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case R.id.camera_button:
                // The same 10-image cap as toggleSelect is enforced before the camera opens, so a
                // capture cannot push the selection past 10.
                if (!Utils.isEmpty(selectedImages)) {
                    if (selectedImages.size() == 10) {
                        manager.showToast(R.string.pub_most_pictures);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                }
                hideKeyboard();
                updateTitleSize();
                openCamera();
                setSelectedGridHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case R.id.album_button:
                hideKeyboard();
                updateTitleSize();
                // The album screen gets the current selection and the cap of 10, and returns with
                // request code 200, the same code openPreview uses.
                Intent intent = new Intent(manager.fragment.getActivity(), AlbumActivity.class);
                intent.putExtra("KEY0", getSelectedImages());
                intent.putExtra("KEY1", 10);
                manager.fragment.startActivityForResult(intent, 200);
                break;
            // R.id.layout is the inner layout of each type button built by addTypeViews, and its
            // tag is that button's FeedSendModel.
            case R.id.layout:
                handleSendType(((FeedSendModel) v.getTag()).type);
                break;
            case R.id.location_layout:
                showLocation = !showLocation;
                updateLocation();
                break;
            // The flag is flipped here and pushed to the switch, keeping both in agreement.
            case R.id.scope_layout:
                nearbyScope = !nearbyScope;
                scopeSwitch.setChecked(nearbyScope);
                break;
            case R.id.outside_layout:
                hideKeyboard();
                break;
            case R.id.content_edit:
                hideEmojiPanel();
                updateLineCount();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Holds the views of one item_pop_recent_pic cell and is stored as the cell's tag, so recycled
     * cells skip findViewById.
     */
    class RecentHolder extends BaseHolder {
        TextView titleText;
        ImageView thumbView;
        TextView countText;
        LinearLayout selectLayout;
        FrameLayout itemFrame;

        @Override
        public void setView(View view) {
            if (view != null) {
                titleText = (TextView) view.findViewById(R.id.recent_item_title);
                thumbView = (ImageView) view.findViewById(R.id.recent_item_thumbnail);
                countText = (TextView) view.findViewById(R.id.recent_item_count_text);
                selectLayout = (LinearLayout) view.findViewById(R.id.recent_item_select_layout);
                itemFrame = (FrameLayout) view.findViewById(R.id.recent_item_frame);
                view.setTag(this);
            }
        }
    }

    //  相册适配器
    @NBSInstrumented
    class RecentPicAdatper extends PengBaseAdapter<ImageItem> {
        /**
         * True draws large recent cells with select badges. False, set for the selected grid,
         * draws small cells without badges, and the flag is also passed as fromRecent to
         * openPreview.
         */
        private boolean isRecent = true;

        /**
         * The list passed in is held by the base adapter, and this class shares it with
         * FeedSendPop's own fields.
         */
        public RecentPicAdatper(com.ixdevex.pengpeng.base.BaseManager manager, List<ImageItem> list) {
            super(manager, list);
        }

        public void setUseRecentSize(boolean useRecentSize) {
            this.isRecent = useRecentSize;
        }


        /**
         * Recycled views reuse their holder, and the frame is resized for the grid this adapter
         * serves. The camera placeholder gets the camera background and a title that opens the
         * camera. Image items show a 100x100 scaled copy of the image when there is no thumbnail
         * path, or the thumbnail file otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecentHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pop_recent_pic, null);
                holder = new RecentHolder();
                holder.setView(convertView);
            } else {
                holder = (RecentHolder) convertView.getTag();
            }
            final ImageItem item = getItem(position);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.itemFrame.getLayoutParams();
            LogInfo.log("FeedSendPop", "before set width  " + params.width + "  height " + params.height);
            if (isRecent) {
                holder.selectLayout.setVisibility(View.VISIBLE);
                params.width = recentPicSize;
                params.height = recentPicSize;
                params.setMargins(0, 0, recentSpacing, 0);
            } else {
                holder.selectLayout.setVisibility(View.GONE);
                params.width = selectedPicSize;
                params.height = selectedPicSize;
                params.setMargins(0, 0, selectedSpacing, 0);
            }
            LogInfo.log("FeedSendPop", "width  " + params.width + "  height " + params.height);
            holder.itemFrame.setLayoutParams(params);
            // The camera cell's thumbnail tag and select listener are cleared in this branch.
            // Tapping its title opens the camera instead of the preview.
            if (String.valueOf(RECEVIE_CAMERA).equals(item.imagePath)) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.GONE);
                holder.thumbView.setImageBitmap(null);
                holder.thumbView.setTag(null);
                holder.thumbView.setOnClickListener(null);
                holder.selectLayout.setTag(null);
                holder.selectLayout.setOnClickListener(null);
                holder.thumbView.setBackgroundResource(R.drawable.feed_post_album);
                holder.titleText.setText(FeedSendPop.this.manager.context.getString(R.string.pub_open_camera));
                holder.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        updateTitleSize();
                        openCamera();
                        setSelectedGridHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                });
            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.thumbnailPath)) {
                    try {
                        holder.thumbView.setImageBitmap(ImageCacheManager.getInstance().loadScaled(item.imagePath, 100, 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.thumbView.setImageBitmap(ImageCacheManager.getInstance().loadFile(item.thumbnailPath));
                }
                // Only the recent grid shows badges: an empty select ring for unselected items,
                // and the pick number for selected ones.
                if (isRecent) {
                    if (item.selectOrder <= 0) {
                        holder.countText.setBackgroundResource(R.drawable.ic_pop_select);
                        holder.countText.setText("");
                    } else {
                        holder.countText.setBackgroundResource(R.drawable.ic_pop_selected);
                        holder.countText.setText(String.valueOf(item.selectOrder));
                    }

                    LinearLayout.LayoutParams countParams = (LinearLayout.LayoutParams) holder.countText.getLayoutParams();
                    countParams.rightMargin = getDimen(R.dimen.s5dp);
                    countParams.topMargin = getDimen(R.dimen.s5dp);
                    holder.countText.setLayoutParams(countParams);
                }
                // The select layout carries the item for toggleSelect, and the thumbnail carries
                // its position for openPreview; both click into this adapter's onClick.
                holder.selectLayout.setTag(item);
                holder.selectLayout.setOnClickListener(this);
                holder.thumbView.setTag(position);
                holder.thumbView.setOnClickListener(this);
            }
            return convertView;
        }

        /**
         * A badge tap toggles the item, then refreshes both grids. A thumbnail tap opens the
         * preview at the tapped position, using this adapter's isRecent to choose the list.
         */
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.recent_item_select_layout:
                    toggleSelect((ImageItem) v.getTag());
                    recentAdapter.notifyDataSetChanged();
                    refreshSelected();
                    break;
                case R.id.recent_item_thumbnail:
                    int position = (int) v.getTag();
                    openPreview(position, isRecent);
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * Bound in initViews; its click publishes through the send_button case in onClick.
     */
    private Button sendButton;

}
