/*
 * Runs the screen for a single feed channel: it adds a title fragment and, unless the channel id
 * is "3", a list fragment into child containers. Only after a 100 ms delay does it build a
 * FeedSendPop whose send types come from the channel's allowedFeed. Button taps, camera results,
 * picked-image results and game data are all forwarded to that pop. Because sendPop stays null
 * until the delayed task runs, every use checks it first. toggleCollapse shows or hides the dimmed
 * container.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedListFragment;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedSingleChannelFragment;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedTitleFragment;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.FeedSendPop;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.pplib.utils.LogInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.Serializable;
import java.util.List;

@NBSInstrumented
public class FeedSingleChannelDC extends TitleBaseDC {
	Button channelButton;
	FragmentManager fragmentManager;
	FeedChannelModel channel;
	RelativeLayout container;
	/**
	 * Created in initSendPopDelayed and reused after that; until then all forwarding calls do
	 * nothing.
	 */
	public FeedSendPop sendPop;
	/**
	 * True while the dimmed container is hidden.
	 */
	boolean collapsed = true;
	List<Integer> allowedTypes;

	@Override
	public void initView() {

	}

	public FeedSingleChannelDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
		super(manager, inflater, parent);
		view = inflater.inflate(R.layout.dc_single_channel, parent, false);

		// The cast requires the manager's fragment to be a FeedSingleChannelFragment.
		channel = ((FeedSingleChannelFragment) manager.getFragment()).getModel();
		fragmentManager = manager.getFragment().getChildFragmentManager();
		setupViews();
	}

	private void setupViews() {
		container = (RelativeLayout) view.findViewById(R.id.singleChannelContainer);
		channelButton = (Button)view.findViewById(R.id.singleChannelButton);
		channelButton.setOnClickListener(this);

		if (channel != null) {
			// Channel "5" without a city takes its city from the location data that LBSModel reads
			// from its stored file.
			if ("5".equals(channel.channelID) && channel.getCity() == null) {
				LBSModel lbsModel = new LBSModel();
				lbsModel.readFromFile(PengpengApplication.getInstance(), "");
				LogInfo.log("feed", lbsModel.getCity());
				channel.setCity(lbsModel.getCity());

			}

			fragmentManager.beginTransaction().add(R.id.singleChannelTitleFragment, FeedTitleFragment.newInstance(channel)).commit();

			// Every channel except "3" also gets a feed list.
			if (!"3".equals(channel.channelID)) {
				fragmentManager.beginTransaction().add(R.id.singleChannelListFragment, FeedListFragment.newInstance(channel)).commit();
			}
		}

		// Black at alpha 80 of 255, so content behind shows through dimmed.
		container.setBackgroundColor(Color.argb(80, 0, 0, 0));

		if (channel != null) {
			initSendPopDelayed();
		}
	}

	private void initSendPopDelayed() {
		// The pop is built 100 ms later, not here in the constructor.
		manager.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null == sendPop) {
					sendPop = new FeedSendPop(manager, view);
				}
				if (!TextUtils.isEmpty(channel.allowedFeed)) {
					// allowedFeed must parse as an integer or parseInt throws; an empty string or
					// an empty parsed type list falls back to types 1, 2 and 256.
					allowedTypes = FeedUitls.parseChannelTypes(Integer.parseInt(channel.allowedFeed));
					LogInfo.log("FeedSingleChannelDC", "obj.allowedFeed " + channel.allowedFeed + "  types " + allowedTypes);
					if (!Utils.isEmpty(allowedTypes)) {
						sendPop.setSendTypeList(allowedTypes);
					} else {
						sendPop.setSendTypes(1, 2, 256);
					}
				} else {
					sendPop.setSendTypes(1, 2, 256);
				}

			}
		}, 100);
	}


	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.singleChannelButton:
				if (sendPop != null) {
					// Taps before the pop exists are dropped, and the event is counted only when
					// the pop exists.
					sendPop.onDcReady(this);
					countEvent("e_community_page_plus");
				}
				break;

			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled result does nothing.
		switch (resultCode) {
			case Activity.RESULT_OK:
				// The send pop's camera (request 2469) wrote its picture to the pop's photo path.
				if (requestCode == 2469 && sendPop != null) {
					// The photo's path is read from the pop rather than from the intent.
					ImageItem photo = new ImageItem();
					photo.imagePath = sendPop.photoPath;
					toggleImage(photo);
				}
				// The "selected" extra is cast unchecked to the list of picked images.
				if (data != null && data != null && data.getExtras() != null) {
					Serializable serial = data.getExtras().getSerializable("selected");
					if (serial != null) {
						List<ImageItem> images = (List<ImageItem>) serial;
						if (sendPop != null) {
							sendPop.setSelectedImages(images);
						}
					}
				}
				break;

			case Activity.RESULT_CANCELED:

			default:
				break;
		}
	}

	public void toggleImage(ImageItem image){
		if (sendPop != null) {
			sendPop.selectImage(image);
		}
	}

	public void toggleCollapse() {
		if (collapsed) {
			// Message 101 is sent only on expanding, because collapsed is read before it flips.
			manager.sendEmptyMessage(101);
		}

		collapsed = !collapsed;
		if (collapsed) {
			channelButton.setBackgroundResource(R.drawable.select_sendpop_command_off);
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
			channelButton.setBackgroundResource(R.drawable.select_sendpop_command_on);
		}
	}

	public void showMenu() {
		final TextMenuDialog dialog = new TextMenuDialog(context);
		dialog.setData(new String[]{manager.context.getString(R.string.camera_take_photo), manager.context.getString(R.string.photo_select_photo), manager.context.getString(R.string.cancel)}, new TextMenuDialog.OnItemClickListener() {
			@Override
			public void onClick(int position) {

				switch (position) {
					case 0://拍照
						// Uses a file URI for Configs.cameraTmpFile when external storage is
						// available and the provider's URI otherwise; request code 2469 is the one
						// onActivityResult checks.
						File tmpFile = new File(Configs.cameraTmpFile);
						Uri uri = null;
						if (Utils.isExternalStorageAvailable()) {
							uri = Uri.fromFile(tmpFile);
						} else {
							uri = InternalStorageContentProvider.CONTENT_URI;
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra("camerasensortype", 2);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						intent.putExtra("return-data", true);
						manager.fragment.startActivityForResult(intent, 2469);
						break;
					case 1://从相册选取
						// Gallery picking goes to the select-picture screen for this channel.
						FeedUitls.openFeedSelectPic(manager.context, channel);
						break;
					default:
						break;
				}

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Games that arrive before the pop exists are dropped.
	 */
	public void setGamedatas(List<GameListModel> datas) {
		if (sendPop != null) {
			sendPop.setGames(datas);
		}
	}
}
