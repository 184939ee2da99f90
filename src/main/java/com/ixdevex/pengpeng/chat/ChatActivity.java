/*
 * Hosts one chat screen at a time through the static instance. onCreate destroys and finishes any
 * earlier ChatActivity, registers the audio player for the proximity sensor, builds the
 * ChatManager that supplies the view and input fragment, and registers for events. Message events
 * for the open chat reload it, and activity results from pickers and the camera route images to
 * ChatManager or its more-input manager. skipResume decides whether onResume does a full reload
 * (true) or the lighter onResumeAfterResult (false), and onResume resets it to true. release, run
 * from onDestroy, tears down shared state only while this activity is still the current instance.
 */
package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.R;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.aaclow.AmrPlayer;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.init.fb.FBManager;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.model.event.ProfileGameBtnEvent;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

public class ChatActivity extends BaseActivity {


	/**
	 * Points at the live chat screen; release clears it only while it still refers to this
	 * activity.
	 */
	public static ChatActivity instance = null;
	/**
	 * Crop output path, passed to the more-input manager for request 305.
	 */
	public static String tmpCorpPicPath = Configs.imageDir + "tmpcorppic.jpg";

	private Sensor proximitySensor;
    private SensorManager sensorManager;
    public ChatManager chatManager;
	
	UserPartInfo userPartInfo = null;
	
	@Override
	public void onContainerShow(ViewGroup dcEngineContainer) {
	}
	
	/**
	 * True makes the next onResume do a full reload; false, set after a handled result or by
	 * suppressResume, makes it call onResumeAfterResult instead.
	 */
	private boolean skipResume = true;
	
	public void release() {
        // A newer ChatActivity may already have replaced instance in its onCreate; this guard
        // keeps an older screen's destroy from tearing down the newer screen's state.
        if(instance == this) {
            if(this.proximitySensor != null) {
                // Matches the registration in onCreate, which happened only when a proximity
                // sensor existed.
                this.sensorManager.unregisterListener(AmrPlayer.getInstance());
            }

            if(this.chatManager != null) {
                this.chatManager.destroy();
            }

            this.chatManager = null;
            this.sensorManager = null;
            instance = null;
        }
        // Runs even for a superseded activity, since onCreate registered every instance.
        EventUtils.unregister(this);
	}

    /**
     * Any status first notifies ChatManager; 224 enables chat input, every other value disables
     * it, and 223 also shows an alert. Does nothing once release has cleared chatManager.
     */
    public void handleStatus(int value) {
    	if (chatManager != null) {
            this.chatManager.onStatusReceived();
            if(value == 223) {
                showAlert(getString(2131100040));
            }

            if(value == 224) {
                 chatManager.setChatEnabled(true);
            }else {
                 chatManager.setChatEnabled(false);
            }
    	}
	}
	
    /**
     * Reloads the open chat, e.g. after the friend list changed.
     */
    public void refresh() {
        if (this.chatManager != null) {
            this.chatManager.onResume();
        }
    }

    public boolean isCurrentChat(String chatId) {
	    // True only when this activity is still the live instance and the open chat user's uid
	    // equals chatId; a null anywhere along the chain gives false instead of an exception.
	    return instance != this ? false : (this.chatManager == null ? false : (this.chatManager.userInfo == null ? false : (this.chatManager.userInfo.getUid() == null ? false : this.chatManager.userInfo.getUid().equals(chatId))));
	}
    
    public void suppressResume() {
    	// Setting skipResume to false routes the next onResume to onResumeAfterResult.
    	this.skipResume = false;
    }
    
    public void allowResume() {
    	// Restores the full reload on the next onResume.
    	this.skipResume = true;
    }

    /** Closes the input (keyboard and panels) before a page covers the chat. */
    public void closeChatPanels() {
        if (chatManager != null) {
            chatManager.sayFragment.dismissInput();
        }
    }

    /** A game opens from the chat: the input is closed first. */
    public void prepareForGame() {
        closeChatPanels();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches FBManager first, whatever the request code.
        FBManager.getInstance().onActivityResult(requestCode, resultCode, data);
    	// Picker and camera codes set skipResume false and return early, skipping the resultCode
    	// switch below; only 103 and unmatched codes reach it.
    	switch(requestCode) {
        case 102:
            this.skipResume = false;
            String error0 = Utils.getPathFromIntent(this, data);
            // Nothing is sent when the returned intent yields no path.
            if(!TextUtils.isEmpty(error0)) {
                this.chatManager.sendImage(error0);
            }
            return;
        case 101:
            this.skipResume = false;
            // Uses the fixed camera output path; sent only when the photo was taken.
            if(resultCode == RESULT_OK) {
                this.chatManager.sendImage(Configs.cameraTmpFile);
            }
            return;
        case 103:
            this.skipResume = false;
            if(resultCode == RESULT_OK) {
                // The "paths" extra holds the selected picture paths, sent together.
                String[] pictures = data.getStringArrayExtra("paths");
                this.chatManager.sendImages(pictures);
            }
            break;
        case 124:
        	this.skipResume = false;
        	return;
        case 302:
            this.skipResume = false;
            String error4 = Utils.getPathFromIntent(this, data);
            // Codes 301 to 305 pass the path with both codes to the more-input manager, which
            // checks resultCode itself, unlike 101 and 102.
            chatManager.getMoreInputManager().onImageResult(error4, requestCode, resultCode);
            return;
        case 301:
            this.skipResume = false;
            chatManager.getMoreInputManager().onImageResult(Configs.cameraTmpFile, requestCode, resultCode);
            return;
        case 304:
            this.skipResume = false;
            String error5 = Utils.getPathFromIntent(this, data);
            chatManager.getMoreInputManager().onImageResult(error5, requestCode, resultCode);
            return;
        case 303:
            this.skipResume = false;
            chatManager.getMoreInputManager().onImageResult(Configs.cameraTmpFile, requestCode, resultCode);
            return;
        case 305:
            this.skipResume = false;
            chatManager.getMoreInputManager().onImageResult(ChatActivity.tmpCorpPicPath, requestCode, resultCode);
            return;
        default:
            // Unmatched codes go to the share SSO handler registered for that code, if one exists.
            UMSsoHandler ssoHandler = ShareController.getInstance(this).getSsoHandler(requestCode);
            if(ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            break;
    	}

         // Result 2460 closes the child activity started with this requestCode; 2461 closes the
         // chat itself.
         switch (resultCode) {
		case 2460:
			this.finishActivity(requestCode);
			break;
		case 2461:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    // The page-time event carries no extra values.
	    HashMap maps = new HashMap();
	    onEventValue("e_chat_page_time", maps);
	    
	    // Before this becomes the instance, the previous screen's ChatManager is destroyed and
	    // that activity is finished.
	    if(ChatActivity.instance != null) {
	        if(ChatActivity.instance.chatManager != null) {
	            ChatActivity.instance.chatManager.destroy();
	        }

	        ChatActivity.instance.finish();
	    }
	    
	    FBManager.getInstance().onCreate(this, icicle);
	    // Set after the old screen is finished, so its later release sees instance is not itself
	    // and leaves the new state alone.
	    ChatActivity.instance = this;
	    this.sensorManager = ((SensorManager)this.getSystemService("sensor"));
	    // Type 8 is the proximity sensor and delay 3 is the normal rate in SensorManager's
	    // constants.
	    this.proximitySensor = this.sensorManager.getDefaultSensor(8);
	    if(this.proximitySensor != null) {
	        this.sensorManager.registerListener(AmrPlayer.getInstance(), this.proximitySensor, 3);
	    }
	    
	    this.chatManager = new ChatManager(this);
	    // ChatManager must exist first, because both the content view and the input fragment come
	    // from it.
	    this.setContentView(this.chatManager.chatDC.getMainView());
	    getSupportFragmentManager().beginTransaction().add(R.id.chat_say_container, this.chatManager.sayFragment).commit();
        EventUtils.register(this);
	}

	@Override
    protected void onDestroy() {
		LogInfo.debug("ChatActivity", "ChatActivity do onDestroy() !!!");
		super.onDestroy();
		this.release();
    }

    /** A message of this chat came in (or its state changed): the shown messages reload. */
    public void onEventMainThread(ImMsgPack pack) {
        // Only ChatModel payloads for the open chat are handled; other packs are ignored.
        if (pack.getPayload() instanceof ChatModel && isCurrentChat(((ChatModel) pack.getPayload()).getMsgWith())) {
            refresh();
            ChatModel chat = (ChatModel) pack.getPayload();
            // A game invite from the friend opens in the game panel.
            if (chat.getSubType() == 4 && chat.getFromto() == 1 && chat.getGameStatus() == 1) {
                chatManager.launchGame();
            }
        }
    }

    public void onEventMainThread(ProfileGameBtnEvent event) {
        if(this.chatManager != null) {
            this.chatManager.refreshGameButton();
        }
    }

	@Override
	protected void onPause() {
	    super.onPause();
		// Exceptions from stopping audio or pausing, including a null chatManager, are printed and
		// swallowed so the pause completes.
		try {
		    this.chatManager.stopAudio();
		    this.chatManager.onPause();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(this.skipResume) {
		    this.chatManager.onResume();
		}else {
		    this.chatManager.onResumeAfterResult();
		    // The result path is taken once; later resumes reload fully again.
		    this.skipResume = true;
		}
	}
}
