/*
 * Click handler for an official or game message that records a statistic, refreshes the open chat
 * screen and then routes the click by the message's integer code. Code 22 launches a game from a
 * URL, and the other cases go through GameUtils.handleJumpCode, with the code passed as a string.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$13
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$13(ChatSingleAdapter adapter, ChatModel model)
  {
    this.adapter = adapter;
    this.model = model;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // The statistic is counted only when the chat partner's uid passes isNormalUserId.
    if (UserConfigs.isNormalUserId(this.adapter.chatUserInfo.getUid())) {
      StatisticsManager.onEventHappenCount(new StatisticsModel(this.adapter.context, "e_official_message_click"));
    }
    // ChatActivity.instance is a static reference; when no chat screen is set, the refresh is
    // skipped.
    if (ChatActivity.instance != null) {
      ChatActivity.instance.refresh();
    }
    // A code needs its own text field to be non-null. For example, code 22 with a null msgText2
    // fails this test and the code 23 test, so it falls to the last branch and calls
    // handleJumpCode with "22" and msgText4.
    if ((this.model.getMsgInt1() == 22) && (this.model.getMsgText2() != null)) {
      GameUtils.playGameByUrl(this.adapter.chatManager.context, this.model.getMsgText2());
    } else if ((this.model.getMsgInt1() == 23) && (this.model.getMsgText3() != null)) {
      GameUtils.handleJumpCode(this.adapter.chatManager.context, String.valueOf(this.model.getMsgInt1()), this.model.getMsgText3());
    } else {
      GameUtils.handleJumpCode(this.adapter.chatManager.context, String.valueOf(this.model.getMsgInt1()), this.model.getMsgText4());
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
