/*
 * Builds the grid of action buttons under the chat and turns taps into Handler messages. setup
 * fills a list of five entries, plus a sixth when hideAction is false, and binds them through
 * BottomAdapter. onItemClick maps each grid position to a message code sent to the constructor's
 * handler, so the list order in setup and the case order must stay in step. setEnabled stores a
 * flag and redraws the grid, greying every entry except video and audio when false.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatBottomManager extends BaseManager implements AdapterView.OnItemClickListener {
	
    GridView gridView;
    BottomAdapter adapter;
    Handler handler;
    
    /**
     * Starts false, so until setEnabled(true) every entry except video and audio is drawn
     * disabled.
     */
    boolean enabled;

    public ChatBottomManager(BaseActivity activity, Handler handler) {
        super(activity);
        this.handler = handler;
    }

    /**
     * Does nothing; taps leave through the handler instead.
     */
    @Override
    public void handleMessage(Message msg) {
    }
    
    public void setEnabled(boolean enable){
		this.enabled = enable;
		// Before setup there is no adapter; the flag is still stored and used at the first draw.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
    }

    public void setup(GridView gridView,boolean hideAction) {
        this.gridView = gridView;
        List<BottomModel> list = new ArrayList<BottomModel>();

        // Position 0; the add order below fixes each entry's grid position.
        BottomModel tmp = new BottomModel();
        tmp.iconRes = R.drawable.chat_bottom_icon_tap;
        tmp.textRes = R.string.livechat_tap;
        tmp.showDivider = false;
        list.add(tmp);

        tmp = new BottomModel();
        tmp.iconRes = R.drawable.chat_bottom_icon_chiqu;
        tmp.textRes = R.string.imgmgr_chiqu;
        tmp.showDivider = false;
        list.add(tmp);

        
        tmp = new BottomModel();
		tmp.iconRes = R.drawable.chat_bottom_icon_won;
		tmp.textRes = R.string.imgmgr_won;
		tmp.showDivider = false;
		list.add(tmp);

        tmp = new BottomModel();
        tmp.iconRes = R.drawable.chat_bottom_icon_video;
        tmp.textRes = R.string.livechat_video;
        tmp.showDivider = true;
        list.add(tmp);

        tmp = new BottomModel();
        tmp.iconRes = R.drawable.chat_bottom_icon_audio;
        tmp.textRes = R.string.livechat_audio;
        tmp.showDivider = true;
        list.add(tmp);

        // The sixth entry is position 5, sent as message 27; when it is hidden, position 5 never
        // occurs.
        if(!hideAction){
        	tmp = new BottomModel();
        	tmp.iconRes = R.drawable.chat_bottom_divert;
        	tmp.textRes = R.string.dirvert_action_gift;
        	tmp.showDivider = true;
        	list.add(tmp);
        }
        adapter = new BottomAdapter(this, list);
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Position alone picks the message: 0 gives 22, 1 gives 21, 2 gives 26, 3 (video) gives
    	// 25, 4 (audio) gives 24, 5 gives 27; the enabled flag is not read here.
    	switch (position) {
		case 0:
			this.handler.sendEmptyMessage(22);
			break;
		case 1:
			this.handler.sendEmptyMessage(21);
			break;
		case 2:
			this.handler.sendEmptyMessage(26);
			break;
		case 3:
			this.handler.sendEmptyMessage(25);
			break;
		case 4:
			this.handler.sendEmptyMessage(24);
			break;
		case 5:
			this.handler.sendEmptyMessage(27);
			break;
			
		default:
			break;
		}
    }
    
    /**
     * One grid entry: the icon and label resource ids and whether its divider shows.
     */
    class BottomModel {
        public int iconRes;
        public int textRes;
        public boolean showDivider;
    }

    class BottomAdapter extends PengBaseAdapter<BottomModel> {
        public BottomAdapter(BaseManager manager, List<BottomModel> list) {
            super(manager, list);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so no state carries over from a recycled
            // view.
            View view = this.inflater.inflate(R.layout.item_chat_bottom, null);
            BottomModel model = this.getItem(pos);
            if(model == null) {
                return view;
            }

            ImageView imageView = (ImageView)view.findViewById(R.id.ch_bt_item_iv_iconType);
            imageView.setImageResource(model.iconRes);
            TextView textView = (TextView)view.findViewById(R.id.ch_bt_item_tv_type);
            textView.setText(model.textRes);
            // Video and audio stay enabled regardless of the enabled flag
            if(model.iconRes == R.drawable.chat_bottom_icon_video || model.iconRes == R.drawable.chat_bottom_icon_audio) {
            	imageView.setEnabled(true);
            	textView.setTextColor(view.getResources().getColor(R.color.livechat_text_icon_text));
            	
            }else if(enabled){
	            	imageView.setEnabled(true);
	            	textView.setTextColor(view.getResources().getColor(R.color.livechat_text_icon_text));
	            }else {
	            	imageView.setEnabled(false);
	            	textView.setTextColor(view.getResources().getColor(R.color.livechat_text_icon_dis));
	            }
            
            // The first three entries hide the divider; video, audio and the sixth entry show it.
            if(model.showDivider) {
                view.findViewById(R.id.ch_bt_item_v_divider).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.ch_bt_item_v_divider).setVisibility(View.GONE);
            }

            return view;
        }
    }
}
