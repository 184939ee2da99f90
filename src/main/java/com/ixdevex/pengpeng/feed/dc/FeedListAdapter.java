/*
 * Builds the rows of a feed list from FeedInfoModel items, choosing among six row layouts per
 * item. getView asks getItemViewType for a layout number, then calls one getter per layout; the
 * getter inflates a row or reuses a recycled one, keeping its holder in the view's tag, then calls
 * a bind method for that layout. Every bind path also calls bindCommonInfo, which fills the shared
 * parts: author, counters, location, like button, badges and the channel tag. The channel read
 * from the hosting FeedListFragment at construction and the showChannel flag shape what
 * bindCommonInfo shows. Clicks lead to detail screens, profiles, games, or to messages posted
 * through baseManager for posts whose sending failed.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.APIConfigs;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.FeedDetailActivity;
import com.ixdevex.pengpeng.feed.ui.FeedDetailPicsActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedListFragment;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.feed.FeedAddImageTextModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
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
import com.ixdevex.pengpeng.mutipick.BitmapCache;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.List;

/**
 * Each inflate call in this adapter passes a null root, which the InflateParams lint check would
 * otherwise flag.
 */
@SuppressLint("InflateParams")
public class FeedListAdapter extends PengBaseAdapter<FeedInfoModel> {

	/**
	 * Set only when the hosting fragment is a FeedListFragment; when null, bindCommonInfo hides
	 * the update time and leaves the recommended badge alone.
	 */
	FeedChannelModel channel;
	/**
	 * Supplies the context, the fragment that detail screens start from, and the message queue
	 * used for failed-send actions in bindCommonInfo.
	 */
	BaseManager baseManager;
	FeedUitls feedUtils;
	/**
	 * Starts false and nothing in this class changes it; when true, bindCommonInfo shows the
	 * channel tag on every row except feed type 3.
	 */
	protected boolean showChannel = false;
	/**
	 * Used only by bindTxtPicSingle for posts without a feed id whose local image is under 4000
	 * pixels on both sides.
	 */
	BitmapCache bitmapCache;
	/**
	 * Applies a loaded bitmap only when the first extra argument equals the view's current tag. A
	 * recycled row that has since been rebound to another image keeps its new content when an
	 * older load finishes late.
	 */
	BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... objects) {
			if (imageView != null) {
				String uri = (String) objects[0];
				if (uri != null && uri.equals(imageView.getTag())) {
					// A null bitmap means the load produced nothing, so the default chat picture
					// is shown instead of leaving the old image.
					if (bitmap == null) {
						imageView.setImageResource(R.drawable.chat_pic_default);
					} else {
						imageView.setImageBitmap(bitmap);
					}
				} else {
					LogInfo.print("callback, bmp not match");
				}
			} else {
				LogInfo.print("callback, bmp null");
			}
		}
	};

	/**
	 * The list is handed to the base adapter; this class reads items from the inherited datas list
	 * by position.
	 */
	public FeedListAdapter(BaseManager baseManager, List<FeedInfoModel> list) {
		super(baseManager, list);
		this.baseManager = baseManager;
		// This horizontal manager is replaced by a new one on each bindTxtPicMany call. A
		// RecyclerView layout manager can be attached to only one RecyclerView at a time, so one
		// instance cannot serve every recycled row.
		layoutManager = new LinearLayoutManager(baseManager.context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.feedUtils = new FeedUitls();
		this.bitmapCache = new BitmapCache();
		// A fragment of any other type, or none, leaves channel null.
		Fragment f = baseManager.getFragment();
		if (f != null && f instanceof FeedListFragment) {
			this.channel = ((FeedListFragment) f).getModel();
		}
	}

	private LinearLayoutManager layoutManager;

	/**
	 * Maps the feed type to a layout number from 0 to 5. For example, type 1 with one image at
	 * position 0 and isTop "1" gives 1. The same feed at position 3 gives 2. Type 6 with an empty
	 * image list gives 0, and an unlisted type such as 2 also gives 0.
	 */
	@Override
	public int getItemViewType(int position) {
		FeedInfoModel model = datas.get(position);
		int viewType = 0;
		switch (model.getFeedType()) {
		case 5:
			viewType = 3;
			break;
		case 101:
		case 103:
		case 105:
		case 107:
			viewType = 5;
			break;
		case 1:
		case 6:
			// Types 1 and 6 read the content's image list directly, so these types need non-null
			// content.
			List<String> images = model.getFc().getImages();
			if (Utils.isEmpty(images)) {
				viewType = 0;
			} else {// 特例
				// All three conditions must hold; any other non-empty image list, including a
				// single image lower in the list, uses the many-image layout.
				if (1 == images.size() && 0 == position && "1".equals(model.getIsTop())) {
					viewType = 1;
				} else {
					viewType = 2;
				}
			}
			break;
		case 4:
			viewType = 4;
			break;
		default:
			viewType = 0;
			break;
		}
		return viewType;
	}

	/**
	 * The list view requires each value from getItemViewType to be below this count; the returned
	 * types stop at 5, so 7 leaves room.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}

	/**
	 * The recycler hands back a convertView only from rows of the same view type, so each getter
	 * can cast the tag to its own holder class. Types 3 and 5 share one layout and holder but use
	 * different bind methods.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View resultView = null;
		FeedInfoModel item = datas.get(position);
		switch (type) {
		case 0:
			resultView = getTxtItemView(convertView, item, position);
			break;
		case 1:
			resultView = getTxtPicSingleView(convertView, item, position);
			break;
		case 2:
			resultView = getTxtPicManyView(convertView, item, position);
			break;
		case 3:
			resultView = getH5GameView(convertView, item, position);
			break;
		case 4:
			resultView = getTxtPicLinkView(convertView, item, position);
			break;
		case 5:
			resultView = getPlainH5GameView(convertView, item, position);
			break;
		default:
			resultView = getTxtItemView(convertView, item, position);
			break;
		}
		return resultView;
	}

	/**
	 * 1：置顶的单图
	 */
	public View getTxtPicSingleView(View convertView, FeedInfoModel item, int position) {
		// bindCommonInfo, reached through the bind call below, sets tagLayout again from
		// showChannel, so that later setting is the one that shows.
		FeedListTxtPicSinHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feed_list_item_txt_pic_sin, null);
			holder = new FeedListTxtPicSinHolder();
			holder.initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FeedListTxtPicSinHolder) convertView.getTag();
		}
		holder.tagLayout.setVisibility(View.VISIBLE);
		bindTxtPicSingle(holder, item, position);
		return convertView;
	}

	/**
	 * 5 H5游戏
	 */
	public View getH5GameView(View convertView, FeedInfoModel item, int position) {
		FeedListH5GameHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feed_list_item_h5_game, null);
			// This view is hidden only when the row is inflated; reused rows keep it hidden
			// because nothing in this class shows it again.
			convertView.findViewById(R.id.all).setVisibility(View.GONE);
			holder = new FeedListH5GameHolder();
			holder.bindGameViews(convertView, true);
			convertView.setTag(holder);
		} else {
			holder = (FeedListH5GameHolder) convertView.getTag();
		}
		// Hidden here, but bindGameContent runs bindCommonInfo, which sets tagLayout again from
		// showChannel.
		holder.tagLayout.setVisibility(View.GONE);
		bindGameContent(holder, item, position);
		return convertView;
	}

	/**
	 * Serves view type 5, the native game feeds 101, 103, 105 and 107, and binds them through
	 * bindH5Game instead of bindGameContent.
	 */
	protected View getPlainH5GameView(View convertView, FeedInfoModel item, int position) {
		FeedListH5GameHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feed_list_item_h5_game, null);
			convertView.findViewById(R.id.all).setVisibility(View.GONE);
			holder = new FeedListH5GameHolder();
			holder.bindGameViews(convertView, true);
			convertView.setTag(holder);
		} else {
			holder = (FeedListH5GameHolder) convertView.getTag();
		}
		holder.tagLayout.setVisibility(View.VISIBLE);
		bindH5Game(holder, item, position);
		return convertView;
	}

	/**
	 * 1 纯文本
	 */
	public View getTxtItemView(View convertView, FeedInfoModel item, int position) {
		FeedListTxtHolder holder;
		// Any exception while inflating or binding is caught. The position and the content's
		// unicode text are logged, and the row is returned as far as it was bound.
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.feed_list_item_txt, null);
				holder = new FeedListTxtHolder();
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (FeedListTxtHolder) convertView.getTag();
			}
			holder.tagLayout.setVisibility(View.VISIBLE);
			// bindCommonInfo runs after bindTxt and writes emojiContentText again from the
			// content's text, so for rows with content its text is what remains.
			bindTxt(holder, item, position);
			bindCommonInfo(item, holder, position);
		} catch (Exception e) {
			LogInfo.log("convertView", position + " | " + (item.getFc() != null ? item.getFc().getUnicodeText() : null));
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 2：多图
	 */
	public View getTxtPicManyView(View convertView, FeedInfoModel item, int position) {
		// Exceptions from inflating or binding are printed and swallowed, and the row is returned
		// as far as it was bound.
		try {
			FeedListTxtPicManyHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.feed_list_item_txt_pic_many, null);
				holder = new FeedListTxtPicManyHolder();
				holder.initViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (FeedListTxtPicManyHolder) convertView.getTag();
			}
			holder.tagLayout.setVisibility(View.VISIBLE);
			bindTxtPicMany(holder, item, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 4：链接
	 */
	public View getTxtPicLinkView(View convertView, FeedInfoModel item, int position) {
		FeedListTxtPicLinkHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feed_list_item_txt_pic_link, null);
			holder = new FeedListTxtPicLinkHolder();
			holder.setDetailVisible(convertView, false);
			convertView.setTag(holder);
		} else {
			holder = (FeedListTxtPicLinkHolder) convertView.getTag();
		}
		holder.tagLayout.setVisibility(View.VISIBLE);
		bindTxtPicLink(holder, item, position);
		return convertView;
	}

	/**
	 * With null content or null text the view is left as it was, which on a recycled row is the
	 * earlier item's text.
	 */
	public void bindTxt(FeedListTxtHolder holder, FeedInfoModel item, int position) {
		FeedInfoContentModel content = item.getFc();
		if (content != null) {
			String text = content.getUnicodeText();
			if (text != null) {
				holder.emojiContentText.setText(text);
			}
		}
	}

	/**
	 * Native game rows 101, 103, 105 and 107 each cast the content to their own game model. Each
	 * sets clickType 1 to 4 for GameUtils.openFeedNativeGame. An unmatched type leaves the empty strings and
	 * icon id 0. Any exception resets the session id to "", so the link then carries an empty
	 * gameid.
	 */
	protected void bindH5Game(final FeedListH5GameHolder holder, final FeedInfoModel item, int position) {
		bindCommonInfo(item, holder, position);

		String name = "";
		String subTitle = "";
		String banner = "";
		// Stays 5 unless one of the four branches reaches its assignment; the click handlers then
		// parse 5 from the tag.
		int clickType = 5;
		int defaultIconId = 0;
		String gameSessionId = "";
		FeedInfoContentModel content = item.getFc();
		try {
			// For 105 and 107, bindH5GameAnonymous later replaces this name and listener. For 101
			// and 103 it stays, and bindCommonInfo has already set the avatar and name, because it
			// skips only types 105 to 108.
			holder.gameTagText.setText(item.getAliasOrUsername());
			holder.gameTagText.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					JumpUtils.jumpToProfileByUserId(baseManager.context, item.getUid());
				}
			});
			if (101 == item.feedType) {
				FeedNPersonalityContentModel game = (FeedNPersonalityContentModel) content.getFeedSendBaseModel();
				NPersonalityQuestionModel question = game.getQuestion();
				// Personality questions prefer the title and fall back to the question text when
				// the title is empty or null.
				subTitle = !TextUtils.isEmpty(question.getTitle()) ? question.getTitle() : question.getText();
				banner = question.getImage();
				defaultIconId = R.drawable.chat_game_icon_p;
				name = baseManager.context.getString(R.string.game_native_personality);
				clickType = 1;
				gameSessionId = game.getGameSessionID();
				defaultIconId = R.drawable.chat_game_icon_p;
			} else if (103 == item.feedType) {
				FeedNRushContentModel game = (FeedNRushContentModel) content.getFeedSendBaseModel();
				NRushQuestionModel question = game.getQuestion();
				subTitle = question.getText();
				banner = question.getImage();
				defaultIconId = R.drawable.chat_game_icon_n;
				name = baseManager.context.getString(R.string.game_native_rush);
				clickType = 2;
				gameSessionId = game.getGameSessionID();
				defaultIconId = R.drawable.chat_game_icon_n;
			} else if (105 == item.feedType) {
				FeedNTruthContentModel game = (FeedNTruthContentModel) content.getFeedSendBaseModel();
				NTruthQuestionModel question = game.getQuestion();
				subTitle = question.getText();
				banner = question.getImage();
				defaultIconId = R.drawable.chat_game_icon_t;
				name = baseManager.context.getString(R.string.game_native_truth);
				clickType = 3;
				gameSessionId = game.getGameSessionID();
				defaultIconId = R.drawable.chat_game_icon_t;
				NTruthAnswerModel answer = game.getAnswer();
				// Anonymous only when an answer exists and its tod_anonymous value is exactly "1";
				// a missing answer counts as not anonymous.
				boolean isAnonymous = answer != null ? "1".equals(answer.getTod_anonymous()) : false;
				bindH5GameAnonymous(holder, item, isAnonymous);
			} else if (107 == item.feedType) {
				FeedNDareContentModel game = (FeedNDareContentModel) content.getFeedSendBaseModel();
				NDareQuestionModel question = game.getQuestion();
				subTitle = question.getText();
				banner = question.getImage();
				defaultIconId = R.drawable.chat_game_icon_d;
				name = baseManager.context.getString(R.string.game_native_dare);
				clickType = 4;
				gameSessionId = game.getGameSessionID();
				defaultIconId = R.drawable.chat_game_icon_d;
				NDareAnswerModel answer = game.getAnswer();
				boolean isAnonymous = answer != null ? "1".equals(answer.getTod_anonymous()) : false;
				bindH5GameAnonymous(holder, item, isAnonymous);
			}
		} catch (Exception e) {
			e.printStackTrace();
			gameSessionId = "";
		}
		// With null content none of the game views, tags or listeners are updated, so a recycled
		// row keeps the previous game's values.
		if (content != null) {
			holder.gameIcon.setDefaultImageResId(defaultIconId);
			holder.gameIcon.setErrorImageResId(defaultIconId);
			holder.gameIcon.setImageUrl(null, ImageLoader.ImageType.RECT);
			holder.gameNameText.setText(name);
			holder.gameSubtitleText.setText(subTitle);
			holder.gameBanner.setDefaultImageResId(R.drawable.header_bg_88);
			holder.gameBanner.setImageUrl(banner, ImageLoader.ImageType.RECT);
			holder.emojiContentText.setMaxLines(3);
			holder.actionButton.setVisibility(View.VISIBLE);
			// Click type and session id are stored on both clickable views and read back at click
			// time. For example, with feed id "88", session "s1" and uid "7", the link is
			// APIConfigs.feedQuery + "88&gameid=s1&feeduid=7", and tag "3" is parsed to 3.
			holder.gameContainer.setTag(String.valueOf(clickType));
			holder.gameContainer.setTag(R.id.tag_first, gameSessionId);
			holder.actionButton.setTag(String.valueOf(clickType));
			holder.actionButton.setTag(R.id.tag_first, gameSessionId);
			holder.gameContainer.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					String link = APIConfigs.feedQuery + item.getFeedID() + "&gameid=" + v.getTag(R.id.tag_first).toString() + "&feeduid=" + item.getUid();
					GameUtils.openFeedNativeGame(adapterManager.context, link, Integer.parseInt(v.getTag().toString()));
				}
			});
			holder.actionButton.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					String link = APIConfigs.feedQuery + item.getFeedID() + "&gameid=" + v.getTag(R.id.tag_first).toString() + "&feeduid=" + item.getUid();
					GameUtils.openFeedNativeGame(adapterManager.context, link, Integer.parseInt(v.getTag().toString()));
				}
			});
		}
	}

	/**
	 * Anonymous rows show a gender avatar, a fixed anonymous label and no profile clicks. Clearing
	 * the listeners stops a recycled row from still opening the earlier author's profile.
	 * Non-anonymous rows restore the name, the resized avatar and the profile jumps.
	 */
	protected void bindH5GameAnonymous(FeedListH5GameHolder holder, FeedInfoModel item, boolean isAnonymous) {
		if (isAnonymous) {
			// Only gender "F" picks the woman avatar; any other value, including null, picks the
			// man avatar.
			boolean isBoy = "F".equals(item.getGender()) ? false : true;
			ImageLoaderPP.getInstance().displayCircleImage(holder.avatarImage, ImageLoaderPP.toDrawableUri(isBoy ? R.drawable.chat_game_avatar_man : R.drawable.chat_game_avatar_woman));
			// The current user sees the host variant of the anonymous label on their own posts;
			// everyone else sees the plain one.
			if (UserConfigs.getUid().equals(item.getUid())) {
				holder.timeText.setText(context.getString(R.string.chat_game_host_anonymous));
			} else {
				holder.timeText.setText(context.getString(R.string.chat_game_anonymous));
			}
			holder.avatarImage.setOnClickListener(null);
			holder.gameTagText.setText(context.getString(R.string.chat_game_anonymous));
			holder.gameTagText.setOnClickListener(null);
		} else {
			holder.gameTagText.setText(item.getAliasOrUsername());
			holder.gameTagText.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					JumpUtils.jumpToProfileByUserId(baseManager.context, item.getUid());
				}
			});
			holder.timeText.setText(item.getAliasOrUsername());
			ImageLoaderPP.getInstance().displayCircleImageWithResId(holder.avatarImage, UrlUtils.resizeImageUrl(item.getAvatar(), "_100_100"), R.drawable.default_head1);
			holder.avatarImage.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					JumpUtils.jumpToProfileByUserId(adapterManager.context, item.getUid());
				}
			});
		}
	}

	/**
	 * Binds view type 3, where the game data lives directly on the content model. Both the
	 * container and the action button open the content link through GameUtils.openUrlGame.
	 */
	public void bindGameContent(final FeedListH5GameHolder holder, final FeedInfoModel item, int position) {
		bindCommonInfo(item, holder, position);
		final FeedInfoContentModel content = item.getFc();
		if (content != null) {
			holder.gameIcon.setDefaultImageResId(R.drawable.header_bg_88);
			holder.gameIcon.setImageUrl(content.getIcon(), ImageLoader.ImageType.RECT);
			holder.gameNameText.setText(content.getName());
			holder.gameTagText.setText(content.getSenderName());
			holder.gameSubtitleText.setText(content.getBriefTitle());
			holder.gameBanner.setDefaultImageResId(R.drawable.header_bg_88);
			holder.gameTagText.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					// The sender uid is read from the item when the tag is clicked, not when the
					// row is bound.
					String senderUid = item.getFc().getSenderUid();
					// 英文环境下该发送者跳转到另一个账号
					if ("10001".equals(senderUid)) {
						if (Configs.language.equals("en-US")) {
							JumpUtils.jumpToProfileByUserId(baseManager.context, "10002");
						} else {
							JumpUtils.jumpToProfileByUserId(baseManager.context, senderUid);
						}
					} else {
						JumpUtils.jumpToProfileByUserId(baseManager.context, senderUid);
					}
				}
			});
			holder.gameBanner.setImageUrl(content.getBriefImage(), ImageLoader.ImageType.RECT);
			holder.emojiContentText.setMaxLines(3);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.gameContainer.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					GameUtils.openUrlGame(adapterManager.context, content.getLink());
				}
			});
			holder.actionButton.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					GameUtils.openUrlGame(adapterManager.context, content.getLink());
				}
			});
		}
	}

	/**
	 * Needs non-null content and at least one web content entry. Null content throws before
	 * bindCommonInfo runs, and an empty list throws after it. Either exception is printed and the
	 * rest of the row is left unbound.
	 */
	public void bindTxtPicLink(final FeedListTxtPicLinkHolder holder, final FeedInfoModel item, int position) {
		try {
			FeedInfoContentModel content = item.getFc();
			final String text = content.getText();
			if (!TextUtils.isEmpty(text)) {
				holder.emojiContentText.setText(text);
				holder.emojiContentText.setVisibility(View.VISIBLE);
			} else {
				holder.emojiContentText.setVisibility(View.GONE);
			}
			bindCommonInfo(item, holder, position);
			// Only the first web content entry is shown. If it is null, the title, image and link
			// click keep whatever the recycled row had.
			final WebContent model = content.getWebContent().get(0);
			if (model != null) {
				holder.extraText.setText(model.getTitle());
				holder.networkImage.setDefaultImageResId(R.drawable.header_bg_88);
				holder.networkImage.setImageUrl(model.getImage(), ImageLoader.ImageType.RECT);

				holder.linkLayout.setOnClickListener(new OnFastClickListener() {

					@Override
					public void onClicked(View v) {
						GameUtils.openUrlGame(adapterManager.context, model.getWebUrl());
					}
				});
			}
			holder.emojiContentText.setMaxLines(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void bindTxtPicMany(final FeedListTxtPicManyHolder holder, final FeedInfoModel item, int position) {

		// The strip's height is set to the pictures adapter's item size. That call takes the
		// adapter context cast to Activity, so this layout needs an Activity context.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.recyclerView.getLayoutParams();
		params.height = FeedListPicsAdapter.getItemSize((Activity) context, 0);
		holder.recyclerView.setLayoutParams(params);

		// A new manager per bind, since the previous one may still be attached to another recycled
		// row's RecyclerView.
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		holder.recyclerView.setLayoutManager(layoutManager);
		// Content must be non-null here; unlike the text row, nothing guards it, so
		// getTxtPicManyView's catch handles a failure.
		String text = item.getFc().getText();

		if (!TextUtils.isEmpty(text)) {
			holder.emojiContentText.setVisibility(View.VISIBLE);
			holder.emojiContentText.setText(text);
		} else {
			holder.emojiContentText.setVisibility(View.GONE);
		}
		bindCommonInfo(item, holder, position);

		holder.recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
		// A new pictures adapter is built on each bind, so the strip always shows the current
		// item's images even when the row is recycled.
		holder.recyclerView.setAdapter(new FeedListPicsAdapter(this.context, item));
		holder.recyclerView.setOnClickListener(new OnFastClickListener() {

			@Override
			public void onClicked(View v) {
				FeedDetailActivity.startFeedDetail(baseManager.fragment, item, false);
			}
		});
		holder.emojiContentText.setMaxLines(3);
	}

	/**
	 * Chooses how to load the single picture. An item with a feed id and a positive preSendFid
	 * loads the first path from its add request. One with a feed id and no size info assumes 600
	 * by 600 and requests the "_600_600" url. One with sizes fits to width, and one without a feed
	 * id loads a local file. Exceptions on any path are printed and skipped.
	 */
	public void bindTxtPicSingle(final FeedListTxtPicSinHolder holder, final FeedInfoModel item, int position) {
		final FeedInfoContentModel content = item.getFc();
		String text = content.getText();
		if (!TextUtils.isEmpty(text)) {
			holder.emojiContentText.setText(text);
			holder.emojiContentText.setVisibility(View.VISIBLE);
		} else {
			holder.emojiContentText.setVisibility(View.GONE);
		}
		bindCommonInfo(item, holder, position);
		try {
			if (item.getFeedID() != null) {
				if (item.preSendFid > 0) {
					FeedAddImageTextModel feedModel = (FeedAddImageTextModel) item.addRequestModel.content;
					ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.picView, R.drawable.header_bg_88, R.drawable.header_bg_88);
					ImageCacheManager.getInstance().getRectLoader().get(feedModel.images.get(0), imageListener);
				} else {
					ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.picView, R.drawable.header_bg_88, R.drawable.header_bg_88);
					// Without sizes the view is sized as if the image were 600 by 600, and a url
					// resized to match is requested.
					if (Utils.isEmpty(content.imagesSize)) {
						ImageSize imageSize = new ImageSize(600, 600);
						ImageSize newSize = FeedUitls.fitImageWidth(this.baseManager.context, holder.picView, imageSize);
						ViewGroup.LayoutParams lp = holder.picView.getLayoutParams();
						lp.height = newSize.height;
						lp.width = newSize.width;
						holder.picView.setLayoutParams(lp);
						ImageCacheManager.getInstance().getRectLoader().get(UrlUtils.resizeImageUrl(content.getImages().get(0), "_600_600"), imageListener);
					} else {
						ImageSize imageSize = content.getImagesSize().get(0);
						ImageSize newSize = FeedUitls.fitImageWidth(this.baseManager.context, holder.picView, imageSize);
						// The tag records the image shown here; the other two paths with a feed id
						// leave the tag as the recycled row had it.
						holder.picView.setTag(content.getImages().get(0));
						ViewGroup.LayoutParams lp = holder.picView.getLayoutParams();
						lp.height = newSize.height;
						lp.width = newSize.width;
						holder.picView.setLayoutParams(lp);
						int height, width;
						// Decode size follows the source unless a side exceeds 4096. For example,
						// 1200 by 800 is requested at 1200 by 800, while 5000 by 3000 is requested
						// at the fitted view size.
						if (4096 < imageSize.height || 4096 < imageSize.width) {
							height = newSize.height;
							width = newSize.width;
						} else {
							height = imageSize.height;
							width = imageSize.width;
						}
						ImageCacheManager.getInstance().getRectLoader().get(content.getImages().get(0), imageListener, width, height);
					}
				}
			} else {
				// Without a feed id the image comes from the pending add request. This path sizes
				// with fitImageSize instead of fitImageWidth and still reads its dimensions from
				// the content's first imagesSize entry.
				FeedAddImageTextModel feedModel = (FeedAddImageTextModel) item.addRequestModel.content;
				if (!Utils.isEmpty(feedModel.images)) {
					ImageSize imageSize = content.getImagesSize().get(0);
					ImageSize newSize = FeedUitls.fitImageSize(this.baseManager.context, holder.picView, imageSize);
					holder.picView.setTag(content.getImages().get(0));
					ViewGroup.LayoutParams lp = holder.picView.getLayoutParams();
					lp.height = newSize.height;
					lp.width = newSize.width;
					holder.picView.setLayoutParams(lp);
					String path = feedModel.images.get(0);
					// Under 4000 on both sides the bitmap cache loads the image asynchronously and
					// imageCallback applies it. Otherwise, for example at 4200 by 3000, the file
					// is decoded here at the fitted size.
					if (4000 > imageSize.height && 4000 > imageSize.width) {
						bitmapCache.displayImage(holder.picView, path, path, imageCallback);
					} else {
						try {
							Bitmap bitmap = ImageCacheManager.getInstance().loadScaled(path, newSize.width, newSize.height);
							holder.picView.setImageBitmap(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a sent, not failed item opens the picture viewer. Every other case clears the
		// listener so a recycled row does not keep an old one.
		if (!item.isSendFail()) {
			if (item.isSend) {
				holder.picView.setOnClickListener(new OnFastClickListener() {

					@Override
					public void onClicked(View v) {
						FeedDetailPicsActivity.startFeedDetailPics(context, item, 0);
					}
				});
			} else {
				holder.picView.setOnClickListener(null);
			}
		} else {
			holder.picView.setOnClickListener(null);
		}
		holder.emojiContentText.setMaxLines(3);
	}

	/**
	 * 绑定个动态的共用ITEM，点赞，添加删除
	 */
	public void bindCommonInfo(final FeedInfoModel item, final FeedListBaseHolder holder, int position) {
		// Three states. A failed send shows the share area, and its two actions post messages 1023
		// and 1024 to baseManager. A sent item opens the detail screen from the image area, and
		// from the header with a true flag. A pending item clears both listeners and shows only
		// the comment count.
		if (!item.isSendFail()) {
			if (item.isSend) {
				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.commentCountText.setVisibility(View.GONE);
				holder.shareLayout.setVisibility(View.GONE);
				holder.imageContainer.setOnClickListener(new OnFastClickListener() {

					@Override
					public void onClicked(View v) {
						StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_message_content"));
						FeedDetailActivity.startFeedDetail(baseManager.fragment, item, false);
					}
				});
				holder.headerLayout.setOnClickListener(new OnFastClickListener() {

					@Override
					public void onClicked(View v) {
						StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_message_content"));
						FeedDetailActivity.startFeedDetail(baseManager.fragment, item, true);
					}
				});
			} else {
				holder.imageContainer.setOnClickListener(null);
				holder.headerLayout.setOnClickListener(null);
				holder.commentLayout.setVisibility(View.GONE);
				holder.commentCountText.setVisibility(View.VISIBLE);
				holder.shareLayout.setVisibility(View.GONE);
			}
		} else {
			holder.imageContainer.setOnClickListener(null);
			holder.headerLayout.setOnClickListener(null);
			LogInfo.log("feed", "预发布setCommon");
			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.commentLayout.setVisibility(View.GONE);
			holder.commentCountText.setVisibility(View.GONE);
			holder.shareCountText.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					baseManager.sendMessage(baseManager.obtainMessage(1023, item));
				}
			});
			holder.distanceText.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					baseManager.sendMessage(baseManager.obtainMessage(1024, item.getAddRequestModel()));
				}
			});
		}
		holder.updateMedalVisibility(item.medals, false);
		// Time shows only when the channel's showTime is "1". It is the difference between updTime
		// and the current time in seconds, passed as strings to Utils.formatTimeDiff.
		if (channel != null && "1".equals(channel.showTime)) {
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(Utils.formatTimeDiff(context, "" + item.getUpdTime(), "" + System.currentTimeMillis() / 1000, false));
		} else {
			holder.contentText.setVisibility(View.GONE);
		}
		Integer type = item.getFeedType();
		// Types 105 to 108 skip the avatar and name here, so native truth and dare rows get them
		// from bindH5GameAnonymous. A null type, or type 101, is handled here.
		if (type == null || type < 105 || type > 108) {
			holder.timeText.setText(item.getAliasOrUsername());
			// The placeholder depends on gender: exactly "m" picks the m head drawable, and
			// anything else the f one.
			ImageLoaderPP.getInstance().displayCircleImageWithResId(holder.avatarImage, UrlUtils.resizeImageUrl(item.getAvatar(), "_100_100"),
					"m".equals(item.getGender()) ? R.drawable.background_head_m : R.drawable.background_head_f);
			holder.avatarImage.setOnClickListener(new OnFastClickListener() {

				@Override
				public void onClicked(View v) {
					JumpUtils.jumpToProfileByUserId(adapterManager.context, item.getUid());
				}
			});
		}
		if (showChannel) {
			// Comparing with an int unboxes the Integer feed type.
			if (3 == item.getFeedType()) {
				holder.tagLayout.setVisibility(View.GONE);
			} else {
				holder.tagLayout.setVisibility(View.VISIBLE);
				// The channel name is put into the self_photo_img format string, and the result is
				// parsed as HTML; clicking passes the channel id to FeedUitls.reportFeedById.
				holder.tagText.setText(Html.fromHtml(String.format(baseManager.context.getString(R.string.self_photo_img), item.getChannelName())));
				holder.tagText.setOnClickListener(new OnFastClickListener() {

					@Override
					public void onClicked(View v) {
						FeedUitls.reportFeedById(baseManager.context, item.getChannelID());
					}
				});
			}
		} else {
			holder.tagLayout.setVisibility(View.GONE);
		}
		// levelText receives the comment count and nameView the like count; the like callback
		// later updates nameView the same way.
		holder.levelText.setText(item.getCmtNum() + "");
		holder.nameView.setText(item.getLikeNum() + "");
		FeedInfoContentModel content = item.getFc();
		LocationModel location = content != null ? content.getLbs() : null;// 定位返回结构化的数据
		if (location == null) {
			String tempLoc = content != null ? content.getLocation() : null;
			if (tempLoc == null) {
				holder.likeLayout.setVisibility(View.GONE);
			} else {
				holder.likeLayout.setVisibility(View.VISIBLE);
				holder.likeCountText.setText(tempLoc);
			}
		} else {
			// Both province and city must be present. When they are equal, for example province
			// "X", city "X" and district "Y", the text is "XY". A null district, or "unknown" in
			// any case, gives the local_unkown string. Province "P" with city "C" gives "PC".
			String provinceName = location.getProvince();
			String cityName = location.getCity();
			if (provinceName == null || cityName == null) {
				holder.likeLayout.setVisibility(View.GONE);
			} else {
				holder.likeLayout.setVisibility(View.VISIBLE);
				if (provinceName.equals(cityName)) {
					String districtName = location.getDistrict();
					if (districtName == null || districtName.equalsIgnoreCase("unknown")) {
						holder.likeCountText.setText(context.getString(R.string.local_unkown));
					} else {
						holder.likeCountText.setText(cityName + districtName);
					}
				} else {
					holder.likeCountText.setText(provinceName + cityName);
				}
			}
		}

		// getL() of 1 picks the liked icon; the like callback repeats this choice with the
		// server's value.
		if (1 == item.getL()) {
			holder.ageIcon.setBackgroundResource(R.drawable.header_like_icon_n);
		} else {
			holder.ageIcon.setBackgroundResource(R.drawable.news_user_level_icon);
		}
		// This runs after each caller's own text binding, so for rows with content it decides the
		// final text. The first bind unescapes Java escapes in the text, such as a backslash-n
		// becoming a newline, and stores the result as textDes, so later binds of the same model
		// reuse it. Empty text hides the view.
		if (null != content) {
			if (TextUtils.isEmpty(content.getTextDes())) {
				String text = content.getText();
				if (!TextUtils.isEmpty(text)) {
					text = StringEscapeUtils.unescapeJava(text);
					content.setTextDes(text);
					holder.emojiContentText.setText(content.getTextDes());
					holder.emojiContentText.setVisibility(View.VISIBLE);
				} else {
					holder.emojiContentText.setVisibility(View.GONE);
				}
			} else {
				holder.emojiContentText.setVisibility(View.VISIBLE);
				holder.emojiContentText.setText(content.getTextDes());
			}

		}
		holder.ageLayout.setOnClickListener(new OnFastClickListener() {

			@Override
			public void onClicked(View v) {
				// The like request goes through feedUtils with this item; the holder captured here
				// is updated when the response arrives.
				feedUtils.likeFeed(item, new DaoResponse.Listener<FeedInfoModel>() {
					@Override
					public void onResponse(FeedInfoModel response) {
						// Counters and icon change only for a non-null response for which
						// isFeedUnavailable returns false; errors show a toast.
						if (null != response) {
							if (!FeedUitls.isFeedUnavailable(baseManager.context, response)) {
								holder.nameView.setText(response.getLikeNum() + "");
								if (response.l == 1) {
									holder.ageIcon.setBackgroundResource(R.drawable.header_like_icon_n);
								} else {
									holder.ageIcon.setBackgroundResource(R.drawable.news_user_level_icon);
								}
							}
						}
					}
				}, new DaoResponse.ErrorListener() {
					@Override
					public void onError(Object error) {
						adapterManager.showToast(R.string.common_error);
					}
				});
			}
		});
		if (item.getC() == 1) {
			holder.levelIcon.setBackgroundResource(R.drawable.exchange_like_icon_n);
		} else {
			holder.levelIcon.setBackgroundResource(R.drawable.exchange_like_icon);
		}

		// The recommended badge is managed only for channels other than "1001" and "1002"; with no
		// channel, or those two, genderIcon's visibility is not touched here.
		if (channel != null && !(channel.channelID.equals("1001") || channel.channelID.equals("1002"))) {
			if ("1".equals(item.getIsRecommended())) {
				holder.genderIcon.setVisibility(View.VISIBLE);
			} else {
				holder.genderIcon.setVisibility(View.GONE);
			}
		}
		// Friendship 1 shows the key image and 2 the message image; null or any other value hides
		// the photo view.
		Integer ship = item.getFriendShip();
		if (ship == null) {
			holder.photoImage.setVisibility(View.GONE);
		} else {
			if (ship == 1) {
				holder.photoImage.setVisibility(View.VISIBLE);
				holder.photoImage.setImageResource(R.drawable.img_key);
			} else {
				if (ship == 2) {
					holder.photoImage.setVisibility(View.VISIBLE);
					holder.photoImage.setImageResource(R.drawable.img_mesage);
				} else {
					holder.photoImage.setVisibility(View.GONE);
				}
			}
		}
		if (item.isVip()) {
			holder.vipIcon.setVisibility(View.VISIBLE);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds nothing to FeedListBaseHolder; it gives plain text rows their own holder class, so
	 * getTxtItemView's tag cast is specific to this layout.
	 */
	public class FeedListTxtHolder extends FeedListBaseHolder {
	}
}
