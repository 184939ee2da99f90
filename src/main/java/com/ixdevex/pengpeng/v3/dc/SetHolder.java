package com.ixdevex.pengpeng.v3.dc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

/**
 * Views of one settings row. The name text is also the row's click target, so a click reports the
 * id v3_set_item_name.
 */
public class SetHolder {
    public TextView nameText;
    public View itemView;
    public View badgeView;
    public ImageView logoView;

    public void init(View view) {
        nameText = (TextView) view.findViewById(R.id.v3_set_item_name);
        itemView = nameText;
        badgeView = view.findViewById(R.id.v3_set_item_badge);
    }
}
