/*
 * Shows a game result's labels as a list. Labels already added show "+1" on the added background.
 * While at most one label is added, the others can be tapped. A tap marks that label added on the
 * result, sends message 4 with the position and the result to the handler, and refreshes the list.
 * The count of added labels decides whether untapped labels are active or greyed out.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.chat.GameLabelModel;
import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.ixdevex.pengpeng.R;

import java.util.List;

public class ChatLabelAdapter extends PengBaseAdapter<GameLabelModel> {
	TextView labelView;
	LinearLayout backgroundView;
	
	/**
	 * Seeded from the list in the constructor and raised by one on each accepted tap.
	 */
	int addedCount = 0;
	Handler handler;
	GameResultModel result;

	public ChatLabelAdapter(Context context, GameResultModel result, List<GameLabelModel> list, Handler handler) {
		super(context, list);
		this.result = result;
		this.handler = handler;
		for (GameLabelModel tag : list) {
			if(tag.isAdded()) {
				addedCount++;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			// A new row is inflated on every call and convertView is never reused, so these fields
			// always point at the row built last.
			convertView = inflater.inflate(R.layout.chat_label_item, null);
			labelView = (TextView) convertView.findViewById(R.id.chat_label_item_tv);
			backgroundView = (LinearLayout) convertView.findViewById(R.id.chat_label_item_back_ll);
			GameLabelModel model = getItem(position);
			labelView.setGravity(Gravity.CENTER);
			// Clears any old tag; a row only becomes tappable if the branch below sets both tags.
			labelView.setTag(null);
			if(model.isAdded()) {
				labelView.setText(model.getLabelName() +"+1");
				backgroundView.setBackgroundResource(R.drawable.chat_added_label_bg);
				labelView.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				labelView.setText(model.getLabelName());
				backgroundView.setBackgroundResource(R.drawable.chat_unadded_label_bg);
				// Once two labels are added the rest turn grey and get no tags. With 0 or 1 added,
				// each unadded label stays tappable.
				if(addedCount > 1) {
					labelView.setTextColor(context.getResources().getColor(R.color.gray_game_label_unadded));
				} else {
					labelView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
					labelView.setTag(result);
					labelView.setTag(R.id.chat_label_item_tv, String.valueOf(position));
				}
			}
			labelView.setPadding(10, 10, 10, 10);
			labelView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position tag exists only on tappable rows, so taps on added or greyed
					// labels do nothing.
					if(v.getTag(R.id.chat_label_item_tv) != null) {
						int posotion = Integer.parseInt(v.getTag(R.id.chat_label_item_tv).toString());
						// The adapter position is used as an index into result.getLabels(), so
						// both lists must hold the labels in the same order.
						result.getLabels().get(posotion).setAdded(true);
						handler.sendMessage(handler.obtainMessage(4, posotion, posotion, v.getTag()));
						// Both tags are cleared at once so a second tap cannot add the same label
						// twice.
						v.setTag(R.id.chat_label_item_tv, null);
						v.setTag(null);
						addedCount++;
						notifyDataSetChanged();
					}
				}
			});
		
		return convertView;
	}

}
