/*
 * Renders the rows of a group chat list. getItemViewType reads each message's type, sub-type and
 * direction, plus the spy status for spy messages, and maps them to one of the view-type
 * constants. getView then hands the recycled row to the builder method for that type. Each builder
 * reuses the holder kept in the row's tag and binds text, images, bubble backgrounds, click
 * handlers and a long-press menu whose choices are posted to the GroupChatManager as Messages.
 * Sender names, avatars, gender and VIP badges come from memberMap, and a sender missing from it
 * makes the builders call manager.requestMemberInfo.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.chat.ChatTeaseDialog;
import com.ixdevex.pengpeng.chat.dc.ChatImageDownloader;
import com.ixdevex.pengpeng.chat.dc.ChatSingleAdapter;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.emojiicon.EmojiconTextView;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.group.chat.manager.GroupChatManager;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pengpeng.utils.NetworkBackgroundUtil;
import com.ixdevex.pengpeng.utils.UrlPattern;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.dc.adapter.BaseChatHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.ChatSpyDescHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.ChatSpyInitHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.ChatSpyJoinHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.ChatSpyResultConHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.ChatSpyResultEndHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.ChatSpyVoteHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.ChatSpyWordHintHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.GroupChatBroadHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.TopicHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.TopicResultHolder;
import com.ixdevex.pengpeng.widget.RoundCornerImageView;
import com.ixdevex.pengpeng.widget.quickaction.ActionItem;
import com.ixdevex.pengpeng.widget.quickaction.QuickAction;
import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pplib.widget.GifImageView;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 聊天列表适配器
 * 
 */
@SuppressLint("UseSparseArrays")
public class GroupChatAdapter extends PengBaseAdapter<ImBaseModel> implements
		View.OnClickListener, View.OnLongClickListener, Downloader.DownloaderListener {
	/**
	 * Keyed by user id, as looked up with getMsgWith and UserConfigs.getUserId. It stays null
	 * until setMemberMap or setChatData runs. getGender, bindName, getAvatarUrl, isVip and
	 * onLongClick check for null before using it.
	 */
	private HashMap<String,GroupMemberModel> memberMap;
	public GroupChatDC chatDC;
	/**
	 * Overwritten by both getItemViewType and getView with the model at the position being bound,
	 * so it only means something during those calls.
	 */
	ImBaseModel currentModel;
	/**
	 * The constructor replaces this with 200 dp converted to pixels, so the initial 450 never
	 * survives construction. For example, density 2.0 gives 400.
	 */
	int imageSize = 450;
	GroupChatManager manager;
	/**
	 * Static, so every adapter instance shares one map. onDownloadResult looks it up by the
	 * downloaded file's path.
	 */
	public static HashMap<String, String> pendingUrls = new HashMap<String, String>();
	GroupInfoModel groupInfo;

	private UrlPattern urlPattern;
	/**
	 * View-type ids returned by getItemViewType. The list view requires each one to be below
	 * getViewTypeCount. The values need not be contiguous: 7 to 10 are not assigned.
	 */
	private static final int TEXT_CHAT = 0;
	private static final int TEXT_FRI = 1;
	private static final int IMG_CHAT = 2;
	private static final int IMG_FRI = 3;
	private static final int AUIDO_CHAT = 4;
	private static final int AUDIO_FRI = 5;
	private static final int TIME = 6;
	private static final int MAGAZINE = 13;
	private static final int TIME_HIGHLIGHT = 14;
	private static final int GAME_CHAT_SELF = 11;
	private static final int GAME_CHAT_FRIEND = 12;
	private static final int GAME_FULL_SELF = 15;
	private static final int GAME_FULL_FRIEND = 16;
	private static final int GAME_DEFAULT = 22;

	private static final int EMO_PNG_MY = 18;
	private static final int EMO_GIF_MY = 20;
	private static final int EMO_PNG_FRI = 17;
	private static final int EMO_GIF_FRI = 19;
	private static final int TXT_FRI = 21;
	private static final int TOPIC_MY = 23;
	private static final int TOPIC_FRI = 24;
	private static final int TOPIC_SIMPLE = 25;
	private static final int TOPIC_RESULT = 26;

	private static final int SPY_INIT = 27;
	private static final int SPY_JOIN_FRI = 28;
	private static final int SPY_RESULT_END = 31;
	private static final int SPY_RESULT_CON = 30;
	private static final int SPY_DESC = 29;
	private static final int SPY_JOIN_VOTE = 32;
	private static final int SPY_JOIN_MY = 33;
	private static final int SAY_HI_FRI = 34;
	private static final int SAY_HI_MY = 35;
	private static final int SPY_WORD_HINT = 36;
	private static final int SPY_WORD_TIME = 37;
	private static final int ANCHOR = 38;
	private static final int ANCHOR_RECIVE = 39;
	private static final int GROUP_CHAT_SELF = 40;
	private static final int GROUP_CHAT_FRI = 41;

	/**
	 * Must stay larger than the highest type constant, 41. A new type numbered 42 or more needs
	 * this raised too, or the list's per-type recycling would index past its scrap lists.
	 */
	private static final int VIEW_TYPE_COUNT = 42;

	/**
	 * Shared by every row that shows the current user's own avatar. It is created once in the
	 * constructor and always opens the current user's profile.
	 */
	private View.OnClickListener clickListener ;
	/**
	 * Holds the most recently shown long-press menu. MyURLSpan checks it so link taps do nothing
	 * while the menu is visible. showActionMenu replaces it on each call.
	 */
	QuickAction quickAction ;

	/**
	 * Stores the collaborators the row builders depend on. The manager's context is used for
	 * strings, profile jumps and game URLs, while the adapter's own context and inflater are used
	 * to inflate layouts and read colours.
	 */
	public GroupChatAdapter(Context context,GroupChatDC chatDC, List<ImBaseModel> objects, GroupInfoModel groupInfo,
			GroupChatManager manager) {
		super(context, objects);
		this.manager=manager;
		this.groupInfo = groupInfo;
		this.chatDC = chatDC;

		imageSize = (int) (context.getResources().getDisplayMetrics().density * 200);
		this.urlPattern = new UrlPattern();

		// One listener instance serves every own-avatar click, instead of a new anonymous listener
		// per bind.
		clickListener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openProfile(UserConfigs.getUserId());
			}
		};
	}

	/**
	 * Builds a broadcast row (sub-type 74) from another member. The holder renders the message.
	 * The avatar then gets a profile click, a mention long press through onLongClick, and the
	 * sender's name from bindName.
	 */
	private View getBroadView(View view, ChatModel model) {
		GroupChatBroadHolder holder;
		if (view == null) {
			holder = new GroupChatBroadHolder();
			// The holder receives the manager before createView, so the view it creates can use
			// it.
			holder.setManager(manager);
			// getBroadSelfView passes true in this last argument; that flag is the only difference
			// in how the two builders create their view.
			view = holder.createView(LayoutInflater.from(manager.context), null,false);
			view.setTag(holder);
		} else {
			holder = (GroupChatBroadHolder) view.getTag();
		}
		holder.setMessage(model);
		// The model in the avatar's tag is what onLongClick reads to find the sender to mention.
		holder.imageView.setTag(model);
		holder.imageView.setOnLongClickListener(this);
		// Runs after setMessage because it rewraps whatever text the holder has just placed in the
		// view.
		linkifyUrls(holder.text);
		ImageLoaderPP.getInstance().displayCircleImage(holder.imageView,UrlUtils.resizeImageUrl(getAvatarUrl(model),"_100_100"));
		holder.imageView.setOnClickListener(new ChatSigleViewListener(true, model) {
			@Override
			public void onViewClick(View view, boolean left) {
				openProfile(model.getMsgWith());
			}
		});
		bindName(model,holder.textView);
		// Registered on the whole row, so a long press anywhere outside the avatar opens the menu.
		bindLongClickMenu(view, model, 1001);
		return view;
	}
	
	/**
	 * Own-side version of the broadcast row. It shows send status, uses the current user's avatar
	 * and clickListener, and has no mention long press on the avatar.
	 */
	private View getBroadSelfView(View view, ChatModel model) {
		GroupChatBroadHolder holder;
		if(view==null){
			holder = new GroupChatBroadHolder();
			holder.setManager(manager);
			view = holder.createView(LayoutInflater.from(manager.context), null,true);
			view.setTag(holder);
		}else{
			holder = (GroupChatBroadHolder) view.getTag();
		}
		holder.setMessage(model);
		setStatusVisibility(holder,model.getMsgStatus());
		holder.imageView.setOnClickListener(clickListener);
		linkifyUrls(holder.text);
		ImageLoaderPP.getInstance().displayCircleImage(holder.imageView, UserConfigs.getUserAvatar());
		bindLongClickMenu(view, model, 1001);
		return view;
	}
	
	/**
	 * Spy-game description row, used for statuses 30 and 40. The holder gets the manager before
	 * createView and renders everything in setChatModel; the vote, result-end and result-continue
	 * builders below follow the same pattern.
	 */
	private View getSpyDescView(View view, ChatModel model) {
		ChatSpyDescHolder holder;
		if(view==null){
			holder=new ChatSpyDescHolder();
			holder.setManager(manager);
			view=holder.createView(LayoutInflater.from(context), null);
			view.setTag(holder);
		}else{
			holder=(ChatSpyDescHolder) view.getTag();
		}
		holder.setChatModel(model);
		return view;
	}
	
	private View getSpyVoteView(View view, ChatModel model) {
		ChatSpyVoteHolder holder;
		if(view==null){
			holder=new ChatSpyVoteHolder();
			holder.setManager(manager);
			view=holder.createView(LayoutInflater.from(context), null);
			view.setTag(holder);
		}else{
			holder=(ChatSpyVoteHolder) view.getTag();
		}
		holder.setChatModel(model);
		return view;
	}
	
	private View getSpyResultEndView(View view, ChatModel model) {
		ChatSpyResultEndHolder holder;
		if(view==null){
			holder=new ChatSpyResultEndHolder();
			holder.setManager(manager);
			view=holder.createView(LayoutInflater.from(context), null);
			view.setTag(holder);
		}else{
			holder=(ChatSpyResultEndHolder) view.getTag();
		}
		holder.setChatModel(model);
		return view;
	}
	
	private View getSpyResultConView(View view, ChatModel model) {
		ChatSpyResultConHolder holder;
		if(view==null){
			holder=new ChatSpyResultConHolder();
			holder.setManager(manager);
			view=holder.createView(LayoutInflater.from(context), null);
			view.setTag(holder);
		}else{
			holder=(ChatSpyResultConHolder) view.getTag();
		}
		holder.setChatModel(model);
		return view;
	}



	/**
	 * Timestamp divider; its text is getMsgText taken as is.
	 */
	private View getTimeView(View view, ChatModel model) {
		TimeHolder holder = null;
		if (view == null) {
			view = inflater.inflate(2130903155, null);
			holder = new TimeHolder();
			holder.timeText = (TextView) view.findViewById(2131362085);
			view.setTag(holder);
		} else {
			holder = (TimeHolder) view.getTag();
		}
		holder.timeText.setText(model.getMsgText());
		return view;
	}
	
	/**
	 * Shares the timestamp layout but formats a string resource with the spy model's getC value.
	 * getItemViewType only returns SPY_WORD_TIME when getSpyModel is non-null with status 104, so
	 * getSpyModel here is not null.
	 */
	private View getSpyWordTimeView(View view, ChatModel model) {
		TimeHolder holder = null;
		if(view == null){
			view = inflater.inflate(2130903155,null);
			holder = new TimeHolder();
			holder.timeText=(TextView) view.findViewById(2131362085);
			view.setTag(holder);
		}else{
			holder = (TimeHolder) view.getTag();
		}
		holder.timeText.setText(String.format(manager.context.getString(2131166748),model.getSpyModel().getC()));
		return view;
	}

	/**
	 * Same layout as getTimeView, restyled. Colour and background are set only at inflation. That
	 * is enough because the list only recycles a convertView built for the same view type, so a
	 * plain TIME row never arrives here with the wrong styling.
	 */
	private View getTimeHighlightView(View view, ChatModel model) {
		TimeHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903155, null);
			holder = new TimeHolder();
			holder.timeText = (TextView) view.findViewById(2131362085);
			holder.timeText.setTextColor(context.getResources().getColor(2131296419));
			holder.timeText.setBackgroundResource(2130837684);
			view.setTag(holder);
		} else {
			holder = (TimeHolder) view.getTag();
		}
		// Shows getMsgText1, whereas getTimeView shows getMsgText.
		holder.timeText.setText(model.getMsgText1());
		return view;
	}

	 /**
	  * Card for sub-type 200: cover image from text1, title from text2, subtitle from text3 and
	  * footer from text4.
	  */
	 private View getMagazineView(View view, ChatModel model) {
		 MagazineHolder holder;
		 if (view == null) {
			 view = inflater.inflate(2130903111, null);
			 holder = new MagazineHolder();
			 holder.cardLayout = ((LinearLayout) view.findViewById(2131362083));
			 holder.coverImage = (NetworkImageView) view.findViewById(2131362086);
			 holder.titleText = ((TextView) view.findViewById(2131362087));
			 holder.footerText = ((TextView) view.findViewById(2131362085));
			 holder.subtitleText = ((TextView) view.findViewById(2131362084));
			 view.setTag(holder);
		 } else {
			 holder = (MagazineHolder) view.getTag();
		 }
		 // The card's tag and this adapter as listener work together: onClicked recognises the
		 // card's id and passes the tagged model to chatDC.openMagazine.
		 holder.cardLayout.setTag(model);
		 holder.cardLayout.setOnClickListener(this);
		 holder.coverImage.setImageUrl(model.getMsgText1(), ImageLoader.ImageType.RECT);
		 holder.titleText.setText(model.getMsgText2());
		 holder.subtitleText.setText(model.getMsgText3());
		 holder.footerText.setText(model.getMsgText4());
		 return view;
	 }

	/**
	 * Image sent by the current user. It prefers the local file when one exists, shows send
	 * status, lets a failed send be retried from the thumbnail, and picks the long-press menu from
	 * the message status.
	 */
	private View getMyPicView(View view, final ChatModel model, int position) {
		MyPicHolder holder = null;
		if (view == null) {
			view = inflater.inflate(2130903114, null);
			holder = new MyPicHolder();
			holder.bubbleLayout = (LinearLayout) view.findViewById(2131362091);
			holder.pictureImage = (RoundCornerImageView) view.findViewById(2131362092);
			holder.avatarView = (NetworkImageView) view.findViewById(2131362088);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.progressBar = (ProgressBar) view.findViewById(2131362090);
			view.setTag(holder);
		} else {
			holder = (MyPicHolder) view.getTag();
		}
		//设置气泡background样式
		if(model.getBubId() >0){
			 // With a custom bubble id, NetworkBackgroundUtil loads the background from the url
			 // and path pair, with the last argument as the fallback resource. An id of 0 or below
			 // uses that resource directly. The own-side picture and game rows pass variant 3 to
			 // the url and path helpers.
			 NetworkBackgroundUtil.load(holder.bubbleLayout,
                     GroupChatEngine.getBubbleUrl(model.getBubId(), 3),
                     GroupChatEngine.getBubblePath(model.getBubId(), 3),
					 2130837689);
		}else{
			holder.bubbleLayout.setBackgroundResource(2130837689);
		}
		holder.bubbleLayout.setTag(Integer.valueOf(position));
		RoundCornerImageView imageView = holder.pictureImage;
		// This listener also receives the image view. A tap closes the input panel when hosted in
		// GroupChatActivity, then asks chatDC to preview the image.
		holder.bubbleLayout.setOnClickListener(new ChatSigleViewListener(true,model,imageView) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				if (manager.context instanceof GroupChatActivity) {
					((GroupChatActivity) context).dismissInputPanel();
				}
				chatDC.previewImage(model);
			}
		});

		setStatusVisibility(holder,model.getMsgStatus());

		// The thumbnail only becomes visible for status 2, so in practice this resend tap is only
		// reachable on failed sends.
		holder.thumbnailView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				chatDC.resendMessage(model);
			}
		});
		
		// If the local file still exists, it is decoded through ImageCacheManager and the view is
		// sized to the bitmap. Otherwise the remote url in getMsgText1 is fetched with the
		// _300_300 size suffix.
		if (Utils.isFileAvailable(model.getPath())) {
			Bitmap bitmap = ImageCacheManager.getInstance().loadFile(ImageUtils.getImagePath(model.getPath()));
			holder.pictureImage.setImageBitmap(bitmap);
			CommonUiUtils.setImageSizeFromBitmap(holder.pictureImage, bitmap,context);
		} else {
			new ChatImageDownloader(holder.pictureImage, model.getMsgText1(),manager.context).loadImage("_300_300");
		}
		holder.avatarView.setOnClickListener(clickListener);
		loadAvatar(holder.avatarView, UserConfigs.getUserAvatar());
		// The menu depends on status. Status 1 offers 1001, 1003 and 1004; status 2 drops 1003.
		// Any other status, 0 included, clears the long-press listener, which a recycled row could
		// otherwise still carry from an earlier model.
		if (model.getMsgStatus() == 1) {
			bindLongClickMenu(holder.bubbleLayout, model, 1001, 1003, 1004);
		} else if (model.getMsgStatus() == 2) {
			bindLongClickMenu(holder.bubbleLayout, model, 1001, 1004);
		} else {
			holder.bubbleLayout.setOnLongClickListener(null);
		}
		return view;
	}

	//求gender
	private ProfileModel.Gender getGender(ChatModel model) {
		if (memberMap != null && memberMap.containsKey(model.getMsgWith())) {
		    return "M".equalsIgnoreCase(memberMap.get(model.getMsgWith()).getGender()) ?ProfileModel.Gender.MALE :ProfileModel.Gender.FEMALE;
        }
        return ProfileModel.Gender.FEMALE;
	}

	/**
	 * Turns each URL that urlPattern finds into a MyURLSpan, so a tap goes through
	 * GameUtils.openUrlGame. Spans are only added when the view's text is already Spannable;
	 * otherwise only the movement method is set.
	 */
	private void linkifyUrls(TextView textView) {
		// LinkMovementMethod is what routes taps to ClickableSpans; without it the spans would
		// draw but not respond.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			URLSpan[] urlSpans = urlPattern.getUrlSpans(textView.getText().toString());
			if (urlSpans != null && urlSpans.length != 0) {
				SpannableStringBuilder buffer = new SpannableStringBuilder(text);
				LinkedList linkedList = new LinkedList();
				URLSpan[] urlSpanList = urlSpans;
				int i = urlSpans.length;
				for (int j = 0; j < i; j++) {
					URLSpan urlSpan = urlSpanList[j];
					String url = urlSpan.getURL();
					if (url.indexOf("http://") == 0 || (url.indexOf("https://") == 0)) {
						linkedList.add(urlSpan.getURL());
					}
				}
				Map<String, Integer> fromIndex = new HashMap<String, Integer>();
				for (int x = 0; x < urlSpans.length; x++) {
					String url = urlSpans[x].getURL();
					MyURLSpan span = new MyURLSpan(url, linkedList);
					int start = textView.getText().toString().indexOf(url,
							fromIndex.containsKey(url) ? fromIndex.get(url) : 0);
					int offset = start;
					fromIndex.put(url, start + url.length());
					// The span covers the characters from start up to start plus the URL's length.
					buffer.setSpan(span, start, (offset + url.length()), 17);
				}
				// The builder was copied from the original text, so it carries the existing spans
				// along with the new ones.
				textView.setText(buffer);
			}
		}

	}

	/**
	 * Asks UrlUtils.resizeImageUrl for the _100_100 variant of the url and draws it as a circle.
	 */
	private void loadAvatar(NetworkImageView view, String url) {
		view.setImageUrl(UrlUtils.resizeImageUrl(url, "_100_100"), ImageLoader.ImageType.CIRCLE);
	}

	/**
	 * Shows the member's display name, or an empty string for a sender missing from memberMap. It
	 * asks the manager for member info both when the sender is unknown and when a known member has
	 * no avatar. A null model or view makes it do nothing.
	 */
	private void bindName(ChatModel model,TextView view){
		if (model != null && view != null) {
			if(memberMap != null && memberMap.containsKey(model.getMsgWith())){
				view.setText(memberMap.get(model.getMsgWith()).getShowName());
				if(TextUtils.isEmpty(memberMap.get(model.getMsgWith()).getAvatar())){
					manager.requestMemberInfo(model.getMsgWith());
				}
			}else{
				view.setText("");
				manager.requestMemberInfo(model.getMsgWith());
			}
		}
	}
	
	// status 0: sending, 1: sent, 2: failed
	private void setStatusVisibility(BaseChatHolder holder,int status){
		// Any status other than 0, 1 or 2 leaves both views exactly as the recycled row had them.
		if(status == 0){
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.thumbnailView.setVisibility(View.GONE);
		}else if(status == 1){
			holder.progressBar.setVisibility(View.GONE);
			holder.thumbnailView.setVisibility(View.GONE);
		}else if(status == 2){
			holder.thumbnailView.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		}
	}


	/**
	 * Opens the dialog for uid scoped to this group's id, so groupInfo must be set.
	 */
	private void openTeaseDialog(String uid){
		new ChatTeaseDialog.Builder().showTeaseDialog(inflater, uid,groupInfo.getGroupId());
	}

	private void updateStatus(String uid,String msgId,int status){
		if(TextUtils.isEmpty(msgId) || getCount() != 0){
		}
	}
	


	/**
	 * Closes the chat input panel first when hosted in GroupChatActivity, then jumps to uid's
	 * profile.
	 */
	private void openProfile(String uid) {
		if (manager.context instanceof GroupChatActivity) {
			((GroupChatActivity) context).dismissInputPanel();
		}
		JumpUtils.jumpToProfileFromChat(manager.context,uid, false);
	}

	
	/**
	 * Returns null for a sender missing from memberMap; callers pass the result straight on to the
	 * image loaders.
	 */
	private String getAvatarUrl(ChatModel model) {
		if (memberMap != null && memberMap.containsKey(model.getMsgWith())) {
			return memberMap.get(model.getMsgWith()).getAvatar();
		}
		return null;
	}
	
	/**
	 * Text sent by the current user. It is also the row for messages whose getType is not 19, and
	 * for several sub-types whose direction is neither 0 nor 1.
	 */
	private View getMyTxtView(View view, final ChatModel model) {
		MyTxtHolder holder = null;
		if (view == null) {
			view = inflater.inflate(2130903117, null);
			holder = new MyTxtHolder();
			holder.messageText = (EmojiconTextView)view.findViewById(2131362097);
			holder.avatarView = (NetworkImageView) view.findViewById(2131362093);
			holder.progressBar = (ProgressBar) view.findViewById(2131362094);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.textView = (TextView)view.findViewById(2131361897);

			view.setTag(holder);
		} else {
			holder = (MyTxtHolder) view.getTag();
		}
		// Own-side text and voice rows pass variant 1 to the bubble helpers.
		if(model.getBubId() > 0){
			 NetworkBackgroundUtil.load(holder.messageText,
                     GroupChatEngine.getBubbleUrl(model.getBubId(), 1),
                     GroupChatEngine.getBubblePath(model.getBubId(), 1),
					 2130837689);
		}else{
			holder.messageText.setBackgroundResource(2130837690);
		}
		holder.thumbnailView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				chatDC.resendMessage(model);
			}
		});

		setStatusVisibility(holder,model.getMsgStatus());
		holder.messageText.setText(model.getMsgText1());
		// Text longer than five characters is centred vertically only; shorter text is centred
		// both ways. For example, "hi" (2 characters) is centred, while "hello!" (6) is centred
		// vertically only.
		if(model.getMsgText1() != null && model.getMsgText1().length() > 5){
			holder.messageText.setGravity(Gravity.CENTER_VERTICAL);
		}else{
			holder.messageText.setGravity(Gravity.CENTER);
		}
		// Colour precedence: a URL message is blue; otherwise a non-zero colour stored on the
		// model wins; otherwise the default colour resource is used.
		if (model.isMsgTextUrl()) {
			holder.messageText.setTextColor(context.getResources().getColor(R.color.blue));
		} else if(model.getTextColor() != 0){
			holder.messageText.setTextColor(model.getTextColor());
		} else {
			holder.messageText.setTextColor(context.getResources().getColor(2131296395));
		}
		// Linkified after setText so the spans land on this model's text, not the recycled row's.
		linkifyUrls(holder.messageText);
		holder.avatarView.setOnClickListener(clickListener);
		loadAvatar(holder.avatarView, UserConfigs.getUserAvatar());
	
		// Unlike the picture row, this menu does not depend on send status.
		bindLongClickMenu(holder.messageText, model, 1000, 1003, 1004, 1001);
		return view;
	}



	/**
	 * Voice message sent by the current user. The bubble width follows the duration, a tap plays
	 * it through chatDC, and the speaker icon animates while the model reports playback.
	 */
	private View getMyVoiceView(View view, final ChatModel model, int position) {
		MyVoiceHolder holder = null;
		if (view == null) {
			view = inflater.inflate(2130903116, null);
			holder = new MyVoiceHolder();
			holder.voiceBubble = (LinearLayout) view.findViewById(2131362096);
			holder.progressBar = (ProgressBar) view.findViewById(2131362075);
			holder.avatarView = (NetworkImageView) view.findViewById(2131362095);
			holder.durationText = (TextView) view.findViewById(2131362074);
			holder.unreadDot = (ImageView) view.findViewById(2131362073);
			holder.voiceIcon = (ImageView) view.findViewById(2131362071);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			view.setTag(holder);
		} else {
			holder = (MyVoiceHolder) view.getTag();
		}

		if(model.getBubId() >0){
			 NetworkBackgroundUtil.load(holder.voiceBubble,
                     GroupChatEngine.getBubbleUrl(model.getBubId(), 1),
                     GroupChatEngine.getBubblePath(model.getBubId(), 1),
                     2130837689);
		}else{
			holder.voiceBubble.setBackgroundResource(2130837689);
		}

		holder.voiceBubble.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				// Closes the input panel before playback starts, when hosted in GroupChatActivity.
				if (manager.context instanceof GroupChatActivity) {
					((GroupChatActivity) context).dismissInputPanel();
				}
				chatDC.playVoice(model);
			}
		});
		
		// ChatSingleAdapter's shared helper scales the bubble width from the duration.
		ChatSingleAdapter.setVoiceLayoutWidth(holder.voiceBubble, model.getDuration(),false,context);

		setStatusVisibility(holder,model.getMsgStatus());

		holder.thumbnailView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				chatDC.resendMessage(model);
			}
		});

		if (model.isReadFlag()) {
			holder.unreadDot.setVisibility(View.GONE);
		} else {
			holder.unreadDot.setVisibility(View.GONE);
		}

		// The duration gets a double quote mark appended; a duration of 7 shows as 7".
		holder.durationText.setText(model.getDuration() + "\"");

		// The cast to AnimationDrawable throws if the drawable is not an animation, and the catch
		// keeps the row rendering.
		try {
			if (model.isAudioPlaying()) {
				holder.voiceIcon.setImageResource(2130838788);
				AnimationDrawable anan = (AnimationDrawable) holder.voiceIcon.getDrawable();
				anan.start();
			} else {
				holder.voiceIcon.setImageResource(2130837735);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.avatarView.setOnClickListener(clickListener);
		loadAvatar(holder.avatarView, UserConfigs.getUserAvatar());
		bindLongClickMenu(holder.voiceBubble, model, 1001, 1004);
		return view;
	}

	/**
	 * Compact game card sent by the current user (sub-type 7, direction 0). Text1 serves both as
	 * the icon image url and as the url opened by a tap; text2 is the title.
	 */
	private View getMyGameView(View view, final ChatModel model) {
		GameHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903109, null);
			holder = new GameHolder();
			holder.coverView= (NetworkImageView) view.findViewById(2131362145);
			holder.pictureView = (NetworkImageView) view.findViewById(2131362077);
			holder.iconImage= (NetworkImageView) view.findViewById(2131362150);
			holder.actionLayout = ((LinearLayout) view.findViewById(2131362143));
			holder.bubbleLayout= (LinearLayout) view.findViewById(2131362078);
			holder.titleText = ((TextView) view.findViewById(2131362151));
			holder.detailText = ((TextView) view.findViewById(2131362148));
			holder.summaryText = ((TextView) view.findViewById(2131362146));
			holder.buttonLeft = ((LinearLayout) view.findViewById(2131362147));
			view.setTag(holder);
		} else {
			holder = (GameHolder) view.getTag();
		}
		if(model.getBubId() >0){
			 NetworkBackgroundUtil.load(holder.bubbleLayout,
                     GroupChatEngine.getBubbleUrl(model.getBubId(), 3),
                     GroupChatEngine.getBubblePath(model.getBubId(), 3),
					 2130837689);
		}else{
			holder.bubbleLayout.setBackgroundResource(2130837689);
		}
		holder.buttonLeft.setVisibility(View.GONE);
		holder.summaryText.setText(2131165419);
		holder.coverView.setDefaultImageResId(2130837743);
		// Constructed without a model, because the handler only needs the current user's id.
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(UserConfigs.getUserId());
			}
		});
		holder.actionLayout.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText1());
			}
		});
		holder.iconImage.setDefaultImageResId(2130837838);
		holder.iconImage.setImageUrl(model.getMsgText1(), ImageLoader.ImageType.RECT);
		holder.titleText.setText(TextUtils.isEmpty(model.getMsgText2()) ? "" : model.getMsgText2());
		loadAvatar(holder.pictureView, UserConfigs.getUserAvatar());
		bindLongClickMenu(holder.actionLayout, model, 1001, 1003, 1004);
		return view;
	}

	/**
	 * Compact game card from another member (sub-type 7, direction 1). It uses the same text
	 * fields as getMyGameView, and adds the sender's name, a VIP badge, a gender-dependent bubble
	 * and a mention long press on the avatar.
	 */
	private View getFriGameAltView(View view, final ChatModel model) {
		GameHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903108, null);
			holder = new GameHolder();
			holder.coverView=((NetworkImageView) view.findViewById(2131362145));
			holder.pictureView = (NetworkImageView) view.findViewById(2131362077);
			holder.iconImage = (NetworkImageView) view.findViewById(2131362150);
			holder.actionLayout = ((LinearLayout) view.findViewById(2131362143));
			holder.bubbleLayout = (LinearLayout) view.findViewById(2131362078);
			holder.titleText = ((TextView) view.findViewById(2131362151));
			holder.detailText = ((TextView) view.findViewById(2131362148));
			holder.summaryText = ((TextView) view.findViewById(2131362146));
			holder.buttonLeft = ((LinearLayout) view.findViewById(2131362147));
			holder.textView = ((TextView)view.findViewById(2131361897));
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (GameHolder) view.getTag();
		}
		holder.buttonLeft.setVisibility(View.GONE);
		holder.summaryText.setText(2131165419);
		bindName(model,holder.textView);
		// The avatar's model tag feeds onLongClick, which mentions this sender.
		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		holder.actionLayout.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText1());
			}
		});
		holder.coverView.setDefaultImageResId(2130837743);
		holder.iconImage.setDefaultImageResId(2130837838);
		holder.iconImage.setImageUrl(model.getMsgText1(), ImageLoader.ImageType.RECT);
		holder.titleText.setText(TextUtils.isEmpty(model.getMsgText2()) ? "" : model.getMsgText2());
		// The bubble is chosen by gender first, then by custom bubble id. Other-side picture and
		// game cards pass variant 2 to the bubble helpers.
		if (getGender(model) == ProfileModel.Gender.MALE) {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.bubbleLayout,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 2),
                         GroupChatEngine.getBubblePath(model.getBubId(), 2),
						 2130837701);
			}else{
				holder.bubbleLayout.setBackgroundResource(2130837701);
			}
		} else {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.bubbleLayout,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 2),
                         GroupChatEngine.getBubblePath(model.getBubId(), 2),
						 2130837699);
			}else{
				holder.bubbleLayout.setBackgroundResource(2130837699);
			}
		}
		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		
		loadAvatar(holder.pictureView, getAvatarUrl(model));
		bindLongClickMenu(holder.actionLayout, model, 1001, 1003);
		return view;
	}

	/**
	 * Greeting sent by the current user (sub-type 73, or 11 with game type 1). memberMap must
	 * already be set before this row is bound.
	 */
	private View getSayHiView(View view, ChatModel model) {
		SayHiHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903115, null);
			holder = new SayHiHolder();
			holder.greetingText = (TextView) view.findViewById(2131362061);
			holder.bubbleView = view.findViewById(2131362060);
			holder.avatarView = (NetworkImageView) view.findViewById(2131362093);
			holder.progressBar = (ProgressBar) view.findViewById(2131362094);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.textView = (TextView)view.findViewById(2131361897);
			view.setTag(holder);
		} else {
			holder = (SayHiHolder) view.getTag();
		}

		setStatusVisibility(holder,model.getMsgStatus());
		
		// Uses the user's display name in this group when the user is in memberMap, otherwise the
		// account name from UserConfigs.
		String name = memberMap.get(UserConfigs.getUserId()) == null ? UserConfigs.getUserName(): memberMap.get(UserConfigs.getUserId()).getShowName();
		holder.greetingText.setText(context.getString(2131165898, name));

		holder.avatarView.setOnClickListener(clickListener);

		loadAvatar(holder.avatarView, UserConfigs.getUserAvatar());

		bindLongClickMenu(holder.bubbleView, model, 1004, 1001);
		return view;
	}

	/**
	 * Parses the member's vipInfo JSON and asks VipStatus whether its vipId and vipExpireTime add
	 * up to VIP. A known member with null or empty vipInfo is simply not VIP. An unknown uid also
	 * returns false and requests member info.
	 */
	private boolean isVip(String uid) {
		boolean isVip = false;
		if((memberMap != null) && memberMap.containsKey(uid)){
			String vipInfo = memberMap.get(uid).getVipInfo();
			if(vipInfo != null && !vipInfo.equals("")){
				JSONObject object = JSON.parseObject(vipInfo);
				if (VipStatus.getVipStatus(object.getInteger("vipId"), object.getInteger("vipExpireTime")) == VipStatus.VIP) {
					isVip = true;
				}
			}
		}else{
			manager.requestMemberInfo(uid);
		}
		return isVip;
	}

	/**
	 * Image from another member. It always fetches text1 with the _300_300 suffix and does not
	 * look for a local file. A tap previews the image; the avatar opens the profile on tap and
	 * mentions the sender on long press.
	 */
	private View getFriPicView(View view, final ChatModel model, int position) {
		FriPicHolder holder = null;
		if (view == null) {
			view = inflater.inflate(2130903103, null);
			holder = new FriPicHolder();
			holder.pictureImage = (RoundCornerImageView) view.findViewById(2131362059);
			holder.pictureView = (NetworkImageView) view.findViewById(2131362057);
			holder.bubbleLayout = (LinearLayout) view.findViewById(2131362058);
			holder.textView=(TextView)view.findViewById(2131361897);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (FriPicHolder) view.getTag();
		}
		RoundCornerImageView imageView = holder.pictureImage;
		holder.bubbleLayout.setTag(Integer.valueOf(position));
		holder.bubbleLayout.setOnClickListener(new ChatSigleViewListener(true,model,imageView) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				chatDC.previewImage(model);
			}
		});

		bindName(model,holder.textView);
		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		// Fetched on every bind, including when a recycled row is rebound to a model it has shown
		// before.
		new ChatImageDownloader(holder.pictureImage, model.getMsgText1(),manager.context).loadImage("_300_300");

		if (getGender(model) == ProfileModel.Gender.MALE) {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.bubbleLayout,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 2),
                         GroupChatEngine.getBubblePath(model.getBubId(), 2),
						 2130837701);
			}else{
				holder.bubbleLayout.setBackgroundResource(2130837701);
			}
		} else {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.bubbleLayout,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 2),
                         GroupChatEngine.getBubblePath(model.getBubId(), 2),
						 2130837699);
			}else{
				holder.bubbleLayout.setBackgroundResource(2130837699);
			}
		}

		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}

		loadAvatar(holder.pictureView, getAvatarUrl(model));
		// 1006 and 1007 reach the menu only when ImDataFilterImpl.acceptSender returns false for
		// this sender. bindLongClickMenu also leaves 1007 out when the sender is the current user.
		bindLongClickMenu(holder.bubbleLayout, model, 1001, 1003, 1006, 1007);
		return view;
	}

	/**
	 * Row for another member's emoji message whose emo type is neither typeOne nor typeTwo. Text1
	 * is parsed as HTML, the bubble follows gender, and tapping the text only closes the input
	 * panel.
	 */
	private View getFriTxtView(View view, final ChatModel model) {
		FriTxtHolder holder = null;
		if (view == null) {
			view = inflater.inflate(2130903105, null);
			holder = new FriTxtHolder();
			holder.messageText = (EmojiconTextView) view.findViewById(2131362065);
			holder.pictureView = (NetworkImageView) view.findViewById(2131362054);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.textView = (TextView)view.findViewById(2131361897);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (FriTxtHolder) view.getTag();
		}
		bindName(model, holder.textView);
		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		holder.messageText.setOnClickListener(new ChatSigleViewListener(true) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				if (manager.context instanceof GroupChatActivity) {
					((GroupChatActivity) context).dismissInputPanel();
				}
			}
		});
		holder.messageText.setText(Html.fromHtml(model.getMsgText1()));
		if (getGender(model) == ProfileModel.Gender.MALE) {
			holder.messageText.setBackgroundResource(2130837701);
		} else {
			holder.messageText.setBackgroundResource(2130837699);

		}
		
		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		
		loadAvatar(holder.pictureView, getAvatarUrl(model));
		return view;
	}

	/**
	 * Text from another member. It follows getMyTxtView's gravity and colour-precedence rules with
	 * other-side default colours, and adds the sender's name, VIP badge and avatar mention.
	 */
	private View getFriTextView(View view, final ChatModel model) {
		FriTxtHolder holder = null;
		if (view == null) {
			view = inflater.inflate(2130903105, null);
			holder = new FriTxtHolder();
			holder.messageText = (EmojiconTextView) view.findViewById(2131362065);
			holder.pictureView = (NetworkImageView) view.findViewById(2131362054);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.textView = (TextView)view.findViewById(2131361897);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (FriTxtHolder) view.getTag();
		}
		bindName(model, holder.textView);
		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		holder.messageText.setText(model.getMsgText1());
		if(model.getMsgText1() != null && model.getMsgText1().length() > 5){
			holder.messageText.setGravity(Gravity.CENTER_VERTICAL);
		}else{
			holder.messageText.setGravity(Gravity.CENTER);
		}
		linkifyUrls(holder.messageText);
		if (model.isMsgTextUrl()) {
			holder.messageText.setTextColor(context.getResources().getColor(2131296270));
		} else if(model.getTextColor() != 0){
			holder.messageText.setTextColor(model.getTextColor());
		} else {
			holder.messageText.setTextColor(context.getResources().getColor(R.color.white));
		}
		// Other-side text and voice rows pass variant 0 to the bubble helpers.
		if (getGender(model) == ProfileModel.Gender.MALE) {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.messageText,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 0),
                         GroupChatEngine.getBubblePath(model.getBubId(), 0),
						 2130837702);
			}else{
				holder.messageText.setBackgroundResource(2130837702);
			}
		} else {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.messageText,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 0),
                         GroupChatEngine.getBubblePath(model.getBubId(), 0),
						 2130837700);
			}else{
				holder.messageText.setBackgroundResource(2130837700);
			}
		}
		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		loadAvatar(holder.pictureView, getAvatarUrl(model));
		// Lists 1006 and 1007 so showActionMenu can append them last, subject to its filter check.
		bindLongClickMenu(holder.messageText, model, 1000, 1001, 1003, 1006, 1007);
		return view;
	}

	/**
	 * Builds a new QuickAction from menuMap. Every key except 1006 and 1007 is added in HashMap
	 * iteration order, so their on-screen order is not fixed; 1007 and then 1006 are appended
	 * after the filter check. The chosen action id goes to the manager with the model through
	 * sendMessage. An empty map still shows a menu, with no items.
	 */
	public void showActionMenu(View view,final ImBaseModel model,Map<Integer, String> menuMap) {
		quickAction = new QuickAction(manager.context, 0);
		if(menuMap.size() > 0 ){
			for(Integer integer : menuMap.keySet()){
				int type = integer;
				if(type != 1006 && type != 1007){
					quickAction.addActionItem(new ActionItem(type,menuMap.get(Integer.valueOf(type))));
				}
			}
			// 1007 and 1006 go last, and only when the sender is not filtered
			if(menuMap.containsKey(1007) && !ImDataFilterImpl.getInstance().acceptSender(((ChatModel)model).getMsgWith())){
				quickAction.addActionItem(new ActionItem(1007,menuMap.get(Integer.valueOf(1007))));
			}
			if(menuMap.containsKey(1006) && !ImDataFilterImpl.getInstance().acceptSender(((ChatModel)model).getMsgWith())){
				quickAction.addActionItem(new ActionItem(1006,menuMap.get(Integer.valueOf(1006))));
			}
		}
		// pos is ignored; only the action id and the captured model are forwarded.
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source,final int pos, int actionId) {
				sendMessage(model, actionId);
			}
		});
		quickAction.show(view);
		quickAction.setAnimStyle(3);
	} 

	/**
	 * Resolves each requested action id to its label once, at bind time, and installs a long-press
	 * listener that shows the menu. That listener replaces any the recycled view still had. Only
	 * ids 1000 to 1004, 1006 and 1007 are recognised, others are ignored, and a repeated id
	 * collapses into one map entry.
	 */
	public void bindLongClickMenu(View view, final ImBaseModel model, int... types) {
		final Map<Integer, String> menuMap = new HashMap<Integer, String>();
		int length = types.length;
		for (int i = 0; i < length; i++) {
			switch (types[i]) {
				case 1000:
					menuMap.put(1000, manager.context.getString(2131165979));
					break;
				case 1001:
					menuMap.put(1001, manager.context.getString(2131165980));
					break;
				case 1002:
					menuMap.put(1002, manager.context.getString(2131165986));
					break;
				case 1003:
					menuMap.put(1003, manager.context.getString(2131165981));
					break;
				case 1004:
					menuMap.put(1004, manager.context.getString(2131165978));
					break;
				case 1006:
					menuMap.put(1006, manager.context.getString(2131165982));
					break;
				case 1007:
					// 1007 is left out for the current user's own messages. Because of the cast,
					// any model bound with 1007 must be a ChatModel.
					if (!UserConfigs.getUserId().equals(((ChatModel) model).getMsgWith())) {
						menuMap.put(1007, manager.context.getString(2131165983));
					}
					break;
				default:
					break;
			}
		}
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showActionMenu(v, model, menuMap);
				// Returning true consumes the press, so no normal click follows the long press.
				return true;
			}
		});
	}

	/**
	 * Own-side row for sub-type 72, covering every direction other than 1. It reuses the greeting
	 * layout but shows text1 unchanged as the greeting.
	 */
	private View getSayHiOtherView(View view,ChatModel model) {
		SayHiHolder holder = null;
		if (view == null) {
			view = inflater.inflate(2130903115, null);
			holder = new SayHiHolder();
			holder.greetingText = (TextView) view.findViewById(2131362061);
			holder.bubbleView = view.findViewById(2131362060);
			holder.avatarView = (NetworkImageView) view.findViewById(2131362093);
			holder.progressBar = (ProgressBar) view.findViewById(2131362094);
			holder.thumbnailView= (ImageView) view.findViewById(2131362076);
			holder.textView = (TextView)view.findViewById(2131361897);
			view.setTag(holder);
		} else {
			holder = (SayHiHolder) view.getTag();
		}
		
		setStatusVisibility(holder,model.getMsgStatus());

		String name = memberMap.get(UserConfigs.getUserId()) == null ? UserConfigs.getUserName() : memberMap.get(UserConfigs.getUserId()).getShowName();
		holder.greetingText.setText(model.getMsgText1());

		holder.avatarView.setOnClickListener(clickListener);

		loadAvatar(holder.avatarView,  UserConfigs.getUserAvatar());

		bindLongClickMenu(holder.bubbleView, model, 1004, 1001);

		return view;

	}

	/**
	 * Greeting from another member (sub-type 73, or 11 with game type 1, with direction 1). The
	 * greeting string is filled with the sender's display name, or an empty string when the sender
	 * is unknown. The avatar and greeting open the profile.
	 */
	private View getFriSayHiView(View view,final ChatModel model) {
		SayHiHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903104, null);
			holder = new SayHiHolder();
			holder.pictureView = (NetworkImageView) view.findViewById(2131362054);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.textView = (TextView)view.findViewById(2131361897);
			holder.greetingText = (TextView) view.findViewById(2131362061);
			holder.actionText = (TextView) view.findViewById(2131362064);
			holder.actionRow = view.findViewById(2131362062);
			holder.bubbleView = view.findViewById(2131362060);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (SayHiHolder) view.getTag();
		}
		bindName(model,holder.textView);
		// memberMap must already be set here, as it is in getSayHiView.
		String name = memberMap.get(model.getMsgWith()) == null ? "" : memberMap.get(model.getMsgWith()).getShowName();
		holder.greetingText.setText(context.getString(2131165898, name));

		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		
		holder.greetingText.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		
		
		// Both the action text and its row carry the model and use this adapter as listener;
		// onClicked matches either id and posts message 10008 with that model.
		holder.actionText.setTag(model);
		holder.actionText.setOnClickListener(this);
		holder.actionRow.setTag(model);
		holder.actionRow.setOnClickListener(this);

		// The read flag only changes the action text's colour.
		if (model.isReadFlag()) {
			holder.actionText.setTextColor(context.getResources().getColor(2131296420));
		} else {
			holder.actionText.setTextColor(context.getResources().getColor(2131296296));
		}
		
		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		
		loadAvatar(holder.pictureView, getAvatarUrl(model));

		bindLongClickMenu(holder.bubbleView, model, 1001, 1007);
		return view;
	}

	/**
	 * Other-side row for sub-type 72 with direction 1. It uses the same layout as getFriSayHiView,
	 * but shows text1 as the greeting with a fixed action label and icon, and tapping the action
	 * row only closes the input panel.
	 */
	private View getSayHiAltView(View view,final ChatModel model) {
		SayHiHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903104, null);
			holder = new SayHiHolder();
			holder.pictureView = (NetworkImageView) view.findViewById(2131362054);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.actionIcon = (ImageView) view.findViewById(2131362063);

			holder.textView = (TextView)view.findViewById(2131361897);
			holder.greetingText = (TextView) view.findViewById(2131362061);
			holder.actionText = (TextView) view.findViewById(2131362064);
			holder.actionRow = view.findViewById(2131362062);
			holder.bubbleView = view.findViewById(2131362060);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (SayHiHolder) view.getTag();
		}
		bindName(model,holder.textView);
		if (memberMap.get(model.getMsgWith()) != null) {
			memberMap.get(model.getMsgWith()).getShowName();
		}
		holder.greetingText.setText(model.getMsgText1());
		holder.actionText.setText(2131165787);

		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		
		holder.actionIcon.setImageResource(2130838166);
		
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		
		holder.greetingText.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});

		holder.actionText.setTag(model);
		holder.actionRow.setOnClickListener(new ChatSigleViewListener() {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				if (manager.context instanceof GroupChatActivity) {
					((GroupChatActivity) context).dismissInputPanel();
				} 
			}
		});

		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		loadAvatar(holder.pictureView, getAvatarUrl(model));

		bindLongClickMenu(holder.bubbleView, model, 1001, 1007);
		return view;
	}

	/**
	 * Static sticker sent by the current user. ChatSingleAdapter.loadImageInto receives both the
	 * local path and the remote url from text1.
	 */
	private View getEmoPngView(View view, ChatModel model) {
		EmoPngHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903112, null);
			holder = new EmoPngHolder();
			holder.pngView = (ImageView) view.findViewById(2131362089);
			holder.avatarView = (NetworkImageView) view.findViewById(2131362088);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.progressBar = (ProgressBar) view.findViewById(2131362090);
			view.setTag(holder);
		} else {
			holder = (EmoPngHolder) view.getTag();
		}

		setStatusVisibility(holder, model.getMsgStatus());

		ChatSingleAdapter.loadImageInto(holder.pngView, model.getPath(), model.getMsgText1());

		holder.avatarView.setOnClickListener(clickListener);

		loadAvatar(holder.avatarView, UserConfigs.getUserAvatar());

		bindLongClickMenu(holder.pngView, model, 1001, 1003);
		return view;
	}

	/**
	 * Animated sticker sent by the current user. ChatEngine derives both the download url and the
	 * cache path from the pack id, emotion id and emo type.
	 */
	private View getEmoGifView(View view, ChatModel model) {
		EmoGifHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903113, null);
			holder = new EmoGifHolder();
			holder.gifView = (GifImageView) view.findViewById(2131362089);
			// The transparent background with alpha 0 is applied once at inflation; this view is
			// only ever recycled for the same view type.
			holder.gifView.setBackgroundColor(Color.TRANSPARENT);
			holder.gifView.getBackground().setAlpha(0);
			holder.avatarView = (NetworkImageView) view.findViewById(2131362088);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.progressBar = (ProgressBar) view.findViewById(2131362090);
			view.setTag(holder);
		} else {
			holder = (EmoGifHolder) view.getTag();
		}

		setStatusVisibility(holder, model.getMsgStatus());

		holder.gifView.setTag(model);
		holder.gifView.load(ChatEngine.getEmotionUrl(model.getEmoPid(),model.getEmoId(),model.getEmoType()),
				ChatEngine.getEmotionPath(model.getEmoPid(),model.getEmoId(),model.getEmoType()));
		holder.avatarView.setOnClickListener(clickListener);

		loadAvatar(holder.avatarView, UserConfigs.getUserAvatar());

		bindLongClickMenu(holder.gifView, model, 1001, 1003);
		return view;
	}

	/**
	 * Fallback row for GAME_DEFAULT. It covers sub-types getItemViewType does not list, sub-type
	 * 9, game types other than 1, and spy messages without a spy model or with an unlisted status.
	 * It binds no message text, only name, avatar, VIP badge and a gender-dependent bubble.
	 */
	private View getFriUnknownView(View view, final ChatModel model) {
		FriUnKnownHolder holder = null;
		if (view == null) {
			view = inflater.inflate(2130903106, null);
			holder = new FriUnKnownHolder();
			holder.bubbleView = view.findViewById(2131362066);
			holder.contentFrame= view.findViewById(2131362065);
			holder.avatarFrame = view.findViewById(2131362067);
			holder.pictureView = (NetworkImageView) view.findViewById(2131362054);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.textView = (TextView)view.findViewById(2131361897);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (FriUnKnownHolder) view.getTag();
		}
		bindName(model,holder.textView);
		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		// One listener instance is shared by the bubble, content and avatar frames, and it only
		// closes the input panel.
		ChatSigleViewListener listener = new ChatSigleViewListener(true) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				if (manager.context instanceof GroupChatActivity) {
					((GroupChatActivity) context).dismissInputPanel();
				}
			}
		};
		holder.bubbleView.setOnClickListener(listener);
		holder.contentFrame.setOnClickListener(listener);
		holder.avatarFrame.setOnClickListener(listener);
		if (getGender(model) == ProfileModel.Gender.MALE) {
			holder.bubbleView.setBackgroundResource(2130837701);
		} else {
			holder.bubbleView.setBackgroundResource(2130837699);
		}
		
		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		loadAvatar(holder.pictureView, getAvatarUrl(model));
		// The same menu is bound on both the content frame and the bubble, so a long press on
		// either opens it.
		bindLongClickMenu(holder.contentFrame, model, 1001);
		bindLongClickMenu(holder.bubbleView, model, 1001);

		return view;
	
	}

	/**
	 * Static sticker from another member, loaded the same way as getEmoPngView and with the same
	 * menu, plus the sender's name, VIP badge and avatar mention.
	 */
	private View getFriEmoPngView(View view, final ChatModel model){
		EmoPngHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903101, null);
			holder = new EmoPngHolder();
			holder.pngView = (ImageView) view.findViewById(2131362056);
			holder.pictureView = (NetworkImageView) view.findViewById(2131362054);
			holder.textView = (TextView)view.findViewById(2131361897);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (EmoPngHolder) view.getTag();
		}
		bindName(model,holder.textView);
		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});

		ChatSingleAdapter.loadImageInto(holder.pngView, model.getPath(), model.getMsgText1());
		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		loadAvatar(holder.pictureView, getAvatarUrl(model));

		bindLongClickMenu(holder.pngView, model, 1001, 1003);

		return view;
	}

	/**
	 * Animated sticker from another member, loaded from ChatEngine's url and path like
	 * getEmoGifView, plus the sender's name, VIP badge and avatar mention.
	 */
	private View getFriEmoGifView(View view, final ChatModel model){
		EmoGifHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903102, null);
			holder = new EmoGifHolder();
			holder.gifView = (GifImageView) view.findViewById(2131362056);
			holder.gifView.setBackgroundColor(Color.TRANSPARENT);
			holder.gifView.getBackground().setAlpha(0);
			holder.pictureView = (NetworkImageView) view.findViewById(2131362057);
			holder.textView = (TextView)view.findViewById(2131361897);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (EmoGifHolder) view.getTag();
		}
		bindName(model,holder.textView);
		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		holder.gifView.setTag(model);
		holder.gifView.load(ChatEngine.getEmotionUrl(model.getEmoPid(),model.getEmoId(),model.getEmoType()),
				ChatEngine.getEmotionPath(model.getEmoPid(),model.getEmoId(),model.getEmoType()));
		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		loadAvatar(holder.pictureView, getAvatarUrl(model));
		bindLongClickMenu(holder.gifView, model, 1001, 1003);
		return view;
	}

	/**
	 * Full game card from another member (sub-type 300 or 301, direction 1). Text1 is the title,
	 * text3 the icon url, text6 the cover url and text9 the detail. Text4 is both the summary and
	 * the url opened by the two buttons, the action area, the icon and the title.
	 */
	private View getFriGameView(View view, final ChatModel model) {
		GameHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903108, null);
			holder = new GameHolder();
			holder.coverView = (NetworkImageView) view.findViewById(2131362145);
			holder.pictureView = (NetworkImageView) view.findViewById(2131362077);
			holder.iconImage = (NetworkImageView) view.findViewById(2131362150);
			holder.actionLayout= (LinearLayout) view.findViewById(2131362143);
			holder.bubbleLayout= (LinearLayout) view.findViewById(2131362078);
			holder.titleText =  (TextView) view.findViewById(2131362151);
			holder.detailText=  (TextView) view.findViewById(2131362148);
			holder.summaryText =  (TextView) view.findViewById(2131362146);
			holder.buttonLeft =  (LinearLayout) view.findViewById(2131362147);
			holder.buttonRight =  (LinearLayout) view.findViewById(2131362149);
			holder.textView = (TextView) view.findViewById(2131361897);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (GameHolder) view.getTag();
		}
		holder.buttonLeft.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText4());
			}
		});

		bindName(model,holder.textView);
		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		holder.actionLayout.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText4());
			}
		});

		holder.buttonRight.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view,boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText4());
			}
		});
		holder.iconImage.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view,boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText4());
			}
		});
		
		holder.titleText.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view,boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText4());
			}
		});
		

		// Both images share one default resource, shown until their urls load.
		holder.coverView.setDefaultImageResId(2130837838);
		holder.iconImage.setDefaultImageResId(2130837838);
		holder.coverView.setImageUrl(model.getMsgText6(), ImageLoader.ImageType.RECT);
		holder.iconImage.setImageUrl(model.getMsgText3(), ImageLoader.ImageType.RECT);
		holder.summaryText.setText(TextUtils.isEmpty(model.getMsgText4()) ? "" : model.getMsgText4());
		holder.detailText.setText(TextUtils.isEmpty(model.getMsgText9()) ? "" : model.getMsgText9());
		holder.titleText.setText(TextUtils.isEmpty(model.getMsgText1()) ? "" : model.getMsgText1());
		
		if (getGender(model) == ProfileModel.Gender.MALE) {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.bubbleLayout,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 2),
                         GroupChatEngine.getBubblePath(model.getBubId(), 2),
						 2130837701);
			}else{
				holder.bubbleLayout.setBackgroundResource(2130837701);
			}
		} else {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.bubbleLayout,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 2),
                         GroupChatEngine.getBubblePath(model.getBubId(), 2),
						 2130837699);
			}else{
				holder.bubbleLayout.setBackgroundResource(2130837699);
			}
		}

		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		loadAvatar(holder.pictureView, getAvatarUrl(model));
		// The same menu is bound on three views, so a long press anywhere on the card opens it.
		bindLongClickMenu(holder.titleText, model, 1001, 1003);
		bindLongClickMenu(holder.bubbleLayout, model, 1001, 1003);
		bindLongClickMenu(holder.actionLayout, model, 1001, 1003);
		return view;
	}

	/**
	 * Full game card sent by the current user (sub-type 300 or 301, direction 0). It uses the same
	 * text fields as getFriGameView, stores the avatar in avatarView instead of pictureView, shows
	 * no name or VIP badge, and adds 1004 to the menu.
	 */
	private View getGameView(View view, final ChatModel model) {
		GameHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903109, null);
			holder = new GameHolder();
			holder.coverView = ((NetworkImageView) view.findViewById(2131362145));
			holder.avatarView = (NetworkImageView) view.findViewById(2131362077);
			holder.iconImage = ((NetworkImageView) view.findViewById(2131362150));
			holder.actionLayout = ((LinearLayout) view.findViewById(2131362143));
			holder.bubbleLayout = (LinearLayout) view.findViewById(2131362078);
			holder.titleText = ((TextView) view.findViewById(2131362151));
			holder.detailText = ((TextView) view.findViewById(2131362148));
			holder.summaryText = ((TextView) view.findViewById(2131362146));
			holder.buttonRight = ((LinearLayout) view.findViewById(2131362149));
			holder.buttonLeft= ((LinearLayout) view.findViewById(2131362147));
			view.setTag(holder);
		} else {
			holder = (GameHolder) view.getTag();
		}
		if(model.getBubId() >0){
			 NetworkBackgroundUtil.load(holder.bubbleLayout,
                     GroupChatEngine.getBubbleUrl(model.getBubId(), 3),
                     GroupChatEngine.getBubblePath(model.getBubId(), 3),
					 2130837689);
		}else{
			holder.bubbleLayout.setBackgroundResource(2130837689);
		}
		holder.avatarView.setOnClickListener(clickListener);
		holder.buttonLeft.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view,boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText4());
			}
		});
		holder.actionLayout.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText4());
			}
		});

		holder.buttonRight.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText4());
			}
		});
		
		holder.titleText.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				GameUtils.openUrlGame(manager.context, model.getMsgText4());
			}
		});
		

		holder.coverView.setDefaultImageResId(2130837838);
		holder.iconImage.setDefaultImageResId(2130837838);
		holder.coverView.setImageUrl(model.getMsgText6(), ImageLoader.ImageType.RECT);
		holder.iconImage.setImageUrl(model.getMsgText3(), ImageLoader.ImageType.RECT);
		holder.summaryText.setText(TextUtils.isEmpty(model.getMsgText4()) ? "" : model.getMsgText4());
		holder.detailText.setText(TextUtils.isEmpty(model.getMsgText9()) ? "" : model.getMsgText9());
		holder.titleText.setText(TextUtils.isEmpty(model.getMsgText1()) ? "" : model.getMsgText1());
		loadAvatar(holder.avatarView, UserConfigs.getUserAvatar());
		bindLongClickMenu(holder.titleText, model, 1001, 1003, 1004);
		bindLongClickMenu(holder.bubbleLayout, model, 1001, 1003, 1004);
		bindLongClickMenu(holder.actionLayout, model, 1001, 1003, 1004);
		return view;
	}

	/**
	 * Voice message from another member. The bubble and speaker icon both follow gender, and the
	 * unread dot shows until the model is flagged as read.
	 */
	private View getFriVoiceView(View view, final ChatModel model) {
		FriVoiceHolder holder;
		if (view == null) {
			view = inflater.inflate(2130903107, null);
			holder = new FriVoiceHolder();
			holder.progressBar = (ProgressBar) view.findViewById(2131362075);
			holder.pictureView = (NetworkImageView) view.findViewById(2131362068);
			holder.durationText = (TextView) view.findViewById(2131362074);
			holder.unreadDot = (ImageView) view.findViewById(2131362073);
			holder.voiceBubble = (LinearLayout) view.findViewById(2131362070);
			holder.voiceIcon = (ImageView) view.findViewById(2131362071);
			holder.thumbnailView = (ImageView) view.findViewById(2131362076);
			holder.textView = (TextView) view.findViewById(2131361897);
			holder.iconView = (ImageView) view.findViewById(2131362055);
			view.setTag(holder);
		} else {
			holder = (FriVoiceHolder) view.getTag();
		}
		ChatSingleAdapter.setVoiceLayoutWidth(holder.voiceBubble, model.getDuration(), false, context);
		holder.voiceBubble.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				if (manager.context instanceof GroupChatActivity) {
					((GroupChatActivity) context).dismissInputPanel();
				}
				chatDC.playVoice(model);
			}
		});
		if (getGender(model) == ProfileModel.Gender.MALE) {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.voiceBubble,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 0),
                         GroupChatEngine.getBubblePath(model.getBubId(), 0),
						 2130837701);
			}else{
				holder.voiceBubble.setBackgroundResource(2130837701);
			}
		} else {
			if(model.getBubId() >0){
				 NetworkBackgroundUtil.load(holder.voiceBubble,
                         GroupChatEngine.getBubbleUrl(model.getBubId(), 0),
                         GroupChatEngine.getBubblePath(model.getBubId(), 0),
						 2130837699);
			}else{
				holder.voiceBubble.setBackgroundResource(2130837699);
			}
		}
		bindName(model, holder.textView);
		holder.pictureView.setTag(model);
		holder.pictureView.setOnLongClickListener(this);
		holder.pictureView.setOnClickListener(new ChatSigleViewListener(true,model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		// The gender's animation is set first and started while the model reports playback.
		// Otherwise it is stopped and replaced with that gender's static icon.
		try {
			if (getGender(model) == ProfileModel.Gender.MALE) {
				holder.voiceIcon.setImageResource(2130838787);
			} else {
				holder.voiceIcon.setImageResource(2130838786);
			}
			AnimationDrawable drawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
			if (model.isAudioPlaying()) {
				drawable.start();
			} else {
				drawable.stop();
				if (getGender(model) == ProfileModel.Gender.MALE) {
					holder.voiceIcon.setImageResource(2130837732);
				} else {
					holder.voiceIcon.setImageResource(2130837729);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the own-side voice row, the dot here is shown for unread messages.
		if (model.isReadFlag()) {
			holder.unreadDot.setVisibility(View.GONE);
		} else {
			holder.unreadDot.setVisibility(View.VISIBLE);
		}
		holder.durationText.setText(model.getDuration() + "\"");
		if(isVip(model.getMsgWith())){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		loadAvatar(holder.pictureView, getAvatarUrl(model));
		// 1006 and 1007 go through the same filter and own-message checks as in getFriPicView.
		bindLongClickMenu(holder.voiceBubble, model, 1001, 1006, 1007);
		return view;
	}
	 
	 /**
	  * Topic card posted by the current user (sub-type 60, direction 0). TopicHolder binds the
	  * content from the model; this method adds send status, the user's avatar and tags, and the
	  * long-press menu on the container.
	  */
	 private View getTopicView(View view,ChatModel model){
		 TopicHolder holder;
		 if(view == null){
			 view = inflater(2130903121);
			 holder = new TopicHolder(manager,"1");
			 holder.setView(view);
			 view.setTag(holder);
		 }else{
			 holder = (TopicHolder)view.getTag();
		 }
		 holder.setChatModel(model);
		 setStatusVisibility(holder, model.getMsgStatus());
		 holder.topicImage.setOnClickListener(clickListener);
		 holder.setTags(UserConfigs.getUserAvatar(),UserConfigs.getUserId(),UserConfigs.getUserName());
		 loadAvatar(holder.getTopicImage(), UserConfigs.getUserAvatar());
		 bindLongClickMenu(holder.container, model, 1001, 1003);
		 return view;
	 }

	 /**
	  * Topic result row (sub-type 61). The holder is told it is not on a chat page before binding
	  * the result.
	  */
	 private View getTopicResultView(View view,ChatModel model){
		 TopicResultHolder holder ;
		 if(view == null){
			 view = inflater(2130903175);
			 holder = new TopicResultHolder(manager);
			 holder.setView(view);
			 view.setTag(holder);
		 }else{
			 holder = (TopicResultHolder)view.getTag();
		 }
		 holder.setChatPage(false);
		 holder.bindResult(model);
		 return  view;
	 }
	 
	 /**
	  * Topic card from another member (sub-type 60, any direction other than 0). The avatar opens
	  * the profile and mentions the sender on long press, and the container gets the menu.
	  */
	 private View getTopicFriView(View view,final ChatModel model){
		 TopicHolder holder;
		 if(view == null){
			 view = inflater(2130903120);
			 holder = new TopicHolder(manager,"1");
			 holder.setView(view);
			 view.setTag(holder);
		 }else{
			 holder = (TopicHolder)view.getTag();
		 }
		 holder.setChatModel(model);
		 holder.topicImage.setTag(model);
		 holder.topicImage.setOnLongClickListener(this);
		 loadAvatar(holder.getTopicImage(),getAvatarUrl(model));
		 holder.getTopicImage().setOnClickListener(new ChatSigleViewListener(true,model) {
			 @Override
			 public void onViewClick(View view, boolean isLeft) {
				 openProfile(model.getMsgWith());
			 }
		 });

		 bindLongClickMenu(holder.container, model, 1001, 1003);
		 
		 // The holder's tags are set only when the sender is in memberMap.
		 if(memberMap != null && memberMap.containsKey(model.getMsgWith())){
			 GroupMemberModel mModel= memberMap.get(model.getMsgWith());
			 holder.setTags(mModel.getAvatar(), mModel.getUid(), mModel.getShowName());
		 }
		 
		 bindName(model,holder.textView);
		 if(isVip(model.getMsgWith())){
				holder.iconView.setVisibility(View.VISIBLE);
			}else{
				holder.iconView.setVisibility(View.GONE);
			}
		 return view;
	 }
	 
	 /**
	  * Compact topic row refreshed through TopicHolder.updateModel.
	  */
	 private View getTopicSimpleView(View view,ChatModel model){
		 TopicHolder holder ;
		 if(view == null){
			 view = inflater(2130903122);
			 holder = new TopicHolder(manager,"1");
			 holder.setView(view);
		 }else{
			 holder = (TopicHolder)view.getTag();
		 }
		 holder.updateModel(model);
		 return view;
	 }
	 
	 /**
	  * Spy-game opening row (status 101); all rendering is done by the holder.
	  */
	 private View getSpyInitView(View view,ChatModel model){
		 ChatSpyInitHolder holder ;
		 if(view == null){
			 holder = new ChatSpyInitHolder();
			 holder.setManager(manager);
			 view = holder.createView(LayoutInflater.from(context),null);
			 view.setTag(holder);
		 }else{
			 holder = (ChatSpyInitHolder)view.getTag();
		 }
		 holder.setChatModel(model);
		 return view ;
	 } 
	 
	 /**
	  * Join notice from another player (status 10, direction other than 0). It is inflated with
	  * false as the last argument, and adds the avatar profile click, a mention long press, the
	  * name and the VIP badge.
	  */
	 private View getSpyJoinView(View view,final ChatModel model){
		 ChatSpyJoinHolder holder ;
		 if(view == null){
			 holder = new ChatSpyJoinHolder();
			 holder.setManager(manager);
			 view = holder.inflateView(LayoutInflater.from(context), null, false);
			 view.setTag(holder);
		 }else{
			 holder = (ChatSpyJoinHolder)view.getTag();
		 }
		 holder.setChatModel(model);
		 // avatarView5 carries the model in its tag so onLongClick can mention the sender.
		 holder.avatarView5.setTag(model);
		 holder.avatarView5.setOnLongClickListener(this);
		 ImageLoaderPP.getInstance().displayCircleImage(holder.avatarView5, UrlUtils.resizeImageUrl(getAvatarUrl(model), "_100_100"));
		 holder.avatarView5.setOnClickListener(new ChatSigleViewListener(true, model) {
			@Override
			public void onViewClick(View view, boolean isLeft) {
				openProfile(model.getMsgWith());
			}
		});
		 
		 bindName(model,holder.textView);
		 if(isVip(model.getMsgWith())){
				holder.iconView.setVisibility(View.VISIBLE);
			}else{
				holder.iconView.setVisibility(View.GONE);
			}
		 return view;
	 }
	 
	 /**
	  * Own join notice (status 10, direction 0). It is inflated with true, shows send status, and
	  * uses the current user's avatar and clickListener.
	  */
	 private View getSpyJoinSelfView(View view,ChatModel model){
		 ChatSpyJoinHolder holder ;
		 if(view == null){
			 holder = new ChatSpyJoinHolder();
			 holder.setManager(manager);
			 view = holder.inflateView(LayoutInflater.from(context), null, true);
			 view.setTag(holder);
		 }else{
			 holder = (ChatSpyJoinHolder)view.getTag();
		 }
		 holder.setChatModel(model);
		 setStatusVisibility(holder, model.getMsgStatus());
		 holder.avatarView5.setOnClickListener(clickListener);
		 ImageLoaderPP.getInstance().displayCircleImage(holder.avatarView5, UserConfigs.getUserAvatar());
		 
		 return view;
	 }
	 
	 /**
	  * Creates or reuses the word-hint holder's view; no model data is bound to it here.
	  */
	 private View getSpyWordHintView(View view,ChatModel model){
		 if(view == null){
			 ChatSpyWordHintHolder holder = new ChatSpyWordHintHolder();
			 holder.setManager(manager);
			 view = holder.createView(LayoutInflater.from(context), null);
			 view.setTag(holder);
		 }else{
			 ChatSpyWordHintHolder holder = (ChatSpyWordHintHolder)view.getTag();
		 }
		 return view;
	 }

	/**
	 * Two-level dispatch: any message whose getType is not 19 renders as TEXT_CHAT. For type 19,
	 * the sub-type picks the family and getFromto picks the side. For sub-types 1, 2, 3, 7, 8, 300
	 * and 301, a direction other than 0 or 1 falls back to TEXT_CHAT. Example: sub-type 8 with
	 * direction 1 and emo type typeOne gives EMO_PNG_FRI; the same with direction 0 gives
	 * EMO_PNG_MY.
	 */
	@Override
	public int getItemViewType(int position) {
		// Also sets currentModel as a side effect.
		currentModel = datas.get(position);
		// GAME_DEFAULT is the starting value, so a spy message with a null spy model or an
		// unlisted status keeps it.
		int type = GAME_DEFAULT;
		switch (currentModel.getType()) {
			case 19: {
				ChatModel chatModel = (ChatModel) currentModel;
				switch (((ChatModel) currentModel).getSubType()) {
					case 1:
						switch (chatModel.getFromto()) {
							case 0:
								type = TEXT_CHAT;
								break;
							case 1:
								type = TEXT_FRI;
								break;
							default:
								type = TEXT_CHAT;
								break;
						}
						break;
					case 2:
						switch (chatModel.getFromto()) {
							case 0:
								type = AUIDO_CHAT;
								break;
							case 1:
								type = AUDIO_FRI;
								break;
							default:
								type = TEXT_CHAT;
								break;
						}
						break;
					case 3:
						switch (chatModel.getFromto()) {
							case 0:
								type = IMG_CHAT;
								break;
							case 1:
								type = IMG_FRI;
								break;
							default:
								type = TEXT_CHAT;
								break;
						}
						break;
					case 7:
						switch (chatModel.getFromto()) {
							case 0:
								type = GAME_CHAT_SELF;
								break;
							case 1:
								type = GAME_CHAT_FRIEND;
								break;
							default:
								type = TEXT_CHAT;
								break;
						}
						break;
					case 8:
						switch (chatModel.getFromto()) {
							case 0:
								// typeTwo selects the GIF row; on the own side every other emo
								// type, typeOne or not, uses the PNG row.
								type = chatModel.getEmoType() == PpConfigs.EmoType.typeTwo ? EMO_GIF_MY : EMO_PNG_MY;
								break;
							case 1:
								// The other side splits three ways: typeTwo gives GIF, typeOne
								// gives PNG, and anything else gives TXT_FRI, which renders text1
								// as HTML.
								type = chatModel.getEmoType() == PpConfigs.EmoType.typeTwo ? EMO_GIF_FRI
										: chatModel.getEmoType() == PpConfigs.EmoType.typeOne ? EMO_PNG_FRI : TXT_FRI;
								break;
							default:
								type = TEXT_CHAT;
								break;
						}
						break;
					case 9:
						type = GAME_DEFAULT;
						break;
					case 11:
						// Only game type 1 becomes a greeting row, with direction 1 giving the
						// other-side version; any other game type becomes GAME_DEFAULT.
						type = chatModel.getGameType() == 1 ? chatModel.getFromto() == 1 ? SAY_HI_FRI : SAY_HI_MY : GAME_DEFAULT;
						break;
					case 19:
						type = TIME;
						break;
					case 23:
						type = TIME_HIGHLIGHT;
						break;
					case 60:
						// Direction 0 is the own topic card; every other value, not only 1, gives
						// the other-side card.
						type = chatModel.getFromto() == 0 ? TOPIC_MY : TOPIC_FRI;
						break;
					case 61:
						type = TOPIC_RESULT;
						break;
					case 70: {
						SpyModel spyModel = chatModel.getSpyModel();
						if(spyModel != null){
							switch(spyModel.getStatus()){
								case 10:
									// Same split as topics: 0 gives the own join row and every
									// other value gives the other-side one.
									type = chatModel.getFromto() == 0 ? SPY_JOIN_MY : SPY_JOIN_FRI;
									break;
								// Statuses 30 and 40 share the description row.
								case 30:
								case 40:
									type = SPY_DESC;
									break;
								case 50:
									type = SPY_JOIN_VOTE;
									break;
								case 70:
									type = SPY_RESULT_END;
									break;
								case 101:
									type = SPY_INIT;
									break;
								case 102:
									type = SPY_RESULT_CON;
									break;
								case 103:
									type = SPY_WORD_HINT;
									break;
								case 104:
									type = SPY_WORD_TIME;
									break;
								default:
									break;
							}
						}
						break;
					}
					case 72:
						// Here and in sub-types 73 and 74, direction 1 gives the other-side row
						// and every other value, not only 0, gives the own-side row.
						type = chatModel.getFromto() == 1 ? ANCHOR_RECIVE : ANCHOR;
						break;
					case 73:
						type = chatModel.getFromto() == 1 ? SAY_HI_FRI : SAY_HI_MY;
						break;
					case 74:
						type = chatModel.getFromto() == 1 ? GROUP_CHAT_FRI : GROUP_CHAT_SELF;
						break;
					case 200:
						type = MAGAZINE;
						break;
					// Sub-types 300 and 301 share the full game cards.
					case 300:
					case 301:
						switch (chatModel.getFromto()) {
							case 0:
								type = GAME_FULL_SELF;
								break;
							case 1:
								type = GAME_FULL_FRIEND;
								break;
							default:
								type = TEXT_CHAT;
								break;
						}
						break;
					default:
						type = GAME_DEFAULT;
						break;
				}
				break;
			}
			default:
				type = TEXT_CHAT;
				break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * Routes each position to the builder for its view type. The list only passes in a convertView
	 * that was built for the same type, which is why each builder can cast getTag to its own
	 * holder class.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentModel = datas.get(position);
		View view = null;
		switch (getItemViewType(position)) {
		case TEXT_CHAT:
			view = getMyTxtView(convertView, (ChatModel) currentModel);
			break;
		case TEXT_FRI:
			view = getFriTextView(convertView, (ChatModel) currentModel);
			break;
		case IMG_CHAT:
			view = getMyPicView(convertView, (ChatModel) currentModel, position);
			break;
		case IMG_FRI:
			view = getFriPicView(convertView, (ChatModel) currentModel, position);
			break;
		case AUIDO_CHAT:
			view = getMyVoiceView(convertView, (ChatModel) currentModel, position);
			break;
		case AUDIO_FRI:
			view = getFriVoiceView(convertView, (ChatModel) currentModel);
			break;
		case TIME:
			view = getTimeView(convertView, (ChatModel) currentModel);
			break;
		case GAME_CHAT_SELF:
			view = getMyGameView(convertView, (ChatModel) currentModel);
			break;
		case GAME_CHAT_FRIEND:
			view = getFriGameAltView(convertView, (ChatModel) currentModel);
			break;
		case MAGAZINE:
			view = getMagazineView(convertView, (ChatModel) currentModel);
			break;
		case TIME_HIGHLIGHT:
			view = getTimeHighlightView(convertView, (ChatModel) currentModel);
			break;
		case GAME_FULL_SELF:
			view = getGameView(convertView, (ChatModel) currentModel);
			break;
		case GAME_FULL_FRIEND:
			view = getFriGameView(convertView, (ChatModel) currentModel);
			break;
		case EMO_PNG_FRI:
			view = getFriEmoPngView(convertView, (ChatModel) currentModel);
			break;
		case EMO_PNG_MY:
			view = getEmoPngView(convertView, (ChatModel) currentModel);
			break;
		case EMO_GIF_FRI:
			view = getFriEmoGifView(convertView, (ChatModel) currentModel);
			break;
		case EMO_GIF_MY:
			view = getEmoGifView(convertView, (ChatModel) currentModel);
			break;
		case TXT_FRI:
			view = getFriTxtView(convertView, (ChatModel) currentModel);
			break;
		case GAME_DEFAULT:
			view = getFriUnknownView(convertView, (ChatModel) currentModel);
			break;
		case TOPIC_MY:
			view = getTopicView(convertView,(ChatModel)currentModel);
			break;
		case TOPIC_FRI:
			view = getTopicFriView(convertView,(ChatModel)currentModel);
			break;
		case TOPIC_SIMPLE:
			view = getTopicSimpleView(convertView,(ChatModel)currentModel);
			break;
		case TOPIC_RESULT:
			view = getTopicResultView(convertView,(ChatModel)currentModel);
			break;
		case SPY_INIT:
			view = getSpyInitView(convertView,(ChatModel)currentModel);
			break;
		case SPY_JOIN_FRI:
			view = getSpyJoinView(convertView,(ChatModel)currentModel);
			break;
		case SPY_DESC:
			view = getSpyDescView(convertView,(ChatModel)currentModel);
			break;
		case SPY_RESULT_CON:
			view = getSpyResultConView(convertView,(ChatModel)currentModel);
			break;
		case SPY_RESULT_END:
			view = getSpyResultEndView(convertView,(ChatModel)currentModel);
			break;
		case SPY_JOIN_VOTE:
			view = getSpyVoteView(convertView,(ChatModel)currentModel);
			break;
		case SPY_JOIN_MY:
			view = getSpyJoinSelfView(convertView,(ChatModel)currentModel);
			break;
		case SAY_HI_FRI:
			view = getFriSayHiView(convertView, (ChatModel) currentModel);
			break;
		case SAY_HI_MY:
			view = getSayHiView(convertView, (ChatModel) currentModel);
			break;
		case SPY_WORD_HINT:
			view = getSpyWordHintView(convertView,(ChatModel)currentModel);
			break;
		case SPY_WORD_TIME:
			view = getSpyWordTimeView(convertView,(ChatModel)currentModel);
			break;
		case ANCHOR:
			view = getSayHiOtherView(convertView, (ChatModel)currentModel);
			break;
		case ANCHOR_RECIVE :
			view = getSayHiAltView(convertView, (ChatModel)currentModel);
			break;
		case GROUP_CHAT_SELF:
			view = getBroadSelfView(convertView, (ChatModel)currentModel);
			break;
		case GROUP_CHAT_FRI:
			view = getBroadView(convertView, (ChatModel)currentModel);
			break;
		default:
			// Hands over to the base adapter for a type the switch does not list.
			view = super.getView(position, convertView, parent);
			break;
		}
		return view;
	}

	/**
	 * Plain view caches kept in each row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class TimeHolder {
		private TextView timeText;
	}

	/**
	 * The BaseChatHolder subclasses also use fields inherited from it, namely progressBar,
	 * thumbnailView, avatarView, pictureView, textView and iconView, which is what lets
	 * setStatusVisibility accept any of them.
	 */
	class MyTxtHolder extends BaseChatHolder{
		private EmojiconTextView messageText;
	}
	
	class FriTxtHolder extends BaseChatHolder{
		private EmojiconTextView messageText;
	}
	
	class EmoPngHolder extends BaseChatHolder{
		private ImageView pngView;
	}
	
	class EmoGifHolder extends BaseChatHolder{
		private GifImageView gifView;
	}

	static class MyPicHolder extends BaseChatHolder{
		private RoundCornerImageView pictureImage;
		private LinearLayout bubbleLayout;
	}

	static class FriPicHolder extends BaseChatHolder{
		private RoundCornerImageView pictureImage;
		private LinearLayout bubbleLayout;
	}

	static class MyVoiceHolder extends BaseChatHolder{
		private TextView durationText;
		private ImageView unreadDot;
		private ImageView voiceIcon;
		private LinearLayout voiceBubble;
	}

	static class FriVoiceHolder extends BaseChatHolder{
		private TextView durationText;
		private ImageView unreadDot;
		private LinearLayout voiceBubble;
		private ImageView voiceIcon;

	}
	
	/**
	 * Shared by all four game builders, each of which fills only the fields its layout has. For
	 * example, getGameView sets avatarView and leaves pictureView unset.
	 */
	class GameHolder extends BaseChatHolder{
		NetworkImageView coverView;
		TextView summaryText;
		TextView detailText;
		NetworkImageView iconImage;
		TextView titleText;
		LinearLayout actionLayout;
		LinearLayout bubbleLayout;
		LinearLayout buttonLeft;
		LinearLayout buttonRight;
	}

	/**
	 * actionText, actionRow and actionIcon are only looked up by the other-side greeting builders;
	 * the own-side ones leave them null.
	 */
	class SayHiHolder extends BaseChatHolder{
		public TextView greetingText;
		public TextView actionText;
		public View actionRow;
		public View bubbleView;
		public ImageView actionIcon;
	}

	/**
	 * Frames whose clicks only close the input panel, and which carry the fallback row's
	 * long-press menu.
	 */
	class FriUnKnownHolder extends BaseChatHolder{
		private View bubbleView ;
		private View avatarFrame;
		private View contentFrame ;
	}

	/**
	 * Not a BaseChatHolder, so setStatusVisibility cannot be applied to it.
	 */
	class MagazineHolder {
		private TextView subtitleText;
		private TextView footerText;
		private TextView titleText;
		private NetworkImageView coverImage;
		private LinearLayout cardLayout;
	}

	/**
	 * Link span installed by linkifyUrls. A tap opens its url through GameUtils.openUrlGame after
	 * closing the input panel.
	 */
	@NBSInstrumented
	private class MyURLSpan extends ClickableSpan {
		private String url;
		MyURLSpan(String url, LinkedList<String> linkedList) {
			this.url = url;
		}
		@Override
		public void onClick(View view) {
			// The enter and exit calls bracket the click for the instrumentation declared on the
			// class.
			NBSEventTraceEngine.onClickEventEnter(view, this);
			// A tap on the link does nothing while the long-press menu from showActionMenu is
			// visible.
			if(quickAction == null || !quickAction.isShowing()){
				if (manager.context instanceof GroupChatActivity) {
					((GroupChatActivity) context).dismissInputPanel();
				}
				GameUtils.openUrlGame(manager.context, url);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * Posts the model to the manager's handler with the menu action id as what. Handling happens
	 * when the handler processes the message, not inside this call.
	 */
	public void sendMessage(ImBaseModel model,int what){
		Message message = manager.obtainMessage();
		message.what = what;
		message.obj = model;
		message.sendToTarget();
	}

	/**
	 * Maps the download outcome to status 1 on success and 2 on failure, and passes along the
	 * value pendingUrls holds for this file path.
	 */
	@Override
	public void onDownloadResult(String path, String url, boolean success) {
		if (success) {
			updateStatus(path,pendingUrls.get(path), 1);
		} else {
			updateStatus(path,pendingUrls.get(path), 2);
		}
	}

	/**
	 * Swaps the map reference; rows pick it up on their next getView.
	 */
	public void setMemberMap(HashMap<String, GroupMemberModel> memberMap)
	{
		this.memberMap = memberMap;
	}

	/**
	 * Replaces the message list, the group info and the member map together. It does not itself
	 * notify the list of the change.
	 */
	public void setChatData(List<ImBaseModel> objects, GroupInfoModel groupInfo,HashMap<String, GroupMemberModel> memberMap)
	{
		this.datas = objects;
		this.groupInfo = groupInfo;
		this.memberMap = memberMap;
	}

	/**
	 * Branches on the clicked view's id. The greeting action row and action text ids post message
	 * 10008 with the tagged model; the magazine card's id opens the magazine; 2131362039 posts
	 * message 6 with the view's tag.
	 */
	@Override
	public void onClicked(View v) {
		switch (v.getId()){
			case 2131362039:
				manager.sendMessage(manager.obtainMessage(6, v.getTag()));
				break;
			case 2131362062:
			case 2131362064:
				manager.sendMessage(manager.obtainMessage(10008, v.getTag()));
				break ;
			case 2131362083:
				chatDC.openMagazine((ChatModel) v.getTag());
				break;
			default:
				break;
		}
	}

	/**
	 * Used by avatar views that carry their ChatModel in the tag. A known sender is mentioned by
	 * alias, or by name when the alias is empty; an unknown sender only triggers a member-info
	 * request. Always returns true, so the press is consumed even when the tag is not a ChatModel.
	 */
	@Override
	public boolean onLongClick(View v) {
		if(v != null && v.getTag() != null && v.getTag() instanceof ChatModel){
			ChatModel model = (ChatModel) v.getTag();
			if(memberMap != null && memberMap.containsKey(model.getMsgWith())){
				GroupMemberModel member = memberMap.get(model.getMsgWith());
				manager.mentionMember(model.getMsgWith(), TextUtils.isEmpty(member.getUserAlias()) ? member.getName() : member.getUserAlias());
			}else{
				manager.requestMemberInfo(model.getMsgWith());
			}
		}
		return true;
	}
}
