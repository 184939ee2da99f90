/*
 * Lists a user's recent games, each row showing a name and an icon. Tapping a row launches the
 * bound game by URL and records a click event. The event name depends on isSelf, which tells
 * whether the profile being shown is the user's own.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ProRecentGameAdapter extends PengBaseAdapter<GameSquareItem> {
    /**
     * Read when a row is clicked, not when it is bound, so changing it affects later clicks
     * without rebinding. It defaults to false.
     */
    public boolean isSelf;

	public ProRecentGameAdapter(BaseManager manager, List<GameSquareItem> list) {
		super(manager, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;

		if(convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_profile_recent_game, parent, false);
			holder.setView(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = ((ViewHolder)convertView.getTag());
		}

		// Binding updates gameItem on the reused holder, which is what the click listener reads.
		holder.bindGame(getItem(position));
		return convertView;
	}

	class ViewHolder extends BaseHolder {
		private ImageView iconView;
		private TextView nameView;
		GameSquareItem gameItem;

		@Override
		public void setView(View convertView) {
			super.setView(convertView);
			if(convertView != null) {
				iconView = ((ImageView)convertView.findViewById(R.id.iconImageView));
				nameView = ((TextView)convertView.findViewById(R.id.item_name));
				// Attached once, when the row is created. It reads gameItem at click time, so a
				// recycled row launches whichever game it was last bound to.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						GameUtils.playGameByUrl(ProRecentGameAdapter.this.adapterManager.context, ViewHolder.this.gameItem.url);
                        if(isSelf)
						    StatisticsManager.onEventHappenCount(new StatisticsModel(ProRecentGameAdapter.this.adapterManager.context, "e_profile_page_recent_games_click"));
                        else
                            StatisticsManager.onEventHappenCount(new StatisticsModel(ProRecentGameAdapter.this.adapterManager.context, "e_profile_page_other_recent_games_click"));
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
		}

		public void bindGame(GameSquareItem item) {
			// A null item leaves the previous name, icon and gameItem in place.
			if(item != null) {
				this.gameItem = item;
				this.nameView.setText(item.getName());
				ImageLoaderPP.getInstance().displayImageWithResId(this.iconView, item.getIcon(), R.drawable.icon_default_gray);
			}
		}
	}
}
