/*
 * Binds a list of GameTypeModel entries to rows of the cell_games_icon layout. Row views are
 * recycled through a holder stored in the view tag, and each bind resets the text, description
 * visibility, padding and icon from the model, so a reused row keeps nothing from the item it
 * showed before.
 */
package com.ixdevex.pengpeng.game.shake;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.BaseHolder;

import java.util.List;

public class GameIconAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows.
     */
    List<GameTypeModel> items;
    /**
     * holder and model are reused across getView calls and only refer to the row bound last.
     */
    IconsHolder holder;
    Activity activity;
    GameTypeModel model;

	public GameIconAdapter(Activity activity, List<GameTypeModel> items) {
		this.items = items;
		this.activity = activity;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root's layout_ attributes from the XML are not
			// applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.cell_games_icon, null);
			holder = new IconsHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_gameicon);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.title = (TextView) convertView.findViewById(R.id.tv_gamename);
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(holder);
		} else {
			holder = (IconsHolder) convertView.getTag();
		}
		
		model = items.get(position);
		// Visibility is reset on every bind, because a recycled row may still be GONE from an
		// earlier item whose visible was false.
		holder.description.setVisibility(model.visible ? View.VISIBLE : View.GONE);
		holder.title.setText(model.getTitleRes());
		if (model.visible) {
		    holder.description.setText(model.getDescRes());
		}
		// padding becomes the container's bottom padding in pixels; with 34, as the game list
		// sets, a row gets 34 below and no left inset on the content, while 0 shifts the content
		// 20 pixels right instead.
		holder.container.setPadding(0, 0, 0, model.padding);
		if (model.padding == 0) {
		    holder.contentLayout.setPadding(20, 0, 0, 0);
		} else {
		    holder.contentLayout.setPadding(0, 0, 0, 0);
		}
		
		holder.icon.setBackgroundResource(model.getIconRes());
		return convertView;
	}

	static class IconsHolder extends BaseHolder {
		ImageView icon;
		TextView title;
		TextView description;
		LinearLayout container;
	}

}
