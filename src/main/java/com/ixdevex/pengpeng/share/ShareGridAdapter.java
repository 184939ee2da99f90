/*
 * Feeds a grid with one cell per platform id passed to the constructor. getView inflates a cell
 * layout only when no view is recycled, and keeps its icon and label in a holder stored as the
 * view's tag. On reuse it clears the holder before binding. bind maps each known id to a fixed
 * icon and label.
 */
package com.ixdevex.pengpeng.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class ShareGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The varargs array can be null when the constructor is called with null, and getCount then
	 * reports zero cells.
	 */
	private int[] platforms;

	public ShareGridAdapter(Context context, int... platforms) {
		this.context = context;
		this.platforms = platforms;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return platforms == null ? 0 : platforms.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the platform id boxed as an Integer. The null branch returns 0, but with
		// getCount at zero the grid asks for no items.
		return platforms == null ? 0 : platforms[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharePlatformHolder viewHolder;
		// First use of a cell: inflate it and build a holder, whose constructor stores itself in
		// the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(2130903544, null);
			viewHolder = new SharePlatformHolder(convertView);
		} else {
			// Recycled cell: the tag holds the holder set when the cell was created. reset clears
			// the old content so the previous platform does not show through.
			viewHolder = (SharePlatformHolder) convertView.getTag();
			viewHolder.reset();
		}
		viewHolder.bind(position, convertView);
		return convertView;
	}

	class SharePlatformHolder {
		private View root;
		private ImageView icon;
		private TextView label;

		public SharePlatformHolder(View root) {
			this.root = root;
			// The tag lets getView get the holder back on reuse without calling findViewById
			// again.
			this.root.setTag(this);
			this.bindViews();
		}

		void bindViews() {
			this.icon = (ImageView) this.root.findViewById(2131363591);
			this.label = (TextView) this.root.findViewById(2131363592);
		}

		public void bind(int position, View convertView) {
			// Ids with no case, such as 27 or 29, leave the cell as reset or inflation left it.
			// Some ids share an icon, for example 17 and 33, or 26 and 30.
			switch (platforms[position]) {
			case 17:
				icon.setImageResource(2130838628);
				label.setText(context.getText(2131166646));
				break;

			case 18:
				icon.setImageResource(2130838127);
				label.setText(context.getText(2131165728));
				break;

			case 19:
				icon.setImageResource(2130838640);
				label.setText(context.getText(2131166653));
				break;

			case 20:
				icon.setImageResource(2130838638);
				label.setText(context.getText(2131166652));
				break;

			case 21:
				icon.setImageResource(2130838630);
				label.setText(context.getText(2131166647));
				break;

			case 22:
				icon.setImageResource(2130838631);
				label.setText(context.getText(2131166648));
				break;

			case 23:
				icon.setImageResource(2130838635);
				label.setText(context.getText(2131166651));
				break;

			case 24:
				icon.setImageResource(2130838634);
				label.setText(context.getText(2131166650));
				break;

			case 25:
				icon.setImageResource(2130838633);
				label.setText(context.getText(2131166649));
				break;

			case 26:
				icon.setImageResource(2130838626);
				label.setText(context.getText(2131166644));
				break;

			case 28:
				icon.setImageResource(2130838047);
				label.setText(context.getText(2131166645));
				break;

			case 30:
				icon.setImageResource(2130838626);
				label.setText(context.getText(2131166643));
				break;

			case 33:
				icon.setImageResource(2130838628);
				label.setText(context.getText(2131165720));
				break;
			}
		}


		public void reset() {
			label.setText("");
			// Resource id 0 clears the image.
			icon.setImageResource(0);
		}
	}

}
