/*
 * Fills a grid of fixed-size square cells from an array of Emojicon entries, showing each entry's
 * emoji text in an EmojiconTextView, while the final position shows a delete image instead.
 */
package com.ixdevex.pengpeng.emojiicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.emojiicon.emoji.Emojicon;

public class EmojiAdapter extends ArrayAdapter<Emojicon> {

    int emojiSize=30;

    int cellSize = 32;

    AbsListView.LayoutParams cellLayoutParams;

    /**
     * Cell and emoji sizes come from dimension resources and replace the field defaults. One
     * square LayoutParams object is shared by every cell.
     */
    public EmojiAdapter(Context context,Emojicon[] data) {
        super(context, R.layout.emoji_cell ,data);

        emojiSize = getContext().getResources().getDimensionPixelOffset(R.dimen.emoji_size);
        cellSize = getContext().getResources().getDimensionPixelOffset(R.dimen.emoji_cell);
        cellLayoutParams = new AbsListView.LayoutParams(cellSize,cellSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        // the last cell is the delete button
        if( position == getCount()-1 ){
            // The item at the last index is never rendered, so the array's final element only
            // reserves the delete slot. A fresh view is built on each call and convertView is not
            // reused.
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.delete_smile_icon_selector);
            v = imageView;
            v.setLayoutParams(cellLayoutParams);
        }else{
            EmojiconTextView textView = new EmojiconTextView(getContext());
            v = textView;
            textView.setEmojiconSize(emojiSize);
            textView.setGravity(Gravity.CENTER);
            v.setLayoutParams(cellLayoutParams);
            textView.setText(getItem(position).getEmojiText());
        }

        return v;
    }

}
