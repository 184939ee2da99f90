/*
 * Shows a game share screen whose view comes from one of two managers, picked by the sharetoType
 * extra. A value of 0, or no extra at all, picks the WeChat manager; any other value picks the
 * normal one. Both managers get the GameShareModel parcel from play_game_share_object and the type
 * extra, which defaults to -1. FBManager is told about creation and activity results, and a share
 * SSO handler matching the request code gets its callback.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.fb.FBManager;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.umeng.socialize.sso.UMSsoHandler;

public class GameShareActivity extends BaseActivity {

	/**
	 * Only one of the two manager fields is set on an instance; the other stays null.
	 */
	private GameShareNormalManager normalManager;
	// 下面是微信需要的
	private GameShareWeChatManager weChatManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FBManager.getInstance().onCreate(this, savedInstanceState);
		int type = getIntent().getIntExtra("sharetoType", 0);
		if (type == 0) {
			weChatManager = new GameShareWeChatManager(this);
			weChatManager.setShareModel((GameShareModel)getIntent().getParcelableExtra("play_game_share_object"));
			// The WeChat manager takes the type through dispatchCode, while the normal one takes
			// it through setShareType.
			weChatManager.dispatchCode(getIntent().getIntExtra("type",-1));
			setContentView(weChatManager.getMainDC());
		} else {
			normalManager = new GameShareNormalManager(this);
			normalManager.setShareModel((GameShareModel)getIntent().getParcelableExtra("play_game_share_object"));
			normalManager.setShareType(getIntent().getIntExtra("type",-1));
			setContentView(normalManager.getMainDC());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.finishAnimation();
			return true;
		}

		if (!isHandled) {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}

	@Override
	public void onContainerShow(ViewGroup dcEngineContainer) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FBManager sees every result first; the share SSO handler only gets it when one is
		// registered for this request code.
		FBManager.getInstance().onActivityResult(requestCode, resultCode, data);
        UMSsoHandler actionSsoHandler = ShareController.getInstance(GameShareActivity.this).getSsoHandler(requestCode);
        if(actionSsoHandler != null)
        {
            actionSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissLoading();
	}
}
