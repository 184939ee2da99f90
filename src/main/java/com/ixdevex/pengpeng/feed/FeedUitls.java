/*
 * Collects static helpers for the feed screens, plus one stateful like action. They size feed
 * images to the screen, decode channel-type bit flags and keep follow and feed badge counts in the
 * user database. They build new-feed requests and hand them to the event bus through
 * postFeedRequest, and every send and share method ends there. They also open chats, web pages and
 * channel screens, and record report and like state locally. likeFeed is the only instance method;
 * its likeReady flag lets each FeedUitls instance run at most one like request at a time, and its
 * -1 "try later" result is what isFeedUnavailable detects.
 */
package com.ixdevex.pengpeng.feed;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.feed.FeedDao;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.feed.ui.FeedAddActivity;
import com.ixdevex.pengpeng.feed.ui.FeedSelectPicActivity;
import com.ixdevex.pengpeng.feed.ui.FeedSingleChannelActivity;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.feed.FeedAddH5GameModel;
import com.ixdevex.pengpeng.model.feed.FeedAddH5WebContentModel;
import com.ixdevex.pengpeng.model.feed.FeedAddImageTextModel;
import com.ixdevex.pengpeng.model.feed.FeedAddWebContentListModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedHasLikeModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedReportResultModel;
import com.ixdevex.pengpeng.model.feed.FeedSendBaseModel;
import com.ixdevex.pengpeng.model.feed.FeedUseractModel;
import com.ixdevex.pengpeng.model.feed.event.FeedBadgeEvent;
import com.ixdevex.pengpeng.model.feed.feedtype.FeedInfoContentModel;
import com.ixdevex.pengpeng.model.feed.feedtype.ImageSize;
import com.ixdevex.pengpeng.model.feed.feedtype.WebContent;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedInfoRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedLikeRequestModel;
import com.ixdevex.pengpeng.model.game.GameOutShareModel;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

public class FeedUitls {
	/**
	 * Gate for likeFeed: cleared when a like request starts and set again on every path that
	 * finishes it. A call made while it is false does nothing and gets no callback.
	 */
	boolean							likeReady	= true;
	/**
	 * Built from the application context in the constructor and used by likeFeed; openChannel
	 * creates its own FeedDaoImpl instead.
	 */
	FeedDao							feedDao;



	public FeedUitls(){
		feedDao = new FeedDaoImpl(PengpengApplication.getInstance());
	}
	/**
	 * Fills a new LBSModel from the location data it reads from file. The send and share methods
	 * attach the result to outgoing content as its loc.
	 */
	private static LBSModel loadLocation(Context context){
		LBSModel lbsModel = new LBSModel();
		lbsModel.readFromFile(context, "");

		return lbsModel;
	}

	/**
	 * Picks a display size from the image's aspect ratio and a cap, maxWidth, of 60% of the screen
	 * width, applies it to the ImageView's layout params and returns it. Ratios divide by the
	 * image's width and height, so both are expected to be non-zero.
	 */
	public static ImageSize fitImageSize(BaseActivity baseActivity, ImageView image, ImageSize imageSize){
		DisplayMetrics metrics = new DisplayMetrics();
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		int maxWidth = (int) (0.6 * screenWidth);

		int w = screenWidth;
		int h = imageSize.height;
		float scale = 1;
		float i = (float) imageSize.height / (float) imageSize.width;

		// Tall case, with a 1080 px screen so the cap is 648: a 400x1000 image has height over
		// 648, so the height becomes 648, scale is 1000/648 ≈ 1.54, and the width becomes 400/1.54
		// ≈ 259, giving 259x648.
		if(imageSize.height > maxWidth) { //image heigth
			w = screenWidth <= maxWidth ? screenWidth : maxWidth; //max-w: 60% of screen width
			h =  w;
			scale = (float) imageSize.height / h;
			w = (int) (imageSize.width / scale);
		} else if(imageSize.width > maxWidth) { //image width
			w = screenWidth <= maxWidth ? screenWidth : maxWidth; //max-w: 60% of screen width
			scale = (float) imageSize.width / w;
			h = (int) (imageSize.height / scale);
		} else if(i <= 2) {
			// Reached only when both sides fit the cap and height/width is at most 2. Ratios below
			// 0.8 fill the screen width, so a 300x200 image becomes 1080x720.
			if(i < 0.8) { //w>h
				w = screenWidth;
				h = (int) ((float)w / imageSize.width * imageSize.height);
			} else {
				
				// Near-square small images scale to the cap width but never beyond double size: a
				// 300x300 image has scale 648/300 = 2.16, so it is drawn at 600x600.
				w = screenWidth <= maxWidth ? screenWidth : maxWidth; //max-w: 60% of screen width
				scale = (float)w / imageSize.width;
				
				if(scale >= 2) {
					w = imageSize.width*2;
					h = imageSize.height*2;
				} else {
					h = (int)(scale*imageSize.height);	
				}
				
			}
		} else {

			// Ratio above 2, for example a 200x500 image. With a 1920 px screen height t is 3.84,
			// so the image is simply doubled to 400x1000; otherwise its height is set to the
			// capped width and its width shrinks by the same scale.
			w = screenWidth <= maxWidth ? screenWidth : maxWidth; //max-w: 60% of screen width
			float t = (float)screenHeight/imageSize.height;
		
			if(t >= 2) {
				w = imageSize.width*2;
				h = imageSize.height*2;
			} else {
				scale = (float) imageSize.height / w;
				h = w;
				w = (int) (imageSize.width / scale);
			}
		}

		// layout display area(ImageView)
		ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
		// The ImageView must already have layout params, because they are changed in place and set
		// back.
		layoutParams.height = h;
		layoutParams.width = w;
		image.setLayoutParams(layoutParams);
		LogInfo.log("imageSize", "image-w:" + imageSize.width + " image-h:" + imageSize.height + " w:"+w+" h:"+h);
		return new ImageSize(w, h);
	}
	
	/**
	 * 适配图片宽度，铺满屏幕宽的大小
	 * @param baseActivity
	 * @param image
	 * @param imageSize
	 * @return
	 */
	public static ImageSize fitImageWidth(BaseActivity baseActivity, ImageView image, ImageSize imageSize){
		DisplayMetrics metrics = new DisplayMetrics();
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		int w = screenWidth;
		int h = imageSize.height;
		float scale = 1;
		
		// Both branches give the height that keeps the aspect ratio at full screen width: 540x300
		// on a 1080 px screen gives 1080/540*300 = 600, and 2160x1000 gives scale 2 and a height
		// of 500.
		if (imageSize.width <= screenWidth) {
			h = (int) ((float) w / imageSize.width * imageSize.height);
		} else {
			scale = (float) imageSize.width / screenWidth ;
			h = (int) (imageSize.height / scale);
		}
			
		

		// layout display area(ImageView)
		ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
		layoutParams.height = h;
		// The width is always the full screen width, whatever the image's own width.
		layoutParams.width = screenWidth;
		image.setLayoutParams(layoutParams);
		LogInfo.log("imageSize", "image-w:" + imageSize.width + " image-h:" + imageSize.height + " w:"+screenWidth+" h:"+h);
		return new ImageSize(screenWidth, h);
	}

	/**
	 * 把FeedChannelModel中的channelType的int值转成channelType对应的列表
	 * @param channelType
	 * @return List<Integer>
	 */
	public static List<Integer> parseChannelTypes(int channelType){
		List<Integer> channelTypes = new ArrayList<>();
		// Zero means no flags were given and maps to all three types: 1, 2 and 256.
		if(channelType == 0){
			channelTypes.add(1);
			channelTypes.add(2);
			channelTypes.add(256);
		}else{
			// Each of bits 1, 2 and 256 adds its own type, so 3 gives [1, 2] and 257 gives [1,
			// 256].
			if((channelType & 1) == 1){
				channelTypes.add(1);
			}
			if((channelType & 2) == 2){
				channelTypes.add(2);
			}
			if((channelType & 256) == 256){
				channelTypes.add(256);
			}
			// A value with none of the three bits, such as 4, falls back to all three types, just
			// as 0 does.
			if(channelTypes.size() == 0){
				channelTypes.add(1);
				channelTypes.add(2);
				channelTypes.add(256);
			}
		}

		return channelTypes;
	}

	/**
	 * Deletes every stored FeedBadgeEvent row in the current user's database, which resets both
	 * badge counts that updateBadge adds up.
	 */
	public static void clearBadgeEvents(){
		DbDao dbDao = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
		dbDao.deleteAll(FeedBadgeEvent.class);
	}

	/**
	 * 发送图片文本动态
	 * @param context
	 * @param content
	 */
	public static void sendImageTextFeed(Context context, FeedAddImageTextModel content, FeedChannelModel channel){
		// A null content sends nothing. Location is attached only when the user chose to show it;
		// otherwise loc is cleared so that a location set earlier is not sent.
		if(content != null) {
			if(content.isShowLBS()){   //读取地图位置信息
				content.setLoc(loadLocation(context));
			} else {
				content.setLoc(null);
			}

			// Image-text posts use feed type 1, so postFeedRequest takes their scope from the
			// content instead of from the channel.
			postFeedRequest(content, channel,  1);
		}
	}


	/**
	 * Opens the chat with a feed's writer; vip marks the writer's VIP badge there, and game tells a
	 * chat opened from a game card.
	 */
	public static void go2Chat(Context context, FeedInfoModel feed, boolean vip, boolean game) {
		ChatUserInfo info = new ChatUserInfo();
		info.setUid(feed.getUid());
		info.setAlias(feed.getAliasOrUsername());
		info.setUrl(feed.getAvatar());
		info.setVip(vip);
		info.setFrom(game ? ChatUserInfo.FROM.CHAT_LIST_GAME : ChatUserInfo.FROM.NEWS);
		// The context is cast to BaseActivity, so callers must pass an activity of that kind.
		JumpUtils.jumpToChat((BaseActivity) context, info);
	}

	/**
	 * Opens the page of a feed's H5 game card (url) in the app's web view; the card's content, its
	 * feed, whether it is a game and the screen it is on are the callers' and not needed to show it.
	 */
	public static void jumpToWeb(Context context, FeedInfoContentModel game, String url, FeedInfoModel feed, boolean isGame, TitleBaseDC dc) {
		// Only context and url are used; the cast requires context to be a BaseActivity.
		GameUtils.openUrlGame((BaseActivity) context, url);
	}

	/**
	 * Opens a feed's web link in the app's web view: url, or without one the link's own address.
	 */
	public static void jumpToWeb(Context context, WebContent webContent, String url) {
		// A non-null url wins over the web content's own address, and webContent may be null only
		// when url is given.
		GameUtils.openUrlGame((BaseActivity) context, url != null ? url : webContent.getWebUrl());
	}

	/**
	 * Shares a game result as an H5 game post with feed type 5, copying the sender and the game's
	 * link, icon, image and texts into it. The current location is always attached.
	 */
	public static void shareGameFeed(Context context, GameShareModel shareModel) {
		FeedAddH5GameModel content = new FeedAddH5GameModel();
		content.setLoc(loadLocation(context));
		content.setLink(shareModel.getShortOriginUrl());
		content.setSenderName(shareModel.getUserName());
		content.setSenderUid(shareModel.getUserID());
		content.setSenderAvatar(shareModel.getUserHeaderUrl());
		content.setIcon(shareModel.getGameIcon());
		content.setGameType(shareModel.getGameType());
		content.setBriefImage(shareModel.getGameImageUrl());
		content.setBriefTitle(shareModel.getGameText());
		content.setName(shareModel.getGameTitle());
		

		// The target channel travels as a parcelable under "feedchannelname" in the share model's
		// channel bundle; if it is absent, postFeedRequest gets a null channel and uses scope 5.
		postFeedRequest(content, (FeedChannelModel) shareModel.getChannelModel().getParcelable("feedchannelname"), 5);
	}
	/**
	 * 举报动态
	 * @param model
	 */
	public static void  reportFeed(Context context,FeedInfoModel model){
		// Records the report only in the current user's database; nothing shown here sends it
		// anywhere.
		DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
		FeedReportResultModel resultModel = new FeedReportResultModel();
		resultModel.setUid(UserConfigs.getUserId());
		resultModel.setFeedID(model.getFeedID());
		// Type "1" marks a report made from a full feed model, while reportFeedById stores type
		// "0".
		resultModel.setType("1");
		dbDao.saveOrUpdate(resultModel);
	}

	/**
	 * 发送动态
	 * @param feedSendBaseModel
	 */
	public static void sendFeed(Context context,FeedSendBaseModel feedSendBaseModel,FeedChannelModel channel,int feedType){
		if(feedSendBaseModel != null) {
			// Unlike sendImageTextFeed, this always attaches the stored location, whatever the
			// content's settings.
			feedSendBaseModel.setLoc(loadLocation(context));
			postFeedRequest(feedSendBaseModel, channel,feedType);
		}
	}

	/**
	 * 举报动态
	 * @param feedID
	 */
	public static void  reportFeedById(Context context,String feedID){
		DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
		FeedReportResultModel resultModel = new FeedReportResultModel();
		resultModel.setUid(UserConfigs.getUserId());
		resultModel.setFeedID(feedID);
		// Same record as reportFeed, keyed by the given feed ID, but with type "0".
		resultModel.setType("0");
		dbDao.saveOrUpdate(resultModel);
	}



	/**
	 * Both screens receive the channel under "channel_key", so FeedSelectPicActivity and
	 * FeedAddActivity read it back by that key.
	 */
	public static void openFeedSelectPic(BaseActivity baseActivity, FeedChannelModel channel){
		Intent intent = new Intent(baseActivity, FeedSelectPicActivity.class);
		intent.putExtra("channel_key", channel);
		baseActivity.startActivityAnimation(intent);
	}

	public static void openFeedAdd(BaseActivity baseActivity, FeedChannelModel channel, ArrayList<ImageItem> imgs){
		Intent intent = new Intent(baseActivity, FeedAddActivity.class);
		intent.putExtra("channel_key", channel);
		// The selected images go along under "image_list" as a parcelable list.
		intent.putParcelableArrayListExtra("image_list", imgs);
		baseActivity.startActivityAnimation(intent);
	}

	/**
	 * 打开频道：频道"4"和"5"在本地构建，其他频道通过FeedDao获取
	 *
	 * @param context
	 * @param type 频道ID
	 */
	public static void openChannel(final BaseActivity context, final String type){
		// Channels "4" and "5" are built locally with feeds disallowed and time display off, and
		// they open without a network call.
		if("4".equals(type)){
			FeedChannelModel channel = new FeedChannelModel();
			channel.setChannelID(type);
			channel.setChannelName(context.getString(2131165525));
			channel.allowedFeed = "0";
			channel.setShowTime("0");
			channel.setChannelType("4");
			JumpUtils.jumpToWithParcelable(context, FeedSingleChannelActivity.class, "key_1", channel);
		} else if("5".equals(type)){
			FeedChannelModel channel = new FeedChannelModel();
			channel.setChannelID(type);
			channel.setChannelName(context.getString(2131165524));
			channel.allowedFeed = "0";
			channel.setChannelType("5");
			channel.setShowTime("0");
			JumpUtils.jumpToWithParcelable(context, FeedSingleChannelActivity.class, "key_1", channel);
		} else {
			// Any other ID is looked up through FeedDao, with a loading indicator shown until the
			// call returns.
			final FeedDao feedDao = new FeedDaoImpl(context);
			FeedInfoRequestModel requestModel = new FeedInfoRequestModel();
			requestModel.setChannelID(type);
			// Both the response and the error callbacks dismiss the loading indicator; a null
			// channel, or an error, leaves the user on the current screen.
			context.showLoading("");
			feedDao.getFeedChannel(requestModel, new DaoResponse.Listener<FeedChannelModel>() {
				@Override
				public void onResponse(FeedChannelModel response) {
					context.dismissLoading();
					if(response != null){
						JumpUtils.jumpToWithParcelable(context, FeedSingleChannelActivity.class, "key_1", response);
					}
				}
			}, new DaoResponse.ErrorListener() {
				@Override
				public void onError(Object error) {
					context.dismissLoading();
				}
			});
		}
	}

	/**
	 * 发送动态请求
	 */
	public static void postFeedRequest(FeedSendBaseModel feedSendBaseModel, FeedChannelModel channel,int feedType){
		// Builds a pending feed request and posts it on the event bus. The listeners there do the
		// sending, so this method does no network work itself.
		FeedAddRequestModel requestModel = new FeedAddRequestModel();
		// The game content ID is copied only when Utils.containsChinese returns true for it;
		// otherwise the request leaves it unset.
		if(com.ixdevex.pengpeng.utils.Utils.containsChinese(feedSendBaseModel.getGameContentID())){
			requestModel.setGameContentID(feedSendBaseModel.getGameContentID());
		}
		requestModel.setSendFail(false);
		requestModel.setSendStatus(0);
		requestModel.setUid(UserConfigs.getUserId());
		requestModel.setFeedType(feedType);
		requestModel.setContent(feedSendBaseModel);
		//feedID 为空
		requestModel.setFeedID(null);

		// Scope rules: with no channel the scope is 5; type-1 feeds keep the content's own scope;
		// others get 1 for channels "4" and "3", 3 for channel "5" and 7 for any other channel.
		if(channel != null) {
			String channelID = channel.getChannelID();
			requestModel.setChannelID(channelID);
			//频道5需要设置rloc
			if("5".equals(channelID)){
				// Channel "5" also carries the channel's city as rloc.
				requestModel.setRloc(channel.getCity());
			}
			//设置scope
			if(feedType != 1){  //不是图文动态类型的
				if ("4".equals(channelID)) {
					requestModel.setScope(1);
				} else if ("5".equals(channelID)) {
					requestModel.setScope(3);
				} else if ("3".equals(channelID)) {
					requestModel.setScope(1);
				} else {
					requestModel.setScope(7);
				}
			}else{  //图文动态，使用内容自带的scope
				requestModel.setScope(feedSendBaseModel.getScope());
			}

		}else{
			requestModel.setScope(5);
		}
		// The current time serves as a provisional ID for the feed until it has a real feedID,
		// which is null at this point.
		requestModel.setPreSendFid(System.currentTimeMillis());
		// Receivers of FeedAddRequestModel on the event bus take over from here, with the status
		// starting as not failed and 0.
		EventUtils.post(requestModel);
	}


	/**
	 * 更新角标
	 * @param event
	 */
	public static void updateBadge(FeedBadgeEvent event){
		// Adds the event's counts to the single stored badge row, creating the row when none
		// exists.
		int follow = event.getFollow();
		// A positive follow count is the only thing added here; any feed count in the same event
		// is ignored.
		if(follow > 0){
			DbDao dbDao = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
			FeedBadgeEvent eventFromDb = dbDao.findFirst(FeedBadgeEvent.class);
			if(eventFromDb == null){  //插入follow信息
				eventFromDb = new FeedBadgeEvent();
				eventFromDb.setFollow(follow);
			}else{  //更新
				follow += eventFromDb.getFollow();
				eventFromDb.setFollow(follow);
			}
			dbDao.save(eventFromDb);
		}else{ //follow 不大于0，判断是否存在feed
			// Here follow is zero or negative and is still added to the stored follow count.
			// Example: a stored row of follow 2 and feed 3, plus an event of follow 0 and feed 4,
			// becomes follow 2 and feed 7.
			int feed = event.getFeed();
			if(feed > 0){
				DbDao dbDao = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
				FeedBadgeEvent eventFromDb = dbDao.findFirst(FeedBadgeEvent.class);
				if(eventFromDb == null){  //插入feed信息
					eventFromDb = new FeedBadgeEvent();
					eventFromDb.setFollow(follow);
				}else{  //更新follow
					follow += eventFromDb.getFollow();
					eventFromDb.setFollow(follow);
				}
				feed += eventFromDb.getFeed();
				eventFromDb.setFeed(feed);
				dbDao.save(eventFromDb);
			}
		}
	}
	/**
	 * 隐藏角标
	 */
	public static void hideFeedBadge(){
		// Hides the badge right away through the event bus, then clears the stored counts so later
		// updates count from zero.
		FeedBadgeEvent badgeEvent = new FeedBadgeEvent();
		badgeEvent.setShowBadge(false);
		EventUtils.post(badgeEvent);
		clearBadgeEvents();
	}
	/**
	 * 检测动态是否不可用（id 为 -1），不可用时提示
	 * @return
	 */
	public static boolean isFeedUnavailable(BaseActivity context,FeedInfoModel feedInfoModel){
		try {
			// The ID -1 is the marker likeFeed returns when a repeat like is throttled, so a
			// caller can pass that result straight here to show the toast.
			if(feedInfoModel != null && feedInfoModel.getId() == -1){
				context.showToast(context.getString(2131165561));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 发送网页动态请求
	 */
	public static void shareGameWeb(Context context, GameShareModel shareModel){
		// Shares a web page as a feed of type 4 with one web-content item. The title and image
		// come from the GameOutShareModel stored under "feed" in sharePlatform.
		FeedAddWebContentListModel webContentListModel = new FeedAddWebContentListModel();
		FeedAddH5WebContentModel webContentModel = new FeedAddH5WebContentModel();
		GameOutShareModel gameOutShareModel = shareModel.sharePlatform.getParcelable("feed");
		webContentModel.setTitle(gameOutShareModel.getShowText());
		webContentModel.setImage(gameOutShareModel.getShowImageUrl());
		webContentModel.setWebUrl(shareModel.getShortOriginUrl());
		List<FeedAddH5WebContentModel> list = new ArrayList<>();
		list.add(webContentModel);
		webContentListModel.setWebContent(list);
		postFeedRequest(webContentListModel, (FeedChannelModel) shareModel.getChannelModel().getParcelable("feedchannelname"), 4);
	}

	/**
	 * 喜欢动态
	 */
	public void likeFeed(final FeedInfoModel model, final DaoResponse.Listener<FeedInfoModel> listener, final DaoResponse.ErrorListener errorListener){
		// Runs only when no earlier like request on this instance is still pending.
		if(likeReady) {
			likeReady = false;
			final DbDao dbDao = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
			//查询likeModel
			FeedHasLikeModel hasLikeModel = dbDao.findFirstWhere(FeedHasLikeModel.class, WhereBuilder.b("uid", "=", UserConfigs.getUserId())
					.and("feedID", "=", model.getFeedID()).and("like", "=", model.getL()));
			// Throttle lookup, keyed by user, feed and the like state before toggling. Example:
			// like at 0 s stores like=0, unlike at 1 s stores like=1, and liking again at 2 s
			// finds the like=0 record 2 s old, under 3000 ms, so it is refused.
			if (hasLikeModel != null && System.currentTimeMillis() - hasLikeModel.getLastTime() < 3000L) {
				likeReady = true;
				if (listener != null) {
					// A refused call answers with a new model whose ID is -1 instead of the feed,
					// which isFeedUnavailable recognizes.
					FeedInfoModel feedInfoModel = new FeedInfoModel();
					feedInfoModel.setId(-1);
					listener.onResponse(feedInfoModel);
				}
			} else {
				final FeedLikeRequestModel likeRequest = new FeedLikeRequestModel();
				likeRequest.setRid(model.getFeedID());
				likeRequest.setUid(UserConfigs.getUserId());
				// A current L of 1 means the feed is already liked, so the request cancels the
				// like.
				if (model.getL() == 1) {  //喜欢过，执行取消喜欢
					likeRequest.setCancel("1");
				} else {//没有喜欢过，执行喜欢动态操作
					likeRequest.setCancel("0");
				}
				feedDao.likeFeed(likeRequest, new DaoResponse.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The gate reopens before parsing, so a parse error still lets later
							// likes through.
							likeReady = true;
							//解析response
							if (response != null) {
								String code = JSON.parseObject(response).getString("code");
								// Only the success code "N000000" changes local state. Any other
								// code still reaches the listener with the unchanged model.
								if ("N000000".equals(code)) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("k1", model.getChannelID());
									StatisticsManager.onEventHappenType(new StatisticsModel(PengpengApplication.getInstance(), "e_community_page_like", map));

									//喜欢或取消喜欢动态请求成功后，存上次喜欢或取消喜欢的时间
									FeedHasLikeModel hasLikeModel = dbDao.findFirstWhere(FeedHasLikeModel.class, WhereBuilder.b("uid", "=", UserConfigs.getUserId())
											.and("feedID", "=", model.getFeedID()).and("like", "=", model.getL()));
									// The time is stored under the state from before the toggle,
									// because model.getL() has not been flipped yet.
									if (hasLikeModel == null) {
										hasLikeModel = new FeedHasLikeModel();
										hasLikeModel.setUid(UserConfigs.getUserId());
										hasLikeModel.setFeedID(model.getFeedID());
										hasLikeModel.setLike(model.getL());
										hasLikeModel.setLastTime(System.currentTimeMillis());
										dbDao.saveOrUpdate(hasLikeModel);
									} else {
										hasLikeModel.setLastTime(System.currentTimeMillis());
										dbDao.update(hasLikeModel);
									}
									//更新本地保存的动态喜欢状态
									FeedUseractModel feedUseractModel = dbDao.findFirstWhere(FeedUseractModel.class, WhereBuilder.b("feedID", "=", model.getFeedID()));
									if (feedUseractModel == null) {
										feedUseractModel = new FeedUseractModel();
										feedUseractModel.setFeedID(model.getFeedID());
									}
									// Both the in-memory model and the stored FeedUseractModel
									// flip L together, and likeNum moves by one in the matching
									// direction.
									if ("1".equals(likeRequest.getCancel())) {
										model.setL(0);//取消喜欢动态
										model.setLikeNum(model.getLikeNum() - 1);
										feedUseractModel.setL(0);
									} else {
										model.setLikeNum(model.getLikeNum() + 1);
										model.setL(1);
										feedUseractModel.setL(1);
									}
									// The updated model is then posted on the event bus so that
									// other screens can refresh its like state.
									dbDao.saveOrUpdate(feedUseractModel);
									//发通知，监听到动态喜欢/取消喜欢
									EventUtils.post(model);
								}
								if (listener != null) {
									listener.onResponse(model);
								}
							} else {
								// A null response body is passed to the listener as null, not to
								// the error listener.
								if (listener != null) {
									listener.onResponse(null);
								}
							}
						} catch (Exception e) {
							// An exception while parsing or saving goes to the error listener, if
							// there is one.
							e.printStackTrace();
							if (errorListener != null) {
								errorListener.onError(e);
							}
						}
					}
				}, new DaoResponse.ErrorListener() {
					@Override
					public void onError(Object error) {
						// A network or DAO error reopens the gate before the error is passed on.
						likeReady = true;
						if (errorListener != null) {
							errorListener.onError(error);
						}
					}
				});
			}
		}
	}
}
