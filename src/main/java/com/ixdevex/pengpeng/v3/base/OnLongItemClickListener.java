/*
 * Callback for a long press on a list item, given its position and a TextMenuDialog.
 */
package com.ixdevex.pengpeng.v3.base;

import com.ixdevex.pengpeng.widget.TextMenuDialog;

public interface OnLongItemClickListener {

    void onItemLongClick(int position, TextMenuDialog textMenuDialog);
}
