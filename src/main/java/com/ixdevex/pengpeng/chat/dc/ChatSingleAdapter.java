/*
 * Renders each row of a one-to-one chat list, turning chat messages and game results into recycled
 * row views. getItemViewType maps a row's type, sub type, direction (getFromto) and emoji type to
 * a view type number. getView dispatches on that number to a builder, which reuses a holder kept
 * in the view's tag, binds the model and attaches listeners. Most taps and long-press menu picks
 * become Handler messages to chatManager, carrying a what code and the model. Voice answers in
 * truth results are fetched through Downloader, and the static pathToGameId map links each
 * finished file back to its game row.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.emojiicon.EmojiconTextView;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pengpeng.utils.Downloader.DownloaderListener;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.NetworkBackgroundUtil;
import com.ixdevex.pengpeng.utils.UrlPattern;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.dc.adapter.BaseChatHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.TopicHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.TopicResultHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.TopicTruthResultHolder;
import com.ixdevex.pengpeng.widget.NoScrollListView;
import com.ixdevex.pengpeng.widget.RoundCornerImageView;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;
import com.ixdevex.pengpeng.widget.quickaction.ActionItem;
import com.ixdevex.pengpeng.widget.quickaction.QuickAction;
import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pplib.widget.GifImageView;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Rows come from PengBaseAdapter's datas list, which also supplies inflater and context. The
 * adapter itself is the shared click listener for the accept, reject and magazine views. It also
 * receives Downloader results for the voice answers that downloadVoice starts.
 */
@NBSInstrumented
public class ChatSingleAdapter extends PengBaseAdapter<ImBaseModel> implements OnClickListener, DownloaderListener {

	// downloadFile->gameId
	public static HashMap<String, String> pathToGameId = new HashMap<String, String>();
	/**
	 * The chat partner. Its uid, avatar url and profile gender drive the left-side avatars and
	 * bubble backgrounds. loadAvatar also reads it for the user's own avatar. setData replaces it.
	 */
	public ChatUserInfo chatUserInfo;
	// QuickactionPopUP
	QuickAction quickAction;
	/**
	 * Used as a Handler: obtainMessage, post and removeCallbacks run on it. Its context is cast to
	 * ChatActivity by jumpToUrl and MyURLSpan, so it must be that activity.
	 */
	ChatManager chatManager;

	/**
	 * Receives magazine row taps from onClick through openMagazine.
	 */
	ChatDC chatDc;

	/**
	 * Finds URL spans in message text for linkifyUrls.
	 */
	private UrlPattern urlPattern;

	public ChatSingleAdapter(final Context context, ChatDC chatDc, List<ImBaseModel> datas, ChatUserInfo chatUserInfo,
			ChatManager chatManager) {
		super(context, datas);
		this.chatUserInfo = chatUserInfo;
		this.chatManager = chatManager;
		this.chatDc = chatDc;
		urlPattern = new UrlPattern();
		// Shared by every row that shows the user's own avatar. It closes the chat panels and
		// opens the user's own profile through jumpToUrl.
		avatarClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToUrl(UserConfigs.getUid());
			}
		};
		// Shared by rows that show the partner. It reads ChatSingleAdapter.this.chatUserInfo at
		// click time, so once setData swaps the partner, a tap opens the new partner's profile
		// rather than the one passed to the constructor.
		imageClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtils.jumpToProfileFromChat(chatManager.context, ChatSingleAdapter.this.chatUserInfo.getUid(), false);
			}
		};
	}

	/**
	 * Builds the magazine row: msgText1 is the image url and msgText2 to msgText4 fill the three
	 * text lines.
	 */
	private View getMagazineView(View view, ChatModel chatModel) {
		MagazineHolder magazineHolder;
		LinearLayout container;
		NetworkImageView networkImageView;
		TextView textViewTwo;
		TextView textViewThree;
		TextView textViewFour;
		// Like the other builders, a null convertView means inflate the layout and cache its child
		// views in a holder stored as the view's tag. Otherwise the list is recycling a row of the
		// same view type, so the tag holds a holder of the matching class.
		if (view == null) {
			view = inflater.inflate(2130903137, null);
			magazineHolder = new MagazineHolder();
			magazineHolder.container = (LinearLayout) view.findViewById(R.id.magazine_container);
			magazineHolder.imageView = (NetworkImageView) view.findViewById(R.id.magazine_image);
			magazineHolder.textTwo = (TextView) view.findViewById(R.id.magazine_text_2);
			magazineHolder.textFour = (TextView) view.findViewById(2131362085);
			magazineHolder.textThree = (TextView) view.findViewById(R.id.magazine_text_3);
			view.setTag(magazineHolder);
		} else {
			magazineHolder = (MagazineHolder) view.getTag();
		}
		container = magazineHolder.container;
		// The container carries its model as the tag and uses the adapter as its listener. onClick
		// matches magazine_container by id and passes this tag to chatDc.openMagazine. The tag is
		// reset on every bind because a recycled row would otherwise still carry the previous
		// model.
		container.setTag(chatModel);
		container.setOnClickListener(this);
		networkImageView = magazineHolder.imageView;
		networkImageView.setImageUrl(chatModel.getMsgText1(), ImageLoader.ImageType.RECT);
		textViewTwo = magazineHolder.textTwo;
		textViewTwo.setText(chatModel.getMsgText2());
		textViewThree = magazineHolder.textThree;
		textViewThree.setText(chatModel.getMsgText3());
		textViewFour = magazineHolder.textFour;
		textViewFour.setText(chatModel.getMsgText4());
		return view;
	}

	/**
	 * 我的快照
	 * 
	 * @param view
	 * @param chatModel
	 * @param position
	 * @return
	 */
	private View getMyPicView(View view, final ChatModel chatModel, int position) {
		// The user's own picture row. It uses the bub style 3 bubble, a send-status indicator, and
		// a long-press menu that depends on that status.
		MyPicHolder myPicHolder;
		NetworkImageView avatarView;
		if (view == null) {
			view = inflater.inflate(2130903138, null);
			myPicHolder = new MyPicHolder();
			myPicHolder.picBubble = ((LinearLayout) view.findViewById(R.id.picture_right_bubble));
			myPicHolder.picImage = ((RoundCornerImageView) view.findViewById(R.id.send_image_right_image));
			myPicHolder.avatarView = ((NetworkImageView) view.findViewById(R.id.send_image_right_avatar));
			myPicHolder.thumbnailView = ((ImageView) view.findViewById(2131362076));
			myPicHolder.progressBar = ((ProgressBar) view.findViewById(2131362090));
			view.setTag(myPicHolder);
		} else {
			myPicHolder = (MyPicHolder) view.getTag();
		}
		LinearLayout bubble = myPicHolder.picBubble;
		applyBubbleBackground(chatModel, bubble);
		// The bubble's tag is the row position.
		bubble.setTag(position);
		final RoundCornerImageView picImage = myPicHolder.picImage;
		// The photo viewer gets a bitmap decoded from the cache path only when the file at the
		// model's path exists; otherwise it gets null. The msgText1 url, the model, the partner
		// info and picImage are passed in either case.
		bubble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap;
				if (!Utils.isFileExists(chatModel.getPath())) {
					bitmap = null;
				} else {
					bitmap = ImageCacheManager.getInstance()
							.loadFile(ImageUtils.getCachePath(chatModel.getPath()));
				}
				JumpUtils.jumpToViewPhotoActivity(context,
						chatModel.getMsgText1(), chatModel, chatUserInfo, picImage, bitmap);
			}
		});
		// Status 0 shows the progress bar, 1 hides both indicators and 2 shows the thumbnail.
		// Tapping the thumbnail resends the message through chatManager.
		setStatusVisibility(myPicHolder, chatModel.getMsgStatus());
		myPicHolder.thumbnailView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatManager.resendMessage(chatModel);
			}
		});

		// When the picture file is on the device, it is decoded from its cache path and the view
		// is sized to the bitmap. Otherwise ChatImageDownloader fetches the msgText1 image with
		// the "_300_300" size suffix.
		if (Utils.isFileExists(chatModel.getPath())) {
			Bitmap bitmap = ImageCacheManager.getInstance().loadFile(
					ImageUtils.getCachePath(chatModel.getPath()));
			picImage.setImageBitmap(bitmap);
			CommonUiUtils.resizeImageView(picImage, bitmap, context);
		} else {
			new ChatImageDownloader(picImage, chatModel.getMsgText1(), chatManager.context)
					.loadImage("_300_300");
		}

		avatarView = myPicHolder.avatarView;
		avatarView.setOnClickListener(avatarClickListener);
		loadAvatar(avatarView, true);

		// Status 1 also offers action 1003; any other status gets 1004 and 1001 only. The order of
		// the ids does not set the menu order, because bindLongClickMenu stores them in a HashMap.
		if (chatModel.getMsgStatus() == 1) {
			bindLongClickMenu(bubble, chatModel, 1003, 1004, 1001);
		} else {
			bindLongClickMenu(bubble, chatModel, 1004, 1001);
		}
		return view;
	}

	// persResult
	private View getPersResultView(View view, final GameResultModel gameResultModel) {
		// Declared final so the click and page listeners created below can capture it.
		final PersResultHolder persResultHolder;
		if (view == null) {
			view = inflater.inflate(2130903143, null);
			persResultHolder = new PersResultHolder();
			persResultHolder.questionText = ((TextView) view.findViewById(R.id.persdc_question_text));
			persResultHolder.answerAvatar = ((NetworkImageView) view.findViewById(R.id.pers_avatar));
			persResultHolder.pagerContainer = ((LinearLayout) view
					.findViewById(R.id.pers_res_tab));
			persResultHolder.optionsContainer = ((LinearLayout) view
					.findViewById(R.id.option));
			persResultHolder.resultContainer = ((LinearLayout) view
					.findViewById(R.id.result_container));
			persResultHolder.optionList = ((NoScrollListView) view.findViewById(R.id.persdc_list_container));
			persResultHolder.avatar1 = ((NetworkImageView) view.findViewById(R.id.pers_avatar_1));
			persResultHolder.avatar2 = ((NetworkImageView) view.findViewById(R.id.pers_avatar_2));
			persResultHolder.questionTitle = ((TextView) view.findViewById(R.id.persdc_question_title));
			persResultHolder.choice1Text = ((TextView) view.findViewById(R.id.persdc_answer_1));
			persResultHolder.choice2Text = ((TextView) view.findViewById(R.id.persdc_answer_2));
			persResultHolder.resultLabel = ((TextView) view.findViewById(R.id.pers_res_result_label));
			persResultHolder.answerText = (TextView) view.findViewById(R.id.persdc_answer_textview);
			persResultHolder.questionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			persResultHolder.leftTap = (FrameLayout) view.findViewById(R.id.pager_left_tap);
			persResultHolder.rightTap = (FrameLayout) view.findViewById(R.id.pager_right_tap);
			persResultHolder.leftIcon = (ImageView) view.findViewById(2131362165);
			persResultHolder.rightIcon = (ImageView) view.findViewById(2131362169);
			persResultHolder.gapText = ((TextView) view.findViewById(R.id.pers_date_gap));
			persResultHolder.gapContainer = view.findViewById(R.id.pers_gap_show);
			persResultHolder.acceptButton = (Button) view.findViewById(R.id.btn_accept);
			persResultHolder.rejectButton = (Button) view.findViewById(R.id.btn_reject);
			// The adapter is attached as listener only once, at creation. The buttons' tags are
			// refreshed on every bind below, so onClick always receives the current row's
			// GameResultModel.
			persResultHolder.acceptButton.setOnClickListener(this);
			persResultHolder.rejectButton.setOnClickListener(this);
			view.setTag(persResultHolder);

		} else {
			persResultHolder = (PersResultHolder) view.getTag();
		}
		// Tags must be rewritten on each bind; a recycled row would otherwise report the game it
		// showed before.
		persResultHolder.acceptButton.setTag(gameResultModel);
		persResultHolder.rejectButton.setTag(gameResultModel);

		// showGameGap hides the gap row when the model's gap text is empty and otherwise shows
		// that text.
		showGameGap(persResultHolder, gameResultModel);

		// The question/result toggle state lives in the model, not the view, so a recycled row
		// shows whatever this model last chose. The question side gets a fresh ChatPersAnsAdapter,
		// and Utils.setListViewHeight sizes the non-scrolling list to its items.
		if (gameResultModel.isShowingQuestion()) {
			persResultHolder.optionsContainer.setVisibility(View.VISIBLE);
			persResultHolder.resultContainer.setVisibility(View.GONE);
			persResultHolder.questionText.setText(2131165349);
			persResultHolder.optionList.setAdapter(new ChatPersAnsAdapter(context,
					gameResultModel.getQuestionOption()));
			Utils.setListViewHeight(persResultHolder.optionList);
		} else {
			persResultHolder.optionsContainer.setVisibility(View.GONE);
			persResultHolder.resultContainer.setVisibility(View.VISIBLE);
			persResultHolder.questionText.setText(2131165348);
		}

		// Flips the model flag, then applies the same visibility and label rules as the bind
		// above, so the row changes at once without a list redraw.
		persResultHolder.questionText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gameResultModel.setShowingQuestion(!gameResultModel.isShowingQuestion());
				int i = gameResultModel.isShowingQuestion() ? View.VISIBLE : View.GONE;
				(persResultHolder.optionsContainer).setVisibility(i);
				int j = gameResultModel.isShowingQuestion() ? View.GONE : View.VISIBLE;
				(persResultHolder.resultContainer).setVisibility(j);
				int k = gameResultModel.isShowingQuestion() ? 2131165349 : 2131165348;
				(persResultHolder.questionText).setText(k);
			}
		});

		persResultHolder.questionTitle.setText(gameResultModel.getQuestionTitle());
		// Slot 1 shows the second answerer (getAnswerAvatar2, getAnswerChoice2) and slot 2 the
		// first. updateResultTabs uses the same pairing, with page 0 as the second answerer.
		persResultHolder.avatar1.setImageUrl(
				UrlUtils.resizeImageUrl(gameResultModel.getAnswerAvatar2(), "_100_100"),
				ImageLoader.ImageType.CIRCLE);
		persResultHolder.avatar2.setImageUrl(
				UrlUtils.resizeImageUrl(gameResultModel.getAnswerAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
		persResultHolder.avatar1.setDefaultImageResId(2130837846);
		persResultHolder.avatar2.setDefaultImageResId(2130837846);
		// getChoiceLetter turns the numeric choice into a letter, for example 2 into "B".
		String choice = getChoiceLetter(gameResultModel.getAnswerChoice2());
		persResultHolder.choice1Text.setText(choice);
		choice = getChoiceLetter(gameResultModel.getAnswerChoice());
		persResultHolder.choice2Text.setText(choice);

		// clear the pagerContainer
		persResultHolder.pagerContainer.removeAllViews();

		// 检查是否相等
		if (gameResultModel.getAnswerChoice() == gameResultModel.getAnswerChoice2()) {
			// The pager container was emptied just above, because a recycled row would otherwise
			// stack a second answer view or pager. When both answerers picked the same option, one
			// centred answer text replaces the pager. Both choice letters then get the same
			// background and the tab taps are cleared, since there is only one result to show.
			View answerView = inflater.inflate(2130903123, null);
			TextView answerText = (TextView) answerView
					.findViewById(R.id.take_delivery_address_item_txt);
			String answerValue = gameResultModel.getAnswerValue();
			answerText.setText(answerValue);

			answerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			(persResultHolder.pagerContainer).addView(answerView);
			(persResultHolder.pagerContainer).setGravity(Gravity.CENTER);
			(persResultHolder.resultLabel).setText(context.getString(2131165333));
			(persResultHolder.choice1Text).setBackgroundResource(2130837737);
			(persResultHolder.choice2Text).setBackgroundResource(2130837737);
			(persResultHolder.leftTap).setOnClickListener(null);
			(persResultHolder.rightTap).setOnClickListener(null);
		} else {
			(persResultHolder.leftIcon).setVisibility(View.VISIBLE);
			(persResultHolder.rightIcon).setVisibility(View.VISIBLE);
			// Otherwise a new ChatPersViewPager is built on each bind and filled from the model.
			// leftIcon and rightIcon are looked up inside the inflated pager layout; they are not
			// the holder's tab icons.
			View pagerLayout = inflater.inflate(2130903182, null);
			final ChatPersViewPager pager = new ChatPersViewPager(
					context);
			((LinearLayout) pagerLayout.findViewById(R.id.pers_viewpager_container))
					.addView(pager);
			(persResultHolder.pagerContainer).addView(pagerLayout);
			pager.setData(gameResultModel);
			final ImageView leftIcon = (ImageView) (persResultHolder.pagerContainer)
					.findViewById(2131362258);
			final ImageView rightIcon = (ImageView) (persResultHolder.pagerContainer)
					.findViewById(2131362259);

			// Each tap acts only when it would change page. Left moves to page 0 only while my
			// result is showing; right moves to page 1 only while it is not.
			persResultHolder.leftTap.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 如果正在显示自己，那就切走即可
					if (gameResultModel.isShowingMyResult()) {
						pager.setCurrentItem(0);
						updateResultTabs(gameResultModel, persResultHolder, 0, leftIcon, rightIcon);
					}
				}
			});

			persResultHolder.rightTap.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!gameResultModel.isShowingMyResult()) {
						pager.setCurrentItem(1);
						updateResultTabs(gameResultModel, persResultHolder, 1, leftIcon, rightIcon);
					}
				}
			});

			persResultHolder.choice1Text.setBackgroundResource(2130837737);
			persResultHolder.choice2Text.setBackgroundResource(2130837741);
			// The starting page follows the model's isShowingMyResult. updateResultTabs is called
			// by hand here because the page-change listener is attached only afterwards, so this
			// setCurrentItem never reaches it.
			if (gameResultModel.isShowingMyResult()) {
				updateResultTabs(gameResultModel, persResultHolder, 1, leftIcon, rightIcon);
				pager.setCurrentItem(1);
			} else {
				updateResultTabs(gameResultModel, persResultHolder, 0, leftIcon, rightIcon);
				pager.setCurrentItem(0);
			}

			// Swipes arrive through onPageSelected and keep the tabs, label, choice backgrounds
			// and model flag in step with the visible page.
			pager.setOnPageChangeListener(new OnPageChangeListener() {
				public void onPageScrollStateChanged(int state) {
				}

				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				public void onPageSelected(int position) {
					updateResultTabs(gameResultModel, persResultHolder, position, leftIcon, rightIcon);
				}
			});
		}

		return view;
	}

	// darwResult
	private View getDareResultView(View view, final GameResultModel gameResultModel, int position) {
		// The dare result row: question and answer avatars, the question text, an optional label
		// grid, and an image answer when the answer type is 3.
		DareResultHolder dareResultHolder;
		if (view == null) {
			view = inflater.inflate(2130903125, null);
			dareResultHolder = new DareResultHolder();
			dareResultHolder.labelGrid = ((NoScrollGridView) view.findViewById(R.id.gv_pic));
			dareResultHolder.answerBubble = ((LinearLayout) view.findViewById(R.id.dare_res_bubble));
			dareResultHolder.labelContainer = ((LinearLayout) view
					.findViewById(2131362135));
			dareResultHolder.answerAvatar = ((NetworkImageView) view.findViewById(R.id.dare_res_avatar));
			dareResultHolder.questionAvatar = ((NetworkImageView) view.findViewById(R.id.avatar));
			dareResultHolder.answerName = ((TextView) view.findViewById(2131362132));
			dareResultHolder.questionText = (TextView) view.findViewById(R.id.dc_nickname);
			dareResultHolder.picImage = ((RoundCornerImageView) view.findViewById(R.id.dare_res_image));
			dareResultHolder.gapText = ((TextView) view.findViewById(R.id.pers_date_gap));
			dareResultHolder.gapContainer = view.findViewById(R.id.pers_gap_show);
			dareResultHolder.acceptButton = (Button) view.findViewById(R.id.btn_accept);
			dareResultHolder.rejectButton = (Button) view.findViewById(R.id.btn_reject);
			dareResultHolder.acceptButton.setOnClickListener(this);
			dareResultHolder.rejectButton.setOnClickListener(this);
			// The reject button is hidden once at creation; only this view type reuses this view.
			dareResultHolder.rejectButton.setVisibility(View.GONE);
			view.setTag(dareResultHolder);
		} else {
			dareResultHolder = (DareResultHolder) view.getTag();
		}
		dareResultHolder.acceptButton.setTag(gameResultModel);
		dareResultHolder.rejectButton.setTag(gameResultModel);
		dareResultHolder.rejectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		showGameGap(dareResultHolder, gameResultModel);
		NetworkImageView questionAvatarView = dareResultHolder.questionAvatar;
		// Avatars are requested with the "_100_100" size suffix and drawn round. The default
		// resource shows while an image loads or when none is given.
		String queAvatar = UrlUtils.resizeImageUrl(gameResultModel.getQuestionAvatar(), "_100_100");
		questionAvatarView.setImageUrl(queAvatar, ImageLoader.ImageType.CIRCLE);
		NetworkImageView answerAvatarView = dareResultHolder.answerAvatar;
		String answerAvatar = UrlUtils.resizeImageUrl(gameResultModel.getAnswerAvatar(), "_100_100");
		answerAvatarView.setImageUrl(answerAvatar, ImageLoader.ImageType.CIRCLE);
		dareResultHolder.questionAvatar.setDefaultImageResId(2130837846);
		dareResultHolder.answerAvatar.setDefaultImageResId(2130837846);
		String questionString = gameResultModel.getQuestionString();
		dareResultHolder.questionText.setText(questionString);

		// The answerer's name is formatted into a string resource.
		String answerName = String.format(context.getString(2131165319),
				gameResultModel.getAnswerName());
		dareResultHolder.answerName.setText(answerName);

		// isCanLabel decides whether the label grid shows. When it does, a new ChatLabelAdapter is
		// built from the model's labels and chatManager on each bind.
		if (gameResultModel.isCanLabel()) {
			dareResultHolder.labelContainer.setVisibility(View.VISIBLE);
			ChatLabelAdapter labelAdapter = new ChatLabelAdapter(context, gameResultModel,
					gameResultModel.getLabels(), chatManager);
			dareResultHolder.labelGrid.setAdapter(labelAdapter);
		} else {
			dareResultHolder.labelContainer.setVisibility(View.GONE);
		}

		// The answer bubble background follows the answerer's gender.
		if (gameResultModel.getAnswerSex() == ProfileModel.Gender.MALE) {
			dareResultHolder.answerBubble.setBackgroundResource(2130837701);
		} else {
			dareResultHolder.answerBubble.setBackgroundResource(2130837699);
		}

		// Answer type 3 carries an image url in the answer value, downloaded at "_300_300".
		// Tapping the image opens the photo viewer, passing the bitmap at the model's path when
		// that file exists and null otherwise.
		if (gameResultModel.getAnswerType() == 3) {
			new ChatImageDownloader(dareResultHolder.picImage, gameResultModel.getAnswerValue(),
					chatManager.context).loadImage("_300_300");
			final RoundCornerImageView picImage = dareResultHolder.picImage;

			dareResultHolder.picImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bitmap bitmap;
					if (!Utils.isFileExists(gameResultModel.getPath())) {
						bitmap = null;
					} else {
						bitmap = ImageCacheManager.getInstance().loadFile(gameResultModel.getPath());
					}
					JumpUtils.jumpToViewPhotoActivity(context,
							gameResultModel.getAnswerValue(), gameResultModel, chatUserInfo, picImage, bitmap);
				}
			});
		}

		return view;
	}

	// truth result
	private View getTruthResultView(View view, final GameResultModel gameResultModel) {
		// The truth result row: the answer is either text or, for answer type 4, a voice clip that
		// may need downloading first.
		TruthResultHolder truthResultHolder;
		if (view == null) {
			view = inflater.inflate(2130903148, null);
			truthResultHolder = new TruthResultHolder();
			truthResultHolder.labelGrid = ((NoScrollGridView) view.findViewById(R.id.gv_pic));
			truthResultHolder.questionAvatar = ((NetworkImageView) view.findViewById(R.id.truth_res_avatar_left));
			truthResultHolder.answerAvatar = ((NetworkImageView) view.findViewById(R.id.truth_res_avatar_right));
			truthResultHolder.labelContainer = ((LinearLayout) view.findViewById(2131362181));
			truthResultHolder.answerName = ((TextView) view.findViewById(2131362175));
			truthResultHolder.questionText = (TextView) view.findViewById(R.id.dc_nickname);
			truthResultHolder.voiceContainer = ((RelativeLayout) view.findViewById(R.id.rl_accept_voice));
			truthResultHolder.voiceBubble = ((LinearLayout) view.findViewById(2131362178));
			truthResultHolder.voiceIcon = ((ImageView) view.findViewById(2131362179));
			truthResultHolder.unreadDot = ((ImageView) view.findViewById(2131362073));
			truthResultHolder.voiceDuration = ((TextView) view.findViewById(2131362074));
			truthResultHolder.loadingBar = ((ProgressBar) view.findViewById(2131362075));
			truthResultHolder.failIcon = ((ImageView) view.findViewById(2131362076));
			truthResultHolder.answerValue = ((TextView) view.findViewById(R.id.truth_res_answer_text));
			truthResultHolder.gapText = ((TextView) view.findViewById(R.id.pers_date_gap));
			truthResultHolder.gapContainer = view.findViewById(R.id.pers_gap_show);
			truthResultHolder.acceptButton = (Button) view.findViewById(R.id.btn_accept);
			truthResultHolder.rejectButton = (Button) view.findViewById(R.id.btn_reject);
			truthResultHolder.acceptButton.setOnClickListener(this);
			truthResultHolder.rejectButton.setOnClickListener(this);
			view.setTag(truthResultHolder);
		} else {
			truthResultHolder = (TruthResultHolder) view.getTag();
		}
		truthResultHolder.acceptButton.setTag(gameResultModel);
		truthResultHolder.rejectButton.setTag(gameResultModel);

		showGameGap(truthResultHolder, gameResultModel);

		NetworkImageView questionAvatarView = truthResultHolder.questionAvatar;
		String questionAvatar = UrlUtils.resizeImageUrl(
				gameResultModel.getQuestionAvatar(), "_100_100");
		questionAvatarView.setImageUrl(questionAvatar, ImageLoader.ImageType.CIRCLE);
		NetworkImageView answerAvatarView = truthResultHolder.answerAvatar;
		String answerAvatar = UrlUtils.resizeImageUrl(
				gameResultModel.getAnswerAvatar(), "_100_100");
		answerAvatarView.setImageUrl(answerAvatar, ImageLoader.ImageType.CIRCLE);
		truthResultHolder.questionAvatar.setDefaultImageResId(2130837846);
		truthResultHolder.answerAvatar.setDefaultImageResId(2130837846);
		truthResultHolder.questionAvatar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				JumpUtils.jumpToProfileFromChat(chatManager.context, gameResultModel.isMeAnswer() ? gameResultModel.getPartnerId() : gameResultModel.getMyId(), false);
			}
		});

		truthResultHolder.answerAvatar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				JumpUtils.jumpToProfileFromChat(chatManager.context, gameResultModel.isMeAnswer() ? gameResultModel.getMyId() : gameResultModel.getPartnerId(), false);
			}
		});

		truthResultHolder.questionText.setText(gameResultModel.getQuestionString());
		truthResultHolder.answerName.setText(String.format(
				context.getString(2131165364),
				gameResultModel.getAnswerName()));
		if (gameResultModel.isCanLabel()) {
			truthResultHolder.labelContainer.setVisibility(View.VISIBLE);
			ChatLabelAdapter labelAdapter = new ChatLabelAdapter(context, gameResultModel,
					gameResultModel.getLabels(), chatManager);
			truthResultHolder.labelGrid.setAdapter(labelAdapter);
		} else {
			truthResultHolder.labelContainer.setVisibility(View.GONE);
		}

		// The voice bubble is sized by duration through setVoiceLayoutWidth with RelativeLayout
		// params. The text answer and the fail icon are hidden before the download state is
		// applied.
		if (gameResultModel.getAnswerType() == 4) {
			truthResultHolder.voiceContainer.setVisibility(View.VISIBLE);
			setVoiceLayoutWidth(truthResultHolder.voiceBubble, gameResultModel.getVoiceDuration(), true, context);
			truthResultHolder.answerValue.setVisibility(View.GONE);
			truthResultHolder.failIcon.setVisibility(View.GONE);
			// With a non-empty path, the loading bar is hidden once that file exists. With an
			// empty path, status 0 shows the bar and starts downloadVoice, status 1 hides it, and
			// any other status hides it and shows the fail icon. onDownloadResult later stores the
			// path and status and redraws the list.
			if (!TextUtils.isEmpty(gameResultModel.getPath())) {
				File voiceFile = new File(gameResultModel.getPath());
				if (voiceFile.exists()) {
					truthResultHolder.loadingBar.setVisibility(View.GONE);
				}
			} else if (gameResultModel.getmsgStatus() == 0) {
				truthResultHolder.loadingBar.setVisibility(View.VISIBLE);
				downloadVoice(gameResultModel);
			} else if (gameResultModel.getmsgStatus() == 1) {
				truthResultHolder.loadingBar.setVisibility(View.GONE);
			} else {
				truthResultHolder.loadingBar.setVisibility(View.GONE);
				truthResultHolder.failIcon.setVisibility(View.VISIBLE);
			}

			// The unread dot shows until the model's read flag is set.
			if (gameResultModel.isReadFlag()) {
				truthResultHolder.unreadDot.setVisibility(View.GONE);
			} else {
				truthResultHolder.unreadDot.setVisibility(View.VISIBLE);
			}

			// The gender's animation resource is set first and cast to AnimationDrawable. A
			// playing row starts it; an idle row stops it and swaps in a still icon. Any failure,
			// such as a drawable that is not an AnimationDrawable, is caught and printed so the
			// rest of the row still binds.
			try {
				if (gameResultModel.getAnswerSex() == ProfileModel.Gender.MALE) {
					truthResultHolder.voiceIcon.setImageResource(2130838787);
					truthResultHolder.voiceBubble.setBackgroundResource(2130837701);
				} else {
					truthResultHolder.voiceIcon.setImageResource(2130838786);
					truthResultHolder.voiceBubble.setBackgroundResource(2130837699);
				}
				AnimationDrawable voiceAnimation = (AnimationDrawable) (truthResultHolder.voiceIcon).getDrawable();
				if (gameResultModel.isAudioPlaying()) {
					voiceAnimation.start();
				} else {
					voiceAnimation.stop();
					if (gameResultModel.getAnswerSex() == ProfileModel.Gender.MALE) {
						truthResultHolder.voiceIcon.setImageResource(2130837732);
					} else {
						truthResultHolder.voiceIcon.setImageResource(2130837729);
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// Sends code 6 with the model, as the voice bubbles of ordinary messages do.
			truthResultHolder.voiceBubble.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					sendMessage(gameResultModel, 6);
				}
			});
			// For example, a duration of 12 shows 12".
			truthResultHolder.voiceDuration.setText(gameResultModel.getVoiceDuration() + "\"");
		} else {
			truthResultHolder.answerValue.setVisibility(View.VISIBLE);
			truthResultHolder.voiceContainer.setVisibility(View.GONE);
			truthResultHolder.answerValue.setText(gameResultModel.getAnswerValue());
			if (gameResultModel.getAnswerSex() == ProfileModel.Gender.MALE) {
				truthResultHolder.answerValue.setBackgroundResource(2130837701);
			} else {
				truthResultHolder.answerValue.setBackgroundResource(2130837699);
			}
		}
		return view;
	}

	/**
	 * The rush-answer result row compares two players. It shows avatars, names, a win or lose
	 * label, per-question choice icons and, when both got the same number right, their times.
	 */
	private View getAnsResultView(View view, GameResultModel gameResultModel) {
		AnsResultHolder ansResultHolder;
		if (view == null) {
			view = inflater.inflate(2130903124, null);
			ansResultHolder = new AnsResultHolder();
			ansResultHolder.winIcon = ((ImageView) view.findViewById(R.id.dc_result_win_icon));
			ansResultHolder.loseIcon = ((ImageView) view.findViewById(R.id.dc_result_lose_icon));
			ansResultHolder.choices2Container = ((LinearLayout) view.findViewById(R.id.choices2_container));
			ansResultHolder.choices1Container = ((LinearLayout) view.findViewById(R.id.choices1_container));
			ansResultHolder.correctRow = ((LinearLayout) view.findViewById(R.id.correct_row));
			ansResultHolder.timeRow = ((LinearLayout) view.findViewById(R.id.time_row));
			ansResultHolder.name2Avatar = ((NetworkImageView) view.findViewById(R.id.dc_result_other_avatar));
			ansResultHolder.avatar1 = ((NetworkImageView) view.findViewById(R.id.dc_result_my_avatar));
			ansResultHolder.name2Text = ((TextView) view.findViewById(R.id.dc_result_other_name));
			ansResultHolder.resultText = ((TextView) view.findViewById(R.id.dc_result_text));
			ansResultHolder.time2Tens = ((TextView) view.findViewById(R.id.time_tens_2));
			ansResultHolder.time2Ones = ((TextView) view.findViewById(R.id.time_ones_2));
			ansResultHolder.time2Tenths = ((TextView) view.findViewById(R.id.time_tenths_2));
			ansResultHolder.name1Text = ((TextView) view.findViewById(R.id.dc_result_my_name));
			ansResultHolder.time1Tens = ((TextView) view.findViewById(R.id.time_tens_1));
			ansResultHolder.time1Ones = ((TextView) view.findViewById(R.id.time_ones_1));
			ansResultHolder.time1Tenths = ((TextView) view.findViewById(R.id.time_tenths_1));
			ansResultHolder.gapText = ((TextView) view.findViewById(R.id.pers_date_gap));
			ansResultHolder.gapContainer = view.findViewById(R.id.pers_gap_show);
			ansResultHolder.leftMark = ((ImageView) view.findViewById(R.id.lose_top_mark_left));
			ansResultHolder.rightMark = ((ImageView) view.findViewById(R.id.lose_top_mark_right));
			ansResultHolder.acceptButton = (Button) view.findViewById(R.id.btn_accept);
			ansResultHolder.rejectButton = (Button) view.findViewById(R.id.btn_reject);
			ansResultHolder.acceptButton.setOnClickListener(this);
			ansResultHolder.rejectButton.setOnClickListener(this);
			view.setTag(ansResultHolder);
		} else {
			ansResultHolder = (AnsResultHolder) view.getTag();
		}
		ansResultHolder.acceptButton.setTag(gameResultModel);
		ansResultHolder.rejectButton.setTag(gameResultModel);
		showGameGap(ansResultHolder, gameResultModel);
		ansResultHolder.avatar1.setImageUrl(
				UrlUtils.resizeImageUrl(gameResultModel.getAnswerAvatar(), "_100_100"),
				ImageLoader.ImageType.CIRCLE);
		ansResultHolder.name2Avatar.setImageUrl(
				UrlUtils.resizeImageUrl(gameResultModel.getAnswerAvatar2(), "_100_100"),
				ImageLoader.ImageType.CIRCLE);
		ansResultHolder.avatar1.setDefaultImageResId(2130837846);
		ansResultHolder.name2Avatar.setDefaultImageResId(2130837846);
		ansResultHolder.name2Text.setText(gameResultModel.getAnswerName2());
		ansResultHolder.name1Text.setText(gameResultModel.getAnswerName());
		// isDidIWin picks the result string. It also swaps which of the two icons is visible and
		// which mark gets each of the two backgrounds.
		if (gameResultModel.isDidIWin()) {
			ansResultHolder.resultText.setText(context.getString(2131165313));
			ansResultHolder.winIcon.setVisibility(View.INVISIBLE);
			ansResultHolder.loseIcon.setVisibility(View.VISIBLE);
			ansResultHolder.rightMark.setBackgroundResource(2130838136);
			ansResultHolder.leftMark.setBackgroundResource(2130838556);
		} else {
			ansResultHolder.resultText.setText(context.getString(2131165312));
			ansResultHolder.winIcon.setVisibility(View.VISIBLE);
			ansResultHolder.loseIcon.setVisibility(View.INVISIBLE);
			ansResultHolder.rightMark.setBackgroundResource(2130838556);
			ansResultHolder.leftMark.setBackgroundResource(2130838136);

		}
		// The left mark opens the partner's profile and the right mark opens the user's own.
		ansResultHolder.leftMark.setOnClickListener(imageClickListener);
		ansResultHolder.rightMark.setOnClickListener(avatarClickListener);

		String[] correctCount;
		// The time rows show only when isDidCorrectNumSame is true. Each time is rounded to a
		// whole number and split by splitDigits into three digit texts. For example, a rounded 57
		// fills the tens, ones and tenths views with "0", "5" and "7".
		if (gameResultModel.isDidCorrectNumSame()) {
			(ansResultHolder.correctRow).setVisibility(View.VISIBLE);
			ansResultHolder.timeRow.setVisibility(View.VISIBLE);
			correctCount = splitDigits(String.valueOf(Math.round(gameResultModel.getAnswerTime())));
			String[] timeString2 = splitDigits(String.valueOf(Math.round(gameResultModel.getAnswerTime2())));
			ansResultHolder.time2Tens.setText(timeString2[0]);
			ansResultHolder.time2Ones.setText(timeString2[1]);
			ansResultHolder.time2Tenths.setText(timeString2[2]);
			ansResultHolder.time1Tens.setText(correctCount[0]);
			ansResultHolder.time1Ones.setText(correctCount[1]);
			ansResultHolder.time1Tenths.setText(correctCount[2]);
		} else {
			ansResultHolder.correctRow.setVisibility(View.GONE);
			ansResultHolder.timeRow.setVisibility(View.GONE);
		}
		// Each container is refilled from the model's boolean array, one icon per entry.
		addChoiceIcons(ansResultHolder.choices2Container, gameResultModel.getAnswerChoices2());
		addChoiceIcons(ansResultHolder.choices1Container, gameResultModel.getAnswerChoices());
		return view;
	}

	/**
	 * The partner's tip row, whose button sends code 12 while the model's game status is 0.
	 */
	private View getCanTipView(View view, ChatModel chatModel) {
		final FriCanTipHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903127, null);
			holder = new FriCanTipHolder();
			holder.tipBubble = view.findViewById(2131362066);
			holder.tipText = view.findViewById(2131362065);
			holder.tipButton = ((Button) view.findViewById(2131362067));
			view.setTag(holder);
			// Posted only when the row is created. The runnable reposts itself on chatManager
			// until the button has been laid out (width above 0). It then widens the button's
			// touch area with Utils.setTouchDelegate and removes any pending copies of itself.
			chatManager.post(new Runnable() {
				public void run() {
					if ((holder.tipButton).getWidth() > 0) {
						Utils.setTouchDelegate(context,
								holder.tipButton, 55, 68, 6, 0);
						chatManager.removeCallbacks(this);
					} else {
						chatManager.post(this);
					}
				}
			});
		} else {
			holder = (FriCanTipHolder) view.getTag();
		}

		// Sends code 12 with no model attached.
		OnClickListener sendListener = new OnClickListener() {
			public void onClick(View v) {
				sendMessage(null, 12);
			}
		};
		// Game status 0 leaves the tip actionable. Status 1, or any other value, swaps the label
		// and background and removes the listeners so taps do nothing. Listeners are set or
		// cleared on every bind because a recycled row keeps whatever it had before.
		if (chatModel.getGameStatus() == 0) {
			holder.tipButton.setText(2131165628);
			holder.tipButton.setBackgroundResource(2130837624);
			holder.tipBubble.setOnClickListener(sendListener);
			holder.tipText.setOnClickListener(sendListener);
			holder.tipButton.setOnClickListener(sendListener);
		} else {
			if (chatModel.getGameStatus() == 1) {
				holder.tipButton.setText(2131165632);
			} else {
				holder.tipButton.setText(2131165634);
			}
			holder.tipButton.setBackgroundResource(2130837610);
			holder.tipBubble.setOnClickListener(null);
			holder.tipText.setOnClickListener(null);
			holder.tipButton.setOnClickListener(null);
		}
		// The long-press menu on both the text and the bubble offers only action 1001.
		bindLongClickMenu(holder.tipText, chatModel, 1001);
		bindLongClickMenu(holder.tipBubble, chatModel, 1001);
		return view;
	}

	// please accept
	private View getFriUnreadView(View view, ChatModel chatModel) {
		// The partner's request row. Its button is live until the model is marked read.
		final FriUnKnownHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903126, null);
			holder = new FriUnKnownHolder();
			holder.bubble = view.findViewById(2131362066);
			holder.textView3 = view.findViewById(2131362065);
			holder.actionButton = view.findViewById(2131362067);
			holder.pictureView = ((NetworkImageView) view
					.findViewById(2131362054));
			holder.thumbnailView = ((ImageView) view
					.findViewById(2131362076));
			view.setTag(holder);
		} else {
			holder = (FriUnKnownHolder) view.getTag();
		}
		// Unlike getCanTipView, this runs on every bind. It reposts itself until the action button
		// has a width, then enlarges its touch area.
		chatManager.post(new Runnable() {
			public void run() {
				if ((holder.actionButton).getWidth() > 0) {
					Utils.setTouchDelegate(context, holder.actionButton, 55, 68, 12, 0);
					chatManager.removeCallbacks(this);
				} else {
					chatManager.post(this);
				}
			}
		});

		holder.pictureView.setOnClickListener(imageClickListener);
		OnClickListener sendListener = new OnClickListener() {
			public void onClick(View v) {
				sendMessage(null, 16);
			}
		};
		((TextView) (holder.textView3)).setText(chatModel.getMsgText1());
		// A read row shows the disabled label and background with no listener. An unread row sends
		// code 16 with no model when the button is tapped.
		if (chatModel.isReadFlag()) {
			((Button) holder.actionButton).setText(2131165634);
			holder.actionButton.setBackgroundResource(2130837610);
			holder.actionButton.setOnClickListener(null);
		} else {
			((Button) holder.actionButton).setText(2131165627);
			holder.actionButton.setBackgroundResource(2130837624);
			holder.actionButton.setOnClickListener(sendListener);
		}

		// The bubble background follows the partner's profile gender.
		if (chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE) {
			holder.bubble.setBackgroundResource(2130837712);
		} else {
			holder.bubble.setBackgroundResource(2130837711);
		}
		loadAvatar(holder.pictureView, false);
		bindLongClickMenu(holder.textView3, chatModel, 1001);
		bindLongClickMenu(holder.bubble, chatModel, 1001);
		return view;
	}

	// accept
	private View getFriUnknownView(View view, ChatModel chatModel) {
		// Every part of this row (bubble, text, button) sends code 16 with no model, with no
		// read-state check.
		FriUnKnownHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903132, null);
			holder = new FriUnKnownHolder();
			holder.bubble = view.findViewById(2131362066);
			holder.textView3 = view.findViewById(2131362065);
			holder.actionButton = view.findViewById(2131362067);
			holder.pictureView = ((NetworkImageView) view.findViewById(2131362054));
			holder.thumbnailView = ((ImageView) view.findViewById(2131362076));
			view.setTag(holder);
		} else {
			holder = (FriUnKnownHolder) view.getTag();
		}
		holder.pictureView.setOnClickListener(imageClickListener);
		OnClickListener sendListener = new OnClickListener() {
			public void onClick(View v) {
				sendMessage(null, 16);
			}
		};

		holder.bubble.setOnClickListener(sendListener);
		holder.textView3.setOnClickListener(sendListener);
		holder.actionButton.setOnClickListener(sendListener);
		if (chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE) {
			holder.bubble.setBackgroundResource(2130837712);
		} else {
			holder.bubble.setBackgroundResource(2130837711);

		}
		loadAvatar(holder.pictureView, false);
		bindLongClickMenu(holder.textView3, chatModel, 1001);
		bindLongClickMenu(holder.bubble, chatModel, 1001);
		return view;
	}

	private View getFriHtmlView(View view, ChatModel chatModel) {
		FriTxtHolder holder;
		NetworkImageView pictureView;
		if (view == null) {
			view = inflater.inflate(2130903131, null);
			holder = new FriTxtHolder();
			holder.textView2 = ((EmojiconTextView) view.findViewById(2131362065));
			holder.pictureView = ((NetworkImageView) view
					.findViewById(2131362054));
			holder.thumbnailView = ((ImageView) view
					.findViewById(2131362076));
			view.setTag(holder);
		} else {
			holder = (FriTxtHolder) view.getTag();
		}
		pictureView = holder.pictureView;
		pictureView.setOnClickListener(imageClickListener);
		holder.textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// msgText1 is parsed as HTML into styled text.
		holder.textView2.setText(Html.fromHtml(chatModel.getMsgText1()));
		if (chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE) {
			holder.textView2.setBackgroundResource(2130837712);
		} else {
			holder.textView2.setBackgroundResource(2130837711);
		}
		loadAvatar(pictureView, false);
		return view;
	}

	private View getMyHtmlView(View view, final ChatModel chatModel) {
		FriTxtHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903131, null);
			holder = new FriTxtHolder();
			holder.textView2 = ((EmojiconTextView) view.findViewById(2131362065));
			holder.pictureView = ((NetworkImageView) view
					.findViewById(2131362054));
			holder.thumbnailView = ((ImageView) view
					.findViewById(2131362076));
			view.setTag(holder);
		} else {
			holder = (FriTxtHolder) view.getTag();
		}
		holder.pictureView.setOnClickListener(imageClickListener);
		// Tapping passes the raw msgText1, which is the HTML source rather than the parsed text,
		// to GameUtils.saveGameListUrl.
		holder.textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUtils.saveGameListUrl(chatManager.context, chatModel.getMsgText1());
			}
		});
		holder.textView2.setText(Html.fromHtml(chatModel.getMsgText1()));
		if (chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE) {
			holder.textView2.setBackgroundResource(2130837712);
		} else {
			holder.textView2.setBackgroundResource(2130837711);
		}
		loadAvatar(holder.pictureView, false);
		return view;

	}

	// my persHaoshi
	private View getMyPersView(View view, final ChatModel chatModel) {
		// The user's own personality-game row: a bubble with an image from msgText1, a name from
		// msgText2, and a send-status indicator.
		GameHolder gameHolder;
		if (view == null) {
			view = inflater.inflate(2130903145, null);
			gameHolder = new GameHolder();
			gameHolder.avatar1 = ((NetworkImageView) view.findViewById(R.id.game_left_avatar));
			gameHolder.pictureView = ((NetworkImageView) view.findViewById(2131362077));
			gameHolder.avatar2 = ((NetworkImageView) view.findViewById(R.id.game_right_avatar));
			gameHolder.gameBubble = ((LinearLayout) view.findViewById(R.id.game_bubble));
			gameHolder.gapBubble = ((LinearLayout) view.findViewById(R.id.bubble_txt_left));
			gameHolder.nameText = ((TextView) view.findViewById(R.id.game_clickable_txt));
			gameHolder.progressBar = ((ProgressBar) view.findViewById(2131362075));
			gameHolder.thumbnailView = ((ImageView) view.findViewById(2131362076));
			gameHolder.subtitle = ((TextView) view.findViewById(R.id.game_choice_btn2));
			gameHolder.title1 = ((TextView) view.findViewById(R.id.game_choice_btn1));
			gameHolder.acceptRow = ((LinearLayout) view.findViewById(R.id.game_accept_row));
			// The challenge row is hidden once at creation. That is enough because only this view
			// type reuses this view.
			view.findViewById(R.id.game_challenge_row).setVisibility(View.GONE);
			view.setTag(gameHolder);
		} else {
			gameHolder = (GameHolder) view.getTag();
		}
		applyBubbleBackground(chatModel, gameHolder.gapBubble);
		// The accept row is hidden on each bind, and the title text is fixed.
		gameHolder.acceptRow.setVisibility(View.GONE);
		gameHolder.title1.setText(2131166930);
		gameHolder.avatar1.setDefaultImageResId(2130837743);
		gameHolder.pictureView.setOnClickListener(avatarClickListener);
		// A bubble tap sends code 13 with the model.
		gameHolder.gameBubble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(chatModel, 13);
			}
		});
		LogInfo.log("personalhaoshi", "===> my pic status " + chatModel.getMsgStatus());
		setStatusVisibility(gameHolder, chatModel.getMsgStatus());
		gameHolder.avatar2.setDefaultImageResId(2130837838);
		// An empty msgText2 is shown as "".
		gameHolder.avatar2.setImageUrl(chatModel.getMsgText1(), ImageLoader.ImageType.RECT);
		gameHolder.nameText.setText(TextUtils.isEmpty(chatModel.getMsgText2()) ? "" : chatModel
				.getMsgText2());
		loadAvatar(gameHolder.pictureView, true);
		bindLongClickMenu(gameHolder.gameBubble, chatModel, 1001, 1003, 1004);
		return view;
	}

	// persHaoshi
	private View getFriPersView(View view, final ChatModel chatModel) {
		// The partner's version of the personality-game row. A bubble tap sends code 0, and the
		// gap bubble uses the partner's gender through applyTextBubble.
		GameHolder gameHolder;
		if (view == null) {
			view = inflater.inflate(2130903135, null);
			gameHolder = new GameHolder();
			gameHolder.avatar1 = ((NetworkImageView) view.findViewById(R.id.game_left_avatar));
			gameHolder.pictureView = ((NetworkImageView) view.findViewById(2131362077));
			gameHolder.avatar2 = ((NetworkImageView) view.findViewById(R.id.game_right_avatar));
			gameHolder.gameBubble = ((LinearLayout) view.findViewById(R.id.game_bubble));
			gameHolder.gapBubble = ((LinearLayout) view.findViewById(R.id.bubble_txt_left));
			gameHolder.nameText = ((TextView) view.findViewById(R.id.game_clickable_txt));
			gameHolder.subtitle = ((TextView) view.findViewById(R.id.game_choice_btn2));
			gameHolder.title1 = ((TextView) view.findViewById(R.id.game_choice_btn1));
			gameHolder.acceptRow = ((LinearLayout) view.findViewById(R.id.game_accept_row));
			view.findViewById(R.id.game_challenge_row).setVisibility(View.GONE);
			view.setTag(gameHolder);
		} else {
			gameHolder = (GameHolder) view.getTag();
		}
		gameHolder.acceptRow.setVisibility(View.GONE);
		gameHolder.title1.setText(2131165419);

		gameHolder.pictureView.setOnClickListener(imageClickListener);
		gameHolder.gameBubble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(chatModel, 0);
			}
		});
		gameHolder.avatar1.setDefaultImageResId(2130837743);
		gameHolder.avatar2.setDefaultImageResId(2130837838);

		gameHolder.avatar2.setImageUrl(chatModel.getMsgText1(), ImageLoader.ImageType.RECT);

		gameHolder.nameText.setText(TextUtils.isEmpty(chatModel.getMsgText2()) ? "" : chatModel
				.getMsgText2());
		applyTextBubble(chatModel, gameHolder.gapBubble);
		loadAvatar(gameHolder.pictureView, false);
		bindLongClickMenu(gameHolder.gameBubble, chatModel, 1001, 1003);
		return view;
	}

	// left voice
	private View getFriVoiceView(View view, final ChatModel chatModel) {
		// The partner's voice row. Width follows the duration, the icon animates while playing,
		// and an unread dot shows until the model is read.
		FriVoiceHolder friVoiceHolder;
		if (view == null) {
			view = inflater.inflate(2130903133, null);
			friVoiceHolder = new FriVoiceHolder();
			friVoiceHolder.progressBar = ((ProgressBar) view.findViewById(2131362075));
			friVoiceHolder.pictureView = ((NetworkImageView) view.findViewById(2131362068));
			friVoiceHolder.durationText = ((TextView) view.findViewById(2131362074));
			friVoiceHolder.unreadDot = ((ImageView) view.findViewById(2131362073));
			friVoiceHolder.voiceBubble = ((LinearLayout) view.findViewById(2131362070));
			friVoiceHolder.voiceIcon = ((ImageView) view.findViewById(2131362071));
			friVoiceHolder.thumbnailView = ((ImageView) view.findViewById(2131362076));
			view.setTag(friVoiceHolder);
		} else {
			friVoiceHolder = (FriVoiceHolder) view.getTag();
		}
		// setVoiceLayoutWidth gets false here because this bubble sits in a LinearLayout.
		setVoiceLayoutWidth(friVoiceHolder.voiceBubble, chatModel.getDuration(), false, context);

		friVoiceHolder.voiceBubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 发送播放消息
				sendMessage(chatModel, 6);
			}
		});

		applyEmoBubble(chatModel, friVoiceHolder.voiceBubble);
		friVoiceHolder.pictureView.setOnClickListener(imageClickListener);
		// The gender's animation drawable is set and cast. A playing row starts it; otherwise a
		// still image replaces it. A cast or resource failure is caught and printed so binding
		// continues.
		try {
			if (chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE) {
				friVoiceHolder.voiceIcon.setImageResource(2130838787);
			} else {
				friVoiceHolder.voiceIcon.setImageResource(2130838786);
			}
			AnimationDrawable animationDrawable = (AnimationDrawable) friVoiceHolder.voiceIcon
					.getDrawable();
			if (chatModel.isAudioPlaying()) {
				animationDrawable.start();
			} else {
				if (chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE) {
					friVoiceHolder.voiceIcon.setImageResource(2130837732);
				} else {
					friVoiceHolder.voiceIcon.setImageResource(2130837729);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (chatModel.isReadFlag()) {
			friVoiceHolder.unreadDot.setVisibility(View.GONE);
		} else {
			friVoiceHolder.unreadDot.setVisibility(View.VISIBLE);
		}

		friVoiceHolder.durationText.setText(chatModel.getDuration() + "\"");
		loadAvatar(friVoiceHolder.pictureView, false);
		// The long-press menu offers 1001, 1006 and 1007. showActionMenu adds 1006 and 1007 only
		// under extra conditions.
		bindLongClickMenu(friVoiceHolder.voiceBubble, chatModel, 1001, 1006, 1007);
		return view;

	}

	// emotion png
	private View getFriEmoPngView(View view, final ChatModel chatModel) {
		// The partner's static emoji row.
		EmoPngHolder emoPngHolder;
		if (view == null) {
			view = inflater.inflate(2130903128, null);
			emoPngHolder = new EmoPngHolder();
			emoPngHolder.pngView = ((ImageView) view.findViewById(2131362142));
			emoPngHolder.pictureView = ((NetworkImageView) view
					.findViewById(2131362054));
			emoPngHolder.thumbnailView = ((ImageView) view
					.findViewById(2131362076));
			view.setTag(emoPngHolder);
		} else {
			emoPngHolder = (EmoPngHolder) view.getTag();
		}
		emoPngHolder.pictureView.setOnClickListener(imageClickListener);
		ImageView image = emoPngHolder.pngView;
		String path = chatModel.getPath();
		String text = chatModel.getMsgText1();
		// loadImageInto shows the file at the model's path when it exists and otherwise fetches
		// the msgText1 url.
		loadImageInto(image, path, text);
		loadAvatar(emoPngHolder.pictureView, false);
		bindLongClickMenu(emoPngHolder.pngView, chatModel, 1001, 1003);
		return view;

	}

	// left emoGifView
	private View getFriEmoGifView(View view, final ChatModel chatModel) {
		// The partner's animated emoji row.
		EmoGifHolder emoGifHolder;
		if (view == null) {
			view = inflater.inflate(2130903129, null);
			emoGifHolder = new EmoGifHolder();
			emoGifHolder.gifView = ((GifImageView) view.findViewById(2131362142));
			// The transparent background is set once at creation. The alpha is applied to the
			// drawable that setBackgroundColor installed.
			emoGifHolder.gifView.setBackgroundColor(0);
			emoGifHolder.gifView.getBackground().setAlpha(0);
			emoGifHolder.pictureView = ((NetworkImageView) view
					.findViewById(2131362054));
			emoGifHolder.thumbnailView = ((ImageView) view
					.findViewById(2131362076));
			view.setTag(emoGifHolder);
		} else {
			emoGifHolder = (EmoGifHolder) view.getTag();
		}
		emoGifHolder.pictureView.setOnClickListener(imageClickListener);
		GifImageView gifImage = emoGifHolder.gifView;
		gifImage.setTag(chatModel);
		// Both a local path and a url are derived from the emoji pid, id and type.
		// GifImageView.load receives both, and the model is kept in the view's tag.
		String emoPidPath = ChatEngine.getEmotionPath(chatModel.getEmoPid(),
				chatModel.getEmoId(), chatModel.getEmoType());
		String emoPidUrl = ChatEngine.getEmotionUrl(chatModel.getEmoPid(),
				chatModel.getEmoId(), chatModel.getEmoType());
		gifImage.load(emoPidPath, emoPidUrl);
		loadAvatar(emoGifHolder.pictureView, false);
		bindLongClickMenu(emoGifHolder.gifView, chatModel, 1001, 1003);
		return view;
	}

	// right text
	private View getMyTxtView(View view, final ChatModel chatModel) {
		// The user's own text row, with send status, resend on thumbnail tap, custom text colour,
		// bub style 1 bubble and clickable links.
		MyTxtHolder holder;
		EmojiconTextView textView4;
		if (view == null) {
			view = inflater.inflate(2130903142, null);
			holder = new MyTxtHolder();
			holder.textView4 = (EmojiconTextView) view
					.findViewById(R.id.send_text_right_bubble_list_txt4);
			holder.avatarView = (NetworkImageView) view
					.findViewById(R.id.send_text_right_avatar);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.send_text_right_status_progress_bar);
			holder.thumbnailView = (ImageView) view
					.findViewById(2131362076);
			view.setTag(holder);
		} else {
			holder = (MyTxtHolder) view.getTag();
		}

		// The thumbnail resends this message.
		holder.thumbnailView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatManager.resendMessage(chatModel);
			}
		});

		// Status 0 shows the progress bar, 1 hides both indicators and 2 shows the resend
		// thumbnail.
		setStatusVisibility(holder, chatModel.getMsgStatus());

		holder.textView4.setText(chatModel.getMsgText1());
		// Text longer than five characters is vertically centred only; shorter text is centred
		// both ways. For example, "hello" (5) is centred, and "hello!" (6) is not centred
		// horizontally.
		if ((chatModel.getMsgText1() != null) && (chatModel.getMsgText1().length() > 5)) {
			holder.textView4.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			holder.textView4.setGravity(Gravity.CENTER);
		}
		// 修改字体颜色
		if (chatModel.isMsgTextUrl()) {
			// A url message gets the link colour. Otherwise a non-zero model colour is used as
			// given, and 0 counts as no custom colour, so the default resource is used.
			holder.textView4.setTextColor(context.getResources().getColor(R.color.blue));
		} else if (chatModel.getTextColor() != 0) {
			holder.textView4.setTextColor(chatModel.getTextColor());
		} else {
			holder.textView4.setTextColor(context.getResources().getColor(2131296395));
		}

		// 支持文字气泡
		textView4 = holder.textView4;
		// applyVoiceBubble applies bubble style 1 with a single fallback resource, not picked by
		// gender.
		applyVoiceBubble(chatModel, textView4);
		// Runs after setText because linkifyUrls reads the text back from the view and replaces it
		// with a span-carrying copy.
		linkifyUrls(holder.textView4);

		// 文字消息头像
		holder.avatarView.setOnClickListener(avatarClickListener);
		loadAvatar(holder.avatarView, true);
		// The menu ids are 1000, 1003, 1004 and 1001; showActionMenu turns each pick into its
		// handler code.
		bindLongClickMenu(textView4, chatModel, 1000, 1003, 1004, 1001);

		return view;
	}

	// 　left　文字
	private View getFriTxtView(View view, ChatModel chatModel) {
		// The partner's text row, with the same gravity rule as the user's own text row but a
		// different link colour and default colour.
		FriTxtHolder friTxtHolder;
		if (view == null) {
			view = inflater.inflate(2130903131, null);
			friTxtHolder = new FriTxtHolder();
			friTxtHolder.textView2 = ((EmojiconTextView) view
					.findViewById(2131362065));
			friTxtHolder.pictureView = ((NetworkImageView) view
					.findViewById(2131362054));
			friTxtHolder.thumbnailView = ((ImageView) view
					.findViewById(2131362076));
			view.setTag(friTxtHolder);
		} else {
			friTxtHolder = (FriTxtHolder) view.getTag();
		}
		friTxtHolder.pictureView.setOnClickListener(imageClickListener);
		EmojiconTextView textView2 = friTxtHolder.textView2;
		textView2.setText(chatModel.getMsgText1());
		// 左文字消息对齐
		if ((chatModel.getMsgText1() != null) && (chatModel.getMsgText1().length() > 5)) {
			textView2.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			textView2.setGravity(Gravity.CENTER);
		}
		// Linking runs before the colours, which change only the text colour, not the text.
		linkifyUrls(friTxtHolder.textView2);

		// 修改字体颜色
		if (chatModel.isMsgTextUrl()) {
			textView2.setTextColor(context.getResources().getColor(2131296270));
		} else if (chatModel.getTextColor() != 0) {
			textView2.setTextColor(chatModel.getTextColor());
		} else {
			textView2.setTextColor(context.getResources().getColor(R.color.white));
		}

		// 支持心情气泡
		applyEmoBubble(chatModel, textView2);
		loadAvatar(friTxtHolder.pictureView, false);
		bindLongClickMenu(textView2, chatModel, 1000, 1001, 1003, 1006, 1007);
		return view;

	}

	/**
	 * The user's own static emoji row, with send status.
	 */
	private View getEmoPngView(View view, final ChatModel chatModel) {
		EmoPngHolder emoPngHolder;
		if (view == null) {
			view = inflater.inflate(2130903140, null);
			emoPngHolder = new EmoPngHolder();
			emoPngHolder.pngView = ((ImageView) view.findViewById(2131362154));
			emoPngHolder.avatarView = ((NetworkImageView) view
					.findViewById(R.id.send_text_right_avatar));
			emoPngHolder.progressBar = ((ProgressBar) view
					.findViewById(R.id.send_text_right_status_progress_bar));
			emoPngHolder.thumbnailView = ((ImageView) view
					.findViewById(2131362076));
			view.setTag(emoPngHolder);
		} else {
			emoPngHolder = (EmoPngHolder) view.getTag();
		}
		emoPngHolder.avatarView.setOnClickListener(avatarClickListener);
		ImageView image = emoPngHolder.pngView;
		String path = chatModel.getPath();
		String text = chatModel.getMsgText1();
		loadImageInto(image, path, text);
		setStatusVisibility(emoPngHolder, chatModel.getMsgStatus());
		loadAvatar(emoPngHolder.avatarView, true);
		bindLongClickMenu(emoPngHolder.pngView, chatModel, 1001, 1003);
		return view;

	}

	// right emoGifView
	private View getEmoGifView(View view, final ChatModel chatModel) {
		// The user's own animated emoji row, with send status.
		final EmoGifHolder emoGifHolder;
		if (view == null) {
			view = inflater.inflate(2130903141, null);
			emoGifHolder = new EmoGifHolder();
			emoGifHolder.gifView = ((GifImageView) view.findViewById(2131362154));
			emoGifHolder.gifView.setBackgroundColor(0);
			emoGifHolder.gifView.getBackground().setAlpha(0);
			emoGifHolder.avatarView = ((NetworkImageView) view
					.findViewById(R.id.send_text_right_avatar));
			emoGifHolder.progressBar = ((ProgressBar) view
					.findViewById(R.id.send_text_right_status_progress_bar));
			emoGifHolder.thumbnailView = ((ImageView) view
					.findViewById(2131362076));
			view.setTag(emoGifHolder);
		} else {
			emoGifHolder = (EmoGifHolder) view.getTag();
		}

		emoGifHolder.avatarView.setOnClickListener(avatarClickListener);
		emoGifHolder.gifView.setTag(chatModel);
		// The emotion path and url come from ChatEngine, keyed by the emoji pid, id and type.
		String emoInfo = ChatEngine.getEmotionPath(chatModel.getEmoPid(), chatModel.getEmoId(),
				chatModel.getEmoType());
		String path = ChatEngine.getEmotionUrl(chatModel.getEmoPid(), chatModel.getEmoId(),
				chatModel.getEmoType());
		emoGifHolder.gifView.load(emoInfo, path);
		setStatusVisibility(emoGifHolder, chatModel.getMsgStatus());
		loadAvatar(emoGifHolder.avatarView, true);
		bindLongClickMenu(emoGifHolder.gifView, chatModel, 1001, 1003);
		return view;

	}

	// time label
	private View getTimeView(View view, ChatModel chatModel) {
		// The plain time label row; getMsgText supplies the text.
		TimeHolder holder;
		TextView timeText;
		if (view == null) {
			view = inflater.inflate(2130903155, null);
			holder = new TimeHolder();
			holder.timeText = ((TextView) view.findViewById(2131362085));
			view.setTag(holder);
		} else {
			holder = (TimeHolder) view.getTag();
		}
		timeText = holder.timeText;
		timeText.setText(chatModel.getMsgText());
		return view;
	}

	/**
	 * The partner's picture row. The image is always fetched from the msgText1 url with the
	 * "_300_300" suffix, with no local-file check.
	 */
	private View getFriPicView(View view, final ChatModel chatModel, final int position) {
		FriPicHolder friPicHolder;
		if (view == null) {
			view = inflater.inflate(2130903130, null);
			friPicHolder = new FriPicHolder();
			friPicHolder.picImage = ((RoundCornerImageView) view
					.findViewById(R.id.send_image_left_image));
			friPicHolder.pictureView = ((NetworkImageView) view
					.findViewById(2131362057));
			friPicHolder.picBubble = ((LinearLayout) view
					.findViewById(R.id.send_image_left_bubble));
			view.setTag(friPicHolder);
		} else {
			friPicHolder = (FriPicHolder) view.getTag();
		}
		friPicHolder.picBubble.setTag(position);
		final RoundCornerImageView picImage = friPicHolder.picImage;
		friPicHolder.picBubble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer gets a local bitmap only when the file at the model's path exists.
				Bitmap bitmap = null;
				if (Utils.isFileExists(chatModel.getPath())) {
					bitmap = ImageCacheManager.getInstance()
							.loadFile(ImageUtils.getCachePath(chatModel.getPath()));
				}
				JumpUtils.jumpToViewPhotoActivity(context,
						chatModel.getMsgText1(), chatModel, chatUserInfo, picImage, bitmap);
			}
		});

		friPicHolder.pictureView.setOnClickListener(imageClickListener);
		new ChatImageDownloader(friPicHolder.picImage, chatModel.getMsgText1(),
				chatManager.context).loadImage("_300_300");

		// Bubble style 2, picked by the partner's gender.
		applyTextBubble(chatModel, friPicHolder.picBubble);
		loadAvatar(friPicHolder.pictureView, false);
		bindLongClickMenu(friPicHolder.picBubble, chatModel, 1001, 1003, 1006, 1007);
		return view;

	}

	/**
	 * 游戏tip
	 */
	private void showGameGap(BaseGameHolder gameHolder, GameResultModel gameResultModel) {
		// A null holder or model is ignored. An empty gap string hides the gap container;
		// otherwise the container shows the gap text.
		if (gameHolder != null && gameResultModel != null) {
			if (TextUtils.isEmpty(gameResultModel.getGameGap())) {
				gameHolder.gapContainer.setVisibility(View.GONE);
			} else {
				gameHolder.gapContainer.setVisibility(View.VISIBLE);
				gameHolder.gapText.setText(gameResultModel.getGameGap());
			}
		}
	}

	/**
	 * Maps 1 to "A" through 10 to "J". Any other value, including 0 and negatives, keeps the
	 * initial "A". For example, 4 gives "D" and 11 gives "A".
	 */
	public static String getChoiceLetter(int choice) {
		String result = "A";
		switch (choice) {
			case 1:
				result = "A";
				break;
			case 2:
				result = "B";
				break;
			case 3:
				result = "C";
				break;
			case 4:
				result = "D";
				break;
			case 5:
				result = "E";
				break;
			case 6:
				result = "F";
				break;
			case 7:
				result = "G";
				break;
			case 8:
				result = "H";
				break;
			case 9:
				result = "I";
				break;
			case 10:
				result = "J";
				break;
			default:
				break;
		}
		return result;
	}

	public static void scaleImageView(ImageView view, Bitmap bitmap) {
		// A null bitmap leaves the view unchanged.
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The view width is fixed to a dimension resource and the height scaled to keep the
			// bitmap's aspect ratio. Despite the variable names, realHeight becomes the width. For
			// example, a 200 px dimension and a 400×300 bitmap give 300*200/400 = 150, so the view
			// becomes 200 wide and 150 tall. Only LinearLayout params are changed.
			int realHeight = view.getResources().getDimensionPixelOffset(2131100036);
			int realWidth = height * realHeight / width;
			if ((view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				params.width = realHeight;
				params.height = realWidth;
				view.setLayoutParams(params);
			}
		}
	}

	/**
	 * 加载图片到ui上
	 */
	public static void loadImageInto(final ImageView imageView, String path, String url) {
		// A local file is decoded from the image cache and sized at once.
		if (Utils.isFileExists(path)) {
			Bitmap bitmap = ImageCacheManager.getInstance().loadFile(path);
			imageView.setImageBitmap(bitmap);
			scaleImageView(imageView, bitmap);
		} else {
			// Volley's ImageLoader may first call onResponse with a null bitmap while the request
			// is still in flight, so null responses are skipped. Errors are ignored, and the view
			// keeps whatever it already shows.
			ImageListener listener = new ImageListener() {
				public void onErrorResponse(VolleyError error) {}

				public void onResponse(ImageContainer response, boolean isImmediate) {
					Bitmap bitmap = response.getBitmap();
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						ChatSingleAdapter.scaleImageView(imageView, bitmap);
					}
				}
			};
			// Before the bitmap arrives, the view is given the same dimension as its height.
			// scaleImageView then sets both sides once an image is delivered.
			if ((imageView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
						.getLayoutParams();
				params.height = imageView.getResources().getDimensionPixelOffset(2131100036);
				imageView.setLayoutParams(params);
			}
			// The rect loader from ImageCacheManager fetches the url.
			ImageCacheManager.getInstance().getRectLoader().get(url, listener);
		}

	}

	public static void setVoiceLayoutWidth(LinearLayout voiceBubble, int duration,
			boolean isRelative, Context context) {
		// A negative duration returns early and keeps the bubble's current layout params.
		if (duration < 0) {
			return;
		}
		int minWidth = CommonUiUtils.dip2px(140, context);
		int maxWidth = CommonUiUtils.dip2px(400, context);
		// The width grows linearly from 140 dp at 0 seconds to 400 dp at 60 seconds and is clamped
		// to that range. Taking one pixel per dp: 30 s gives 140 + 260*30/60 = 270, 90 s gives 530
		// and is clamped to 400, and 0 s gives 140. The multiply happens before the integer
		// divide.
		int len = minWidth + (maxWidth - minWidth) * duration / 60;
		if (len < minWidth) {
			len = minWidth;
		}
		if (len > maxWidth) {
			len = maxWidth;
		}

		// Callers choose the params class for the bubble's parent: the truth result passes true
		// (RelativeLayout), and the voice rows pass false (LinearLayout).
		if (isRelative) {
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(len,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			voiceBubble.setLayoutParams(layout);
		} else {
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(len,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			voiceBubble.setLayoutParams(layout);
		}
	}

	/**
	 * Both listeners are built in the constructor and shared by all rows.
	 */
	private OnClickListener avatarClickListener;
	private OnClickListener imageClickListener;

	private void addChoiceIcons(LinearLayout container, boolean[] icons) {
		// The container is cleared first because a recycled row keeps the previous icons. One view
		// is inflated per entry, from different layouts for true and false, so {true, false, true}
		// gives three icons.
		container.removeAllViews();
		for (boolean icon : icons) {
			View iconView = icon ? inflater.inflate(2130903088, null) : inflater
					.inflate(2130903089, null);
			container.addView(iconView);
		}
	}

	private void linkifyUrls(TextView textView) {
		// LinkMovementMethod makes ClickableSpans in the text respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();
		// Only text that is already Spannable gets link spans; plain strings pass through
		// unchanged apart from the movement method.
		if ((text instanceof Spannable)) {
			URLSpan[] urlSpans = this.urlPattern.getUrlSpans(textView.getText().toString());
			if ((urlSpans != null) && (urlSpans.length != 0)) {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						text);
				LinkedList<String> httpUrls = new LinkedList<String>();
				for (URLSpan urlSpan : urlSpans) {
					String url = urlSpan.getURL();
					if ((url.indexOf("http://") != 0) && (url.indexOf("https://") != 0))
						continue;
					httpUrls.add(url);
				}
				Map<String, Integer> fromIndex = new HashMap<String, Integer>();
				for (URLSpan urlSpan : urlSpans) {
					String url = urlSpan.getURL();
					MyURLSpan span = new MyURLSpan(url, httpUrls);
					int start = textView.getText().toString().indexOf(url,
							fromIndex.containsKey(url) ? fromIndex.get(url) : 0);
					fromIndex.put(url, start + url.length());
					builder.setSpan(span, start, start + url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				textView.setText(builder);
			}
		}
	}

	/**
	 * Does nothing when chatUserInfo is null. isMine picks the default image from getGender and
	 * the url from getUsername; otherwise it uses getProfileGender and getUrl. Either url is
	 * resized with "_100_100" and drawn round.
	 */
	private void loadAvatar(NetworkImageView avatarView, boolean isMine) {
		if (this.chatUserInfo != null) {
			String avatarUrl;
			if (isMine) {
				if (this.chatUserInfo.getGender() == ProfileModel.Gender.MALE) {
					avatarView.setDefaultImageResId(2130837845);
				} else {
					avatarView.setDefaultImageResId(2130837844);
				}
				avatarUrl = this.chatUserInfo.getUsername();
			} else {
				if (this.chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE) {
					avatarView.setDefaultImageResId(2130837845);
				} else {
					avatarView.setDefaultImageResId(2130837844);
				}
				avatarUrl = this.chatUserInfo.getUrl();
			}
			String avatar = UrlUtils.resizeImageUrl(avatarUrl, "_100_100");
			avatarView.setImageUrl(avatar, ImageLoader.ImageType.CIRCLE);
		}
	}

	/**
	 * Bubble style 2. A bubble id above 0 loads that skin from GroupChatEngine's url and local
	 * path through NetworkBackgroundUtil, passing the gender's resource id. Otherwise the same
	 * resource is set directly.
	 */
	private void applyTextBubble(ChatModel chatModel, View view) {
		if (chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE) {
			if (chatModel.getBubId() > 0) {
				String bubbleImageURL = GroupChatEngine.getBubbleUrl(chatModel.getBubId(), 2);
				String bubblePathURL = GroupChatEngine.getBubblePath(chatModel.getBubId(), 2);
				int censorBubbleResID = 2130837701;
				NetworkBackgroundUtil.load(view, bubbleImageURL, bubblePathURL,
						censorBubbleResID);
			} else {
				view.setBackgroundResource(2130837701);
			}
		} else if (chatModel.getBubId() > 0) {
			String bubbleImageURL = GroupChatEngine.getBubbleUrl(chatModel.getBubId(), 2);
			String bubblePathURL = GroupChatEngine.getBubblePath(chatModel.getBubId(), 2);
			int censorBubbleResID = 2130837699;
			NetworkBackgroundUtil.load(view, bubbleImageURL, bubblePathURL,
					censorBubbleResID);
		} else {
			view.setBackgroundResource(2130837699);
		}
	}

	/**
	 * Bubble style 1 with one resource id regardless of gender. The user's own text and voice rows
	 * use it.
	 */
	private void applyVoiceBubble(ChatModel chatModel, View view) {
		if (chatModel.getBubId() > 0) {
			String bubbleIamgeURL = GroupChatEngine.getBubbleUrl(chatModel.getBubId(), 1);
			String bubblePathURL = GroupChatEngine.getBubblePath(chatModel.getBubId(), 1);
			int censorBubbleResID = 2130837690;
			NetworkBackgroundUtil.load(view, bubbleIamgeURL, bubblePathURL,
					censorBubbleResID);
		} else {
			view.setBackgroundResource(2130837690);
		}
	}

	/**
	 * Bubble style 3 with one resource id. The user's own picture, personality and game rows use
	 * it.
	 */
	private void applyBubbleBackground(ChatModel chatModel, View view) {
		if (chatModel.getBubId() > 0) {
			String bubbleImageURL = GroupChatEngine.getBubbleUrl(chatModel.getBubId(), 3);
			String bubblePathURL = GroupChatEngine.getBubblePath(chatModel.getBubId(), 3);
			int censorBubbleResID = 2130837689;
			NetworkBackgroundUtil.load(view, bubbleImageURL, bubblePathURL,
					censorBubbleResID);
		} else {
			view.setBackgroundResource(2130837689);
		}
	}

	// game
	private View getGameView(View view, final ChatModel chatModel) {
		// The game invite row sent by the user, built from msgText1, 3, 4, 6 and 9, with the
		// user's own avatar and menu actions 1001, 1003 and 1004.
		GameHolder gameHolder1;
		if (view == null) {
			view = this.inflater.inflate(2130903136, null);
			gameHolder1 = new GameHolder();
			gameHolder1.avatar1 = ((NetworkImageView) view
					.findViewById(R.id.game_left_avatar));
			gameHolder1.avatarView = ((NetworkImageView) view
					.findViewById(2131362077));
			gameHolder1.avatar2 = ((NetworkImageView) view
					.findViewById(R.id.game_right_avatar));
			gameHolder1.gameBubble = ((LinearLayout) view.findViewById(R.id.game_bubble));
			gameHolder1.gapBubble = ((LinearLayout) view
					.findViewById(R.id.bubble_txt_left));
			gameHolder1.nameText = ((TextView) view
					.findViewById(R.id.game_clickable_txt));
			gameHolder1.subtitle = ((TextView) view.findViewById(R.id.game_choice_btn2));
			gameHolder1.title1 = ((TextView) view.findViewById(R.id.game_choice_btn1));
			gameHolder1.clickRow = ((LinearLayout) view
					.findViewById(R.id.game_content_container));
			gameHolder1.acceptRow = ((LinearLayout) view.findViewById(R.id.game_accept_row));
			gameHolder1.mainRow = ((RelativeLayout) view
					.findViewById(R.id.game_inner_container));
			view.setTag(gameHolder1);
		} else {
			gameHolder1 = (GameHolder) view.getTag();
		}

		applyBubbleBackground(chatModel, gameHolder1.gapBubble);
		gameHolder1.avatarView.setOnClickListener(avatarClickListener);
		// A tap on the content row sends code 7 with the model.
		gameHolder1.clickRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(chatModel, 7);
			}
		});
		gameHolder1.avatar1.setDefaultImageResId(2130837838);
		gameHolder1.avatar2.setDefaultImageResId(2130837838);
		gameHolder1.avatar1.setImageUrl(chatModel.getMsgText6(), ImageLoader.ImageType.RECT);
		gameHolder1.avatar2.setImageUrl(chatModel.getMsgText3(), ImageLoader.ImageType.RECT);
		gameHolder1.title1.setText(TextUtils.isEmpty(chatModel.getMsgText4()) ? ""
				: chatModel.getMsgText4());
		gameHolder1.acceptRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 1 becomes 3, and any other status becomes 2. The new status is set on the
				// model first so the next redraw sees it, then persisted under the message id by
				// updateChatStatus, and only then is code 4 sent.
				int gameStatus = (0x1 == chatModel.getGameStatus()) ? 3 : 2;
				chatModel.setGameStatus(gameStatus);
				chatManager.chatEngine.updateChatStatus(chatModel.getMsgId(), gameStatus);
				sendMessage(chatModel, 4);
			}
		});
		gameHolder1.subtitle.setText(
				TextUtils.isEmpty(chatModel.getMsgText9()) ? "" : chatModel.getMsgText9());
		gameHolder1.nameText.setText(
				TextUtils.isEmpty(chatModel.getMsgText1()) ? "" : chatModel.getMsgText1());
		gameHolder1.mainRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An analysed game sends code 14. Otherwise chatManager.call opens a
				// ChatTruthDialogContent built for this model.
				if (true == chatModel.isAnaylysis()) {
					sendMessage(chatModel, 14);
				} else {
					chatManager.call(new ChatTruthDialogContent(chatManager, chatModel));
				}
			}
		});
		loadAvatar(gameHolder1.avatarView, true);
		bindLongClickMenu(gameHolder1.clickRow, chatModel, 1001, 1003, 1004);
		bindLongClickMenu(gameHolder1.gameBubble, chatModel, 1001, 1003, 1004);
		return view;
	}

	/**
	 * 游戏item
	 */
	class GameHolder extends BaseChatHolder {

		/**
		 * Shared by the personality rows (getMyPersView, getFriPersView) and the game rows
		 * (getGameView, getMyGameView). Each builder fills only the fields it uses: clickRow and
		 * mainRow are looked up only by the two game rows.
		 */
		NetworkImageView avatar1;
		NetworkImageView avatar2;

		TextView title1;
		TextView subtitle;
		TextView nameText;

		LinearLayout gameBubble;
		LinearLayout gapBubble;
		LinearLayout clickRow;
		LinearLayout acceptRow;
		RelativeLayout mainRow;
	}

	/**
	 * 表情png
	 */
	class EmoPngHolder extends BaseChatHolder {

		private ImageView pngView;
	}

	/**
	 * 表情gif
	 */
	class EmoGifHolder extends BaseChatHolder {

		private GifImageView gifView;
	}

	/**
	 * 我的发送文字视图holder
	 */
	class MyTxtHolder extends BaseChatHolder {
		private EmojiconTextView textView4;
	}

	/**
	 * Fri发送文字视图holder
	 */
	class FriTxtHolder extends BaseChatHolder {
		private EmojiconTextView textView2;
	}

	/**
	 * fri 语音消息
	 */
	static class FriVoiceHolder extends BaseChatHolder {
		private TextView durationText;
		private ImageView unreadDot;
		private LinearLayout voiceBubble;
		private ImageView voiceIcon;
	}

	/**
	 * fri 自定义accept
	 */
	class FriUnKnownHolder extends BaseChatHolder {
		private View bubble;
		View actionButton;
		private View textView3;
	}

	/**
	 * 自定义tip
	 */
	class FriCanTipHolder extends BaseChatHolder {

		/**
		 * Kept as Button because getCanTipView calls setText with a resource id on it and sizes
		 * its touch area.
		 */
		Button tipButton;
		private View tipBubble;
		private View tipText;
	}

	/**
	 * fri 图片
	 */
	static class FriPicHolder extends BaseChatHolder {
		private RoundCornerImageView picImage;
		private LinearLayout picBubble;
	}

	/**
	 * 我的语音
	 */
	static class MyVoiceHolder extends BaseChatHolder {

		private TextView durationText;
		private ImageView unreadDot;
		private ImageView voiceIcon;
		private LinearLayout voiceBubble;
	}

	/**
	 * 我的快照
	 */
	static class MyPicHolder extends BaseChatHolder {
		private RoundCornerImageView picImage;
		private LinearLayout picBubble;
	}

	/**
	 * 时间视图
	 */
	static class TimeHolder {

		/**
		 * Used by both the plain and the highlighted time rows. Their styling differs, but they
		 * are separate view types, so the two are never recycled into each other.
		 */
		private TextView timeText;
	}

	/**
	 * persResultView
	 */
	static class PersResultHolder extends BaseGameHolder {

		TextView questionText;
		LinearLayout optionsContainer;
		NetworkImageView answerAvatar;
		TextView answerText;
		ListView optionList;
		LinearLayout resultContainer;
		private NetworkImageView avatar1;
		private NetworkImageView avatar2;
		private TextView questionTitle;
		private TextView choice1Text;
		private TextView choice2Text;
		private TextView resultLabel;
		private ImageView leftIcon;
		private FrameLayout leftTap;
		private FrameLayout rightTap;
		private ImageView rightIcon;
		private LinearLayout pagerContainer;
	}

	/**
	 * darewResultHolder
	 */
	static class DareResultHolder extends BaseGameHolder {

		private NetworkImageView answerAvatar;
		private NetworkImageView questionAvatar;
		private NoScrollGridView labelGrid;
		private LinearLayout labelContainer;
		private LinearLayout answerBubble;
		private TextView answerName;
		private TextView questionText;
		private RoundCornerImageView picImage;
	}

	/**
	 * ansResultHolder
	 */
	static class AnsResultHolder extends BaseGameHolder {
		private ImageView winIcon;
		private ImageView loseIcon;
		private LinearLayout choices2Container;
		private LinearLayout choices1Container;
		private LinearLayout correctRow;
		private LinearLayout timeRow;
		private NetworkImageView name2Avatar;
		private NetworkImageView avatar1;
		private TextView name2Text;
		private TextView name1Text;
		private TextView resultText;
		private TextView time1Tens;
		private TextView time1Ones;
		private TextView time1Tenths;
		private TextView time2Tens;
		private TextView time2Ones;
		private TextView time2Tenths;
		public ImageView leftMark;
		public ImageView rightMark;
	}

	/**
	 * truthResultHolder
	 */
	static class TruthResultHolder extends BaseGameHolder {

		private NetworkImageView questionAvatar;
		private NetworkImageView answerAvatar;
		private NoScrollGridView labelGrid;
		private LinearLayout labelContainer;
		private TextView answerName;
		private TextView questionText;
		private RelativeLayout voiceContainer;
		private LinearLayout voiceBubble;
		private ImageView voiceIcon;
		private ImageView unreadDot;
		private TextView voiceDuration;
		private ProgressBar loadingBar;
		private ImageView failIcon;
		private TextView answerValue;
	}

	/**
	 * gameholder
	 */
	static class BaseGameHolder {
		/**
		 * Common to the four game result holders. showGameGap fills the gap fields, and the two
		 * buttons report to the adapter's onClick with the row's GameResultModel as tag.
		 */
		public TextView gapText;
		public View gapContainer;
		public Button acceptButton;
		public Button rejectButton;
	}

	class MagazineHolder {
		private LinearLayout container;
		private NetworkImageView imageView;
		private TextView textTwo;
		private TextView textThree;
		private TextView textFour;
	}

	@NBSInstrumented
	private class MyURLSpan extends ClickableSpan {
		private String url;

		/**
		 * Only the url is kept.
		 */
		MyURLSpan(String url, LinkedList<String> urlList) {
			this.url = url;
		}

		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			// A link tap is ignored while the long-press menu is showing. Otherwise the chat
			// panels close and the url goes to GameUtils.saveGameListUrl.
			if ((ChatSingleAdapter.this.quickAction == null) || (!ChatSingleAdapter.this.quickAction.isShowing())) {
				((ChatActivity) chatManager.context).closeChatPanels();
				GameUtils.saveGameListUrl(chatManager.context, this.url);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 *
	 * showActionMenu 描述：消息长按操作菜单
	 */
	public void showActionMenu(View view, final ImBaseModel imbasemodel,
			Map<Integer, String> mapAction) {
		// A new QuickAction is created on every long press and replaces the field, so the field
		// always refers to the menu shown last.
		this.quickAction = new QuickAction(chatManager.context, 0);
		// 用集合装载 标签和标题
		if (mapAction.size() > 0) {
			// Items come out in HashMap key order, which is unspecified, so menu order is not the
			// order callers passed.
			for (Integer ac : mapAction.keySet()) {
				int actionId = ac;
				if (actionId != 1006 && actionId != 1007) {
					quickAction.addActionItem(new ActionItem(actionId, mapAction.get(actionId)));
				}
			}

			// 1007、1006 在QA中要分开处理
			if (mapAction.containsKey(1007)
					&& !ImDataFilterImpl.getInstance().acceptSender(chatUserInfo.getUid())) {
				// 1007 and 1006 are appended last, and only when ImDataFilterImpl does not accept
				// the partner's uid as a sender. With an empty map, the menu is still shown with
				// no items.
				quickAction.addActionItem(new ActionItem(1007, mapAction.get(1007)));
			}
			if (mapAction.containsKey(1006)
					&& !ImDataFilterImpl.getInstance().acceptSender(chatUserInfo.getUid())) {
				quickAction.addActionItem(new ActionItem(1006, mapAction.get(1006)));
			}
		}

		this.quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// Menu ids map to handler codes: 1000 (Copy) as itself, 1004→2, 1001→3, 1003→1, 1007→12
				// and 1006→11. Any other id sends nothing.
				switch (actionId) {
					// Picking an item posts a message to chatManager with the row's model as obj.
					case 1000:
						sendMessage(imbasemodel, 1000);
						break;
					case 1004:
						sendMessage(imbasemodel, 2);
						break;
					case 1001:
						sendMessage(imbasemodel, 3);
						break;
					case 1003:
						sendMessage(imbasemodel, 1);
						break;
					case 1007:
						sendMessage(imbasemodel, 12);
						break;
					case 1006:
						sendMessage(imbasemodel, 11);
						break;
					default:
						break;
				}
			}

		});
		this.quickAction.show(view);
		// The animation style is set after show.
		this.quickAction.setAnimStyle(3);
	}

	public void bindLongClickMenu(View view, final ImBaseModel chatModel, int... actionIds) {
		// Labels are resolved once, when the row binds, not at long-press time. Unknown ids are
		// dropped.
		final HashMap<Integer, String> menuItems = new HashMap<Integer, String>();
		for (int i : actionIds) {
			switch (i) {
			case 1000:
				menuItems.put(Integer.valueOf(1000), this.chatManager.context
						.getString(2131165979));
				break;
			case 1001:
				menuItems.put(Integer.valueOf(1001), this.chatManager.context
						.getString(2131165980));
				break;
			case 1002:
				menuItems.put(Integer.valueOf(1002), this.chatManager.context
						.getString(2131165986));
				break;
			case 1003:
				menuItems.put(Integer.valueOf(1003), this.chatManager.context
						.getString(2131165981));
				break;
			case 1004:
				menuItems.put(Integer.valueOf(1004), this.chatManager.context
						.getString(2131165978));
				break;
			case 1006:
				menuItems.put(Integer.valueOf(1006), this.chatManager.context
						.getString(2131165982));
				break;
			case 1007:
				// 1007 is offered only when the message's getMsgWith is not a normal user id. The
				// cast means only ChatModel rows may request 1007.
				if (!UserConfigs.isNormalUserId(((ChatModel) chatModel).getMsgWith())) {
					menuItems.put(Integer.valueOf(1007), this.chatManager.context
							.getString(2131165983));
				}
				break;
			default:
				break;
			}
		}
		view.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				showActionMenu(v, chatModel, menuItems);
				// Returning false leaves the long press unconsumed, so the view's normal click can
				// still fire on release. MyURLSpan checks whether quickAction is showing for this
				// reason.
				return false;
			}
		});
	}

	/**
	 * Right-aligns a number string into three one-character strings. A string of three or more
	 * characters keeps its last three, so "1234" gives "2", "3", "4". Shorter strings are
	 * zero-padded, so "7" gives "0", "0", "7" and "42" gives "0", "4", "2". An empty or null input
	 * returns three nulls.
	 */
	private String[] splitDigits(String number) {
		String[] digits = new String[3];
		String padded = null;
		if (!TextUtils.isEmpty(number)) {
			if (number.length() >= 3) {
				padded = number.substring(number.length() - 3, number.length());
			} else {
				switch (number.length()) {
				case 1:
					padded = "00" + number;
					break;
				case 2:
					padded = "0" + number;
					break;
				default:
					break;
				}
			}
			int i = 0;
			char[] chars = padded.toCharArray();
			int length = chars.length;
			for (int k = 0; k < length; k++) {
				digits[i] = String.valueOf(chars[k]);
				i++;
			}
		}
		return digits;
	}

	private void updateResultTabs(GameResultModel gameResultModel,
			PersResultHolder holder, int page, ImageView leftIcon,
			ImageView rightIcon) {
		// Page 0 shows the second answerer and sets showingMyResult to false; any other page shows
		// the first answerer and sets it to true.
		boolean showingMyResult = false;
		if (page != 0) {
			showingMyResult = true;
		}
		gameResultModel.setShowingMyResult(showingMyResult);
		int leftTabRes = 2130838426;
		if (page == 0) {
			leftTabRes = 2130838427;
		}
		// The two tab backgrounds swap between the same two resources depending on the page.
		leftIcon.setBackgroundResource(leftTabRes);
		int rightTabRes = 2130838427;
		if (page == 0) {
			rightTabRes = 2130838426;
		}
		rightIcon.setBackgroundResource(rightTabRes);
		String answerName = gameResultModel.getAnswerName2();
		if (page != 0) {
			answerName = gameResultModel.getAnswerName();
		}
		// When the shown name equals a particular string resource, a different label format is
		// used; otherwise the answerer's name is formatted into the usual one.
		if (context.getString(2131166090).equals(answerName)) {
			holder.resultLabel.setText(
					String.format(context.getString(2131165332), answerName));
		} else {
			holder.resultLabel.setText(
					String.format(context.getString(2131165331), answerName));
		}
		int choice1Res = 2130837737;
		if (page != 0) {
			choice1Res = 2130837741;
		}
		holder.choice1Text.setBackgroundResource(choice1Res);
		int choice2Res = 2130837741;
		if (page != 0) {
			choice2Res = 2130837737;
		}
		holder.choice2Text.setBackgroundResource(choice2Res);
		// Alpha 179 of 255 gives about 70% opaque white. It covers the holder's right tab icon on
		// page 0 and its left tab icon otherwise, and the other icon is cleared to transparent.
		int rightOverlay = Color.argb(179, 255, 255, 255);
		if (page != 0) {
			rightOverlay = 0;
		}
		holder.rightIcon.setBackgroundColor(rightOverlay);
		int leftOverlay = 0;
		if (page != 0) {
			leftOverlay = Color.argb(179, 255, 255, 255);
		}
		holder.leftIcon.setBackgroundColor(leftOverlay);
	}

	private void setStatusVisibility(BaseChatHolder holder, int status) {
		// Status values other than 0, 1 and 2 leave both views as they were.
		if (status == 0) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.thumbnailView.setVisibility(View.GONE);
		} else if (status == 1) {
			holder.progressBar.setVisibility(View.GONE);
			holder.thumbnailView.setVisibility(View.GONE);
		} else if (status == 2) {
			holder.thumbnailView.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		}
	}

	private void downloadVoice(GameResultModel gameResultModel) {
		// An empty answer value starts nothing. Otherwise the local audio path is derived from the
		// answer value and stored on the model and in pathToGameId before the download starts, so
		// onDownloadResult can map the finished path back to the game.
		if (!TextUtils.isEmpty(gameResultModel.getAnswerValue())) {
			String path = UserConfigs.getAudioPath(gameResultModel.getAnswerValue());
			gameResultModel.setPath(path);
			pathToGameId.put(path, gameResultModel.getGameId());
			Downloader.startDownload(context, gameResultModel.getAnswerValue(),
					gameResultModel.getPath(), this);
		}
	}

	final void jumpToUrl(String uid) {
		((ChatActivity) this.chatManager.context).closeChatPanels();
		// The chat panels are closed first, then the profile for uid opens with the final flag
		// true.
		JumpUtils.jumpToProfileFromChat(this.chatManager.context, uid, true);
	}

	public void sendMessage(ImBaseModel chatModel, int what) {
		// The message comes from chatManager's pool and is queued by sendToTarget, so it is
		// handled later on the handler's thread. obj may be null, as with codes 12 and 16.
		Message message = this.chatManager.obtainMessage();
		message.what = what;
		message.obj = chatModel;
		message.sendToTarget();
	}

	@Override
	public void onDownloadResult(String path, String url, boolean success) {
		// Success stores status 1 and failure status 2; the truth row then hides the loading bar
		// or shows the fail icon. A path not in pathToGameId yields null, which updateGameStatus
		// treats as an empty game id.
		if (success) {
			updateGameStatus(path, pathToGameId.get(path), 1);
		} else {
			updateGameStatus(path, pathToGameId.get(path), 2);
		}
	}

	/**
	 * Does nothing when the game id is empty or the list is empty. Only type 100 rows are checked.
	 * Only the first row with a matching game id is updated, stored through insertGameResult
	 * and redrawn.
	 */
	private void updateGameStatus(String path, String gameId, int status) {
		if (!(TextUtils.isEmpty(gameId)) && getCount() != 0) {
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).getType() == 100) {
					GameResultModel gameResultModel = (GameResultModel) datas.get(i);
					if (gameId.equals(gameResultModel.getGameId())) {
						gameResultModel.setMsgStatus(status);
						gameResultModel.setPath(path);
						chatManager.chatEngine.insertGameResult(gameResultModel);
						notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	public void setData(List<ImBaseModel> models, ChatUserInfo userInfo) {
		// Replaces the row list and partner without notifying observers.
		datas = models;
		chatUserInfo = userInfo;
	}

	// maps message type, sub type and direction to a view type
	@Override
	public int getItemViewType(int position) {
		// Ordinary messages (type 0) choose by sub type and, for most sub types, by getFromto.
		// Direction 0 leads to the getMy* builders and 1 to the getFri* builders. For example, sub
		// type 1 gives 0 or 1, sub type 3 gives 2 or 3, and sub type 2 gives 4 or 5. An unknown
		// direction gives 0. An unlisted sub type gives 23, the getFriUnknownView row.
		ImBaseModel item = this.datas.get(position);
		int i;
		switch (item.getType()) {
			case 0: {
				ChatModel chatModel = (ChatModel) item;
				switch (chatModel.getSubType()) {
					case 0:
						i = 6;
						break;
					case 1:
						switch (chatModel.getFromto()) {
							case 0:
								i = 0;
								break;
							case 1:
								i = 1;
								break;
							default:
								i = 0;
								break;
						}
						break;
					case 2:
						switch (chatModel.getFromto()) {
							case 0:
								i = 4;
								break;
							case 1:
								i = 5;
								break;
							default:
								i = 0;
								break;
						}
						break;
					case 3:
						switch (chatModel.getFromto()) {
							case 0:
								i = 2;
								break;
							case 1:
								i = 3;
								break;
							default:
								i = 0;
								break;
						}
						break;
					case 4:
						i = 14;
						break;
					case 7:
						switch (chatModel.getFromto()) {
							case 0:
								i = 11;
								break;
							case 1:
								i = 12;
								break;
							default:
								i = 0;
								break;
						}
						break;
					case 8:
						switch (chatModel.getFromto()) {
							case 0:
								// Sub type 8 also splits by emoji type. Direction 0 gives 20 for
								// typeTwo and 18 otherwise. Direction 1 gives 19 for typeTwo, 17
								// for typeOne, and 21 (the HTML row) for anything else.
								i = chatModel.getEmoType() == PpConfigs.EmoType.typeTwo ? 20 : 18;
								break;
							case 1:
								i = chatModel.getEmoType() == PpConfigs.EmoType.typeTwo ? 19
										: chatModel.getEmoType() == PpConfigs.EmoType.typeOne ? 17 : 21;
								break;
							default:
								i = 0;
								break;
						}
						break;
					case 9:
						i = 22;
						break;
					case 11:
						i = 24;
						break;
					case 51:
						// Sub type 51 gives the unread request row (25) only for direction 1; the
						// other direction shows a highlighted time label (14), as sub types 4, 52
						// and 53 do.
						i = chatModel.getFromto() == 1 ? 25 : 14;
						break;
					case 52:
					case 53:
						i = 14;
						break;
					case 60:
						i = chatModel.getFromto() == 0 ? 26 : 28;
						break;
					case 61:
						i = 29;
						break;
					case 62:
						i = 30;
						break;
					case 200:
						i = 13;
						break;
					case 300:
						switch (chatModel.getFromto()) {
							case 0:
								i = 15;
								break;
							case 1:
								i = 16;
								break;
							default:
								i = 0;
								break;
						}
						break;
					default:
						i = 23;
						break;
				}
				break;
			}
			// Game results (type 100) choose by game type name, ignoring case: TRUTH 7, DARE 8,
			// PERSONALITY 9, RUSH_ANSWER 10.
			case 100: {
				GameResultModel gameResultModel = (GameResultModel) item;
				if ("TRUTH".equalsIgnoreCase(gameResultModel.getGameType())) {
					i = 7;
					break;
				}
				if ("DARE".equalsIgnoreCase(gameResultModel.getGameType())) {
					i = 8;
					break;
				}
				if ("PERSONALITY".equalsIgnoreCase(gameResultModel.getGameType())) {
					i = 9;
					break;
				}
				if ("RUSH_ANSWER".equalsIgnoreCase(gameResultModel.getGameType())) {
					i = 10;
					break;
				}
			}
			default:
				i = 0;
				break;
		}
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding, such as a failed cast, is caught and printed, and the row
		// falls back to super.getView.
		try {
			ImBaseModel item = this.datas.get(position);
			switch (getItemViewType(position)) {
				case 0:
					return getMyTxtView(convertView, (ChatModel) item);
				case 1:
					return getFriTxtView(convertView, (ChatModel) item);
				case 2:
					return getMyPicView(convertView, (ChatModel) item, position);
				case 3:
					return getFriPicView(convertView, (ChatModel) item, position);
				case 4:
					return getMyVoiceView(convertView, (ChatModel) item, position);
				case 5:
					return getFriVoiceView(convertView, (ChatModel) item);
				case 6:
					return getTimeView(convertView, (ChatModel) item);
				case 7:
					return getTruthResultView(convertView, (GameResultModel) item);
				case 8:
					return getDareResultView(convertView, (GameResultModel) item, position);
				case 9:
					return getPersResultView(convertView, (GameResultModel) item);
				case 10:
					return getAnsResultView(convertView, (GameResultModel) item);
				case 11:
					return getMyPersView(convertView, (ChatModel) item);
				case 12:
					return getFriPersView(convertView, (ChatModel) item);
				case 13:
					return getMagazineView(convertView, (ChatModel) item);
				case 14:
					return getTimeHighlightView(convertView, (ChatModel) item);
				case 15:
					return getGameView(convertView, (ChatModel) item);
				case 16:
					return getMyGameView(convertView, (ChatModel) item);
				case 17:
					return getFriEmoPngView(convertView, (ChatModel) item);
				case 18:
					return getEmoPngView(convertView, (ChatModel) item);
				case 19:
					return getFriEmoGifView(convertView, (ChatModel) item);
				case 20:
					return getEmoGifView(convertView, (ChatModel) item);
				case 21:
					return getFriHtmlView(convertView, (ChatModel) item);
				case 22:
					return getMyHtmlView(convertView, (ChatModel) item);
				case 23:
					return getFriUnknownView(convertView, (ChatModel) item);
				case 24:
					return getCanTipView(convertView, (ChatModel) item);
				case 25:
					return getFriUnreadView(convertView, (ChatModel) item);
				case 26:
					return getTopicView(convertView, (ChatModel) item);
				case 27:
					return getTopicSimpleView(convertView, (ChatModel) item);
				case 28:
					return getTopicSelfView(convertView, (ChatModel) item);
				case 29:
					return getTopicResultView(convertView, (ChatModel) item);
				case 30:
					return getTopicTruthResultView(convertView, (ChatModel) item);
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.getView(position, convertView, parent);
	}

	private View getTopicView(View view, ChatModel chatModel) {
		TopicHolder topicHolder;
		if (view == null) {
			view = inflater(2130903147);
			// Topic rows use holders from the v3 package that take chatManager and "0" and bind
			// their own views in setView.
			topicHolder = new TopicHolder(chatManager, "0");
			topicHolder.setView(view);
			view.setTag(topicHolder);
		} else {
			topicHolder = (TopicHolder) view.getTag();
		}
		topicHolder.setChatModel(chatModel);
		setStatusVisibility(topicHolder, chatModel.getMsgStatus());
		loadAvatar(topicHolder.getTopicImage(), true);
		topicHolder.getTopicImage().setOnClickListener(avatarClickListener);
		// This row shows the user: the avatar click opens the user's own profile, and the tags
		// come from UserConfigs.
		topicHolder.setTags(UserConfigs.getUserAvatar(), UserConfigs.getUid(), UserConfigs.getUserName());
		bindLongClickMenu(topicHolder.container, chatModel, 1001, 1003);
		return view;
	}

	private View getTopicSelfView(View view, ChatModel chatModel) {
		TopicHolder topicHolder;
		if (view == null) {
			view = inflater(2130903146);
			topicHolder = new TopicHolder(chatManager, "0");
			topicHolder.setView(view);
			view.setTag(topicHolder);
		} else {
			topicHolder = (TopicHolder) view.getTag();
		}
		topicHolder.setChatModel(chatModel);
		topicHolder.getTopicImage().setOnClickListener(imageClickListener);
		// This row uses the partner's url, uid and alias from chatUserInfo, and its avatar click
		// opens the partner's profile.
		topicHolder.setTags(chatUserInfo.getUrl(), chatUserInfo.getUid(), chatUserInfo.getAlias());
		loadAvatar(topicHolder.getTopicImage(), false);
		bindLongClickMenu(topicHolder.container, chatModel, 1001, 1003);
		return view;
	}

	private View getTopicResultView(View view, ChatModel chatModel) {
		TopicResultHolder topicResultHolder;
		if (view == null) {
			view = inflater(2130903175);
			topicResultHolder = new TopicResultHolder(chatManager);
			topicResultHolder.setView(view);
			view.setTag(topicResultHolder);
		} else {
			topicResultHolder = (TopicResultHolder) view.getTag();
		}
		// setChatPage(true) is applied on every bind, before bindResult.
		topicResultHolder.setChatPage(true);
		topicResultHolder.bindResult(chatModel);
		return view;
	}

	private View getTopicTruthResultView(View view, ChatModel chatModel) {
		TopicTruthResultHolder topicTruthResultHolder;
		if (view == null) {
			view = inflater(2130903177);
			topicTruthResultHolder = new TopicTruthResultHolder(chatManager);
			topicTruthResultHolder.setView(view);
			view.setTag(topicTruthResultHolder);
		} else {
			topicTruthResultHolder = (TopicTruthResultHolder) view.getTag();
		}
		topicTruthResultHolder.setChatPage(true);
		topicTruthResultHolder.bindResult(chatModel);
		return view;
	}

	private View getTopicSimpleView(View view, ChatModel chatModel) {
		TopicHolder topicHolder;
		if (view == null) {
			view = inflater(2130903122);
			topicHolder = new TopicHolder(chatManager, "0");
			topicHolder.setView(view);
			view.setTag(topicHolder);
		} else {
			topicHolder = (TopicHolder) view.getTag();
		}
		// This row only calls updateModel: there is no avatar, status or long-press menu.
		topicHolder.updateModel(chatModel);
		return view;
	}

	private View getTimeHighlightView(View view, ChatModel chatModel) {
		TimeHolder timeHolder;
		TextView timeText;
		if (view == null) {
			view = inflater.inflate(2130903155, null);
			timeHolder = new TimeHolder();
			timeHolder.timeText = ((TextView) view.findViewById(2131362085));
			// Highlight colour and background are applied once at creation. Only rows of this view
			// type reuse this view, so the plain time row never inherits them.
			timeHolder.timeText
					.setTextColor(this.context.getResources().getColor(2131296419));
			timeHolder.timeText.setBackgroundResource(2130837684);
			view.setTag(timeHolder);
		} else {
			timeHolder = (TimeHolder) view.getTag();
		}
		timeText = timeHolder.timeText;
		timeText.setText(chatModel.getMsgText());
		return view;
	}

	private View getMyGameView(View view, final ChatModel chatModel) {
		GameHolder gameHolder;
		if (view == null) {
			view = inflater.inflate(2130903135, null);
			gameHolder = new GameHolder();
			gameHolder.avatar1 = ((NetworkImageView) view.findViewById(R.id.game_left_avatar));
			gameHolder.pictureView = ((NetworkImageView) view.findViewById(2131362077));
			gameHolder.avatar2 = ((NetworkImageView) view.findViewById(R.id.game_right_avatar));
			gameHolder.gameBubble = ((LinearLayout) view.findViewById(R.id.game_bubble));
			gameHolder.gapBubble = ((LinearLayout) view.findViewById(R.id.bubble_txt_left));
			gameHolder.nameText = ((TextView) view.findViewById(R.id.game_clickable_txt));
			gameHolder.subtitle = ((TextView) view.findViewById(R.id.game_choice_btn2));
			gameHolder.title1 = ((TextView) view.findViewById(R.id.game_choice_btn1));
			gameHolder.clickRow = ((LinearLayout) view.findViewById(R.id.game_content_container));
			gameHolder.acceptRow = ((LinearLayout) view.findViewById(R.id.game_accept_row));
			gameHolder.mainRow = ((RelativeLayout) view.findViewById(R.id.game_inner_container));
			view.setTag(gameHolder);
		} else {
			gameHolder = (GameHolder) view.getTag();
		}
		// The partner's copy of the game row: the avatar opens the partner, the gap bubble follows
		// the partner's gender, and the menu omits 1004.
		gameHolder.pictureView.setOnClickListener(imageClickListener);

		gameHolder.clickRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(chatModel, 7);
			}
		});
		gameHolder.avatar1.setDefaultImageResId(2130837838);
		gameHolder.avatar2.setDefaultImageResId(2130837838);

		gameHolder.avatar1.setImageUrl(chatModel.getMsgText6(), ImageLoader.ImageType.RECT);
		gameHolder.avatar2.setImageUrl(chatModel.getMsgText3(), ImageLoader.ImageType.RECT);
		String title1Str = TextUtils.isEmpty(chatModel.getMsgText4()) ? ""
				: chatModel.getMsgText4();
		gameHolder.title1.setText(title1Str);

		gameHolder.acceptRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same status step as getGameView: 1 becomes 3 and anything else becomes 2,
				// persisted before code 4 is sent.
				int change = 1 == chatModel.getGameStatus() ? 3 : 2;
				chatModel.setGameStatus(change);
				chatManager.chatEngine.updateChatStatus(chatModel.getMsgId(), change);
				sendMessage(chatModel, 4);
			}
		});
		gameHolder.subtitle.setText(TextUtils.isEmpty(chatModel.getMsgText9()) ? "" : chatModel
				.getMsgText9());
		gameHolder.nameText.setText(TextUtils.isEmpty(chatModel.getMsgText1()) ? "" : chatModel
				.getMsgText1());
		gameHolder.mainRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (true == chatModel.isAnaylysis()) {
					sendMessage(chatModel, 14);
				} else {
					chatManager.call(new ChatTruthDialogContent(chatManager, chatModel));
				}
			}
		});

		applyTextBubble(chatModel, gameHolder.gapBubble);
		loadAvatar(gameHolder.pictureView, false);
		bindLongClickMenu(gameHolder.clickRow, chatModel, 1001, 1003);
		bindLongClickMenu(gameHolder.gameBubble, chatModel, 1001, 1003);

		return view;
	}

	// right voice
	private View getMyVoiceView(View view, final ChatModel chatModel, int position) {
		// Tapping the bubble sends code 6. The thumbnail resends the message. The icon is animated only while the audio is playing.
		MyVoiceHolder myVoiceHolder;
		if (view == null) {
			view = inflater.inflate(2130903139, null);
			myVoiceHolder = new MyVoiceHolder();
			myVoiceHolder.voiceBubble = ((LinearLayout) view.findViewById(R.id.rl_voice));
			myVoiceHolder.progressBar = ((ProgressBar) view
					.findViewById(2131362075));
			myVoiceHolder.thumbnailView = ((ImageView) view
					.findViewById(2131362076));
			myVoiceHolder.avatarView = ((NetworkImageView) view
					.findViewById(R.id.send_voice_right_avatar));
			myVoiceHolder.durationText = ((TextView) view
					.findViewById(2131362074));
			myVoiceHolder.unreadDot = ((ImageView) view
					.findViewById(2131362073));
			myVoiceHolder.voiceIcon = ((ImageView) view
					.findViewById(2131362071));
			view.setTag(myVoiceHolder);
		} else {
			myVoiceHolder = (MyVoiceHolder) view.getTag();
		}

		LinearLayout bubble = myVoiceHolder.voiceBubble;
		// Bubble style 1 is applied before the duration-based width.
		applyVoiceBubble(chatModel, bubble);
		bubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送播放消息
				sendMessage(chatModel, 6);
			}
		});
		setVoiceLayoutWidth(myVoiceHolder.voiceBubble, chatModel.getDuration(), false, context);

		setStatusVisibility(myVoiceHolder, chatModel.getMsgStatus());
		myVoiceHolder.thumbnailView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatManager.resendMessage(chatModel);
			}
		});

		ImageView imageView = myVoiceHolder.unreadDot;
		if (chatModel.isReadFlag()) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		myVoiceHolder.durationText.setText(chatModel.getDuration() + "\"");
		ImageView voiceIcon = myVoiceHolder.voiceIcon;

		try {
			// Playing rows use an animation resource that is cast and started; idle rows get a
			// still image. Exceptions are caught and printed.
			if (chatModel.isAudioPlaying()) {
				voiceIcon.setImageResource(2130838788);
				AnimationDrawable voiceAnimation = (AnimationDrawable) voiceIcon
						.getDrawable();
				voiceAnimation.start();
			} else {
				voiceIcon.setImageResource(2130837735);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		myVoiceHolder.avatarView.setOnClickListener(avatarClickListener);
		loadAvatar(myVoiceHolder.avatarView, true);
		bindLongClickMenu(myVoiceHolder.voiceBubble, chatModel, 1001, 1004);
		return view;
	}

	@Override
	public void onClick(View view) {
		// The NBS trace calls bracket the handling of every click.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		Message message = this.chatManager.obtainMessage();
		switch (view.getId()) {
			case R.id.btn_accept:
				message.what = 17;
				message.obj = view.getTag();
				// Accept and reject call handleMessage directly, so they run at once on the
				// current thread instead of being queued like sendMessage. The button's tag
				// supplies the row's GameResultModel.
				this.chatManager.handleMessage(message);
				break;
			case R.id.btn_reject:
				message.what = 6;
				message.obj = view.getTag();
				this.chatManager.handleMessage(message);
				break;
			case R.id.magazine_container:
				chatDc.openMagazine((ChatModel) view.getTag());
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per view type, and each type must be below this count.
		// getItemViewType returns at most 30, so 37 covers it.
		return 37;
	}

	private void applyEmoBubble(ChatModel chatModel, View view) {
		// Bubble style 0 with gender-specific resources. The partner's text and voice rows use it.
		if (chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE) {
			if (chatModel.getBubId() > 0) {
				String bubbleIamgeURL = GroupChatEngine.getBubbleUrl(chatModel.getBubId(), 0);
				String bubblePathURL = GroupChatEngine.getBubblePath(chatModel.getBubId(), 0);
				int censorBubbleResID = 2130837702;
				NetworkBackgroundUtil.load(view, bubbleIamgeURL, bubblePathURL,
						censorBubbleResID);

			} else {
				view.setBackgroundResource(2130837702);
			}
		} else {
			if (chatModel.getBubId() > 0) {
				String bubbleImageURL = GroupChatEngine.getBubbleUrl(chatModel.getBubId(), 0);
				String bubblePathURL = GroupChatEngine.getBubblePath(chatModel.getBubId(), 0);
				int censorBubbleResID = 2130837700;
				NetworkBackgroundUtil.load(view, bubbleImageURL, bubblePathURL,
						censorBubbleResID);
			} else {
				view.setBackgroundResource(2130837700);
			}
		}
	}
}
