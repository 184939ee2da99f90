/*
 * Backs a phone-book list with PhoneBookModel rows and lets a letter index jump within it. The
 * SectionIndexer methods map a letter to the first row whose pinyin starts with it, and a row back
 * to its upper-cased initial; both scan the shared datas list. getView reuses a ViewHolder kept on
 * the recycled view and fills in the name, a fixed status text and a divider that differs on the
 * last row.
 */
package com.ixdevex.pengpeng.widget.sortlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengOptBaseAdapter;
import com.ixdevex.pengpeng.model.friends.PhoneBookModel;

import java.util.List;
import java.util.Locale;

public class PhoneBookSortAdapter extends PengOptBaseAdapter<PhoneBookModel> implements SectionIndexer {

    /**
     * Scratch copy of the pinyin last read by the section methods; nothing depends on it between
     * calls.
     */
    private String pinyin;

    public PhoneBookSortAdapter(Context context, List<PhoneBookModel> list) {
        super(context, list);
    }

    @Override
    public PhoneBookModel getItem(int position) {
        // Any position above zero is read one slot earlier, so getItem(3) returns datas.get(2),
        // while getItem(0) and getItem(1) both return datas.get(0).
        if (position > 0) {
            position = position - 1;
        }
        return datas.get(position);
    }

    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = datas.get(i).getfPinyin();
            pinyin = sortStr;
            // section is a character code, so for 'B' (66) the first row whose pinyin starts with
            // b or B is returned; rows with empty pinyin are skipped, and -1 means no match.
            if (pinyin.length() > 0) {
                char firstChar = pinyin.substring(0, 1)
                        .toUpperCase(Locale.ROOT).charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

        }

        return -1;
    }

    public int getSectionForPosition(int position) {
        pinyin = datas.get(position).getfPinyin();
        if (pinyin.length() > 0) {
            return pinyin.substring(0, 1).toUpperCase(Locale.ROOT)
                    .charAt(0);
        }
        // Rows with an empty pinyin fall under '#'.
        return new String("#").charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder(R.layout.phonebook_sort_item);
        } else {
            // A recycled row reuses the holder stored as its tag instead of looking up its views
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.loadData(position, convertView);
        return holder.getConvertView();
    }


    class ViewHolder extends BaseViewHolder {
        TextView username, onlineState;

        public ViewHolder(int layout) {
            super(layout);
        }

        @Override
        public void reset() {

        }

        @Override
        public void initHolder() {
            username = (TextView) convertView.findViewById(R.id.name);
            onlineState = (TextView) convertView.findViewById(R.id.online_state);
            llLine = (LinearLayout) convertView.findViewById(R.id.item_line);
        }

        @Override
        public void loadData(int position, View convertView) {
            PhoneBookModel model = datas.get(position);
            username.setText(model.getName());
            onlineState.setText(context.getText(R.string.not_used));
            llLine.setVisibility(View.VISIBLE);
            // The last row (position == count - 1) gets the item_line3 colour and no padding;
            // every other row uses item_line2 with a 20px left inset and a 1px bottom gap.
            if (position == count - 1) {
                if (line != null) line.setBackgroundColor(context.getResources().getColor(R.color.item_line3));
                llLine.setPadding(0, 0, 0, 0);
            } else {
                if (line != null) line.setBackgroundColor(context.getResources().getColor(R.color.item_line2));
                llLine.setPadding(20, 0, 0, 1);
            }
        }
    }
}
