/*
 * Edits a friend's alias. The friend's uid, username and current alias come from intent extras,
 * and the view is filled with the username and alias. Message 100 carries the new alias string and
 * turns it into a request that the engine sends. Message 10008 shows a toast and closes the
 * screen, while 10009 shows a different toast and leaves it open.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.v3.request.SetFriendAliasRequest;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SetFriendAliasDC;
import com.ixdevex.pengpeng.v3.engine.SetFriendAliasEngine;

public class SetFriendAliasManager extends BaseManager {
    public SetFriendAliasDC setFriendAliasDC;

    public SetFriendAliasEngine setFriendAliasEngine;

    String friendUid;
    String friendUsername;
    String friendAlias;

    public SetFriendAliasManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent){
        super(fragment, inflater, parent);

        setFriendAliasDC = new SetFriendAliasDC(this, inflater, parent);
        setFriendAliasEngine = new SetFriendAliasEngine(this);

        // These extras are read once; every alias update in this screen targets this friendUid.
        friendUid = context.getIntent().getStringExtra("frienduid");
        friendUsername = context.getIntent().getStringExtra("f_username");
        friendAlias = context.getIntent().getStringExtra("f_alias");

        setFriendAliasDC.setFriendInfo(friendUsername, friendAlias);
    }

    @Override
    public void handleMessage(Message msg){
      switch (msg.what){
          case 100:
              SetFriendAliasRequest request = new SetFriendAliasRequest();
              String alias = (String)msg.obj;
              // uid1 is the signed-in user and uid2 the friend, and the username is sent alongside
              // the alias.
              request.setUid1(UserConfigs.getUserId());
              request.setUid2(friendUid);
              request.setAlias(alias);
              request.setUsername(friendUsername);
              setFriendAliasEngine.updateAlias(request);
              break;

          case 10008:
              showToast(2131166518);
              context.finishAnimation();
              break;
          case 10009:
              showToast(2131166517);
              break;
      }

    }

}
