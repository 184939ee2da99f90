/*
 * Shows the share screen for the "other" share flow, choosing its view manager by the sharetoType
 * extra. A value of 0, or no extra, picks the WeChat manager; any other value picks the normal
 * one. Each manager gets the GameShareModel parcel and the type extra (default -1). Unlike the
 * sibling share screen, both managers receive the type through dispatchCode. Creation and results
 * are forwarded to FBManager, and results also go to any matching share SSO handler.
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

public class GameShareOtherActivity extends BaseActivity {

	/**
	 * Only one of these two fields is set on an instance, chosen in onCreate; the other stays
	 * null.
	 */
	GameShareOtherNormalManager normalManager;
	// 下面是微信需要的
	GameShareOtherWeChatManager weChatManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FBManager.getInstance().onCreate(this, savedInstanceState);
		int type = getIntent().getIntExtra("sharetoType", 0);
		if (type == 0) {
			weChatManager = new GameShareOtherWeChatManager(this);
			weChatManager.setShareModel((GameShareModel)getIntent().getParcelableExtra("play_game_share_object"));
			weChatManager.dispatchCode(getIntent().getIntExtra("type",-1));
			setContentView(weChatManager.getMainDC());
		} else {
			normalManager = new GameShareOtherNormalManager(this);
			normalManager.setShareModel((GameShareModel)getIntent().getParcelableExtra("play_game_share_object"));
			normalManager.dispatchCode(getIntent().getIntExtra("type",-1));
			setContentView(normalManager.getMainDC());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;

		// Back is consumed to run the base finish animation instead of reaching super.onKeyDown.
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
		FBManager.getInstance().onActivityResult(requestCode, resultCode, data);
		UMSsoHandler actionSsoHandler = ShareController.getInstance(GameShareOtherActivity.this).getSsoHandler(requestCode);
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
