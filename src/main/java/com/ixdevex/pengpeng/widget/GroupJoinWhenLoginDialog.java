/*
 * Shows a dialog listing up to six groups in a non-scrolling grid, each with its name and a
 * circular avatar. The constructor inflates the layout and wires the buttons and the grid adapter
 * before setting it as content. The left button only closes the dialog, while the right one
 * records a statistics event, closes the dialog and opens the group list screen.
 */
package com.ixdevex.pengpeng.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.group.chat.activity.GroupListActivity;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.List;

public class GroupJoinWhenLoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Used both as the adapter's context and as the origin of the jump to the group list.
     */
    BaseActivity activity;
    private Button leftButton, rightButton;
    private NoScrollGridView groupMemberGrid;

    /**
     * The list is handed to the adapter as is, so the grid shows whatever it holds when the dialog
     * is built.
     */
    public GroupJoinWhenLoginDialog(BaseActivity activity, List<GroupInfoModel> mdata) {
        super(activity, R.style.common_dialog);
        this.activity = activity;
        View view = getLayoutInflater().inflate(R.layout.view_add_to_group_when_login, null);
        initViews(view, mdata);
        setContentView(view);
    }

    private void initViews(final View view, List<GroupInfoModel> mdata) {
        leftButton = (Button) view.findViewById(R.id.add_to_group_when_login_left_button);
        rightButton = (Button) view.findViewById(R.id.add_to_group_when_login_right_button);
        groupMemberGrid = (NoScrollGridView) view.findViewById(R.id.add_to_group_when_login_group_member);
        groupMemberGrid.setAdapter(new GroupAdapter(activity, mdata));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            dismiss();
        } else if (v == rightButton) {
            // The event is counted only for the right button, before the dialog closes and the
            // jump happens.
            StatisticsManager.onEventHappenCount(new StatisticsModel(getContext(), "e_new_user_group_popup_click"));
            dismiss();
            // The dialog is dismissed first so it does not stay over the screen that the jump
            // opens.
            JumpUtils.jumpTo(activity, GroupListActivity.class);
        }
    }

    class GroupAdapter extends PengBaseAdapter<GroupInfoModel> {

        public GroupAdapter(Context activity, List<GroupInfoModel> data) {
            super(activity, data);
        }

        // Shows at most six groups
        @Override
        public int getCount() {
            // With ten groups this returns 6, and with three it returns 3.
            return super.getCount() <= 6 ? super.getCount() : 6;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused, but its views are looked up again on every call.
            if (view == null) {
                view = inflater.inflate(R.layout.group_list_item, null);
            }

            TextView groupName = (TextView) view.findViewById(R.id.group_textview);
            groupName.setText(getItem(i).getGroupName());

            ImageView groupImg = (ImageView) view.findViewById(R.id.group_imageview);
            // The avatar URL gets the "_100_100" size suffix through resizeImageUrl, with the
            // launcher icon resource passed to the loader as well.
            ImageLoaderPP.getInstance().displayCircleImageWithResId(groupImg, UrlUtils.resizeImageUrl(getItem(i).getGroupAvatar(), "_100_100"), R.mipmap.ic_launcher);

            return view;

        }
    }
}
