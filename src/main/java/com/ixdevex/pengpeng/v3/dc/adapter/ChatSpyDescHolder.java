/*
 * Shows a spy-game description bubble in the chat: a grid of player entries, a title, a
 * description and a confirm button with an icon. createView inflates the layout, binds the views
 * through setView and gives the grid a SpyDescAdapter over userList. setChatModel refills that
 * list in place on every call. The button is enabled and the icon made visible only when the
 * SpyModel has players, descStatus is not 1, and both hasJoinGame() and isAlive() return true.
 * Pressing the button sends message 2100 with the chat model to the manager.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.SpyVoteResultItemModel;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.ListBaseModel;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ChatSpyDescHolder extends ChatSpyBaseHolder {


    protected NoScrollGridView gridView;
    protected LinearLayout container;
    protected TextView titleView;
    protected TextView descView;
    protected Button confirmButton;
    protected ImageView iconView2;
    protected TextView statusView;


    protected SpyDescAdapter adapter;
    protected List<SpyVoteResultItemModel> userList;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.layout_spy_desc_holder, null);
        // setView must run before the adapter is attached, because gridView is only assigned
        // there.
        setView(view);


        // The adapter keeps this same list object, so later updates change its contents and never
        // replace it.
        userList = new ArrayList<>();
        adapter = new SpyDescAdapter(manager, userList);
        gridView.setAdapter(adapter);

        return view;
    }


    @Override
    public void setView(View layout) {
        super.setView(layout);


        gridView = (NoScrollGridView) layout.findViewById(R.id.gridView);
        container = (LinearLayout) layout.findViewById(R.id.container);
        titleView = (TextView) layout.findViewById(R.id.titleView);
        descView = (TextView) layout.findViewById(R.id.descView);
        confirmButton = (Button) layout.findViewById(R.id.confirmButton);
        // The holder itself listens for the button's clicks.
        confirmButton.setOnClickListener(this);

        iconView2 = (ImageView) layout.findViewById(R.id.iconView);
        statusView = (TextView) layout.findViewById(R.id.statusView);

        setBubbleWidth(container);
    }


    @Override
    public void setChatModel(ChatModel chatModel) {
        try {
            // The icon image is set on every bind; whether it shows is controlled only by its
            // alpha below.
            iconView2.setImageResource(R.drawable.shaizi);
            super.setChatModel(chatModel);

            SpyModel model = chatModel.getSpyModel();

            // A missing model or an empty user list clears the players and disables the button.
            if (chatModel == null || model == null || Utils.isEmpty(model.getUserList())) {
                userList.clear();
                adapter.notifyDataSetChanged();
                confirmButton.setEnabled(false);
                ImageUtils.setAlpha(iconView2, 0.0F);
            } else {
                userList.clear();
                userList.addAll(model.getUserList());
                adapter.notifyDataSetChanged();

                // With descStatus 0 and both hasJoinGame() and isAlive() true, the button is
                // enabled and the icon is fully opaque. With descStatus 1, the button is disabled
                // and the icon hidden.
                if (model.descStatus != 1 && model.hasJoinGame() && model.isAlive()) {
                    confirmButton.setEnabled(true);
                    ImageUtils.setAlpha(iconView2, 1.0F);
                } else {
                    confirmButton.setEnabled(false);
                    ImageUtils.setAlpha(iconView2, 0.0F);
                }


            }
        } catch (Exception e) {
            // Any exception during binding is logged under the "Spy" tag, and the views keep
            // whatever was set before it was thrown.
            LogInfo.log("Spy", "chat spy desc error " + e.getMessage());
        }
    }


    @Override
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.confirmButton:
                manager.sendMessage(manager.obtainMessage(2100, chatModel));
                break;

            default:
                break;
        }
    }

    /**
     * Grid adapter for the player entries. Each cell is built and bound by a SpyDescItemHolder,
     * which is kept in the cell's tag and given this adapter's manager.
     */
    class SpyDescAdapter extends PengBaseAdapter<SpyVoteResultItemModel> {

        public SpyDescAdapter(BaseManager manager, List<SpyVoteResultItemModel> listData) {
            super(manager, listData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SpyDescItemHolder holder;


            if (convertView == null) {
                holder = new SpyDescItemHolder();
                convertView = holder.createView(inflater, parent);
                holder.setManager(this.adapterManager);
                convertView.setTag(holder);
            } else {
                holder = (SpyDescItemHolder) convertView.getTag();
            }
            // The cast requires every list item to be a ListBaseModel.
            holder.bindData((ListBaseModel) getItem(position), position);
            return convertView;
        }
    }


}
