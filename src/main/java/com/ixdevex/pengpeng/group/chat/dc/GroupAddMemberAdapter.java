/*
 * Shows each friend SortModel as a row with the friend's username and a circular avatar requested
 * with the "_100_100" resize suffix. When no row is recycled, getView builds a
 * GroupAddMemberViewHolder for the item_friend_manage layout; otherwise it takes the holder kept
 * as the recycled view's tag and resets it, then loads the item at the position and returns the
 * holder's convert view.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengOptBaseAdapter;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class GroupAddMemberAdapter extends PengOptBaseAdapter<SortModel> {

    public GroupAddMemberAdapter(Context context, List<SortModel> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GroupAddMemberViewHolder viewHolder=null;
        if(view == null){
            viewHolder = new GroupAddMemberViewHolder(R.layout.item_friend_manage);
        }else{
        	// A recycled row is expected to carry its holder as the tag, and reset clears the
        	// previous friend's text and avatar before loadData fills the new one.
        	viewHolder = (GroupAddMemberViewHolder) view.getTag();
    		viewHolder.reset();
        }
        // view is null for new rows, and this holder's loadData ignores it and reads the item by
        // position from the adapter's datas list.
        viewHolder.loadData(position,view);
        return viewHolder.getConvertView();
    }
    
    class GroupAddMemberViewHolder extends BaseViewHolder {

    	private NetworkImageView avatarView;
		private TextView nameView;
		
        public GroupAddMemberViewHolder(int holderId) {
			super(holderId);
		}

		@Override
		public void initHolder() {
			//直接 convertView.findViewById
			avatarView = (NetworkImageView) convertView.findViewById(R.id.aiv_headImage);	
			nameView = (TextView) convertView.findViewById(R.id.tv_nickname);
		}

		@Override
		public void loadData(int position,View view) {
			nameView.setText(datas.get(position).getFriendSimpleInfo().getUsername());
			avatarView.setImageUrl(UrlUtils.resizeImageUrl(datas.get(position).getFriendSimpleInfo().getAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
		}

		@Override
		public void reset() {
			//不重置背景
			nameView.setText(null);
			avatarView.setDefaultImageResId(R.drawable.ic_face);
			avatarView.setImageUrl(UrlUtils.resizeImageUrl(null, "_100_100"), ImageLoader.ImageType.CIRCLE);
		}
    	
    }


}
