/*
 * Shows the detail page for one emotion package and drives its buy-and-download flow.
 * setCurrentEmotion fills the name, size, price lines and images from an EmotionPackageModel. The
 * model's local status then decides what the action button shows and does: 102 not bought, 100 not
 * downloaded, 101 while progress is reported, 103 downloaded. A purchase leaves as manager message
 * 1009 or 1055, and downloads run in EmotionDownloadService, which is started or cancelled by
 * Intent and reports back through broadcasts that EmotionDownloadReceiver turns into status
 * changes. setCurrentEmotion has to run before refreshStatus, setLeftTime or a download-icon
 * click, because those read emotionPackage directly.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.integralmall.IntegralMallBaseDC;
import com.ixdevex.pengpeng.integralmall.TimeUtil;
import com.ixdevex.pengpeng.model.mall.EmotionModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.ProgressView;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public class SingleExpressionDC extends IntegralMallBaseDC {
	/**
	 * Its height is set only after its bitmap loads, using the listener added in
	 * setCurrentEmotion.
	 */
	NetworkImageView overviewImage;
	private NetworkImageView bigMapImage;

	private TextView priceText;
	private TextView vipPriceText;
	private TextView nameText;
	private TextView descText;
	private TextView sizeText;
	Button actionButton;
	private LinearLayout contentLayout;
	/**
	 * A new instance is created on every registerReceiver call; unregisterReceiver removes
	 * whichever instance was created last.
	 */
	private EmotionDownloadReceiver downloadReceiver;

	FrameLayout progressContainer;
	private ProgressView progressView;
	private ImageView downloadIcon;
	ImageView doneIcon;

	/**
	 * The package on screen. It is null until setCurrentEmotion runs, and while it is null, action
	 * clicks and broadcasts do nothing.
	 */
	EmotionPackageModel emotionPackage;

	public SingleExpressionDC(Context context, int rid, BaseManager manager) {
		super(context, rid, manager);
		// Binds all views inside the constructor, so every setter below can use them.
		onPageLoad();
	}

	@Override
	public void onPageLoad() {
		setTitle2("");
		setPPTitleLeftBack(getStringRes(2131165273));
		nameText = (TextView) findViewById(R.id.name);
		vipPriceText = (TextView) findViewById(R.id.vippoint);
		priceText = (TextView) findViewById(R.id.point);
		descText = (TextView) findViewById(R.id.desc);
		sizeText = (TextView) findViewById(R.id.size);
		actionButton = (Button) findViewById(R.id.action);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		progressContainer = (FrameLayout) findViewById(R.id.progress_container);
		overviewImage = (NetworkImageView) findViewById(R.id.overview);
		downloadIcon = (ImageView) findViewById(R.id.icon_download);
		progressView = (ProgressView) findViewById(R.id.progress);
		// Hides the percentage text, makes the bar fill its parent, applies the back and progress
		// drawables and starts the bar at 0.
		styleProgress(progressView);
		bigMapImage = (NetworkImageView) findViewById(R.id.bigMap);
		doneIcon = (ImageView) findViewById(R.id.done);
		LogInfo.log("personalhaoshi", "width " + progressContainer.getWidth());
		actionButton.setOnClickListener(this);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		// setMargins takes pixels; the same 10 px on each side is subtracted from the screen width
		// when the images are sized.
		params.setMargins(10, 10, 10, 10);
		contentLayout.setLayoutParams(params);
		downloadIcon.setOnClickListener(this);
		resizeBigMap();
	}

	public void registerReceiver() {
		// Registered on the manager's context for the same action string that onReceive checks
		// again.
		downloadReceiver = new EmotionDownloadReceiver(manager.context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("emotion_broadcast_action");
		manager.context.registerReceiver(downloadReceiver, intentFilter);
	}

	public void unregisterReceiver() {
		// Must follow registerReceiver; Android throws IllegalArgumentException when it is asked
		// to unregister a receiver that is not registered.
		manager.context.unregisterReceiver(downloadReceiver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action:
			if (emotionPackage == null) {
				return;
			}
			handleStatusClick(emotionPackage);
			break;
		case R.id.icon_download:
			// Cancels by the current package's id and URL, the same keys that startDownload sent.
			cancelDownload(manager.context, emotionPackage.getEmotionPackageId(), emotionPackage.getUrl());
			break;
		}
	}

	/**
	 * Status 101 falls through to default, so a click during a download does nothing.
	 */
	private void handleStatusClick(EmotionPackageModel packageModel) {
		switch (packageModel.getLocalStatus()) {
		case 102: // not bought yet
			setBtnOnClickByBuyType(packageModel);
			break;
		case 100: // not downloaded yet
			startDownload(packageModel);
			break;
		case 103: // downloaded
			ExpressionEngine.startRecentContacts(manager.context, packageModel.getEmotionPackageId());
			break;
		default:
			break;
		}
	}

	public void setCurrentEmotion(EmotionPackageModel packageModel) {
		// A null model keeps the package that is already shown.
		if (packageModel == null) {
			return;
		}
		emotionPackage = packageModel;
		setTitle2(packageModel.getEmotionPackageName());
		// getSize must hold a decimal number, or Long.parseLong throws before any view changes.
		long size = Long.parseLong(packageModel.getSize());
		nameText.setText(packageModel.getEmotionPackageName());
		descText.setText(packageModel.getEmotionPackageDesc());
		sizeText.setText(Utils.formatFileSize(size));

		// For buy type 1 only the main price text changes; the visibility of the second line is
		// left as it was.
		if (Integer.parseInt(packageModel.getBuyType()) == 1) {
			priceText.setText("VIP专享");
		} else if (Integer.parseInt(packageModel.getBuyType()) == 6) {
			// Example: point "200", vipPoint "150" and a VIP user put 150 in the main line and 200
			// in the second; a non-VIP user sees the reverse order. Equal strings hide the second
			// line. The prices are compared as strings, not as numbers.
			if (UserConfigs.getVipStatus() == VipStatus.VIP && !packageModel.getVipPoint().equals(packageModel.getPoint())) {
				vipPriceText.setVisibility(View.VISIBLE);
				priceText.setText(String.format(getStringRes(2131166071), packageModel.getVipPoint()));
				vipPriceText.setText(String.format(getStringRes(2131166068), packageModel.getPoint()));
			} else if (UserConfigs.getVipStatus() != VipStatus.VIP && !packageModel.getVipPoint().equals(packageModel.getPoint())) {
				vipPriceText.setVisibility(View.VISIBLE);
				priceText.setText(String.format(getStringRes(2131166068), packageModel.getPoint()));
				vipPriceText.setText(String.format(getStringRes(2131166071), packageModel.getVipPoint()));
			} else {
				vipPriceText.setVisibility(View.GONE);
				priceText.setText(packageModel.getPoint() + getStringRes(2131166065));
			}
		} else {
			// Other buy types use the same VIP ordering with their own pair of format strings, but
			// a price of "0" shows a fixed text instead.
			if (packageModel.getPoint().equals("0")) {
				priceText.setText(2131166083);
			} else {
				if (UserConfigs.getVipStatus() == VipStatus.VIP && !packageModel.getVipPoint().equals(packageModel.getPoint())) {
					vipPriceText.setVisibility(View.VISIBLE);
					priceText.setText(String.format(getStringRes(2131166070), packageModel.getVipPoint()));
					vipPriceText.setText(String.format(getStringRes(2131166066), packageModel.getPoint()));
				} else if (UserConfigs.getVipStatus() != VipStatus.VIP && !packageModel.getVipPoint().equals(packageModel.getPoint())) {
					vipPriceText.setVisibility(View.VISIBLE);
					priceText.setText(String.format(getStringRes(2131166066), packageModel.getPoint()));
					vipPriceText.setText(String.format(getStringRes(2131166070), packageModel.getVipPoint()));
				} else {
					vipPriceText.setVisibility(View.GONE);
					priceText.setText(packageModel.getPoint() + getStringRes(2131166278));
				}
			}
		}
		bigMapImage.setImageUrl(packageModel.getEmotionPackageBigMap(), ImageLoader.ImageType.RECT);
		// Sets the button from the new package's status before the overview image starts loading.
		updateButtonState();

		LogInfo.log("personalhaoshi", "getEmotionOverview url  " + packageModel.getEmotionOverview());

		// size the overview to the screen width, keeping the bitmap's aspect ratio
		overviewImage.setListener(new DaoResponse.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				int w = ((Bitmap) response).getWidth();
				int h = ((Bitmap) response).getHeight();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) overviewImage.getLayoutParams();
				params.setMargins(10, 10, 10, 10);
				params.width = CommonUiUtils.getScreenWidth((Activity) manager.context) - 10 - 10;
				params.height = h * params.width / w;
				overviewImage.setLayoutParams(params);
			}
		});
		overviewImage.setImageUrl(packageModel.getEmotionOverview(), ImageLoader.ImageType.RECT);
	}

	/**
	 * Fixes a 620:330 ratio: a 1080 px screen gives w = 1060 and h = 1060*330/620 = 564 after
	 * integer division.
	 */
	private void resizeBigMap() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bigMapImage.getLayoutParams();
		int w = CommonUiUtils.getScreenWidth((Activity) manager.context) - 10 - 10;
		int h = w * 330 / 620;
		params.width = w;
		params.height = h;
		bigMapImage.setLayoutParams(params);
	}

	/**
	 * Passes the settings and the current package to ExpressionEngine.refreshPackageStatus, then
	 * redraws the button from the package's resulting status.
	 */
	public void refreshStatus(PerSettingModel settingModel) {
		ExpressionEngine.refreshPackageStatus(settingModel, emotionPackage);
		updateButtonState();
	}

	/**
	 * Any status outside the four cases leaves the views untouched. Status 102 changes only the
	 * button's label and background, not its visibility.
	 */
	private void updateButtonState() {
		switch (emotionPackage.getLocalStatus()) {
		case 103:
			// Re-enabled here because showDownloadFinished disables the button.
			actionButton.setEnabled(true);
			progressContainer.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(2131165513);
			actionButton.setBackgroundResource(2130838046);
			break;
		case 101:
			actionButton.setVisibility(View.GONE);
			progressContainer.setVisibility(View.VISIBLE);
			// With a maximum of 100, the progress extra from the broadcast is read as a
			// percentage.
			progressView.setMax(100);
			progressView.setProgress(emotionPackage.getProgress());
			break;
		case 102:
			progressContainer.setVisibility(View.GONE);
			updateBuyTypeText();
			break;
		case 100:
			actionButton.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.GONE);
			actionButton.setText(2131165506);
			actionButton.setBackgroundResource(2130838046);
			break;
		}
	}

	private void updateBuyTypeText() {
		int buyType = Integer.parseInt(emotionPackage.getBuyType());
		// The buy background is applied even when the buy type has no label case below.
		actionButton.setBackgroundResource(2130837624);
		switch (buyType) {
		case 1:
			actionButton.setText(2131166087);
			break;
		case 2:
			actionButton.setText(2131166079);
			break;
		case 3:
			actionButton.setText(2131166081);
			break;
		case 4:
			actionButton.setText(2131166083);
			break;
		case 6:
			actionButton.setText(2131166085);
			break;
		default:
			break;
		}
	}

	private void setBtnOnClickByBuyType(EmotionPackageModel packageModel) {
		int buyType = Integer.parseInt(packageModel.getBuyType());
		// Type 1 buys only for VIP users and otherwise posts 1067 with the package; type 2 buys
		// without a dialog here; type 6 goes through confirmBuy; every other type does nothing.
		switch (buyType) {
		case 1: // VIP only
			if (UserConfigs.getVipStatus() == VipStatus.VIP) {
				requestBuy(packageModel.getConsumeId());
			} else {
				postMessage(1067, packageModel);
			}
			break;
		case 2:
			requestBuy(packageModel.getConsumeId());
			break;
		case 6:
			confirmBuy(packageModel.getConsumeId());
			break;
		default:
			break;
		}
	}

	/**
	 * The argument is the package's consume id; the package id travels separately as the message's
	 * last argument.
	 */
	private void requestBuy(String emotionId) {
		BuyRequest request = new BuyRequest();
		request.consumeType = 3;
		request.consumeId = Integer.parseInt(emotionId);
		request.uid = UserConfigs.getUid();
		int price = Integer.parseInt(emotionPackage.getPoint());
		// Example: point "200", vipPoint "150" and a VIP user give a price of 150; a non-VIP user,
		// or equal strings, give 200.
		if (UserConfigs.getVipStatus() == VipStatus.VIP && !emotionPackage.getPoint().equals(emotionPackage.getVipPoint())) {
			price = Integer.parseInt(emotionPackage.getVipPoint());
		}
		postMessageWithArgs(1009, request, price, Integer.parseInt(emotionPackage
				.getEmotionPackageId()));
	}

	/**
	 * Uses the same pricing as requestBuy, but nothing is posted until the user confirms the
	 * dialog.
	 */
	private void confirmBuy(final String emotionId) {
		final BuyRequest request = new BuyRequest();
		request.consumeType = 3;
		request.consumeId = Integer.parseInt(emotionId);
		request.uid = UserConfigs.getUid();

		int price;
		if (UserConfigs.getVipStatus() == VipStatus.VIP && !emotionPackage.getPoint().equals(emotionPackage.getVipPoint())) {
			price = Integer.parseInt(emotionPackage.getVipPoint());
		} else {
			price = Integer.parseInt(emotionPackage.getPoint());
		}
		// Copied to a final local so that the anonymous listener can capture it.
		final int fPrice = price;
		String title = String.format(context.getString(2131166028), price, emotionPackage
				.emotionPackageName + "表情");
		showAlert(title, new CommonDialog.CommonOnClickListener() {
			@Override
			public void onClick(CommonDialog dlg) {
				postMessageWithArgs(1055, request, fPrice,
						Integer.parseInt(emotionPackage.getEmotionPackageId()));
			}
		}, null);
	}

	private void startDownload(EmotionPackageModel packageModel) {
		Intent intent = new Intent();
		intent.setClass(manager.context, EmotionDownloadService.class);
		// The extras keys, including the "emotion_dowanl_url" spelling, must match the ones
		// EmotionDownloadService and the receiver read.
		intent.putExtra("emotion_download_flag", "emotion_download_start");
		intent.putExtra("emotion_dowanl_url", packageModel.getUrl());
		intent.putExtra("emotion_download_package", packageModel.getEmotionPackageId());
		intent.putExtra("emotion_download_savepath", ExpressionEngine.getEmotionZipPath(packageModel.getEmotionPackageId()));
		manager.context.startService(intent);
	}

	/**
	 * Static so that it can be called without a page instance; it sends the same extras as
	 * startDownload but with the cancel flag.
	 */
	public static void cancelDownload(Context context, String packageId, String url) {
		Intent intent = new Intent();
		intent.setClass(context, EmotionDownloadService.class);
		intent.putExtra("emotion_download_flag", "emotion_download_cancel");
		intent.putExtra("emotion_dowanl_url", url);
		intent.putExtra("emotion_download_package", packageId);
		intent.putExtra("emotion_download_savepath", ExpressionEngine.getEmotionZipPath(packageId));
		context.startService(intent);
	}

	public static void styleProgress(ProgressView progressBar) {
		progressBar.getTvProTxt().setVisibility(View.GONE);
		progressBar.setFillParent(true);
		progressBar.setDrawBack(2130837852);
		progressBar.setDrawPro(2130837851);

		progressBar.setProgress(0);

	}

	public void setLeftTime(PerSettingModel perSettingModel) {
		// Runs only for status 103 or 100, and changes nothing when the settings JSON has no
		// package with the current id.
		if (emotionPackage.getLocalStatus() == 103 || emotionPackage.getLocalStatus() == 100) {
			List<EmotionModel> packageList = JSON.parseArray(perSettingModel.getEmotionPackages(), EmotionModel.class);
			EmotionModel currentEmotion = null;
			if (packageList != null) {
				int size = packageList.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						if (packageList.get(i).getEmotionPackageId().equals(emotionPackage.getEmotionPackageId())) {
							currentEmotion = packageList.get(i);
							break;
						}
					}
				}
			}
			if (currentEmotion != null) {
				priceText.setTextColor(getColorRes(2131296420));
				vipPriceText.setVisibility(View.GONE);
				if (Integer.parseInt(currentEmotion.getBuyType()) == 6) {
					// Buy type 6 shows a fixed text with no time left.
					priceText.setText(2131165508);
				} else {
					// An expireTime of "0" shows a fixed text; any other value is a time in
					// seconds.
					if (currentEmotion.getExpireTime().equals("0")) {
						priceText.setText(2131165509);
					} else {
						// The expiry is converted from seconds to milliseconds, and the current
						// China time is subtracted to give the remaining milliseconds; only the
						// first part of splitDuration is shown.
						long leftTime = Long.parseLong(currentEmotion.getExpireTime()) * 1000 - TimeUtil.currentChinaTimeMillis();
						String leftTimeText = TimeUtil.splitDuration(leftTime)[0];
						priceText.setText(String.format(getStringRes(2131166040), leftTimeText));
					}
				}
			}
		}
	}

	class EmotionDownloadReceiver extends BroadcastReceiver {
		/**
		 * Stores the constructor's context, but onReceive works on the outer page's fields.
		 */
		private Context context;

		public EmotionDownloadReceiver(Context context) {
			this.context = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("emotion_broadcast_action".equals(intent.getAction())) {
				// A broadcast without a flag defaults to 1 and so is handled as progress.
				int flag = intent.getIntExtra("emotion_download_flag", 1);
				String url = intent.getStringExtra("emotion_dowanl_url");
				// Broadcasts are matched by URL, not by package id, so events for other downloads
				// are dropped here.
				if (emotionPackage == null || TextUtils.isEmpty(url) || !url.equals(emotionPackage.getUrl())) {
					return;
				}

				switch (flag) {
				case 1: // progress
					emotionPackage.setLocalStatus(101);
					emotionPackage.setProgress(intent.getIntExtra("emotion_download_progress", 0));
					LogInfo.log("personalhaoshi", "下载进度 " + emotionPackage.getProgress());
					updateButtonState();
					break;
				case 2: // finished
					emotionPackage.setLocalStatus(103);
					// A finished download goes through showDownloadFinished, not
					// updateButtonState, so the done animation plays first.
					showDownloadFinished();
					break;
				case 4:
					// A cancel (4) and an error (3) both return the package to status 100; only
					// the cancel shows a toast, and the error is only logged.
					emotionPackage.setLocalStatus(100);
					showToast(getStringRes(2131165505));
					updateButtonState();
					break;
				case 3: // error
					LogInfo.log("personalhaoshi", "下载出错 " + intent.getStringExtra("emotion_download_msg"));
					emotionPackage.setLocalStatus(100);
					updateButtonState();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Shows the done icon on a disabled, blank button. After 2 seconds on the manager's handler it
	 * restores the same downloaded look as status 103 in updateButtonState, whatever the status is
	 * by then.
	 */
	private void showDownloadFinished() {
		actionButton.setEnabled(false);
		actionButton.setBackgroundResource(2130838043);
		actionButton.setText("");
		doneIcon.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.VISIBLE);
		progressContainer.setVisibility(View.GONE);
		manager.postDelayed(new Runnable() {
			@Override
			public void run() {
				actionButton.setEnabled(true);
				progressContainer.setVisibility(View.GONE);
				actionButton.setText(2131165513);
				doneIcon.setVisibility(View.GONE);
				actionButton.setBackgroundResource(2130838046);
			}
		}, 2 * 1000);
	}
}
