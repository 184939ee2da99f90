/*
 * A centred, wrap-content dialog that shows a list of text items. setData binds the strings to the
 * list and, once an item is touched, dismisses the dialog and reports that item's index. Each
 * row's touch listener handles highlighting and selection.
 */
package com.ixdevex.pengpeng.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

public class TextMenuDialog extends Dialog {
    /**
     * Key under which each row stores its position for the touch listener.
     */
    private static final int TAG_ID = 2130976768;
    Context context;
    private ListView listView;

    public TextMenuDialog(final Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.context = context;
        Window dialogWindow = getWindow();
        // Size and gravity are set on the dialog window, then the inflated view is added with
        // wrap-content params.
        dialogWindow.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(context).inflate(R.layout.text_menu_dialog, null);
        listView = (ListView) view.findViewById(R.id.tmdListView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.addContentView(view, params);
    }

    /**
     * Call this before the list is shown. texts and listener must be non-null, and an empty array
     * shows no rows. Each row takes its label from texts at the same index.
     */
    public void setData(final String[] texts, final OnItemClickListener listener) {
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return texts.length;
            }

            @Override
            public Object getItem(int position) {
                // Positions past the end give null instead of throwing.
                return position < getCount() ? texts[position] : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final LinearLayout layout;
                if (convertView instanceof RelativeLayout) {
                    layout = (LinearLayout) convertView;
                } else {
                    layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.text_menu_dialog_item, null);
                    // The position is stored on the row so the touch handler can read it back on
                    // release.
                    layout.setTag(TAG_ID, position);
                    ((TextView) layout.findViewById(R.id.tmdiText)).setText((CharSequence) getItem(position));
                    layout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Pressing shows black, while cancel and release restore turquoise.
                            // Release dismisses the dialog, then calls listener with the stored
                            // index; touching the third row, for example, passes 2.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    layout.setBackgroundColor(context.getResources().getColor(R.color.black));
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    layout.setBackgroundColor(context.getResources().getColor(R.color.turquoise));
                                    break;
                                case MotionEvent.ACTION_UP:
                                    layout.setBackgroundColor(context.getResources().getColor(R.color.turquoise));
                                    TextMenuDialog.this.dismiss();
                                    listener.onClick((Integer) layout.getTag(TAG_ID));
                                    break;
                            }
                            // Returning true claims the gesture, so the row keeps getting events
                            // through to ACTION_UP.
                            return true;
                        }
                    });
                }
                return layout;
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
