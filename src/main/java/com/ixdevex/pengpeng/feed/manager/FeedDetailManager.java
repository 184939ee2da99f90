/*
 * Coordinates the feed detail page: FeedDetailDC renders it, FeedDetailEngine loads the detail and
 * comments and runs report, delete and remove requests, and FeedService.addFeed takes the request
 * posted as 115, whose result 1019 the DC handles as a sent comment. The constructor reads the
 * feed from the hosting FeedDetailFragment, hands it to both DC and engine, shows the loading
 * indicator and requests the detail. Results and user actions arrive as message codes in
 * handleMessage, which mostly pairs each showLoading with a later dismissLoading. selectedComment
 * is shared state: it is set when a delete is requested (1017) and read when that delete completes
 * (1016).
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.dc.ChatBaseDC;
import com.ixdevex.pengpeng.feed.dc.FeedDetailDC;
import com.ixdevex.pengpeng.feed.dc.InfoCollection;
import com.ixdevex.pengpeng.feed.dc.SystemConstants;
import com.ixdevex.pengpeng.feed.engine.FeedDetailEngine;
import com.ixdevex.pengpeng.feed.engine.FeedService;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedDetailFragment;
import com.ixdevex.pengpeng.model.feed.FeedCommentModel;
import com.ixdevex.pengpeng.model.feed.FeedCommentUserModel;
import com.ixdevex.pengpeng.model.feed.FeedDeleteModel;
import com.ixdevex.pengpeng.model.feed.FeedDetailModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.feedtype.FeedInfoContentModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.StringEscapeUtils;

public class FeedDetailManager extends BaseManager {

    public FeedDetailDC feedDetailDC;

    public FeedDetailEngine feedDetailEngine;


    private FeedCommentUserModel selectedComment;

    private FeedInfoModel feedInfoModel;

    private FeedService feedService;

    public FeedDetailManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        feedDetailDC = new FeedDetailDC(this, inflater, container);

        feedDetailEngine = new FeedDetailEngine(this);

        feedService = new FeedService(this);

        // The cast requires the host to be a FeedDetailFragment, or it throws ClassCastException;
        // the feed it returns must be non-null, since its uid and feed id are read below.
        feedInfoModel = ((FeedDetailFragment) context).getFeedInfo();
        feedDetailDC.setFeedInfoModel(feedInfoModel);
        // isComment from the fragment decides whether the comment input starts focused.
        feedDetailDC.setEditTextFocus(((FeedDetailFragment) context).isComment());

        feedDetailEngine.setFeedInfo(feedInfoModel);

        showLoading();

        feedDetailEngine.loadFeedDetail(feedInfoModel.getUid(), feedInfoModel.getFeedID());

    }

    /**
     * Posts the deletion model as an event, then closes the page through finishAnimation.
     */
    private void onFeedDeleted(FeedDeleteModel feed) {
        EventUtils.post(feed);
        context.finishAnimation();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                dismissLoading();
                feedDetailDC.onDetailLoaded((FeedDetailModel) msg.obj);
                break;

            // Loads whatever feed msg.obj names, not necessarily feedInfoModel; the like handler
            // 123 sends this code with the feed it liked.
            case 101: {
                showLoading();
                FeedInfoModel feedInfo = (FeedInfoModel) msg.obj;
                feedDetailEngine.loadFeedDetail(feedInfo.getUid(), feedInfo.getFeedID());
            }
            break;

            case 103:
                feedDetailDC.onCommentsLoaded((FeedCommentModel) msg.obj);
                break;

            case 102:
                feedDetailEngine.loadComments((String) msg.obj);
                break;


            // Uses the comment stored by the 1017 request; a 1016 arriving with no earlier 1017
            // passes null.
            case 1016:
                feedDetailDC.onCommentDeleted(selectedComment);
                break;

            case 113:
                dismissLoading();
                showToast(2131165565);
                break;

            case 1018:
                showToast(2131165529);
                break;

            // Refreshes without the loading indicator, always for the feed this page opened with.
            case 117:
                feedDetailEngine.loadFeedDetailSilently(feedInfoModel.getUid(), feedInfoModel.getFeedID());
                break;

            case 109:
                showLoading();
                feedDetailEngine.reportComment((FeedCommentUserModel) msg.obj, feedInfoModel.getFeedID());
                break;

            case 110:
                dismissLoading();
                showToast(2131165534);
                break;

            // Codes 111, 114, 900 and 1006 all end the loading state and show the same toast,
            // string resource 2131166113.
            case 111:
                dismissLoading();
                showToast(2131166113);
                break;

            case 114:
                dismissLoading();
                showToast(2131166113);
                break;

            case 900:
                dismissLoading();
                showToast(2131166113);
                break;

            // Opens a chat with the user whose uid and vip flag msg.obj carries.
            case SystemConstants.REQUEST_FRIEND_CHAT: {
                ChatBaseDC.ChatModel chat = (ChatBaseDC.ChatModel) msg.obj;
                ChatUserInfo info = new ChatUserInfo();
                info.setUid(chat.uid);
                info.setVip(chat.vip);
                JumpUtils.jumpToChat(context, info);
                break;
            }

            case 108:
                feedDetailDC.onRefreshDone();
                break;

            case 104:
                // Sent by FeedDetailDC 500 ms after a jump; jumps are allowed again.
                InfoCollection.getInstance().setJump(true);
                break;

            case 115: {
                showLoading();
                FeedAddRequestModel feedAddRequestModel = (FeedAddRequestModel) msg.obj;
                feedService.addFeed(feedAddRequestModel);
            }
            break;

            case 1019:
                dismissLoading();
                feedDetailDC.onCommentSent((FeedAddRequestModel) msg.obj);
                break;

            case 1022:
                dismissLoading();
                showToast(2131165531);
                break;

            // Counts the report event, then calls both FeedUitls.reportFeed and the engine's
            // reportFeed for the same feed.
            case 112:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_feed_report"));
                showLoading();
                FeedUitls.reportFeed(PengpengApplication.getInstance(), feedInfoModel);
                feedDetailEngine.reportFeed(feedInfoModel);
                break;

            case 1017:
                // Kept so that the 1016 result removes this same comment from the view.
                selectedComment = (FeedCommentUserModel) msg.obj;
                feedDetailEngine.deleteComment(selectedComment);
                break;

            case 119:
                // msg.obj is passed as the String between the current user's uid and the feed's
                // channel id.
                feedDetailEngine.removeFromChannel(UserConfigs.getUid(), (String) msg.obj, feedInfoModel.channelID);
                break;
            case 1013:
                onFeedDeleted((FeedDeleteModel) msg.obj);
                break;

            case 1006: {
                dismissLoading();
                showToast(2131166113);

                break;
            }
            // Codes 116 and 118 act alike: the same toast, loading hidden, then the page closes.
            case 116: {
                showToast(2131165540);
                dismissLoading();
                context.finishAnimation();
                break;
            }
            case 118: {
                showToast(2131165540);
                dismissLoading();
                context.finishAnimation();
                break;
            }
            case 123: {
                // FeedDetailDC.REQUEST_FEED_LIKE, from the header's like button: likes or unlikes
                // as the list does, then reloads the page (101) to show the new likes.
                final FeedInfoModel liked = (FeedInfoModel) msg.obj;
                new FeedUitls().likeFeed(liked, response -> sendMessage(obtainMessage(101, liked)), null);
                break;
            }
            case 121: {
                // FeedDetailDC.REQUEST_FEED_SHARED, from the title's Share: the app's share dialog;
                // the chosen platform gets the feed's text, its first picture and its author's page.
                final FeedInfoModel feed = (FeedInfoModel) msg.obj;
                final FeedInfoContentModel fc = feed.getFc();
                final String link = context.getString(R.string.app_web_url) + feed.getUid();
                // The dialog is built from this array and its click position indexes back into it,
                // so position p shares with shareTypes[p]; tapping the first item uses type 20.
                final int[] shareTypes = {20, 19, 21, 22, 24};
                final ShareController shareController = ShareController.getInstance(context);
                shareController.showShareDialogByRes(context, R.string.personal_share_title, (parent, view, position, id) -> {
                    // The feed text has its Java escapes undone before sharing; a feed with no
                    // images passes null as the picture.
                    shareController.shareWebPage(shareTypes[position], link, StringEscapeUtils.unescapeJava(fc.getText()),
                            Utils.isEmpty(fc.getImages()) ? null : fc.getImages().get(0));
                    shareController.directShare(shareTypes[position], null);
                }, shareTypes);
                break;
            }
            case 1014:
                // 1014 expects FeedDetailDC.FeedDeleteModel, a different type from the
                // FeedDeleteModel that 1013 receives.
                feedDetailEngine.deleteFeed((FeedDetailDC.FeedDeleteModel) msg.obj);
                break;

        }
    }


}
