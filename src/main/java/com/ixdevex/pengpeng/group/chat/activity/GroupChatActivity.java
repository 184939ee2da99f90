/*
 * Group chat screen driven by GroupChatManager; once the container is shown, the input fragment is
 * added into the sendMessageRoot footer. A static instance lets other code check, through
 * isCurrentGroup, whether a given group is open. While the screen lives, the proximity sensor,
 * when the device has one, feeds the shared AmrPlayer. Image results send pictures and mark the
 * next resume as quiet. Incoming messages for this group refresh the view.
 */
package com.ixdevex.pengpeng.group.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.aaclow.AmrPlayer;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.group.chat.manager.GroupChatManager;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.ixdevex.ppim.im.ImMsgPack;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

/**
 * 群聊页面
 * 
 */

public class GroupChatActivity extends BaseActivity {
	public GroupChatManager manager;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	UserPartInfo userPartInfo = null;
	/**
	 * False makes the next onResume call resumeQuietly instead of refresh, and that onResume then
	 * sets it back to true.
	 */
	private boolean resumable = true;

	/**
	 * Points at the most recently created chat, and is cleared in onDestroy only if it is still
	 * that activity.
	 */
	public static GroupChatActivity instance;
	// 临时存储的图片路径
	public static String tmpCorpPicPath = Configs.imageDir + "tmpcorppic.jpg";

	public void disableResume() {
		this.resumable = false;
	}

	/**
	 * Returns true only when this is the live instance and its manager's groupInfo id equals
	 * groupId. Any null along the way gives false.
	 */
	public boolean isCurrentGroup(String groupId) {
		if (instance == this) {
			if (this.manager != null) {
				if (this.manager.groupInfo != null) {
					String id = this.manager.groupInfo.getGroupId();
					if ((id != null) && (id.equals(groupId))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void enableResume() {
		this.resumable = true;
	}

	/** Closes the input (keyboard and panels) before something covers the chat. */
	public void dismissInputPanel() {
		if (manager != null) {
			manager.sayFragment.dismissInput();
		}
	}

	/** A game opens from the chat: the input is closed first. */
	public void onGameStart() {
		dismissInputPanel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		this.setContentView(new InitManager(GroupChatActivity.this).createView());
		EventUtils.register(this);

		// Proximity events go to the shared AmrPlayer. Without the sensor nothing is registered,
		// and onDestroy checks the same field before unregistering.
		sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (proximitySensor != null) {
			sensorManager.registerListener(AmrPlayer.getInstance(), proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

		manager = new GroupChatManager(this);
	}

	@Override
	public void onContainerShow(ViewGroup dcEngineContainer) {
		this.dcEngineContainer = dcEngineContainer;
		currentManager = manager;
		this.setMainManager(manager);
		// The input (text, emoji, voice, games) goes into the chat's footer, as on the single chat.
		getSupportFragmentManager().beginTransaction().add(R.id.sendMessageRoot, manager.sayFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 102 reads an image path from the returned intent, 101 uses the camera temp file,
		// and 103 takes a "paths" string array. These three codes and 124 all make the next resume
		// quiet.
		switch (requestCode) {
			case 102: {
				this.disableResume();
				// resultCode is not checked here. A null intent makes getPathFromIntent return
				// null, so nothing is sent.
				String imagePath = getPathFromIntent(data);
				if (!TextUtils.isEmpty(imagePath)) {
					manager.sendImage(imagePath);
				}
			}
			break;
			case 101: {
				this.disableResume();
				// The photo is read from the fixed cameraTmpFile, not from the returned
				// intent.
				if (resultCode == Activity.RESULT_OK) {
					manager.sendImage(Configs.cameraTmpFile);
				}
			}
			break;
			case 103: {
				this.disableResume();
				if (resultCode == Activity.RESULT_OK) {
					String[] imagePaths =data.getStringArrayExtra("paths");
					manager.sendImages(imagePaths);
				}
			}
			break;
			case 124: {
				this.disableResume();

			}
			break;

			// Code 2457 with RESULT_OK closes the chat with the base finish animation.
			case 2457: {
				if (resultCode == Activity.RESULT_OK) {
					finishAnimation();
				}
			}
			break;
			case 125: {
				if (resultCode == Activity.RESULT_OK) {
					// A new group name is applied and saved at once; an empty or missing name is
					// ignored.
					String groupName = data.getStringExtra("name");
					if (!TextUtils.isEmpty(groupName)) {
						manager.setGroupName(groupName);
						manager.saveState();
					}
				}
			}
			break;
			default: {
				// Any other code is passed to the share SSO handler registered for it, if there is
				// one.
				UMSsoHandler actionSsoHandler = ShareController.getInstance(GroupChatActivity.this).getSsoHandler(requestCode);
				if(actionSsoHandler != null)
				{
					actionSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
			break;
		}
	}

	public String getPathFromIntent(Intent intent) {
		try {
			Uri selectedImageUri = intent.getData();
			/* 两种图片 1)Gallery图片 以content://为开头 2)其他图片 file:///为开头 **/
			if (selectedImageUri == null) {
				String action = intent.getAction();
				if (action != null) {
					action = action.replace("file:///", "");
				}
				File selectedImageFile = new File(action);
				selectedImageUri = Uri.fromFile(selectedImageFile);
			} else {

				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						String selectImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						File selectedImageFile = new File(selectImagePath);
						selectedImageUri = Uri.fromFile(selectedImageFile);
					} else {
						selectedImageUri = Uri.fromFile(new File(selectedImageUri.getPath()));
					}
					// Exceptions from the query or cursor leave no usable path, so null is returned.
				} catch (Exception e) {
					e.printStackTrace();
					selectedImageUri = null;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			if (selectedImageUri != null) {
				return selectedImageUri.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (resumable) {
			manager.refresh();
		} else {
			manager.resumeQuietly();
			this.enableResume();
		}
	}

	/** A message of this group came in (or its state changed, as a delivery): the shown messages reload. */
	public void onEventMainThread(ImMsgPack pack) {
		if (manager != null && pack.getPayload() instanceof ChatModel && isCurrentGroup(((ChatModel) pack.getPayload()).getGroupId())) {
			manager.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		// The sensor listener is removed only if one was registered. The static instance is
		// cleared only while it is still this activity, and after that the manager and sensor
		// references are dropped.
		super.onDestroy();
		EventUtils.unregister(this);
		if (proximitySensor != null) {
			sensorManager.unregisterListener(AmrPlayer.getInstance());
		}
		if (manager != null) {
			manager.release();
		}

		if (instance == this) {
			instance = null;
		}

		manager = null;
		sensorManager = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.pause();
		manager.saveState();
	}
}
