/*
 * Click handler for a game-result card that flips the card between its result face and its
 * question face. It records a statistic when the result face is shown. The holder's views and the
 * model's showing-question flag are changed together, so the model says which face is on screen.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$26
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  /**
   * The row's views that this listener switches between faces.
   */
  final ChatSingleAdapter.PersResultHolder holder;
  /**
   * The result model; its showing-question flag is kept in step with the visible face.
   */
  final GameResultModel model;
  
  ChatSingleAdapter$26(ChatSingleAdapter adapter, ChatSingleAdapter.PersResultHolder holder, GameResultModel model)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.model = model;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // Toggles on the options container. A visible options list switches to the
    // result view, and anything else switches back.
    if (this.holder.optionsContainer.getVisibility() == View.VISIBLE)
    {
      // This hides the options, shows the result, swaps the heading string and clears the model
      // flag, and only this direction counts the statistic.
      this.holder.optionsContainer.setVisibility(View.GONE);
      this.holder.resultContainer.setVisibility(View.VISIBLE);
      this.holder.questionText.setText(2131165348);
      this.model.setShowingQuestion(false);
      StatisticsManager.onEventHappenCount(new StatisticsModel(this.adapter.chatManager.context, "e_game_see_original"));
    }
    else
    {
      this.holder.optionsContainer.setVisibility(View.VISIBLE);
      this.holder.resultContainer.setVisibility(View.GONE);
      this.holder.questionText.setText(2131165349);
      // A new option adapter is built on every switch to the question face. The list height is set
      // after it, because the height depends on the items just loaded.
      this.holder.optionList.setAdapter(new ChatPersAnsAdapter(this.adapter.context, this.model.getQuestionOption()));
      Utils.setListViewHeight(this.holder.optionList);
      this.model.setShowingQuestion(true);
      // The question image is shown only for a non-empty URL; for null or "" its view is set to
      // GONE, which also clears any earlier visibility.
      if (!TextUtils.isEmpty(this.model.getQuestionImageUrl()))
      {
        this.holder.answerAvatar.setVisibility(View.VISIBLE);
        this.holder.answerAvatar.setImageUrl(this.model.getQuestionImageUrl(), ImageLoader.ImageType.RECT);
      }
      else
      {
        this.holder.answerAvatar.setVisibility(View.GONE);
      }
      this.holder.answerText.setText(this.model.getQuestionString());
      // Alpha 154 of 255 gives about 60% opaque black behind the answer text.
      this.holder.answerText.setBackgroundColor(Color.argb(154, 0, 0, 0));
      // setPadding takes raw pixels, so these 10s are not scaled by screen density.
      this.holder.answerText.setPadding(10, 10, 10, 10);
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
