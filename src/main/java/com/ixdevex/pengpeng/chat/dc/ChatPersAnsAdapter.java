/*
 * Lists personality answer options with a view holder that is reused through convertView's tag.
 * Each row shows a label from ChatSingleAdapter.getChoiceLetter for the 1-based position, next to
 * the answer text. The content layout is hidden on the last row only.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.R;

import java.util.List;

public class ChatPersAnsAdapter extends PengBaseAdapter<String> {

	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	ChatPersAnsHolder holder;

	public ChatPersAnsAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_pers_answer_row, null);
			holder = new ChatPersAnsHolder();
			holder.indexText = (TextView) convertView.findViewById(R.id.chat_pers_answer_row_index);
			holder.answerText = (TextView) convertView.findViewById(R.id.chat_pers_answer_row_ans);
			holder.divider = convertView.findViewById(R.id.chat_pers_answer_row_divider);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.chat_pers_answer_row_content);
			convertView.setTag(holder);
		} else {
			holder = (ChatPersAnsHolder) convertView.getTag();
		}

		holder.indexText.setText(ChatSingleAdapter.getChoiceLetter(position + 1));
		holder.answerText.setText(getItem(position));

		// Visibility is set in both branches because recycled rows may come from the last
		// position.
		if (position == getCount() - 1) {
			holder.contentLayout.setVisibility(View.GONE);
		} else {
			holder.contentLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the index and answer texts; divider and contentLayout are assigned in getView but
	 * declared on BaseHolder.
	 */
	static class ChatPersAnsHolder extends BaseHolder {

		TextView indexText;

		TextView answerText;
	}
}
