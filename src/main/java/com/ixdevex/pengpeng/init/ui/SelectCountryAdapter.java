/*
 * Turns a list of country models into list rows that are grouped by the first character of each
 * model's pinyin initial. getView creates or reuses a SortViewHolder, and loadData then fills the
 * row. It calls getSectionForPosition and getPositionForSection to decide whether the row starts a
 * group, which shows the header. It also decides whether the next row starts a new group, which
 * picks the short divider. A section is the character code of an initial, not an index into
 * getSections. A header appears only at the first row with a given initial, so rows with the same
 * initial must be adjacent for each group to get one header.
 */
package com.ixdevex.pengpeng.init.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengOptBaseAdapter;
import com.ixdevex.pengpeng.init.manager.InitSelectCountryManager;

import java.util.List;

public class SelectCountryAdapter extends PengOptBaseAdapter<InitSelectCountryManager.CountryModel> implements SectionIndexer {

    /**
     * Row holder: initHolder binds the child views once, and loadData refills them for each
     * position. reset is empty, so every field shown must be set again by loadData.
     */
    class SortViewHolder extends BaseViewHolder {
        private TextView sectionHeader;

        private TextView countryName;

        private TextView dialCode;
        private View dividerLine;
        private View footerLine;

        public SortViewHolder(int layoutId) {
            super(layoutId);
        }

        @Override
        public void initHolder() {
            sectionHeader = (TextView) convertView.findViewById(R.id.sidebar_section_header);
            countryName = (TextView) convertView.findViewById(R.id.select_country_tv);
            dialCode = (TextView) convertView.findViewById(R.id.select_country_code_tv);
            llLine = (LinearLayout) convertView.findViewById(R.id.ll_line);
            dividerLine = convertView.findViewById(R.id.select_country_div);
            footerLine = convertView.findViewById(R.id.select_country_footer);
        }

        @Override
        public void reset() {
        }

        @Override
        public void loadData(int position, View convertView) {
            // A null entry returns early, so a recycled row keeps whatever the previous position
            // put in it.
            InitSelectCountryManager.CountryModel country = datas.get(position);
            if (country == null) {
                return;
            }
            // Example: rows 0–2 start with 'A' and row 3 with 'B'. Position 3 maps to section 'B',
            // whose first row is 3, so row 3 shows header "B". Rows 1 and 2 map back to row 0 and
            // hide the header.
            int selection = getSectionForPosition(position);
            int pos = getPositionForSection(selection);
            // 是該組的第一筆資料
            if (position == pos) {
                sectionHeader.setVisibility(View.VISIBLE);
                sectionHeader.setText(country.getfPinyinInitial());
            } else {
                sectionHeader.setVisibility(View.GONE);
            }

            // 下一项开始新的分组时使用短分隔线
            if (position < getCount() - 1) {
                footerLine.setVisibility(View.GONE);
                int nextSection = getSectionForPosition(position + 1);
                if (position + 1 == getPositionForSection(nextSection)) {
                    dividerLine.setBackgroundResource(R.drawable.half_line);
                } else {
                    dividerLine.setBackgroundResource(R.drawable.line);
                }
            } else {
                dividerLine.setBackgroundResource(R.drawable.half_line);
                footerLine.setVisibility(View.VISIBLE);
            }

            dialCode.setText("+" + country.getCallingCode());
            countryName.setText(country.getName());
        }

    }

    public SelectCountryAdapter(Context context, List<InitSelectCountryManager.CountryModel> datas) {
        super(context, datas);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top that returns the first row whose initial's character code
        // equals section, or -1 if none does. loadData calls it once or twice per bound row.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = datas.get(i).getfPinyinInitial().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        // The section is the char code of the initial's first character, for example 'B' gives 66.
        // An empty initial string throws from charAt(0).
        return datas.get(position).getfPinyinInitial().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SortViewHolder(R.layout.select_country_item);

        } else {
            // A recycled view must carry its SortViewHolder as its tag, because the cast fails for
            // any other tag.
            viewHolder = (SortViewHolder) convertView.getTag();
            viewHolder.reset();
        }
        viewHolder.loadData(position, convertView);
        return viewHolder.getConvertView();
    }

}
