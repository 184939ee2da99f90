/*
 * Builds and drives the detail page of one feed: the feed card, the grid of users who liked it,
 * the comment list and the comment box with its emoji panel. setFeedInfoModel binds the card,
 * choosing a holder and layout from the feed type. onDetailLoaded, onCommentsLoaded, onCommentSent
 * and onCommentDeleted apply results that arrive from the manager. User actions go back to the
 * manager as numbered messages. The zanUsers and comments lists are created once and shared with
 * their adapters, so they are changed in place and followed by notifyDataSetChanged. A comment is
 * shown locally before the server confirms it; a seconds timestamp ties the local copy to the
 * confirmation.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.dc.ChatSayEmojiHolder;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.emojiicon.EmojiconEditText;
import com.ixdevex.pengpeng.emojiicon.EmojiconGridFragment;
import com.ixdevex.pengpeng.emojiicon.EmojiconTextView;
import com.ixdevex.pengpeng.emojiicon.emoji.EmojiData;
import com.ixdevex.pengpeng.emojiicon.emoji.Emojicon;
import com.ixdevex.pengpeng.config.APIConfigs;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.FeedDetailPicsActivity;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.feed.FUserModel;
import com.ixdevex.pengpeng.model.feed.FeedAddImageTextModel;
import com.ixdevex.pengpeng.model.feed.FeedCommentContentModel;
import com.ixdevex.pengpeng.model.feed.FeedCommentModel;
import com.ixdevex.pengpeng.model.feed.FeedCommentUserModel;
import com.ixdevex.pengpeng.model.feed.FeedDetailModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedReportResultModel;
import com.ixdevex.pengpeng.model.feed.feedtype.FeedInfoContentModel;
import com.ixdevex.pengpeng.model.feed.feedtype.ImageSize;
import com.ixdevex.pengpeng.model.feed.feedtype.LocationModel;
import com.ixdevex.pengpeng.model.feed.feedtype.WebContent;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNDareContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNPersonalityContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNRushContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNTruthContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NDareAnswerModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NDareQuestionModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NPersonalityQuestionModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NRushQuestionModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NTruthAnswerModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NTruthQuestionModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.NoScrollListView;
import com.ixdevex.pengpeng.widget.PPActionModel;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshBase;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshScrollView;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * Also receives emoji clicks and backspace from the three emoji grid pages and applies them to
 * commentEdit.
 */
public class FeedDetailDC extends TitleBaseDC implements EmojiconGridFragment.OnEmojiconClickedListener {
    /**
     * Texts of the comment menu items (strings feed_menu_delete and feed_menu_report).
     */
    static final String HOLDER_COMMENT_DELETE = "Delete";
    static final String HOLDER_REPORT = "Report";
    /**
     * Messages to FeedDetailManager, with the codes that it handles.
     */
    static final int REQUEST_COMMENT_REPORT = 109;
    static final int REQUEST_FEED_REPORT = 112;
    static final int REQUEST_FEED_DELETE = 1014;
    static final int REQUEST_COMMENT_DELETE = 1017;
    /**
     * 121 and 123 are FeedDetailManager's share and like cases; 120 and 122 have no case there (no
     * block path in this page's manager), so those messages do nothing.
     */
    static final int REQUEST_POPUP_SHOW = 120;
    static final int REQUEST_FEED_SHARED = 121;
    static final int REQUEST_BLOCK_DIALOG = 122;
    static final int REQUEST_FEED_LIKE = 123;
    /**
     * The feed on screen. onDetailLoaded replaces it with the detail's feed, and it dereferences
     * the old value to copy the friendship across, so it must be set before a detail that carries
     * a feed arrives.
     */
    FeedInfoModel feedInfoModel;
    /**
     * Last detail response. refreshZan and refreshData read its like and comment lists, and
     * sendComment refuses to send while it is null.
     */
    FeedDetailModel detailModel;
    /**
     * Holder bound into holderContainer for the current card. Its subclass depends on the feed
     * type. It stays null until the first bind, which setLikeState and the refresh helpers check
     * for.
     */
    private FeedListBaseHolder holder;
    private ZanAdapter zanAdapter;
    CommentsAdapter commentsAdapter;
    /**
     * Title bar menu entries. The click listener reads them by position, so they must be the same
     * list that was handed to the title.
     */
    List<PPActionModel> actionModels;
    private NoScrollGridView zanGrid;
    private NoScrollListView commentList;
    EmojiconEditText commentEdit;
    private LinearLayout contentContainer;
    private RelativeLayout holderContainer;
    private RelativeLayout commentLayout;
    private TextView zanEmptyView;
    private TextView commentEmptyView;
    private LinearLayout bottomLayout;
    PullToRefreshScrollView scrollView;
    private LinearLayout emojiPanel;
    private ViewPager emojiPager;
    private LinearLayout dotsLayout;
    private List<Fragment> emojiFragments;
    List<ImageView> dotViews;
    Button sendButton;
    /**
     * Author being replied to. It is set in onReplyClicked and read by sendComment only while
     * isReplyPrefixed holds.
     */
    private FeedCommentUserModel replyTarget;
    private Button emojiButton;
    public InputMethodManager inputMethodManager;
    /**
     * Reply text put at the start of the comment box. Only the next reply replaces it, so after a
     * send it still holds the last prefix.
     */
    private String replyPrefix = null;
    /**
     * Latest page of comments. Its cursor goes with message 102 to ask for the next page.
     */
    private FeedCommentModel commentModel;
    FeedUitls feedUtils;
    /**
     * Backs zanAdapter. It may end with the uid "-1" entry that refreshZan appends.
     */
    private List<FUserModel> zanUsers;
    /**
     * Backs commentsAdapter. Locally sent comments are inserted at index 0 and loaded pages are
     * appended at the end.
     */
    List<FeedCommentUserModel> comments;
    /**
     * Session id of the native game shown on the card. It is read when the card is tapped, so a
     * tap uses the value from the latest bind.
     */
    String gameSessionId = "";
    boolean editFocused = false;
    private int scrollHeight;
    boolean initialized = false;

    /**
     * Payload for REQUEST_FEED_DELETE, so the receiver gets both the detail and the feed id in one
     * message object.
     */
    public class FeedDeleteModel {
        public String feedId;
        public FeedDetailModel detailModel;

        public FeedDeleteModel(FeedDetailModel detailModel, String feedId) {
            this.detailModel = detailModel;
            this.feedId = feedId;
        }
    }

    /**
     * Creates the two backing lists before initViews, because initViews gives these same list
     * objects to the adapters.
     */
    public FeedDetailDC(BaseManager m, LayoutInflater inflater, ViewGroup container) {
        super(m, inflater, container);
        view = inflater.inflate(R.layout.view_feed_detail, container, false);
        feedUtils = new FeedUitls();
        zanUsers = new ArrayList<>();
        comments = new ArrayList<>();
        initViews(view);
    }

    /**
     * True when the current user already has a shown comment whose stored text equals the box text
     * after escapeJava. sendComment applies the same escaping, so stored and typed text are
     * compared in the same form. The whole box text is compared, reply prefix included. Comments
     * with no uid or no text are skipped.
     */
    private boolean hasOwnDuplicateComment() {
        if (comments == null || comments.size() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(commentEdit.getText().toString())) {
            return false;
        }
        for (int i = 0, size = comments.size(); i < size; i++) {
            FeedCommentUserModel model = comments.get(i);
            if (model != null && model.getContent1() != null && !TextUtils.isEmpty(model.getContent1().getText())) {
                if (TextUtils.isEmpty(model.getUid())) {
                    continue;
                }
                if (model.getUid().equals(UserConfigs.getUid()) &&
                        model.getContent1().getText().equals(StringEscapeUtils.escapeJava(commentEdit.getText().toString()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a reply prefix followed by more text: the text is not blank, contains
     * replyPrefix, and its trimmed length differs from the trimmed prefix. For prefix "Re Tom : "
     * (9 chars, 8 trimmed), the text "Re Tom : hi" (11) gives true and the bare prefix (8 trimmed)
     * gives false. contains accepts the prefix anywhere in the text.
     */
    private boolean isReplyPrefixed() {
        return (!TextUtils.isEmpty(commentEdit.getText().toString().trim()) && !TextUtils.isEmpty(replyPrefix) && commentEdit.getText().toString().contains(replyPrefix))
                && (commentEdit.getText().toString().trim().length() != replyPrefix.trim().length());
    }

    /**
     * Sends empty message 117. sendComment sends it before any validation, so it goes out even
     * when the comment is then rejected.
     */
    private void sendRefreshMessage() {
        manager.sendEmptyMessage(117);
    }

    /**
     * State 1 shows the liked icon on ageIcon; any other value shows the unliked one. It does
     * nothing while no holder is bound.
     */
    private void setLikeState(int state) {
        if (holder == null) {
            return;
        }
        if (state == 1) {
            holder.ageIcon.setBackgroundResource(R.drawable.ic_bottombar_like_sl);
        } else {
            holder.ageIcon.setBackgroundResource(R.drawable.img_more_like);
        }
    }

    /**
     * Runs once from the constructor. It finds the views, builds the emoji pages and their dots,
     * attaches the adapters to the shared lists, and installs listeners for typing, focus, touch,
     * pulling and clicks.
     */
    private void initViews(View v) {
        setCenterTitleRes(R.string.dynamic_info_title);
        title.setLeftText(R.string.back);
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Message 106 is sent before the screen is closed.
                manager.sendEmptyMessage(106);
                manager.context.finishAnimation();
            }
        });
        // One grid page per emoji set, each reporting clicks back here. The 3 passed to
        // initIndicators below must match the number of pages.
        emojiFragments = new ArrayList<>();
        emojiFragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsA, FeedDetailDC.this));
        emojiFragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsB, FeedDetailDC.this));
        emojiFragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsC, FeedDetailDC.this));
        zanGrid = (NoScrollGridView) v.findViewById(R.id.gd_avatar_pics);
        commentList = (NoScrollListView) v.findViewById(R.id.list_comments);
        contentContainer = (LinearLayout) v.findViewById(R.id.content_container);
        commentLayout = (RelativeLayout) v.findViewById(R.id.feed_detail_comment_bar);
        holderContainer = (RelativeLayout) v.findViewById(R.id.holder_container);
        commentEdit = (EmojiconEditText) v.findViewById(R.id.feed_detail_comment_edit);
        emojiButton = (Button) v.findViewById(R.id.feed_detail_bt_emoji);
        zanEmptyView = (TextView) v.findViewById(R.id.zan_empty_view);
        commentEmptyView = (TextView) v.findViewById(R.id.comment_empty_view);
        emojiPager = (ViewPager) v.findViewById(R.id.emotion_pager);
        emojiPanel = (LinearLayout) v.findViewById(R.id.post_comment_emoji);
        dotsLayout = (LinearLayout) v.findViewById(R.id.emotion_dots);
        sendButton = (Button) v.findViewById(R.id.feed_detail_bt_send);
        scrollView = (PullToRefreshScrollView) v.findViewById(R.id.feed_detail_scrollView);
        bottomLayout = (LinearLayout) v.findViewById(R.id.bottom_layout);
        dotViews = new ArrayList<>();
        // Only pulling from the bottom is allowed, and the pull listener turns it into a request
        // for the next page of comments.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        zanAdapter = new ZanAdapter(manager, zanUsers);
        commentsAdapter = new CommentsAdapter(manager, comments);
        // Uses the FragmentManager of the hosting fragment to manage the emoji pages.
        emojiPager.setAdapter(new EmotionAdapter(manager.fragment.getFragmentManager(), emojiFragments));
        CommonUiUtils.initIndicators(3, dotViews, dotsLayout, this.manager.context);
        emojiPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                CommonUiUtils.selectEmotDots(dotViews, i, manager.context);
            }

        });

        // The emoji button, send button and comment box all report to onClicked, which switches on
        // the view id.
        emojiButton.setOnClickListener(this);
        zanGrid.setAdapter(zanAdapter);
        commentList.setAdapter(commentsAdapter);
        scrollView.setPullToRefreshOverScrollEnabled(true);
        sendButton.setOnClickListener(this);
        commentEdit.setOnClickListener(this);
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The active send look is used for any non-empty text. A bare reply prefix fails
                // isReplyPrefixed but is still non-empty, so it also gets the active look. Only an
                // empty box gets the normal look.
                if (s != null) {
                    if (isReplyPrefixed()) {
                        sendButton.setBackgroundResource(R.drawable.btn_feed_send_selector);
                    } else {
                        String text = s.toString();
                        if (TextUtils.isEmpty(text)) {
                            sendButton.setBackgroundResource(R.drawable.btn_message_gift_send_normal);
                        } else {
                            sendButton.setBackgroundResource(R.drawable.btn_feed_send_selector);
                        }
                    }
                }
            }
        });

        // Touching the scroll area hides the soft keyboard.
        scrollView.setOntouch(new TouchListener() {
            @Override
            public void onTouch() {
                hideInput();
            }
        });
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setEditTextFocus(hasFocus);
            }
        });

        scrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Fires each time the state becomes PULL_TO_REFRESH. It asks for the page after
                // the last loaded cursor, or passes null when no page has been loaded.
                if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
                    sendMessage(102, commentModel == null ? null : String.valueOf(commentModel.getCursor()));
                }
            }

        });
    }

    /**
     * Fills the author area of a truth or dare card. When anonymous, it shows a placeholder avatar
     * chosen by gender ("F" picks the female one) and a generic label, or the anonymous-me label
     * when the viewer wrote it, and it removes the avatar click so the author can't be opened.
     * Otherwise it shows the real name and avatar, and both open the author's profile.
     */
    private void bindGameUser(FeedListH5GameHolder holder, final FeedInfoModel feed, boolean isAnonymous) {
        if (isAnonymous) {
            ImageLoaderPP.getInstance().displayCircleImage(holder.avatarImage, ImageLoaderPP.toDrawableUri("F".equals(feed.getGender()) ? R.drawable.anonymous_feed_woman_icon : R.drawable.anonymous_feed_man_icon));
            if (UserConfigs.getUid().equals(feed.getUid())) {
                holder.timeText.setText(context.getString(R.string.feed_anonymous_me));
            } else {
                holder.timeText.setText(context.getString(R.string.message_profile_user));
            }
            holder.avatarImage.setOnClickListener(null);
            holder.gameTagText.setText(context.getString(R.string.message_profile_user));
        } else {
            holder.gameTagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.jumpToProfileByUserId(manager.context, feed.getUid());
                }
            });
            holder.timeText.setText(feed.getAliasOrUsername());
            ImageLoaderPP.getInstance().displayImageWithResId(holder.avatarImage, UrlUtils.resizeImageUrl(feed.getAvatar(), "_100_100"), R.drawable.bg_default_userphoto);
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing while canJump() is false. The flag is cleared before the
                    // user's page opens, and message 104 is queued 500 ms later.
                    if (!InfoCollection.getInstance().canJump()) {
                        return;
                    }
                    InfoCollection.getInstance().setJump(false);
                    manager.sendEmptyMessageDelayed(104, 500);
                    JumpUtils.jumpToProfileByUserId(manager.context, feed.getUid());
                }
            });
        }
    }

    /**
     * Removes from the incoming page, in place, each comment that is already shown (same uid and
     * text), whose fid matches a feed id this user reported in the local database, or whose author
     * is in the IM filter set. Callers add the remaining entries to comments, so an overlapping
     * page does not add duplicates. An empty or null page is left alone.
     */
    private void filterComments(List<FeedCommentUserModel> comments) {
        if (comments == null || this.comments == null || comments.size() == 0) {
            return;
        }
        FeedReportResultModel result;

        DbDaoImpl dao = new DbDaoImpl(context, UserConfigs.getDbName());

        // The report records are read from the database once per call, before the loop.
        List<FeedReportResultModel> reports = dao.findWhere(FeedReportResultModel.class, WhereBuilder.b("uid", "=", UserConfigs.getUid()));

        Iterator<FeedCommentUserModel> iterator = comments.iterator();
        while (iterator.hasNext()) {
            FeedCommentUserModel model = iterator.next();
            boolean isContaind = false;
            boolean isReported = false;
            int size = this.comments.size();
            // When nothing is shown yet this check is skipped, so only reported and blocked
            // comments are removed.
            if (size > 0) {
                for (int j = 0; j < size; j++) {
                    FeedCommentUserModel commentUserModel = this.comments.get(j);
                    // Comments are matched by uid and text, not by id, so two identical texts from
                    // one user count as the same comment.
                    if (commentUserModel.getUid().equals(model.getUid()) && commentUserModel.getContent1().getText().equals(model.getContent1().getText())) {
                        isContaind = true;
                        break;
                    }
                }
            }

            if (reports != null && reports.size() > 0) {
                int reportSize = reports.size();
                for (int i = 0; i < reportSize; i++) {
                    result = reports.get(i);
                    if (model.getFid().equals(result.getFeedID())) {
                        isReported = true;
                        break;
                    }
                }
            }

            boolean isBlocked = model != null ? ImDataFilterImpl.getInstance().inFilterSet(model.getUid()) : false;


            if (isContaind || isBlocked || isReported) {
                iterator.remove();
            }
        }
    }

    /**
     * True when Utils puts the uid on its whitelist. Such a user gets delete on any feed or
     * comment and the block action.
     */
    private boolean isValidText(String uid) {
        return Utils.isInWhitelist(uid);
    }

    /**
     * Fills a native game card for feed types 101, 103, 105 and 107. Each type reads its question
     * text and image and sets a placeholder, a title, a game type from 1 to 4 and the session id.
     * Types 105 and 107 also bind the author through bindGameUser, honouring the answer's
     * anonymous flag. The game type is stored as a tag on the card and the button and parsed back
     * when they are tapped.
     */
    private void bindNativeGameFeed(FeedListH5GameHolder holder, final FeedInfoModel feed) {

        String gameName = "";
        String gameTitle = "";
        String gameImage = "";
        int placeholder = 0;
        // Type 5 and placeholder 0 remain when no branch runs.
        int gameType = 5;
        FeedInfoContentModel feedInfoContentModel = feed.getFc();

        // A missing content model, or content of another class, throws inside this try and is only
        // printed. The locals keep whatever was set before the failure.
        try {
            if (101 == feed.feedType) {
                FeedNPersonalityContentModel content = (FeedNPersonalityContentModel) feedInfoContentModel.getFeedSendBaseModel();
                NPersonalityQuestionModel nPersonalityQuestionModel = content.getQuestion();
                gameName = nPersonalityQuestionModel.getText();
                gameImage = nPersonalityQuestionModel.getImage();
                placeholder = R.drawable.bg_f19_who_default;
                gameTitle = manager.context.getString(R.string.f19_who_am_i);
                gameType = 1;
                gameSessionId = content.getGameSessionID();
            } else if (103 == feed.feedType) {
                FeedNRushContentModel content = (FeedNRushContentModel) feedInfoContentModel.getFeedSendBaseModel();
                NRushQuestionModel nRushQuestionModel = content.getQuestion();
                gameName = nRushQuestionModel.getText();
                gameImage = nRushQuestionModel.getImage();
                placeholder = R.drawable.bg_f19_draw_default;
                gameTitle = manager.context.getString(R.string.f19_rush_draw);
                gameType = 2;
                gameSessionId = content.getGameSessionID();
            } else if (105 == feed.feedType) {
                FeedNTruthContentModel content = (FeedNTruthContentModel) feedInfoContentModel.getFeedSendBaseModel();
                NTruthQuestionModel questionModel = content.getQuestion();
                gameName = questionModel.getText();
                gameImage = questionModel.getImage();
                placeholder = R.drawable.bg_f19_truth_default;
                gameTitle = manager.context.getString(R.string.f19_truth_dare);
                gameType = 3;
                gameSessionId = content.getGameSessionID();
                NTruthAnswerModel answerModel = content.getAnswer();
                // The author is anonymous only when an answer exists and its flag is "1".
                bindGameUser(holder, feed, answerModel != null && "1".equals(answerModel.getTod_anonymous()));

            } else if (107 == feed.feedType) {
                FeedNDareContentModel content = (FeedNDareContentModel) feedInfoContentModel.getFeedSendBaseModel();
                NDareQuestionModel dareModel = content.getQuestion();
                gameName = dareModel.getText();
                gameImage = dareModel.getImage();
                placeholder = R.drawable.bg_f19_dare_default;
                gameTitle = manager.context.getString(R.string.f19_dare_dare);
                gameType = 4;
                gameSessionId = content.getGameSessionID();
                NDareAnswerModel answerModel = content.getAnswer();
                bindGameUser(holder, feed, answerModel != null && "1".equals(answerModel.getTod_anonymous()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // For truth and dare cards bindGameUser has already filled the author, so only the other
        // types set the name and profile link here.
        if (!(feed.feedType == 107 || feed.feedType == 105)) {
            holder.gameTagText.setText(feed.getAliasOrUsername());
            holder.gameTagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!InfoCollection.getInstance().canJump()) {
                        return;
                    }
                    InfoCollection.getInstance().setJump(false);
                    manager.sendEmptyMessageDelayed(104, 500);
                    if (null == feed) {
                        return;
                    }
                    JumpUtils.jumpToProfileByUserId(manager.context, feed.getUid());
                }
            });
        }


        if (feedInfoContentModel != null) {
            holder.gameIcon.setDefaultImageResId(placeholder);
            holder.gameIcon.setErrorImageResId(placeholder);
            holder.gameIcon.setImageUrl(null, ImageLoader.ImageType.RECT);
            holder.gameNameText.setText(gameTitle);
            holder.gameSubtitleText.setText(gameName);
            holder.gameBanner.setDefaultImageResId(R.drawable.bg_feed_h5game_default);
            holder.gameBanner.setImageUrl(gameImage, ImageLoader.ImageType.RECT);
            holder.emojiContentText.setMaxLines(3);
            holder.actionButton.setVisibility(View.VISIBLE);
            // The tag must stay a decimal string, because the click handler passes it to
            // Integer.parseInt.
            holder.gameContainer.setTag(String.valueOf(gameType));
            holder.actionButton.setTag(String.valueOf(gameType));
            holder.gameContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!InfoCollection.getInstance().canJump()) {
                        return;
                    }
                    InfoCollection.getInstance().setJump(false);
                    manager.sendEmptyMessageDelayed(104, 500);
                    // The link is built from the feed query base, the feed id, the session id and
                    // the feed's uid.
                    String link = APIConfigs.feedQuery + feed.getFeedID() + "&gameid=" + gameSessionId + "&feeduid=" + feed.getUid();
                    GameUtils.openFeedNativeGame(manager.context, link, Integer.parseInt(view.getTag().toString()));
                }
            });
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!InfoCollection.getInstance().canJump()) {
                        return;
                    }
                    InfoCollection.getInstance().setJump(false);
                    manager.sendEmptyMessageDelayed(104, 500);
                    FeedUitls.go2Chat(manager.context, feed, false, false);
                }
            });
        }
    }

    /**
     * Shows a comment straight away, before the server confirms it. The comment is built from the
     * user's profile and the request, tagged with preSendFid, and inserted at index 0.
     * onCommentSent later finds it by that tag. Any exception, such as content that is not a
     * FeedCommentContentModel, is printed and the comment is not shown.
     */
    private void addLocalComment(FeedAddRequestModel addRequestModel) {
        try {
            FeedCommentUserModel commentUserModel = new FeedCommentUserModel();
            commentUserModel.setAvatar(UserConfigs.getUserAvatar());
            commentUserModel.setUname(UserConfigs.getUserName());
            commentUserModel.setUpdateTime(addRequestModel.getCurrTime());
            commentUserModel.setContent1((FeedCommentContentModel) addRequestModel.getContent());
            commentUserModel.setUid(UserConfigs.getUid());
            commentUserModel.setPid(feedInfoModel.getFeedID());
            commentUserModel.setRid(feedInfoModel.getFeedID());
            commentUserModel.isSendFid = addRequestModel.preSendFid;

            if (comments == null)
                comments = new ArrayList<>();
            comments.add(0, commentUserModel);
            commentsAdapter.notifyDataSetChanged();
            updateCommentEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Item 0 sends message 1017 (delete) with the comment; item 1 only closes the dialog.
     */
    private void showOwnCommentMenu(final FeedCommentUserModel commentUserModel) {
        final TextMenuDialog dialog = new TextMenuDialog(context);
        String[] items = new String[]{this.getStringValue(R.string.feed_menu_delete), this
                .getStringValue(R.string.text_cancel)};
        dialog.setData(items, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                switch (index) {
                    case 0: {
                        sendMessage(REQUEST_COMMENT_DELETE, commentUserModel);
                    }
                    break;

                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Storing the prefix here is what lets isReplyPrefixed and getRealCommentContent recognise it
     * later.
     */
    private String buildReplyPrefix(String userName) {
        replyPrefix = this.getStringValue(R.string.feed_comment_reply) + userName + " : ";

        return replyPrefix;
    }


    /**
     * Fills comments from the detail's list only while nothing is shown. onDetailLoaded clears the
     * list just before calling this, so a detail with a comment list refills it. It then updates
     * the comment icon and the empty view and ends the pull refresh.
     */
    private void refreshData() {
        if (detailModel.getFc() != null && detailModel.getFc().getUsers() != null && comments.size() == 0) {
            comments.clear();
            // comments is empty here, so filterComments skips its duplicate check and removes only
            // reported or blocked entries.
            filterComments(detailModel.getFc().users);
            comments.addAll(detailModel.getFc().users);
            UserUtils.applyAliasToFeedComments(comments);
            commentsAdapter.notifyDataSetChanged();
        }
        refreshCommentState();
        updateCommentEmptyView();
        // Posted to the manager's queue instead of being called directly, so the refresh view
        // completes on a later pass.
        manager.post(new Runnable() {
            @Override
            public void run() {
                scrollView.onRefreshComplete();
            }
        });
    }


    /**
     * Menu for another user's comment. The feed owner or a whitelisted user gets delete, report
     * and cancel; anyone else gets report and cancel.
     */
    private void showCommentMenu(final FeedCommentUserModel commentUserModel) {
        final TextMenuDialog dialog = new TextMenuDialog(context);
        final String[] items;
        if (feedInfoModel.getUid().equals(UserConfigs.getUid()) || isValidText(UserConfigs.getUid())) {
            items = new String[]{
                    this.getStringValue(R.string.feed_menu_delete),
                    this.getStringValue(R.string.feed_menu_report),
                    this.getStringValue(R.string.text_cancel)};
        } else {
            items = new String[]{
                    this.getStringValue(R.string.feed_menu_report),
                    this.getStringValue(R.string.text_cancel)};
        }

        dialog.setData(items, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                // Matches on the chosen item's text, so a tap acts only when that text equals
                // the delete or report menu string. Anything else, cancel included, just
                // closes the dialog.
                String item = items[index];
                if (item.equals(getStringValue(R.string.feed_menu_delete))) {
                    sendMessage(REQUEST_COMMENT_DELETE, commentUserModel);
                } else if (item.equals(getStringValue(R.string.feed_menu_report))) {
                    sendMessage(REQUEST_COMMENT_REPORT, commentUserModel);
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * 0 text, 1 single image, 2 multiple images, 3 H5 game, 4 link, 5 native game
     */
    private int getCurrentType() {
        Integer feedType = feedInfoModel.getFeedType();
        FeedInfoContentModel content = feedInfoModel.getFc();
        int currentType = 0;
        // Switching on the Integer unboxes it, so a null feed type throws here, and
        // setFeedInfoModel catches the exception.
        switch (feedType) {
            case 1:
            case 6:
                // Types 1 and 6 carry images: one image gives 1 and more give 2. With no images
                // the type stays 0, so the feed is shown as text.
                List<String> images = content.getImages();
                if (!Utils.isEmpty(images)) {
                    int size = images.size();
                    if (size == 1) {
                        currentType = 1;
                    } else if (size > 1) {
                        currentType = 2;
                    }
                }
                break;
            case 4:
                currentType = 4;
                break;
            case 5:
                currentType = 3;
                break;
            case 101:
            case 103:
            case 105:
            case 107:
                currentType = 5;
                break;
        }
        return currentType;

    }


    /**
     * Returns the text typed after a reply prefix, or the whole text when there is no prefix. It
     * returns null for blank text or a bare prefix. For prefix "Re Tom : " (9) and text "Re Tom :
     * hi", substring(9) gives "hi". sendComment uses this only to test for emptiness and sends the
     * full box text.
     */
    private String getRealCommentContent() {
        String real = null;
        if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            if (!TextUtils.isEmpty(replyPrefix) && commentEdit.getText().toString().contains(replyPrefix)) {
                if (commentEdit.getText().toString().trim().length() != replyPrefix.trim().length()) {
                    real = commentEdit.getText().toString().substring(replyPrefix.length(), commentEdit.getText().toString().length());
                }
            } else {
                real = commentEdit.getText().toString();
            }
        }

        return real;
    }

    /**
     * Entry with uid "-1", which refreshZan appends when the like count is over 34.
     */
    private FUserModel getZanUserMoreItem() {
        FUserModel user = new FUserModel();
        user.uid = "-1";
        return user;
    }


    /**
     * 1 shows the commented icon on levelIcon; anything else shows the plain icon. Unlike
     * setLikeState it does not check holder, so it must run after a holder is bound.
     */
    private void setCommentState(int commentedByMe) {
        if (commentedByMe == 1) {
            holder.levelIcon.setBackgroundResource(R.drawable.ic_bottombar_msg_sl);
        } else {
            holder.levelIcon.setBackgroundResource(R.drawable.img_more_chat);
        }
    }


    /**
     * Copies the detail's likers into zanUsers when there is at least one and appends the "-1"
     * entry when likeNum is over 34: 35 likes adds it, 34 does not. In onDetailLoaded,
     * updateZanEmpty runs again after setFeedInfoModel, so an empty liker list leaves the icon
     * unliked even when getL is 1.
     */
    private void refreshZan() {
        if (detailModel.getFl() != null && detailModel.getFl().getUsers() != null && detailModel.getFl().getUsers().size() > 0) {
            zanEmptyView.setVisibility(View.GONE);
            zanUsers.clear();
            zanUsers.addAll(detailModel.getFl().getUsers());

            if (feedInfoModel.getLikeNum() > 34) {
                zanUsers.add(getZanUserMoreItem());
            }

            zanAdapter.notifyDataSetChanged();
        }
        updateZanEmpty();
    }

    /**
     * 刷新赞的数量
     */
    final void setZanCount(int num) {
        if (holder != null) {
            holder.nameView.setText(String.format(getStringValue(R.string.zan), num));
        }
    }

    /**
     * Only resets the like icon when there are no likers; it never sets the liked state.
     */
    private void updateZanEmpty() {
        if (zanUsers == null || zanUsers.size() == 0) {
            setLikeState(0);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        ChatSayEmojiHolder.insertEmojicon(commentEdit, emojicon);
    }


    /**
     * Replaces whatever contentContainer holds with the given layout, so switching cards does not
     * stack layouts.
     */
    private void switchContentLayout(int layoutId) {
        View layoutView = inflateView(layoutId);
        contentContainer.removeAllViews();
        contentContainer.addView(layoutView);
    }


    private void refreshLikeStatus() {
        // Returns without change when no feed or holder is bound.
        if (feedInfoModel==null || holder == null || holder.ageIcon==null)
            return;
        setLikeState(feedInfoModel.getL());
    }

    private void refreshCommentState() {
        if (feedInfoModel==null ||holder == null || holder.levelIcon==null)
            return;
        setCommentState(feedInfoModel.getC());
    }


    /**
     * A negative count is stored and shown as 0. For example, deleting while commentNum is 0 makes
     * it -1, which becomes 0 here.
     */
    final void refreshCommentCount() {
        if (feedInfoModel == null || holder == null) {
            return;
        }

        if (feedInfoModel.commentNum < 0) {
            feedInfoModel.commentNum = 0;
        }
        holder.levelText.setText(String.format(getStringValue(R.string.feed_comment_count), feedInfoModel.commentNum));
    }

    private void notifyZanChanged() {
        if (zanAdapter != null) {
            zanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加自己到赞的列表
     */
    final void addSelfToZan() {
        if (zanUsers == null) {
            zanUsers = new ArrayList<>();
        }
        FUserModel selfModel = new FUserModel();
        selfModel.setUid(UserConfigs.getUid());
        selfModel.setAvatar(UserConfigs.getUserAvatar());
        selfModel.setGender(UserConfigs.getUserGender());
        selfModel.setUname(UserConfigs.getUserName());
        // Inserted at index 0 so the user's avatar comes first. There is no check for an existing
        // entry, so each call adds one more.
        zanUsers.add(0, selfModel);
        notifyZanChanged();
        updateZanEmptyView();
    }

    final void updateZanEmptyView() {
        if (zanAdapter == null)
            return;

        // getCount includes the "-1" entry when it is present.
        if (zanAdapter.getCount() > 0) {
            zanEmptyView.setVisibility(View.GONE);
        } else {
            zanEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void updateCommentEmptyView() {
        if (commentsAdapter == null) {
            return;
        }
        if (commentsAdapter.getCount() > 0) {
            commentEmptyView.setVisibility(View.GONE);
        } else {
            commentEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除自己从赞的列表
     */
    final void removeSelfFromZan() {
        if (zanUsers == null || zanUsers.size() == 0) {
            return;
        }
        // Only the first entry with the user's uid is removed. The empty view is not updated here.
        for (Iterator<FUserModel> iterator = zanUsers.iterator(); iterator.hasNext(); ) {
            FUserModel zanUser = iterator.next();
            if (zanUser.getUid().equals(UserConfigs.getUid())) {
                iterator.remove();
                break;
            }
        }
        notifyZanChanged();
    }

    /**
     * 动态詳情唯一的 ITEM 的操作菜單
     */
    private void buildActionMenu() {
        if (feedInfoModel == null)
            return;
        // Rebuilt on each call so the entries follow the current feed: report on other users'
        // feeds, delete for the owner or a whitelisted user, block for whitelisted users only, and
        // share for everyone. A whitelisted user viewing someone else's feed gets report, delete,
        // block and share.
        actionModels = new ArrayList<>();

        if (!feedInfoModel.getUid().equals(UserConfigs.getUid())) {
            actionModels.add(new FeedActionModel(getStringValue(R.string.gag_report), 102));
        }

        if (feedInfoModel.getUid().equals(UserConfigs.getUid()) || isValidText(UserConfigs.getUid())) {
            actionModels.add(new FeedActionModel(getStringValue(R.string.dynamic_delete), 100));
        }

        if (isValidText(UserConfigs.getUid())) {
            actionModels.add(new FeedActionModel(getStringValue(R.string.gag_block), 101));
        }
        actionModels.add(new FeedActionModel(getStringValue(R.string.feed_menu_share), 103));

        title.setActionBarModels(R.drawable.title_more_iv, actionModels,
                new PPTitle.OnPpbarItemClickListener() {
                    public void onItemClick(PPTitle ppTitle, int position) {
                        PPActionModel actionModel = actionModels.get(position);
                        // Message 120 goes out first for every item, whichever action is chosen.
                        manager.sendEmptyMessage(REQUEST_POPUP_SHOW);
                        // The cast holds because every entry added above is a FeedActionModel.
                        FeedActionModel feedActionModel = (FeedActionModel) actionModel;
                        int actionId = feedActionModel.actionId;

                        switch (actionId) {
                            case 103:
                                sendMessage(REQUEST_FEED_SHARED, feedInfoModel);
                                break;
                            case 100:
                                sendMessage(REQUEST_FEED_DELETE, new FeedDeleteModel(detailModel, feedInfoModel.getFeedID()));
                                break;
                            case 102:
                                sendMessage(REQUEST_FEED_REPORT, feedInfoModel);
                                break;
                            case 101:
                                if (feedInfoModel != null) {
                                    sendMessage(REQUEST_BLOCK_DIALOG, feedInfoModel.getUid());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * 绑定文字动态的数据
     */
    private void bindTextFeed() {
        // Text feeds do not call switchContentLayout; the base holder binds straight to
        // holderContainer.
        holder = new FeedListBaseHolder();
        holder.bindViews(holderContainer);
        bindFeedHeader(feedInfoModel, holder);
    }


    /**
     * 绑定单图动态的数据
     */
    private void bindSingleImageFeed() {
        // The header is bound after the content binder, which also calls bindFeedHeader, so the
        // header's settings are the ones that remain.
        switchContentLayout(R.layout.view_feed_list_txt_pic_single);
        holder = new FeedListTxtPicSinHolder();
        ((FeedListTxtPicSinHolder) holder).initViews(holderContainer);
        bindSingleImageHolder((FeedListTxtPicSinHolder) holder, feedInfoModel);
        bindFeedHeader(feedInfoModel, holder);
    }

    /**
     * 绑定多图动态的数据
     */
    private void bindMultiImageFeed() {
        switchContentLayout(R.layout.view_feed_list_txt_pic_many);
        holder = new FeedListTxtPicManyHolder();
        ((FeedListTxtPicManyHolder) holder).initViews(holderContainer);
        bindMultiImageHolder((FeedListTxtPicManyHolder) holder, feedInfoModel);
        bindFeedHeader(feedInfoModel, holder);
    }


    /**
     * 绑定链接动态的数据
     */
    private void bindLinkFeed() {
        switchContentLayout(R.layout.view_feed_list_txt_pic_link);
        // setDetailVisible with false binds the link holder's views to holderContainer.
        holder = new FeedListTxtPicLinkHolder();
        ((FeedListTxtPicLinkHolder) holder).setDetailVisible(holderContainer, false);
        bindLinkHolder((FeedListTxtPicLinkHolder) holder, feedInfoModel);
        bindFeedHeader(feedInfoModel, holder);
    }

    private void showH5GameFeed() {
        // H5 and native game cards both use the link layout and bind the game views inside it.
        switchContentLayout(R.layout.view_feed_list_txt_pic_link);
        holder = new FeedListH5GameHolder();
        ((FeedListH5GameHolder) holder).bindGameViews(holderContainer, true);
        bindH5Game(((FeedListH5GameHolder) holder), feedInfoModel);
        bindFeedHeader(feedInfoModel, holder);
    }

    private void showNativeGameFeed() {
        switchContentLayout(R.layout.view_feed_list_txt_pic_link);
        holder = new FeedListH5GameHolder();
        ((FeedListH5GameHolder) holder).bindGameViews(holderContainer, true);
        bindNativeGameFeed(((FeedListH5GameHolder) holder), feedInfoModel);
        bindFeedHeader(feedInfoModel, holder);
    }


    /**
     * Checks in order: a detail and a network connection (otherwise a network toast), real content
     * that is not empty, a feed that still exists, and no identical comment of one's own. On
     * success it builds a type-3 request for this feed, shows it locally, clears the box and sends
     * message 115 with the request.
     */
    private void sendComment() {
        if (detailModel != null && HttpUtils.isNetworkAvailable(manager.context)) {
            sendRefreshMessage();
            if (TextUtils.isEmpty(getRealCommentContent())) {
                showToast(getStringValue(R.string.please_input_comment_word));
            } else if (feedInfoModel == null) {
                showToast(getStringValue(R.string.feed_deleted));
            } else if (hasOwnDuplicateComment()) {//去除重复评论
                showToast(getStringValue(R.string.duplicate_comment));
            } else {
                FeedAddRequestModel addRequestModel = new FeedAddRequestModel();
                addRequestModel.setUid(UserConfigs.getUid());
                addRequestModel.setRid(feedInfoModel.getFeedID());
                addRequestModel.setPid(feedInfoModel.getFeedID());
                addRequestModel.setFeedID(feedInfoModel.getFeedID());
                addRequestModel.setFeedType(3);
                FeedCommentContentModel contentModel = new FeedCommentContentModel();
                // The comment becomes a reply only while the prefix plus text is present. If the
                // user deletes the prefix, it is sent as a plain comment.
                if (isReplyPrefixed()) {
                    contentModel.commentedUID = replyTarget.getUid();
                    contentModel.uname = replyTarget.uname;
                }
                // The whole box text is sent, prefix included, escaped the same way
                // hasOwnDuplicateComment compares it.
                contentModel.setText(StringEscapeUtils.escapeJava(commentEdit.getText().toString()));

                addRequestModel.content = contentModel;
                // A timestamp in seconds used as a temporary key. addLocalComment stores it on the
                // local comment and onCommentSent matches the returned request by it. Two sends in
                // the same second share the same key.
                addRequestModel.preSendFid = System.currentTimeMillis() / 1000;
                this.addLocalComment(addRequestModel);
                // Cleared only after addLocalComment has copied the content into the request's
                // model.
                commentEdit.setText("");
                sendMessage(115, addRequestModel);
            }
        } else {
            showToast(getResources().getString(R.string.net_error));
        }
    }


    @Override
    public void initView() {
    }


    /**
     * Pages the fixed list of emoji fragments; a null list gives a count of 0.
     */
    class EmotionAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments;

        public EmotionAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

    }

    /**
     * Draws comments from the shared comments list. A row tap starts a reply, an avatar tap opens
     * the profile, and a long press opens a menu.
     */
    class CommentsAdapter extends PengBaseAdapter<FeedCommentUserModel> implements View.OnLongClickListener {
        public CommentsAdapter(com.ixdevex.pengpeng.base.BaseManager m, List<FeedCommentUserModel> list) {
            super(m, list);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CommentHolder holder;
            if (convertView == null) {
                convertView = inflater(R.layout.view_feed_detail_comment_item);
                holder = new CommentHolder();
                holder.avatarView = (NetworkImageView) convertView.findViewById(R.id.imgv_comment_user_photo);
                holder.contentView = (EmojiconTextView) convertView.findViewById(R.id.txtv_comment_content);
                holder.nameView = (TextView) convertView.findViewById(R.id.txtv_comment_user_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.txtv_comment_user_time);
                holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_commnet_root);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip_icon);
                convertView.setTag(holder);
            } else {
                holder = (CommentHolder) convertView.getTag();
            }

            FeedCommentUserModel comment = getItem(i);
            holder.avatarView.setDefaultImageResId(R.drawable.bg_default_userphoto);
            holder.avatarView.setImageUrl(UrlUtils.resizeImageUrl(comment.getAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);

            // If the content fails, the exception is printed and a recycled row keeps the text of
            // the comment it showed before.
            try {
                holder.contentView.setText(comment.getContent1().getUniCodeText());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (VipStatus.getVipStatus(comment.vipId, comment.vipExpireTime) == VipStatus.VIP) {
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            holder.nameView.setText(comment.getAliasOrUsername());
            holder.timeView.setText(Utils.formatTimeDiff(adapterManager.context, comment.getUpdateTime(), null, false));

            // Each tag holds the comment, so the shared listeners know which comment was touched.
            holder.avatarView.setTag(comment);
            holder.commentLayout.setTag(comment);
            holder.avatarView.setOnClickListener(this);
            holder.commentLayout.setOnClickListener(this);
            holder.commentLayout.setOnLongClickListener(this);
            return convertView;
        }


        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.rl_commnet_root: {
                    FeedCommentUserModel model = (FeedCommentUserModel) v.getTag();
                    // onReplyClicked opens the delete menu instead of a reply when the comment is
                    // the user's own.
                    onReplyClicked(model);
                }
                break;
                case R.id.imgv_comment_user_photo: {
                    FeedCommentUserModel model = (FeedCommentUserModel) v.getTag();
                    JumpUtils.jumpToProfileByUserId(adapterManager.context, model.getUid());
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.rl_commnet_root: {
                    FeedCommentUserModel model = (FeedCommentUserModel) view.getTag();
                    // Own comments get the delete-only menu and others get the full menu.
                    // Returning true consumes the long press, so no click follows it.
                    if (!model.getUid().equals(UserConfigs.getUid())) {
                        showCommentMenu(model);
                    } else {
                        showOwnCommentMenu(model);
                    }
                    return true;

                }

                default:
                    break;
            }
            return false;
        }
    }

    class CommentHolder {
        NetworkImageView avatarView;
        TextView nameView;
        TextView timeView;
        EmojiconTextView contentView;
        RelativeLayout commentLayout;
        ImageView vipIcon;
    }

    /**
     * Binds an H5 game card from its content: icon, name, sender, brief title and banner. The card
     * opens the game URL through FeedUitls.jumpToWeb, the sender tag opens the profile, and the
     * button sends REQUEST_FRIEND_CHAT with a chat model built from the sender. With null content
     * only the header is bound.
     */
    public void bindH5Game(FeedListH5GameHolder holder, final FeedInfoModel data) {
        bindFeedHeader(data, holder);
        final FeedInfoContentModel model = data.getFc();
        if (model != null) {
            holder.gameIcon.setDefaultImageResId(R.drawable.bg_feed_h5game_default);
            holder.gameIcon.setImageUrl(model.getIcon(), ImageLoader.ImageType.RECT);
            holder.gameNameText.setText(model.getName());
            holder.gameTagText.setText(model.getSenderName());
            holder.gameSubtitleText.setText(model.getBriefTitle());
            holder.gameBanner.setDefaultImageResId(R.drawable.bg_feed_h5game_default);
            holder.gameBanner.setImageUrl(model.getBriefImage(), ImageLoader.ImageType.RECT);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.gameContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedUitls.jumpToWeb(manager.context, model, model.getUrl(), data, true, FeedDetailDC.this);
                }
            });
            holder.gameTagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!InfoCollection.getInstance().canJump()) {
                        return;
                    }
                    InfoCollection.getInstance().setJump(false);
                    manager.sendEmptyMessageDelayed(104, 500);
                    if (null == data) {
                        return;
                    }
                    JumpUtils.jumpToProfileByUserId(manager.context, data.getUid());
                }
            });
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMessage(SystemConstants.REQUEST_FRIEND_CHAT, new ChatBaseDC.ChatModel(model.getSenderID(), model.getName(), model.getUrl(), data, false));
                }
            });
        }
    }

    public void bindLinkHolder(FeedListTxtPicLinkHolder holder, FeedInfoModel data) {
        FeedInfoContentModel model = data.getFc();
        String content = model.getText();
        if (!TextUtils.isEmpty(content)) {
            holder.emojiContentText.setText(content);
            holder.emojiContentText.setVisibility(View.VISIBLE);
        } else {
            holder.emojiContentText.setVisibility(View.GONE);
        }
        holder.thumbnail.setBackgroundResource(R.drawable.link_icon);
        holder.titleView.setText(getStringValue(R.string.link_title));
        bindFeedHeader(data, holder);

        // Only the first web entry is shown and made tappable.
        if (model.getWebContent() != null) {
            final WebContent webContent = model.getWebContent().get(0);
            if (webContent != null) {
                holder.extraText.setText(webContent.getTitle());
                holder.networkImage.setDefaultImageResId(R.drawable.bg_feed_h5game_default);
                holder.networkImage.setImageUrl(webContent.getImage(), ImageLoader.ImageType.RECT);
                holder.linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedUitls.jumpToWeb(manager.context, webContent, null);
                    }
                });
            }
        }
        holder.emojiContentText.setMaxLines(3);
    }

    /**
     * Sets the horizontal strip's height to one item size from FeedListPicsAdapter, then lets that
     * adapter in display mode 1 draw the images. The context is cast to Activity, so this needs an
     * activity context.
     */
    public void bindMultiImageHolder(FeedListTxtPicManyHolder holder, FeedInfoModel data) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.recyclerView.getLayoutParams();
        params.height = FeedListPicsAdapter.getItemSize((Activity) context, 1);
        holder.recyclerView.setLayoutParams(params);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);

        FeedInfoContentModel model = data.getFc();
        bindFeedHeader(data, holder);
        FeedListPicsAdapter adapter = new FeedListPicsAdapter(context, data);
        adapter.setDisplayMode(1);
        holder.recyclerView.setAdapter(adapter);
        holder.emojiContentText.setMaxLines(3);
    }


    /**
     * The picture is loaded in one of three ways. A feed still being sent (preSendFid > 0) loads
     * the first image of its pending request. A feed with server sizes fits the first size to the
     * view and requests that exact size. Otherwise the view is fixed at 600 by 600 and the
     * "_600_600" resized URL is loaded. With a null feed id nothing is loaded.
     */
    public void bindSingleImageHolder(FeedListTxtPicSinHolder holder, final FeedInfoModel data) {
        FeedInfoContentModel model = data.getFc();
        String content = model.getText();
        if (!TextUtils.isEmpty(content)) {
            holder.emojiContentText.setText(content);
            holder.emojiContentText.setVisibility(View.VISIBLE);
        } else {
            holder.emojiContentText.setVisibility(View.GONE);
        }

        bindFeedHeader(data, holder);
        if (data.getFeedID() != null) {
            if (data.preSendFid > 0) {
                // The cast expects the pending request to hold image-text content.
                FeedAddImageTextModel addModel = (FeedAddImageTextModel) data.addRequestModel.content;
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.picView, R.drawable.bg_feed_h5game_default, R.drawable.bg_feed_h5game_default);
                ImageCacheManager.getInstance().getRectLoader().get(addModel.images.get(0), listener);
            } else {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.picView, R.drawable.bg_feed_h5game_default, R.drawable.bg_feed_h5game_default);
                if (!Utils.isEmpty(model.imagesSize)) {
                    // 返回的数据包含有图片宽高大小 直接显示
                    ImageSize imageSize = model.getImagesSize().get(0);
                    imageSize = FeedUitls.fitImageSize(manager.context, holder.picView, imageSize);

                    ViewGroup.LayoutParams params = holder.picView.getLayoutParams();
                    params.height = imageSize.height;
                    params.width = imageSize.width;
                    holder.picView.setLayoutParams(params);
                    holder.picView.setTag(model.getImages().get(0));
                    ImageCacheManager.getInstance().getRectLoader().get(model.getImages().get(0), listener, imageSize.width, imageSize.height);
                } else {
                    // 没有图片大小信息 需要等图片加载完成 才能获取长宽
                    ViewGroup.LayoutParams params = holder.picView.getLayoutParams();
                    params.height = 600;
                    params.width = 600;
                    holder.picView.setLayoutParams(params);
                    ImageCacheManager.getInstance().getRectLoader().get(UrlUtils.resizeImageUrl(model.getImages().get(0), "_600_600"), listener);
                }
            }
        }

        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedDetailPicsActivity.startFeedDetailPics(manager.context, data, 0);
            }
        });
        holder.emojiContentText.setMaxLines(3);
    }


    /**
     * Appends a further page. A null or empty page only ends the refresh. Otherwise the page
     * becomes the cursor source, duplicate, reported and blocked entries are removed from it in
     * place, and the rest go to the end of comments.
     */
    public void onCommentsLoaded(FeedCommentModel commentModel) {
        if (commentModel == null || commentModel.getUsers() == null || commentModel.getUsers().size() == 0) {
            scrollView.onRefreshComplete();
            return;
        }

        commentEmptyView.setVisibility(View.GONE);
        this.commentModel = commentModel;
        scrollView.onRefreshComplete();
        filterComments(commentModel.getUsers());

        scrollHeight = 0;
        // The height is only logged.
        scrollHeight = scrollView.getRefreshableView().getHeight();

        LogInfo.log("feeddetail", "scrollview height " + scrollHeight);
        comments.addAll(commentModel.getUsers());
        commentsAdapter.notifyDataSetChanged();
    }


    /**
     * Removal uses the list's equals match. The count is decreased and then clamped by
     * refreshCommentCount. When the user's own comment is removed and no other own comment is
     * shown, the feed is marked as not commented by the user.
     */
    public void onCommentDeleted(FeedCommentUserModel commentUserModel) {
        if (comments == null || comments.size() == 0) return;
        comments.remove(commentUserModel);
        feedInfoModel.commentNum = feedInfoModel.commentNum - 1;
        commentsAdapter.notifyDataSetChanged();
        this.refreshCommentCount();
        updateCommentEmptyView();
        if (UserConfigs.getUid().equals(commentUserModel.getUid())) {
            boolean ownLeft = false;
            for (FeedCommentUserModel c : comments) {
                if (UserConfigs.getUid().equals(c.getUid())) {
                    ownLeft = true;
                    break;
                }
            }
            if (!ownLeft) {
                feedInfoModel.setC(0);
            }
        }
    }

    /**
     * Applies a full detail response. The old feed's friendship value is copied onto the new feed,
     * which then replaces feedInfoModel. Both lists are reset and refilled, the card is rebound
     * through setFeedInfoModel, and the feed is posted as an event.
     */
    public void onDetailLoaded(FeedDetailModel model) {
        if (model == null)
            return;
        this.detailModel = model;
        if (detailModel.getF() != null) {
            detailModel.getF().setFriendShip(feedInfoModel.getFriendShip());
            feedInfoModel = detailModel.getF();
        }
        LogInfo.log("feeddetail", "feedDetailModel zanlist " + (model.getFl() == null || model.getFl().getUsers() == null ? 0 : model.getFl().getUsers().size()) + " json  " + model.getLike());
        zanAdapter.setFeed(feedInfoModel);
        // Clearing comments here is what lets refreshData's empty-list check pass.
        comments.clear();
        zanUsers.clear();
        // The next page then continues from the detail's comment cursor.
        commentModel = model.getFc();
        refreshZan();

        refreshData();
        setFeedInfoModel(feedInfoModel);
        updateZanEmpty();
        EventUtils.post(feedInfoModel);
    }

    /**
     * Binds the header shared by every card: time, counts, text, friendship badge, VIP icon,
     * author, medals, location, like tap and icons. The unescaped text is cached in textDes, so
     * later binds reuse it instead of unescaping again.
     */
    public void bindFeedHeader(final FeedInfoModel model, final FeedListBaseHolder holder) {
        holder.emojiContentText.setTextIsSelectable(true);
        // Shows the update time relative to the feed's current time; an empty result leaves the
        // previous text.
        String time = Utils.formatTimeDiff(context, "" + model.getUpdTime(), "" + model.getCurrTime(), false);
        if (!TextUtils.isEmpty(time)) {
            holder.contentText.setText(time);
        }
        holder.levelText.setText(String.format(getStringValue(R.string.feed_comment_count), model.getCmtNum()));
        holder.nameView.setText(String.format(getStringValue(R.string.zan), model.getLikeNum()));
        // Every setFeedInfoModel path calls this method last, so this limit overrides the 3-line
        // limit that the content binders set.
        holder.emojiContentText.setMaxLines(10000);
        // These only ever show the empty views. Hiding them is left to refreshZan and
        // updateCommentEmptyView.
        if (model.getCmtNum() == 0) {
            commentEmptyView.setVisibility(View.VISIBLE);
        }

        if (model.getLikeNum() == 0) {
            zanEmptyView.setVisibility(View.VISIBLE);
        }

        FeedInfoContentModel feedInfoContentModel = model.getFc();

        if (feedInfoContentModel != null) {
            if (TextUtils.isEmpty(feedInfoContentModel.getTextDes())) {
                String content = feedInfoContentModel.getText();
                if (!TextUtils.isEmpty(content)) {
                    feedInfoContentModel.setTextDes(StringEscapeUtils.unescapeJava(content));
                    holder.emojiContentText.setText(feedInfoContentModel.getTextDes());
                    holder.emojiContentText.setVisibility(View.VISIBLE);
                } else {
                    holder.emojiContentText.setVisibility(View.GONE);
                }
            } else {
                holder.emojiContentText.setVisibility(View.VISIBLE);
                holder.emojiContentText.setText(feedInfoContentModel.getTextDes());
            }
        }

        Integer type = model.getFriendShip();
        // 1 and 2 pick the two attention icons; null or any other value hides the badge.
        if (type == null) {
            holder.photoImage.setVisibility(View.GONE);
        } else {
            if (type == 1) {
                holder.photoImage.setVisibility(View.VISIBLE);
                holder.photoImage.setImageResource(R.drawable.ic_friend_attention_mine_sl);
            } else if (type == 2) {
                holder.photoImage.setVisibility(View.VISIBLE);
                holder.photoImage.setImageResource(R.drawable.ic_friend_attention_him_sl);
            } else {
                holder.photoImage.setVisibility(View.GONE);
            }
        }

        if (model.isVip()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        Integer type2 = model.getFeedType();
        // For types 105 to 108 the avatar and name are left as already bound. For truth (105) and
        // dare (107) bindGameUser bound them and may have shown an anonymous author, which this
        // would overwrite.
        if (type2 == null || type2 < 105 || type2 > 108) {
            holder.timeText.setText(model.getAliasOrUsername());
            ImageLoaderPP.getInstance().displayImageWithResId(holder.avatarImage, UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"), R.drawable.bg_default_userphoto);
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!InfoCollection.getInstance().canJump()) {
                        return;
                    }
                    InfoCollection.getInstance().setJump(false);
                    manager.sendEmptyMessageDelayed(104, 500);
                    if (null == model) {
                        return;
                    }
                    JumpUtils.jumpToProfileByUserId(manager.context, model.getUid());
                }
            });
        }

        holder.updateMedalVisibility(model.medals, false);
        FeedInfoContentModel feedContent = model.getFc();
        LocationModel address = feedContent == null ? null : feedContent.getLbs();


        try {
            // Without lbs data the plain location string is used with "Unknown" removed. A null
            // content throws here and the catch below hides the location row.
            if (address == null) {
                String addressStr = feedContent.getLocation();

                if (addressStr == null) {
                    holder.likeLayout.setVisibility(View.GONE);
                } else {
                    holder.likeCountText.setText(addressStr.replace("Unknown", ""));
                }

            } else {
                // When the province equals the city, city and district are shown; otherwise
                // province and city. Province "A", city "A" and district "B" give "AB".
                if (address.getProvince().equals(address.getCity())) {
                    holder.likeCountText.setText(address.getCity().replace("Unknown", "") + address.getDistrict().replace("Unknown", ""));
                } else {
                    holder.likeCountText.setText(address.getProvince().replace("Unknown", "") + address.getCity().replace("Unknown", ""));
                }
            }
        } catch (Exception ne) {
            ne.printStackTrace();
            holder.likeLayout.setVisibility(View.GONE);
        }


        if (feedContent != null) {
            //解析表情
            if (TextUtils.isEmpty(feedContent.getTextDes())) {
                String content = feedContent.getText();
                if (content != null) {
                    feedContent.setTextDes(StringEscapeUtils.unescapeJava(content));
                    holder.emojiContentText.setText(feedContent.getTextDes());
                }
            } else {
                holder.emojiContentText.setText(feedContent.getTextDes());
            }
        }
        // A like tap sends message 123 with the model.
        holder.ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage(REQUEST_FEED_LIKE, model);
            }
        });

        setLikeState(model.getL());
        setCommentState(model.getC());
        holder.headerLayout.setOnClickListener(this);
    }

    class FeedActionModel extends PPActionModel {
        public int actionId;

        public FeedActionModel(String title, int id) {
            super(title, 0);
            this.actionId = id;
        }
    }


    @Override
    public void onClicked(View v) {
        switch (v.getId()){
            case R.id.feed_detail_bt_emoji:
                //切换软键盘与 emoji 面板
                hideInput();
                emojiPanel.setVisibility(emojiPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                view.invalidate();
                break;

            case R.id.feed_detail_comment_edit:
                // Tapping the box closes the emoji panel and brings up the keyboard in its place.
                emojiPanel.setVisibility(View.GONE);
                commentEdit.requestFocus();
                commentEdit.requestFocusFromTouch();
                inputMethodManager.showSoftInput(commentEdit, 0);
                break;

            case R.id.feed_detail_txt_bottombar:
                // Only records focus; it does not open the keyboard.
                setEditTextFocus(true);
                break;

            case R.id.feed_detail_bt_send:
                sendComment();
                break;

            case R.id.imgv_user_photo:
                if (feedInfoModel != null && !TextUtils.isEmpty(feedInfoModel.getUid())) {
                    JumpUtils.jumpToProfileByUserId(manager.context, feedInfoModel.getUid());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 回复按钮被触发
     */
    private void onReplyClicked(FeedCommentUserModel user) {
        if (user == null) {
            return;
        }

        // Tapping one's own comment opens the delete menu. For others, the typed text is replaced
        // by the reply prefix, the cursor moves to the end and the keyboard opens.
        if (user.getUid().equals(UserConfigs.getUid())) {
            showOwnCommentMenu(user);
        } else {
            replyTarget = user;
            commentEdit.setText(buildReplyPrefix(user.getUname()));
            commentEdit.setSelection(commentEdit.getText().length());
            setEditTextFocus(true);
            inputMethodManager.showSoftInput(commentEdit, 0);
        }
    }

    /**
     * Applies the server's confirmation. Local comments whose isSendFid equals the request's
     * preSendFid get the fid and time, and their key is reset to 0 so a later confirmation can't
     * match them. The feed is then marked as commented, its count goes up by one and it is posted.
     * With no comments shown it returns early, which skips the count update too.
     */
    public void onCommentSent(FeedAddRequestModel addRequestModel) {
        if (comments == null || comments.size() == 0)
            return;


        emojiPanel.setVisibility(View.GONE);
        for (int i = 0, size = comments.size(); i < size; i++) {
            FeedCommentUserModel model = comments.get(i);
            if (model.isSendFid == addRequestModel.preSendFid) {
                model.setFid(addRequestModel.getFeedID());
                model.setUpdateTime(addRequestModel.getCurrTime());
                model.isSendFid = 0L;
            }
        }
        commentsAdapter.notifyDataSetChanged();
        feedInfoModel.setC(1);
        setCommentState(1);
        feedInfoModel.commentNum = feedInfoModel.commentNum + 1;
        this.refreshCommentCount();
        EventUtils.post(feedInfoModel);
    }

    public void onFriendsUpdated(FriendsUpdateEvent event) {
        // Updates the card's author name and the alias of each comment by that user.
        if (feedInfoModel != null && event.getUid() != null && event.getUid().equals(feedInfoModel.getUid())) {
            holder.timeText.setText(event.getAlias());
        }
        if (Utils.isNotEmpty(comments)) {
            for (FeedCommentUserModel commentUserModel : comments) {
                if (commentUserModel.getUid().equals(event.getUid())) {
                    commentUserModel.setAlias(event.getAlias());
                }
            }
            commentsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Same request as the pull listener: the next page after the last cursor, or null before any
     * page is loaded.
     */
    public void loadMoreComments() {
        sendMessage(102, commentModel == null ? null : String.valueOf(commentModel.getCursor()));
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        ChatSayEmojiHolder.backspace(commentEdit);
    }

    public void onRefreshDone() {
        scrollView.onRefreshComplete();
    }


    public void setEditTextFocus(boolean isFocus) {
        editFocused = isFocus;
    }


    /**
     * Stores the feed, rebuilds the title menu, gives the feed to the liker adapter, binds the
     * card chosen by getCurrentType, then reapplies the like and comment icons. An exception
     * anywhere in this chain is printed and the remaining steps are skipped, leaving the card
     * partly bound.
     */
    public void setFeedInfoModel(FeedInfoModel feedInfoModel) {
        try {
            this.feedInfoModel = feedInfoModel;
            buildActionMenu();
            zanAdapter.setFeed(this.feedInfoModel);
            int dynamicType = getCurrentType();
            switch (dynamicType) {
                case 0:
                    bindTextFeed();
                    break;
                case 1:
                    bindSingleImageFeed();
                    break;
                case 2:
                    bindMultiImageFeed();
                    break;
                case 3:
                    showH5GameFeed();
                    break;
                case 4:
                    bindLinkFeed();
                    break;
                case 5:
                    showNativeGameFeed();
                    break;
                default:
                    break;

            }
            refreshLikeStatus();
            refreshCommentState();
        }catch (Exception ne){
            ne.printStackTrace();
        }
    }
}
