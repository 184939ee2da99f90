/*
 * Shows the profile's interests as a grid of equal-width tags and hides the whole block when the
 * profile has none. setProfile splits the comma-separated interests string, inflates one item view
 * per entry and sizes each tag to a third of the available width. The constructor does not call
 * onBind, so the container's starting visibility comes from the layout until setProfile runs.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.R;

public class ProInterestHolder extends BaseProHolder {

    private LinearLayout container;
    private GridLayout interestGrid;

    public ProInterestHolder(BaseManager manager, View view) {
        super(manager);
        setView(view);
    }

    @Override
    public void onBind() {
        super.onBind();
        container.setVisibility(View.GONE);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        container = (LinearLayout) view.findViewById(R.id.pro_interest_container);
        interestGrid = (GridLayout) view.findViewById(R.id.pro_interest_grid);
    }

    @Override
    public void setProfile(ProfileModel profile) {
        super.setProfile(profile);
        // A null profile changes nothing and leaves earlier tags in place.
        if (this.profile != null) {
            // A null or empty string hides the container; e.g. "a,,b" yields three tags with an
            // empty middle one, while "a,b," yields two because split drops trailing empties.
            if (TextUtils.isEmpty(profile.interests)) {
                onBind();
            } else {
                // Cleared before each rebuild so that repeated setProfile calls do not stack tags;
                // shown again where an earlier profile without interests hid it.
                container.setVisibility(View.VISIBLE);
                interestGrid.removeAllViews();
                String[] items = profile.interests.split(",");
                for (int i = 0; i < items.length; i++) {
                    View itemView = LayoutInflater.from(manager.context).inflate(R.layout.item_interest, null);
                    LinearLayout interestContainer = (LinearLayout) itemView.findViewById(R.id.pro_interest_container);
                    interestContainer.setBackgroundColor(manager.context.getResources().getColor(R.color.white));

                    TextView item = (TextView) itemView.findViewById(R.id.item_interest_text_view);
                    item.setBackgroundResource(R.drawable.bg_interest_item);

                    // 计算每个标签的宽度
                    int interestWidth = CommonUiUtils.getScreenWidth((Activity) manager.context) - manager.context.getResources().getDimensionPixelSize(R.dimen.padding_login_left) * 2
                            - manager.context.getResources().getDimensionPixelSize(R.dimen.margin_left_name_text) * 2
                            - manager.context.getResources().getDimensionPixelSize(R.dimen.count_unread_multi_padding_r) * 2;

                    interestWidth = interestWidth / 3;

                    LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) item.getLayoutParams();
                    linearLayout.width = interestWidth;
                    linearLayout.height = manager.context.getResources().getDimensionPixelSize(R.dimen.interest_item_height);
                    // Right padding spaces the tags apart and matches the padding subtracted in
                    // the width.
                    interestContainer.setPadding(0, 0, manager.context.getResources().getDimensionPixelSize(R.dimen.count_unread_multi_padding_r), 0);
                    item.setLayoutParams(linearLayout);

                    item.setText(items[i]);
                    // The tag holds the entry's position in items, so a click handler can find
                    // which interest was tapped.
                    item.setTag(i);
                    item.setOnClickListener(this);
                    item.setTextColor(manager.context.getResources().getColor(R.color.white));
                    interestGrid.addView(itemView);
                }
            }
        }
    }
}
