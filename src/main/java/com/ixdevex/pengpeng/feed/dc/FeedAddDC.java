/*
 * Drives the screen for composing a feed post from text, emoji and pictures, then hands the result
 * to FeedUitls for sending. The picture list imageList is shared by reference with
 * FeedAddPicsAdapter, so each in-place change followed by notifyDataSetChanged shows up in the
 * horizontal strip. While the list has fewer than ten entries, ensureAddButton keeps one
 * placeholder entry with imageId "-100", drawn as the add tile. That entry is stripped before the
 * list goes to another activity or into the post. Clicks from the toolbar buttons, the text field
 * and the picture tiles all arrive in onClick, which routes them by view id. The picker, viewer
 * and camera are started through manager.fragment, so their results arrive at that fragment.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.dc.ChatSayEmojiHolder;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.emojiicon.EmojiconEditText;
import com.ixdevex.pengpeng.emojiicon.EmojiconGridFragment;
import com.ixdevex.pengpeng.emojiicon.emoji.EmojiData;
import com.ixdevex.pengpeng.emojiicon.emoji.Emojicon;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.FeedBigPicsActivity;
import com.ixdevex.pengpeng.feed.ui.FeedSelectPicActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedAddFragment;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.feed.FeedAddImageTextModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pengpeng.widget.TextMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedAddDC extends TitleBaseDC implements EmojiconGridFragment.OnEmojiconClickedListener {

	private LinearLayout addPicButton;
	private LinearLayout emojiButton;
	private LinearLayout lbsButton;
	private LinearLayout scopeButton;
	private ImageView emojiIcon;
	private ImageView lbsIcon;
	private TextView cityText;
	private ViewPager emotionPager;
	private PengSwitcher scopeSwitcher;
	private RecyclerView picsRecycler;
	private RelativeLayout inputLayout;
	
	/**
	 * 图片
	 */
	FeedAddPicsAdapter picsAdapter;
	private LinearLayoutManager picsLayoutManager;
	EmojiconEditText contentEdit;

	/**
	 * Whether the post carries location; starts on, and toggleLbs flips it and recolours the
	 * location button to match.
	 */
	boolean showLbs = true;
	private List<Fragment> emotionFragments;
	/**
	 * Starts true; toggleEmojiPanel hides the emoji pager and shows the keyboard when this is
	 * true, and does the reverse when it is false, so onClick sets it before each call.
	 */
	private boolean emojiPanelShown = true;

	/**
	 * Mirrors the scope switch and, together with the channel id, decides which scope number the
	 * post is sent with.
	 */
	boolean publicScope = true;

	/**
	 * The same instance the pictures adapter displays, so after initView it is only changed in
	 * place and never reassigned.
	 */
	private ArrayList<ImageItem> imageList;


	public FeedAddDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
		super(manager, inflater, parent);
		// The layout must be inflated before initView, which looks up all its views.
		this.view = inflater.inflate(R.layout.feed_add, parent, false);
		initView();
	}
	
	/**
	 * 图片操作
	 */
	private void onPicClick(int position){
		if (imageList == null || imageList.size() == 0) {
			return;
		}
		// The position comes from the tile's tag; the add tile opens the camera or gallery choice,
		// and any other entry, including one without an id, opens the full-screen viewer.
		ImageItem imageItem = imageList.get(position);
		if (!TextUtils.isEmpty(imageItem.imageId)) {
			if (imageItem.imageId.equals("-100")) {
				showPickDialog();
			} else {
				openBigPics(position);
			}
		} else {
			openBigPics(position);
		}
	}
	
	/**
	 * 添加item，添加之前将他们列表中的增加的item去掉
	 * @param imageItem
	 */
	private void addImageItem(ImageItem imageItem){
		if (imageList == null) {
			return;
		}
		// The loop keeps the index of the last add tile; removing it, appending the new item and
		// letting ensureAddButton append a fresh tile keeps the tile at the end, so [a, +] becomes
		// [a, b, +].
		int size = imageList.size();
		int removeIndex = -1;
		for(int i = 0; i < size; i ++){
			ImageItem item = imageList.get(i);
			if (!TextUtils.isEmpty(item.imageId)) {
				if ("-100".equals(item.imageId)) {
					removeIndex = i;
				}
			}
		}
		//有增加图片，先去掉
		if (removeIndex != -1) {
			imageList.remove(removeIndex);
		}
		imageList.add(imageItem);
		ensureAddButton();
	}
	
	
	final boolean isInputValid(){
		boolean result = true;
		// Below ten entries the add tile fills one slot, so a list of at most one entry holds no
		// picture and the text must be non-empty; with a picture the text may be empty.
		if (imageList == null || imageList.size() <= 1) {
			//图片为空的情况下，内容为空，则不能发送
			String content = contentEdit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				manager.showToast((R.string.context_cannot_emputy));
				result = false;
			}
		}
		return result;
	}
	
	
	final List<ImageItem> getRealImageList(){
		List<ImageItem> list = new ArrayList<>();
		if (imageList == null || imageList.size() == 0) {
			return list;
		}
		int size = imageList.size();
		for (int i = 0; i < size; i++) {
			ImageItem imageItem = imageList.get(i);
			// Drops only add tiles; an entry with a null id is kept because equals is called on
			// the constant.
			if (!"-100".equals(imageItem.imageId)) {
				list.add(imageItem);
			}
		}
		return list;
	}

	private void openBigPics(int position) {
		// The viewer gets the list without the add tile, and because ensureAddButton appends the
		// tile at the end, the positions of real pictures do not shift; the list stays without a
		// tile until ensureAddButton runs again.
		removeAddButton();
		Intent intent = new Intent(context, FeedBigPicsActivity.class);
		intent.putExtra("current_position", position);
		intent.putParcelableArrayListExtra("datas", imageList);
		// Uses request code 1101, the same code as openPicSelector, so the fragment receives
		// results from both under one code.
		manager.fragment.startActivityForResult(intent , 1101);
	}
	
	/**
	 * 去除添加item
	 */
	private void removeAddButton(){
		// Removes only the first add tile; any exception, such as one from a null list, is printed
		// and ignored.
		try {
			if (imageList.size() > 0) {
				int position = -1;
				int size = imageList.size();
				for(int i = 0; i < size; i ++){
					ImageItem item = imageList.get(i);
					if (!TextUtils.isEmpty(item.imageId)) {
						if (item.imageId.equals("-100")) {
							position = i;
							break;
						}
					}
				}
				if (position >= 0) {
					imageList.remove(position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPickDialog() {
		final TextMenuDialog textMenuDialog = new TextMenuDialog(context);
		// Menu positions 0, 1 and 2 map to camera, gallery and cancel in the switch below.
		String[] menus = { manager.context.getString(R.string.choice_from_camera), manager.context.getString(R.string.choice_from_pic),
				manager.context.getString(R.string.cancel) };
		textMenuDialog.setData(menus, new TextMenuDialog.OnItemClickListener() {
			
			@Override
			public void onClick(int position) {
				switch (position) {
				case 0:
					Uri imageUri = null;
					// The camera writes to Configs.cameraTmpFile when external storage is
					// available and otherwise to the internal storage provider's URI; the photo
					// comes back through the fragment's result for request code 2469.
					File file = new File(Configs.cameraTmpFile);
					if (Utils.isExternalStorageAvailable()) {
						imageUri = Uri.fromFile(file);
					} else {
						imageUri = InternalStorageContentProvider.CONTENT_URI;
					}
					Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					imageCaptureIntent.putExtra("camerasensortype",2); 
					imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					imageCaptureIntent.putExtra("return-data", true);
					manager.fragment.startActivityForResult(imageCaptureIntent, 2469);
					break;

				case 1:
					openPicSelector();
					break;
					
				default:
					break;
				}
				// The dialog closes after every choice, including cancel and any unknown position.
				textMenuDialog.dismiss();
			}
		});
		textMenuDialog.show();
	}
	
	private void toggleLbs(){
		showLbs = !showLbs;
		refreshLbsState();
	}
	
	private void refreshLbsState(){
		if (showLbs) {
			lbsIcon.setBackgroundResource(R.drawable.common_dingwei_orange);
			cityText.setTextColor(getColorValue(R.color.orange));
			LBSModel lbsModel = new LBSModel();
			// Location is reread from storage on each refresh; a stored city of "unknown" shows a
			// localized text, and an empty city leaves the previous text in place.
			lbsModel.readFromFile(context, "");
			String city = lbsModel.getCity();
			if (!TextUtils.isEmpty(city)) {
				if (city.equals("unknown")) {
					cityText.setText(getStringValue(R.string.lbs_unknown));
				} else {
					cityText.setText(city);
				}
			}
		} else {
			// Turning location off only greys the icon and text; the city text itself is kept.
			cityText.setTextColor(getColorValue(R.color.gray_98));
			lbsIcon.setBackgroundResource(R.drawable.common_dingwei_grey);
		}
	}
	
	final void openPicSelector(){
		removeAddButton();
		Intent intent = new Intent(context, FeedSelectPicActivity.class);
		intent.putParcelableArrayListExtra("datas", imageList);
		intent.putExtra("from_addfeed", true);
		manager.fragment.startActivityForResult(intent, 1101);
	}
	
	@Override
	public void initView() {
		setCenterTitle(getStringValue(R.string.feed));
		title.setRightText(getStringValue(R.string.send));
		title.setLeftText(2131165273);
		title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving closes the keyboard before the finishing animation.
				hideInput();
				manager.context.finishAnimation();
			}
		});
		title.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When there are no pictures and no text, nothing is sent; isInputValid has
				// already shown a toast.
				if (isInputValid()) {
					hideInput();
				FeedAddImageTextModel feedAddImageTextModel = new FeedAddImageTextModel();
					
				List<ImageItem> realItems = getRealImageList();
				feedAddImageTextModel.setImageList(realItems);
				if (Utils.isListNotEmpty(realItems)) {
					// The same path list serves both as the image list and as the input to
					// setImageSizeList.
					List<String> images = new ArrayList<>();
					for (ImageItem image : realItems) {
						images.add(image.imagePath);
					}
					feedAddImageTextModel.setImages(images);
					if (!Utils.isListEmpty(images)) {
						feedAddImageTextModel.setImageSizeList(images);
					}

				}
				
				feedAddImageTextModel.setText(contentEdit.getText().toString());
				feedAddImageTextModel.setShowLBS(showLbs);

				FeedChannelModel channelModel = ((FeedAddFragment)manager.fragment).getChannelModel();
				if (channelModel != null) {
					String channelId = channelModel.getChannelID();
					// Channels "3", "4" and "5" get scope 3 when public and 1 otherwise; every
					// other channel gets 7 or 5; with no channel the scope is 1. For example,
					// channel "4" with the switch on gives 3, and channel "2" with it off gives 5.
					if ("3".equals(channelId) || "4".equals(channelId) || "5".equals(channelId)) {
						if (publicScope) {
							feedAddImageTextModel.setScope(3);
						} else {
							feedAddImageTextModel.setScope(1);
						}
					} else {
						if (publicScope) {
							feedAddImageTextModel.setScope(7);
						} else {
							feedAddImageTextModel.setScope(5);
						}
					}
				} else {
					feedAddImageTextModel.setScope(1);
				}
				FeedUitls.sendImageTextFeed(context, feedAddImageTextModel, channelModel);
				manager.sendEmptyMessage(1011);
				}
			}
		});

		addPicButton = (LinearLayout)view.findViewById(R.id.addpic);
		emojiButton = (LinearLayout)view.findViewById(R.id.addface);
		lbsButton = (LinearLayout)view.findViewById(R.id.lbs);
		scopeButton = (LinearLayout)view.findViewById(R.id.layout_switch);
		inputLayout = (RelativeLayout)view.findViewById(R.id.input);
		emojiIcon = (ImageView)view.findViewById(R.id.addface_icon);
		lbsIcon = (ImageView)view.findViewById(R.id.lbs_icon);
		cityText = (TextView)view.findViewById(R.id.lbs_text);
		emotionPager = (ViewPager)view.findViewById(R.id.emotion_pager);
		scopeSwitcher = (PengSwitcher)view.findViewById(R.id.isPublic);
		// Keeps publicScope in step when the switch itself is toggled.
		scopeSwitcher.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean checked) {
				publicScope = checked;

			}
		});
		scopeSwitcher.setCheckResouces(R.drawable.welcome_btn_global_nor, R.drawable.welcome_btn_male_nor, true);
		picsRecycler = (RecyclerView)view.findViewById(R.id.pics);
		picsLayoutManager = new LinearLayoutManager(manager.context);
		contentEdit = (EmojiconEditText)view.findViewById(R.id.private_msg_content);
		
		lbsButton.setOnClickListener(this);
		scopeButton.setOnClickListener(this);
		addPicButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		
		// Three emoji pages, each reporting clicks and backspace back to this class through the
		// listener interface.
		emotionFragments = new ArrayList<>();
		emotionFragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsA, this));
		emotionFragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsB, this));
		emotionFragments.add(EmojiconGridFragment.newInstance(EmojiData.iconResIdsC, this));
		
		emotionPager.setAdapter(new EmotionAdapter(manager.fragment.getFragmentManager(), emotionFragments));
		
		picsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		picsRecycler.setLayoutManager(picsLayoutManager);
		
		// Created before ensureAddButton and the adapter, and the fragment's pictures are copied
		// in first, so the add tile lands after them.
		imageList = new ArrayList<>();

		ArrayList<ImageItem> imageItems = ((FeedAddFragment)manager.fragment).getImageList();
		if (!Utils.isListEmpty(imageItems)) {
			imageList.addAll(imageItems);
		}

		ensureAddButton();

		picsAdapter = new FeedAddPicsAdapter(context, imageList);
		picsRecycler.setAdapter(picsAdapter);
		if (picsAdapter.getItemCount() > 0) {
			// Scrolls to the last entry, normally the add tile.
			picsRecycler.scrollToPosition(picsAdapter.getItemCount() - 1);
		}
		// Tile clicks come back to onClick, with the tile's position as the view tag.
		picsAdapter.setOnItemClickListener(this);
		refreshLbsState();
		contentEdit.setOnClickListener(this);
		clearFocus();
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.setFocusable(true);
		// The keyboard request is delayed by 300 ms so the freshly inflated field can be attached
		// and focused first; an immediate request can be ignored by the input method.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				inputMethodManager.showSoftInput(contentEdit, 0);
				
			}
		}, 300);

	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		ChatSayEmojiHolder.insertEmojicon(contentEdit, emojicon);
	}
	

	public void addImageFromPath(String thumbPath) {
		ImageItem imageItem = new ImageItem();
		imageItem.thumbnailPath = thumbPath;
		imageItem.imagePath = thumbPath;
		// Any non-empty id other than "-100" makes the adapter draw the item as a picture and
		// makes getRealImageList keep it.
		imageItem.imageId = "-101";
		addImageItem(imageItem);
		picsAdapter.notifyDataSetChanged();
	}

	public void ensureAddButton() {
		try {
			//不足10项时，列表中保留一个添加item（imageId为"-100"）
			if (imageList.size() < 10) {
				boolean have = false;
				int size = imageList.size();
				for(int i = 0; i < size; i ++){
					ImageItem item = imageList.get(i);
					if (!TextUtils.isEmpty(item.imageId)) {
						if (item.imageId.equals("-100")) {
							have = true;
							break;
						}
					}
				}
				if (!have) {
					ImageItem item = new ImageItem();
					item.imageId = "-100";
					imageList.add(item);
				}
				// picsAdapter is still null while initView builds the list, so the notify is
				// skipped then.
				if(picsAdapter != null){
					picsAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onEmojiconBackspaceClicked() {
		ChatSayEmojiHolder.backspace(contentEdit);
	}
	
	public void toggleEmojiPanel(){
		if (emojiPanelShown) {
			// The input layout gives up focus so the text field can take it and receive the
			// keyboard.
			inputLayout.clearFocus();
			inputLayout.setFocusableInTouchMode(false);
			inputLayout.setFocusable(false);
			contentEdit.setFocusableInTouchMode(true);
			contentEdit.requestFocus();
			contentEdit.requestFocusFromTouch();
			inputMethodManager.showSoftInput(contentEdit, 0);
			emotionPager.setVisibility(View.GONE);
			emojiIcon.setBackgroundResource(R.drawable.common_biaoqing_grey);
		} else {
			// Closes the keyboard before the emoji pager takes its place.
			hideInput();
			emotionPager.setVisibility(View.VISIBLE);
			emojiIcon.setBackgroundResource(R.drawable.common_biaoqing_orange);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addpic:
			showPickDialog();
			break;
		case R.id.addface:
			// Flipping first makes taps alternate: the first tap turns true to false and opens the
			// emoji pager, and the next tap returns to the keyboard.
			emojiPanelShown = !emojiPanelShown;
			toggleEmojiPanel();
			break;
			
		case R.id.lbs:
			toggleLbs();
			break;
			
		case R.id.interested_action:
			// The tag is the Integer position the adapter set when it bound the tile.
			onPicClick((int)v.getTag());
			break;
			
		case R.id.layout_switch:
			publicScope = !publicScope;
			scopeSwitcher.setChecked(publicScope);
			break;
			
		case R.id.private_msg_content:
			// Tapping the text field always returns to the keyboard and hides the emoji pager.
			emojiPanelShown = true;
			toggleEmojiPanel();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches this view closes the keyboard before the default handling runs.
		hideInput();
		return super.onTouchEvent(event);
	}
	

	public void setImageList(ArrayList<ImageItem> datas) {
		// A null result is ignored; otherwise the contents are replaced in place so the adapter
		// keeps seeing the same list, and the add tile is put back.
		if (datas != null) {
			imageList.clear();
			imageList.addAll(datas);
			ensureAddButton();
			picsAdapter.notifyDataSetChanged();
		}
	}
}
