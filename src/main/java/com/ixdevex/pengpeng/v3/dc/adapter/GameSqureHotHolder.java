/*
 * Binds one game square item into a list row with its icon, name, description and play count, and
 * wires two click targets. For an item whose code is "1", both the button and the row start a
 * built-in shake game chosen by type: PERSONALITY gives 1, RUSH_ANSWER gives 2 and any other type
 * gives 3. Every other item goes to GameSquareEngine.openSquareItem, with false from the button
 * and true from the row. Each click handler is bracketed by the trace engine's enter and exit
 * calls.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.game.game.GameManager;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.ListBaseModel;
import com.ixdevex.pengpeng.v3.engine.GameSquareEngine;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class GameSqureHotHolder extends BaseHolder {
    ImageView icon;
    TextView nameText;
    TextView countText;
    TextView descText;
    Button button;
    RelativeLayout layout;
    /**
     * Compared by reference, not by equals, so a new model object with the same content still
     * triggers a full rebind.
     */
    private ListBaseModel boundModel;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against the parent for its layout parameters but not attached, leaving
        // attachment to the list.
        view = inflater.inflate(R.layout.game_square_for_play_page_item, parent, false);
        setView(view);
        return view;
    }

    @Override
    public void setView(View view) {
        if (null != view) {
            icon = (ImageView) view.findViewById(R.id.img_game);
            nameText = (TextView) view.findViewById(R.id.text_game_name);
            countText = (TextView) view.findViewById(R.id.text_game_count);
            descText = (TextView) view.findViewById(R.id.text_game_desc);
            button = (Button) view.findViewById(R.id.btn_game_center_open);
            layout = (RelativeLayout) view.findViewById(R.id.layout_game_item);
        }
    }

    @Override
    public void bindData(ListBaseModel listBaseModel, int position) {
        // Binding is keyed on position and model. A second call for the same position returns early
        // only if listBaseModel is the same.
        if (this.position == position && this.boundModel == listBaseModel) {
            return;//防止重复绑定
        }

        // The cast comes before the null check, so a null model is still recorded as bound and
        // only the view updates are skipped.
        final GameSquareItem item = (GameSquareItem) listBaseModel;
        super.bindData(listBaseModel, position);
        // Recorded only after super.bindData, so the early-return test above sees this model on
        // the next call.
        boundModel = listBaseModel;

        if (null != item) {
            nameText.setText(item.getName());
            descText.setText(item.getDesc());
            // A null or empty count clears the text. Otherwise the count is the single argument
            // String.format applies to the text_game_center_hot string, so a count of "12" is
            // written into that template.
            if (TextUtils.isEmpty(item.getCount())) {
                countText.setText("");
            } else {
                countText.setText(String.format(manager.context.getResources().getString(R.string.text_game_center_hot), item.getCount()));
            }
            ImageLoaderPP.getInstance().displayImageWithResId(icon, item.getIcon(), 2130837840);

            // Listeners are replaced on each full bind so they capture the current item; a skipped
            // rebind keeps the earlier ones, which hold the same model.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Only the button logs a per-type event for shake games; items opened through
                    // GameSquareEngine log nothing here.
                    if ("1".equals(item.getCode())) {
                        if ("PERSONALITY".equalsIgnoreCase(item.getType())) {
                            GameManager.startShakeGame(1, manager.context);
                            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_shake_game_page_personality_test"));
                        } else if ("RUSH_ANSWER".equalsIgnoreCase(item.getType())) {
                            GameManager.startShakeGame(2, manager.context);
                            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_shake_game_page_rush_answer"));
                        } else {
                            GameManager.startShakeGame(3, manager.context);
                            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_shake_game_page_tod"));
                        }
                    } else {
                        GameSquareEngine.openSquareItem(manager.context, item, false);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Logged for every row click before the branch, whether a shake game starts or
                    // the item opens.
                    StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_gamecenter_click"));

                    if ("1".equals(item.getCode())) {
                        if ("PERSONALITY".equalsIgnoreCase(item.getType())) {
                            GameManager.startShakeGame(1, manager.context);
                        } else if ("RUSH_ANSWER".equalsIgnoreCase(item.getType())) {
                            GameManager.startShakeGame(2, manager.context);
                        } else {
                            GameManager.startShakeGame(3, manager.context);
                        }
                    } else {
                        GameSquareEngine.openSquareItem(manager.context, item, true);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        }
    }
}
