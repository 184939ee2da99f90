/*
 * Displays the current user's received feed notifications (likes, comments and game results) in a
 * list that supports auto load-more, deleting one item from a long-press menu, and clearing all
 * items. Every page of results is appended to the shared `messages` list, which the nested
 * MsgAdapter reads directly; pages arrive through setFeedMessageDatas and deletions through
 * onDeleteResult. loadMore asks for the next page by sending a request whose end time is one less
 * than the oldest shown message's update time. Clearing stores the newest update time plus one in
 * a per-user SystemConfigsModel row before emptying the list. The adapter picks one of three row
 * layouts by message type and fills the fields they share through a common ViewHolder.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.FeedDetailActivity;
import com.ixdevex.pengpeng.model.SystemConfigsModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedMsgShowModel;
import com.ixdevex.pengpeng.model.feed.request.FeedBadgeRequestModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.quickaction.ActionItem;
import com.ixdevex.pengpeng.widget.quickaction.QuickAction;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * Shows the received feed messages (likes, comments and game results) with load-more and delete.
 */
public class FeedMessageDC extends TitleBaseDC {

    /**
     * The per-user database opened in the constructor after initView has run.
     */
    private DbDao database;
    public PPTitle titleBar;
    XListView listView;
    MsgAdapter adapter;
    List<FeedMsgShowModel> messages;
    private TextView emptyView;
    /**
     * The raw list position of the row last opened in the detail screen, which includes the
     * one-row offset used by the click listeners; it stays -1 until a row is clicked.
     */
    private int clickedPosition = -1;
    int pendingCount = 0;

    public FeedMessageDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup viewGroup) {
        super(baseManager, inflater, viewGroup);
        // The layout must be inflated before initView, because initView looks up every widget
        // inside `view`; the feed badge is hidden as soon as the screen is built.
        view = inflater.inflate(R.layout.moment_msg, viewGroup, false);
        initView();
        database = new DbDaoImpl(context, UserConfigs.getUserDbName());
        FeedUitls.hideFeedBadge();
    }

    /**
     * Only the OK button acts, passing the chosen message to sendMessage with code 1003; the
     * cancel button is given no listener.
     */
    private void confirmDelete(final FeedMsgShowModel msg) {
        CommonDialog cd = new CommonDialog(manager.context);
        cd.setDesStr(R.string.delete_feed_msg).setLeftButton(R.string.dialog_cancel, null).setRightButton(R.string.ok, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog) {
                sendMessage(1003, msg);
            }
        });
        cd.show();
    }


    /**
     * There are three outcomes: with nothing shown there is no oldest item to page from, so the
     * footer spinner is only stopped; without a network a toast is shown and the spinner is
     * stopped; otherwise a page older than the last item is requested. Both stops go through
     * manager.post rather than running inline.
     */
    final void loadMore() {
        LogInfo.log("FeedMessageDC", "loadMore");
        if (messages == null || messages.size() == 0) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    listView.stopLoadMore();
                }
            });

        } else if (!HttpUtils.isNetworkAvailable(manager.context)) {
            showToast(getStringValue(R.string.no_network_tips));
            manager.post(new Runnable() {
                @Override
                public void run() {
                    listView.stopLoadMore();
                }
            });
        } else {
            FeedBadgeRequestModel feedBadgeRequestModel = new FeedBadgeRequestModel();
            feedBadgeRequestModel.setUid(UserConfigs.getUserId());
            // The last element is treated as the oldest, since clearMessages treats the first one
            // as the newest. For example, an oldest update time of "1500" gives an end time of
            // "1499", so the next page leaves that message out. A non-numeric update time makes
            // Long.parseLong throw.
            FeedMsgShowModel feedDetail = messages.get(messages.size() - 1);
            long updateTime = Long.parseLong(feedDetail.getUpdateTime()) - 1;
            feedBadgeRequestModel.setEndTime(String.valueOf(updateTime));
            // The request goes to sendMessage with code 100; its result is expected back through
            // setFeedMessageDatas.
            sendMessage(100, feedBadgeRequestModel);
        }

    }

    // Remembers the newest message time, then empties the list.
    private void clearMessages() {
        // A marker is stored only when the list has items. It is the first item's update time plus
        // one, so "1500" is stored as "1501". The row is looked up by modelName "FeedMsgModel" and
        // the current uid; it is created if missing and updated otherwise, which keeps one row per
        // user.
        if (Utils.isListNotEmpty(messages)) {
            String time = "" + (Integer.valueOf(messages.get(0).getUpdateTime()) + 1);
            DbDao temp = new DbDaoImpl(manager.context, UserConfigs.getUserDbName());
            SystemConfigsModel model = temp.findFirstWhere(SystemConfigsModel.class, WhereBuilder.b("modelName", "=", "FeedMsgModel").and("uid", "=", UserConfigs.getUserId()));
            if (model == null) {
                model = new SystemConfigsModel();
                model.setModelName("FeedMsgModel");
                model.setUid(UserConfigs.getUserId());
                model.setTime(time);
                temp.saveOrUpdate(model);
            } else {
                model.setTime(time);
                temp.update(model);
            }
        }
        // The list is emptied and the empty view is shown even when no marker was written.
        messages.clear();
        adapter.notifyDataSetChanged();
        updateEmptyState();

    }

    @Override
    public void initView() {
        // The list can load more but cannot pull to refresh. With auto load enabled, reaching the
        // end calls onAutoLoadMore, which calls loadMore.
        listView = (XListView) view.findViewById(R.id.msg_list);
        titleBar = (PPTitle) view.findViewById(R.id.title_bar);
        titleBar.setRightText(R.string.clear);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        messages = new ArrayList<FeedMsgShowModel>();
        adapter = new MsgAdapter(manager, messages);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setAutoPullLoadEnable(true);
        listView.setAdapter(adapter);
        titleBar.setLeftText(R.string.back);

        findRefreshLayout(R.id.pp_refresh);

        titleBar.setCenterText(R.string.comment_received);

        listView.removeFooterView(listView.getmFooterView());

        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.context.finishAnimation();
            }
        });

        // The Clear button does nothing while the list is empty. On confirm it records a
        // statistics event and sends empty message 1004 through the manager; the cancel button
        // only dismisses the dialog.
        titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isListEmpty(messages)) {
                    showAlert(getStringValue(R.string.confirm_clear_feed_msg), new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_message_empty"));
                            manager.sendEmptyMessage(1004);
                        }
                    }, new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });

        // onAutoRefresh is left empty because pull-to-refresh is turned off above.
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {
            }

            @Override
            public void onAutoLoadMore() {
                loadMore();
            }
        });

        // List positions run one ahead of adapter indexes, so position 1 maps to messages.get(0).
        // Returning true consumes the long press, so the item click listener does not also fire
        // for it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogInfo.log("personalhaoshi", "long click position " + position);
                if (adapter != null && adapter.getItem(position - 1) != null) {
                    showActionMenu(view, adapter.getItem(position - 1));
                }
                return true;
            }
        });

        // This uses the same one-row offset as the long-press handler, but the raw position is
        // what openFeedDetail receives.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogInfo.log("personalhaoshi", "long click position " + position);
                if (adapter != null && adapter.getItem(position - 1) != null) {
                    openFeedDetail(position, adapter.getItem(position - 1));
                }
            }
        });

    }

    /**
     * Builds a minimal FeedInfoModel that holds only the root feed's owner uid and feed id, opens
     * the detail screen from manager.fragment, and records the clicked position.
     */
    public void openFeedDetail(int position, FeedMsgShowModel msg) {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_message_content"));
        FeedInfoModel feed = new FeedInfoModel();
        feed.setUid(msg.getRootFeedUid());
        feed.setFeedID(msg.getRootFeedID());
        FeedDetailActivity.startFeedDetail(manager.fragment, feed, false);
        clickedPosition = position;
    }

    /**
     * The menu offers delete (id 1001) and cancel (id 1000). Only id 1001 reacts, by opening the
     * confirmation dialog; choosing cancel just lets the menu close. The animation style is set
     * after show.
     */
    public void showActionMenu(View view, final FeedMsgShowModel msg) {
        QuickAction mQuickAction = new QuickAction(manager.context, 0);
        ActionItem deleteAction = new ActionItem(1001, getResources().getString(R.string.delete));
        ActionItem cancelAction = new ActionItem(1000, getResources().getString(R.string.dialog_cancel));
        // add action items into QuickAction
        mQuickAction.addActionItem(deleteAction);
        mQuickAction.addActionItem(cancelAction);

        // Set listener for action item clicked
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == 1001) {
                    confirmDelete(msg);
                }
            }
        });
        mQuickAction.show(view);
        mQuickAction.setAnimStyle(3);
    }

    /**
     * Sets the event's alias on every message whose uid equals the event's uid, then refreshes the
     * list once. An empty list skips both steps. Each message's uid must be non-null.
     */
    public void updateFriendInfo(FriendsUpdateEvent friendsUpdateEvent) {
        if (!Utils.isListEmpty(messages)) {
            for (FeedMsgShowModel feed : messages) {
                if (feed.getUid().equals(friendsUpdateEvent.getUid())) {
                    feed.setAlias(friendsUpdateEvent.getAlias());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A true flag empties the whole list and greys the Clear button. A false flag removes the
     * first element equal to the model (List.remove(Object)), and a null model is ignored.
     */
    public void onDeleteResult(boolean isAll, FeedMsgShowModel model) {
        if (isAll) {
            clearMessages();
            updateRightTextColor();
        } else {
            if (model != null) {
                messages.remove(model);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This only ever sets the grey colour; a non-empty list leaves the colour as it is.
     */
    public void updateRightTextColor() {
        if (Utils.isListEmpty(messages)) {
            titleBar.getRightTextView().setTextColor(manager.context.getResources().getColor(R.color.color_gray));
        }
    }

    /**
     * This always stops the load-more spinner. It swaps the list for the empty view only when the
     * adapter has no rows, and it never swaps them back.
     */
    public void updateEmptyState() {
        listView.stopLoadMore();
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            updateRightTextColor();
        }
    }


    /**
     * A null or empty page means there is nothing more to load: the spinner stops and the button
     * is greyed, but the empty view is not shown here. A non-empty page hides the empty view and
     * is appended to the end of the list.
     */
    public void setFeedMessageDatas(List<FeedMsgShowModel> list) {
        if (list == null || list.size() == 0) {
            updateRightTextColor();
            listView.stopLoadMore();
        } else {
            listView.stopLoadMore();
            emptyView.setVisibility(View.GONE);
            // Skips a single item whose update time equals the last shown one.
            if (list.size() == 1 && Utils.isListNotEmpty(messages)) {
                String newUpdateTime = list.get(0).getUpdateTime();
                if (messages.get(messages.size() - 1).getUpdateTime().equals(newUpdateTime)) {
                    return;
                }
            }
            // Aliases are applied before the items are appended, so the new rows show them on
            // their first draw.
            UserUtils.applyAliasToFeedMsgs(list);
            messages.addAll(list);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The adapter is built on the same `messages` list object, so changes made to that list show
     * up once notifyDataSetChanged is called.
     */
    public class MsgAdapter extends PengBaseAdapter<FeedMsgShowModel> {

        public MsgAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<FeedMsgShowModel> list) {
            super(manager, list);
        }

        @Override
        public int getViewTypeCount() {
            // This must cover every value getItemViewType returns (0 to 2), so that a recycled row
            // is only reused for a row of the same layout.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            FeedMsgShowModel data = getItem(position);
            String type = data.getType();
            // "like" maps to 0, "comment" to 1 and "pkResult" to 2; any other type falls back to
            // the like layout. The type must be non-null.
            return type.equals("like") ? 0 : type.equals("comment") ? 1 : type.equals("pkResult") ? 2 : 0;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The final return is reached only for values outside 0 to 2, which getItemViewType
            // never produces.
            switch (getItemViewType(position)) {
                case 0:
                    return getZanView(position, convertView);
                case 1:
                    return getCommentView(position, convertView);
                case 2:
                    return getGameView(position, convertView);
            }
            return getZanView(position, convertView);
        }


        private View getGameView(int position, View convertView) {
            GameHolder gameHolder;
            // Because of the view types, a recycled convertView here is always a game row, so its
            // tag can be cast to GameHolder.
            if (convertView == null) {
                convertView = inflater(R.layout.moment_msg_item_game);
                gameHolder = new GameHolder();
                gameHolder.bindViews(convertView);
                convertView.setTag(gameHolder);
            } else {
                gameHolder = (GameHolder) convertView.getTag();
            }
            FeedMsgShowModel model = getItem(position);
            if (model != null) {
                bindCommonHolder(gameHolder, model, position);
                String result = null;
                Integer feedType = model.getFeedType();
                // Types 101 to 104 set an icon and a result string, and their text is written
                // after the switch. Types 105 to 108 also call bindGameHolder for anonymity
                // handling. Type 5 shows the root feed image. Any other value leaves the image and
                // text as the recycled row had them.
                if (feedType != null) {
                    switch (feedType) {
                        case 103:
                        case 104:
                            int defaultRes = R.drawable.game_unlucky_icon;
                            gameHolder.image.setDefaultImageResId(defaultRes);
                            gameHolder.image.setErrorImageResId(defaultRes);
                            // No URL is given, so the chosen icon is set as both the default image
                            // and the error image.
                            gameHolder.image.setImageUrl(null, ImageLoader.ImageType.RECT);
                            result = getStringValue(R.string.game_random_result);
                            break;
                        case 101:
                        case 102:
                            defaultRes = R.drawable.lottery_success;
                            gameHolder.image.setErrorImageResId(defaultRes);
                            gameHolder.image.setDefaultImageResId(defaultRes);
                            gameHolder.image.setImageUrl(null, ImageLoader.ImageType.RECT);
                            result = getStringValue(R.string.game_crash_2_result);
                            break;
                        case 105:
                        case 106:
                            defaultRes = R.drawable.game_crash_2_icon;
                            gameHolder.image.setErrorImageResId(defaultRes);
                            gameHolder.image.setDefaultImageResId(defaultRes);
                            gameHolder.image.setImageUrl(null, ImageLoader.ImageType.RECT);
                            result = getStringValue(R.string.game_crash_result);
                            bindGameHolder(gameHolder, model, result);
                            break;
                        case 107:
                        case 108:
                            defaultRes = R.drawable.game_find_me;
                            gameHolder.image.setDefaultImageResId(defaultRes);
                            gameHolder.image.setErrorImageResId(defaultRes);
                            gameHolder.image.setImageUrl(null, ImageLoader.ImageType.RECT);
                            result = getStringValue(R.string.game_find_me_result);
                            bindGameHolder(gameHolder, model, result);
                            break;
                        case 5:
                            gameHolder.image.setDefaultImageResId(R.drawable.default_pic);
                            gameHolder.image.setErrorImageResId(R.drawable.default_pic);
                            gameHolder.image.setImageUrl(model.getRootFeedImage(), ImageLoader.ImageType.RECT);
                            break;
                        default:
                            break;
                    }
                    // The text is written here only for 101 to 104, using the root feed user name;
                    // 105 to 108 already set it in bindGameHolder, and type 5 keeps what the text
                    // view held before.
                    if (feedType >= 101 && feedType <= 104) {
                        gameHolder.text.setText(String.format(FeedMessageDC.this.getStringValue(R.string.game_result_desc), model.getRootFeedUserName(), result));
                    }
                }
            }
            return convertView;
        }

        /**
         * Two separate flags control this. When the sender's todAnonymous is "1", their name and
         * avatar are hidden and the profile link is removed. When rootTodAnonymous is "1", the
         * root author's name in the description is hidden. Gender "F" picks the female
         * placeholder; any other value picks the male one.
         */
        private void bindGameHolder(GameHolder holder, final FeedMsgShowModel model, String result) {
            if ("1".equals(model.getTodAnonymous())) {
                holder.nameText.setText(context.getString(R.string.hidden_name));
                int defaultImageresId = "F".equals(model.getGender()) ? R.drawable.default_avatar_female_pic : R.drawable.default_avatar_male_pic;
                holder.avatar.setDefaultImageResId(defaultImageresId);
                int errorImageResId = "F".equals(model.getGender()) ? R.drawable.default_avatar_female_pic : R.drawable.default_avatar_male_pic;
                holder.avatar.setErrorImageResId(errorImageResId);
                holder.avatar.setImageUrl(null, ImageLoader.ImageType.CIRCLE);
                // The listener is cleared because a recycled row may still carry a profile-jump
                // listener from an earlier row that was not anonymous.
                holder.avatar.setOnClickListener(null);
            } else {
                holder.nameText.setText(model.getAliasOrUsername());
                holder.avatar.setDefaultImageResId(R.drawable.default_avatar);
                holder.avatar.setImageUrl(UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToProfileByUserId(FeedMessageDC.this.manager.context, model.getUid());
                    }
                });
            }
            if ("1".equals(model.getRootTodAnonymous())) {
                holder.text.setText(String.format(FeedMessageDC.this.getStringValue(R.string.game_result_desc), context.getString(R.string.hidden_name), result));
            } else {
                holder.text.setText(String.format(FeedMessageDC.this.getStringValue(R.string.game_result_desc), model.getRootFeedUserName(), result));
            }

        }

        private View getCommentView(int position, View convertView) {
            CommentHolder commentHolder;
            if (convertView == null) {
                convertView = inflater(R.layout.moment_msg_item_comment);
                commentHolder = new CommentHolder();
                commentHolder.bindViews(convertView);
                convertView.setTag(commentHolder);
            } else {
                commentHolder = (CommentHolder) convertView.getTag();
            }
            FeedMsgShowModel model = getItem(position);
            bindCommonHolder(commentHolder, model, position);
            // The comment text is stored with Java-style escapes, so unescaping turns a literal
            // backslash-n into a real line break before it is shown.
            commentHolder.text.setText(StringEscapeUtils.unescapeJava(model.getText()));
            return convertView;
        }

        private View getZanView(int position, View convertView) {
            ZanHolder zanHolder;
            if (convertView == null) {
                convertView = inflater(R.layout.moment_msg_item_like);
                zanHolder = new ZanHolder();
                zanHolder.bindViews(convertView);
                convertView.setTag(zanHolder);
            } else {
                zanHolder = (ZanHolder) convertView.getTag();
            }
            FeedMsgShowModel model = getItem(position);
            // A like row shows only the shared fields filled in by bindCommonHolder.
            bindCommonHolder(zanHolder, model, position);
            return convertView;
        }

        private void bindCommonHolder(ViewHolder holder, final FeedMsgShowModel model, int position) {
            // Shared binding for all three layouts. isFriend 1 shows the add-friend badge, 2 shows
            // the added badge, and any other value hides it. A root feed with no image shows its
            // text in place of the image.
            if (model != null && holder != null) {


                if (model.isFriend == 1) {
                    holder.friendBadge.setVisibility(View.VISIBLE);
                    holder.friendBadge.setBackgroundResource(R.drawable.ic_feed_add_friend);
                } else if (model.isFriend == 2) {
                    holder.friendBadge.setVisibility(View.VISIBLE);
                    holder.friendBadge.setBackgroundResource(R.drawable.ic_feed_added_friend);
                } else {
                    holder.friendBadge.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(model.getRootFeedImage())) {
                    holder.feedImage.setVisibility(View.GONE);
                    holder.feedText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(model.getRootFeedText())) {
                        holder.feedText.setText(model.getRootFeedText());
                    }
                } else {
                    holder.feedImage.setVisibility(View.VISIBLE);
                    holder.feedText.setVisibility(View.GONE);
                    holder.feedImage.setImageUrl(model.getRootFeedImage(), ImageLoader.ImageType.RECT);
                }
                holder.feedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                // Game types 105-108 bind the avatar and name in bindGameHolder.
                Integer feedType = model.getFeedType();
                // A null type or any type outside 105 to 108 is bound here, so type 103 gets its
                // name and avatar in this method while type 106 gets them from bindGameHolder.
                if (feedType == null || (feedType < 105 || feedType > 108)) {
                    holder.nameText.setText(model.getAliasOrUsername());
                    holder.avatar.setDefaultImageResId(R.drawable.default_avatar);
                    holder.avatar.setImageUrl(UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
                    holder.avatar.setOnClickListener(new OnFastClickListener() {
                        @Override
                        public void onClicked(View view) {
                            JumpUtils.jumpToProfileByUserId(FeedMessageDC.this.manager.context, model.getUid());
                        }
                    });
                }


                String time = model.getUpdateTime();
                // The age is measured against the current time in seconds (milliseconds divided by
                // 1000), so update times are read as seconds. String concatenation passes both
                // values in as strings.
                holder.timeText.setText(Utils.formatTimeDiff(context, "" + time, "" + System.currentTimeMillis() / 1000, false));
            }

        }

        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
            }
        }
    }

    /**
     * The like layout adds only its icon view to the shared fields.
     */
    class ZanHolder extends ViewHolder {
        ImageView image;

        @Override
        public void bindViews(View view) {
            super.bindViews(view);
            image = (ImageView) view.findViewById(R.id.msg_icon);
        }
    }

    /**
     * The comment layout adds the text view that getCommentView fills with the unescaped comment.
     */
    class CommentHolder extends ViewHolder {
        TextView text;

        @Override
        public void bindViews(View view) {
            super.bindViews(view);
            text = (TextView) view.findViewById(R.id.msg_text);
        }


    }

    /**
     * The game layout adds the result icon and the description text that getGameView and
     * bindGameHolder fill.
     */
    class GameHolder extends ViewHolder {
        TextView text;
        NetworkImageView image;


        @Override
        public void bindViews(View view) {
            super.bindViews(view);
            image = (NetworkImageView) view.findViewById(R.id.msg_game_image);
            text = (TextView) view.findViewById(R.id.msg_game_text);
        }


    }

    /**
     * Holds the views every row layout shares. Subclasses call super.bindViews first so these
     * fields are set before their own lookups, and each holder is stored in its row's tag for
     * reuse.
     */
    class ViewHolder {
        RelativeLayout feedLayout;
        NetworkImageView feedImage;
        TextView timeText;
        TextView nameText;
        TextView feedText;
        NetworkImageView avatar;
        ImageView friendBadge;

        public void bindViews(View view) {
            avatar = (NetworkImageView) view.findViewById(R.id.msg_avatar);
            feedImage = (NetworkImageView) view.findViewById(R.id.msg_feed_image);
            feedLayout = (RelativeLayout) view.findViewById(R.id.msg_feed_layout);
            nameText = (TextView) view.findViewById(R.id.moment_item_player_name);
            feedText = (TextView) view.findViewById(R.id.msg_feed_text);
            timeText = (TextView) view.findViewById(R.id.msg_time);
            friendBadge = (ImageView) view.findViewById(R.id.msg_mark);
        }
    }

}
