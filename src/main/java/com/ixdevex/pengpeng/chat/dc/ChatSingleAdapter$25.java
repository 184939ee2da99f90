/*
 * Click listener that starts a media download for a chat image into the given ImageView. The
 * download key is the message id and a source, joined by a comma.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$25
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  final ImageView imageView;
  
  ChatSingleAdapter$25(ChatSingleAdapter paramChatSingleAdapter, ChatModel paramChatModel, ImageView paramImageView)
  {
    this.adapter = paramChatSingleAdapter;
    this.model = paramChatModel;
    this.imageView = paramImageView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // The local path is used when msgText1 is empty or the path is a local file, and msgText1
    // otherwise. For example, msgId 42 with an empty msgText1 and path "/sdcard/a.jpg" gives
    // "42,/sdcard/a.jpg".
    if ((TextUtils.isEmpty(this.model.getMsgText1())) || (Utils.isLocalFile(this.model.getPath()))) {
      // The clicked view's tag must hold an Integer. Any other type throws ClassCastException, and
      // a null tag throws NullPointerException on unboxing.
      this.adapter.chatDc.downloadMedia(((Integer)paramView.getTag()).intValue(), this.model.getMsgId() + "," + this.model.getPath(), this.imageView);
    } else {
      this.adapter.chatDc.downloadMedia(((Integer)paramView.getTag()).intValue(), this.model.getMsgId() + "," + this.model.getMsgText1(), this.imageView);
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
