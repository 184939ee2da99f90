/*
 * Lets the user pick interests from a list. setDatas fills the rows and setUserInterest marks
 * those already in the profile. Row clicks in the adapter toggle entries in a shared set, which
 * both row drawing and the finish button read. Finishing posts an event with the joined set and
 * closes the page. The setters may be called in either order, since each replaces only its own
 * state and redraws.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.ProEditInterestResultModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.HomeHolder;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Screen listing the interests given to setDatas. Tapping one marks or unmarks it; the right title
 * button posts the marked ones, comma-separated as the profile keeps them, and closes the screen.
 */
public class ProfileEditInterestDC extends TitleBaseDC {

    private XListView listView;
    private InterestAdapter adapter;

    private List<String> items;
    /**
     * A LinkedHashSet, so duplicates collapse and the joined result keeps order: profile entries
     * first, in their order, then later taps in the order made. For example, with profile
     * "music,travel", untapping music and tapping art gives "travel,art".
     */
    private Set<String> selected = new LinkedHashSet<>();

    public ProfileEditInterestDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflateView(R.layout.home_page);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.profile_edit_interest_title);
        initLeftBack();
        title.setRightText(R.string.edit_finish);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing marked, this posts an empty string.
                EventUtils.post(new ProEditInterestResultModel(TextUtils.join(",", selected)));
                manager.context.finishAnimation();
            }
        });

        listView = (XListView) view.findViewById(R.id.my_lv);
        setLvNoHeaderFooter(listView);

        // setDatas refills this same list in place, so it stays the one handed to the adapter.
        items = new ArrayList<>();
        adapter = new InterestAdapter(manager, items);
        listView.setAdapter(adapter);
    }

    /**
     * Marks the interests of the profile's comma-separated string. Null marks none.
     */
    public void setUserInterest(String interest) {
        // Earlier marks, including taps, are dropped first.
        selected.clear();
        if (!TextUtils.isEmpty(interest)) {
            // Each piece is trimmed and blank pieces are skipped: " music, ,travel " marks music
            // and travel.
            for (String item : Arrays.asList(interest.split(","))) {
                if (!TextUtils.isEmpty(item.trim())) {
                    selected.add(item.trim());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setDatas(List<String> data) {
        items.clear();
        // data must not be null. Interests that are marked but not listed stay in the set and are
        // still posted on finish.
        items.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public class InterestAdapter extends PengBaseAdapter<String> {
        public InterestAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<String> data) {
            super(manager, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HomeHolder holder;
            // Rows are reused: a new row gets a fresh HomeHolder, and a recycled one must already
            // carry its HomeHolder as its tag.
            if (convertView == null) {
                convertView = inflater(2130903454);
                holder = new HomeHolder(convertView);
            } else {
                holder = (HomeHolder) convertView.getTag();
            }
            String interest = getItem(position);
            holder.titleView.setText(interest);
            // The check icon shows only for marked interests, so notifyDataSetChanged is enough to
            // redraw the marks.
            holder.iconView.setVisibility(selected.contains(interest) ? View.VISIBLE : View.GONE);
            // The container carries its interest as its tag, which the click handler reads back.
            holder.container.setTag(interest);
            holder.container.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            String interest = (String) view.getTag();
            // remove returns false when the interest was not marked, and then it is added, so one
            // tap toggles it.
            if (!selected.remove(interest)) {
                selected.add(interest);
            }
            notifyDataSetChanged();
        }
    }
}
