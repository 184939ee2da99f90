/*
 * Runs a school picker: typing in the search box sends a search request, and each loaded page is
 * appended to searchResults and copied into schools, which is the list the adapter draws. A side
 * bar of first-code letters lets the user jump to the first row of a group. The listener classes
 * in this package read and change its package fields and its public paging state directly. Picking
 * a row or pressing the title button ends in submitSchool, which posts the name as an event, hides
 * the keyboard and closes the screen.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.ProSchoolModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditSchoolModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.ShoolHolder;
import com.ixdevex.pengpeng.widget.sortlist.SideBar;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileEditSchoolDC extends TitleBaseDC {

    EditText searchInput;
    SchoolAdapter adapter;
    XListView listView;
    TextView emptyView;

    /**
     * Page number the next load-more request asks for; onSchoolsLoaded keeps it one ahead of the
     * last page received.
     */
    public int page = 1;
    public long searchDelay = 500L;
    /**
     * Time in milliseconds of the last search sent, set and read only by the text watcher's
     * half-second limit.
     */
    public long lastSearchTime = 0L;

    /**
     * The adapter is built on this exact list object, so it is changed in place and never
     * reassigned, or the adapter would keep drawing the old list.
     */
    private List<ProSchoolModel> schools;
    private List<ProSchoolModel> cachedSchools;
    /**
     * All pages loaded for the current keyword, kept in order so that load-more results are added
     * after the earlier ones.
     */
    private List<ProSchoolModel> searchResults;
    private List<String> indexLetters;
    /**
     * Maps each first-code letter to the index of its first row in schools; the section listener
     * scrolls to that index.
     */
    Map<String, Integer> letterPositions;

    public String keyword; //关键字

    public ProfileEditSchoolDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {

        super(manager, inflater, container);
        // The layout is inflated before initView runs, because initView looks up every widget
        // inside view.
        view = inflateView(R.layout.profile_edit_school);
        initView();
    }

    /**
     * Both row clicks and the title button end here, so the event, the keyboard hiding and the
     * screen close always happen together.
     */
    final void submitSchool(String schoolName) {
        EventUtils.post(new ProfileEditSchoolModel(schoolName));
        hideInput();
        manager.context.finishAnimation();
    }

    private SideBar sideBar;
    TextView hintView;
    SideBar.SectionChangedListener sectionListener = new ProfileEditSchoolSectionListener(this);


    /**
     * 清空学校
     */
    final void clearSchools() {
        // letterPositions and indexLetters are left as they are here, so the section listener's
        // bounds check is what stops a jump to a row that is gone.
        schools.clear();
        adapter.notifyDataSetChanged();
        sideBar.setVisibility(View.GONE);
    }

    /**
     * 创建索引
     */
    private void buildIndexes() {
        // With no rows the old indexes are kept and the method returns at once.
        if (Utils.isEmpty(schools)) {
            return;
        }

        sideBar.setVisibility(View.GONE);
        indexLetters.clear();
        letterPositions.clear();

        // Only the first row for each letter is recorded. For example, codes A, A, B, C, C give
        // the letters A, B, C at positions 0, 2 and 3.
        for (int i = 0, len = schools.size(); i < len; i++) {
            final String letter = schools.get(i).getFirstCode();

            if (!indexLetters.contains(letter)) {
                indexLetters.add(letter);
                letterPositions.put(letter, i);
            }
        }
        final String[] array = indexLetters.toArray(new String[indexLetters.size()]);
        sideBar.setIndexes(array);
    }

    /**
     * Empty or null data changes nothing, so the rows shown before stay and the empty view keeps
     * its state.
     */
    private void setListDatas(List<ProSchoolModel> data) {
        if (Utils.isEmpty(data)) {
            return;
        }

        emptyView.setVisibility(View.GONE);
        schools.clear();
        schools.addAll(data);
        adapter.notifyDataSetChanged();
        buildIndexes();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.profile_edit_school_title);
        initLeftBack();
        listView = (XListView) view.findViewById(R.id.my_lv);
        sideBar = (SideBar) view.findViewById(R.id.sb_side);
        hintView = (TextView) view.findViewById(R.id.tv_hint_head);
        searchInput = (EditText) view.findViewById(R.id.search_edit);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        listView.setOnTouchListener(new ProfileEditSchoolTouchListener(this));

        title.getRightBtn().setOnClickListener(new ProfileEditSchoolClickListener(this));

        //SideBar相关
        sideBar.setIndexes(new String[]{});
        sideBar.setHintTextView(hintView);
        sideBar.setOnTouchingLetterChangedListener(sectionListener);

        setLvNoHeaderFooter(listView);

        // The lists are created before the adapter below, because the adapter is given schools
        // itself.
        schools = new ArrayList<>();
        cachedSchools = new ArrayList<>();
        searchResults = new ArrayList<>();
        indexLetters = new ArrayList<>();
        letterPositions = new HashMap<>();

        adapter = new SchoolAdapter(manager, schools);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new ProfileEditSchoolScrollListener(this));

        //设置自动加载和下拉刷新
        listView.setPullRefreshEnable(false);
        listView.setAutoPullLoadEnable(true);
        listView.setAutoXListViewListener(new ProfileEditSchoolLoadMoreListener(this));

        //监听文本变化
        searchInput.addTextChangedListener(new ProfileEditSchoolTextWatcher(this));
    }




    /**
     * 数据处理
     */
    public void onSchoolsLoaded(List<ProSchoolModel> data, boolean isInit) {
        // A first page replaces earlier results and sets page to 2, the next one to ask for; each
        // later page moves it up by one, so after pages 1, 2 and 3 it is 4.
        if (isInit){
            searchResults.clear();
            page = 2;
        }else {
            page++;
        }
        // The whole accumulated list is passed on, so schools is rebuilt from every page loaded so
        // far, not only the new one.
        searchResults.addAll(data);
        setListDatas(searchResults);
    }

    /**
     * Clears the rows and hides the side bar through clearSchools, then shows the empty text.
     */
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        clearSchools();
    }

    @NBSInstrumented
    public class SchoolAdapter extends PengBaseAdapter<ProSchoolModel> {
        public SchoolAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<ProSchoolModel> data) {
            super(manager, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShoolHolder holder;
            if (convertView == null) {
                convertView = inflater(2130903454);
                holder = new ShoolHolder(convertView);
            } else {
                holder = (ShoolHolder) convertView.getTag();
            }

            ProSchoolModel school = getItem(position);
            holder.titleView.setText(school.name);
            holder.container.setTag(getItem(position));
            holder.container.setOnClickListener(this);

            //画索引
            final ProSchoolModel data = getItem(position);
            holder.schoolText.setText(data.getFirstCode());
            holder.schoolLayout.setVisibility(View.VISIBLE);

            // The first row, or the only row, always shows its letter header, gets the full
            // background and gets a top margin.
            if (position == 0 || getCount() == 1) { //第一条
                holder.container.setBackgroundResource(R.drawable.common_item_full);
                holder.setVerticalMargins((int) ProfileEditSchoolDC.this.getDimensionValue(R.dimen.com_common_padding_top), 0);
            } else {
                final ProSchoolModel lastItem = getItem(position - 1);
                // For the last row this asks for an index one past the end.
                ProSchoolModel nextItem = getItem(position + 1);

                if (position == getCount() - 1) { //最后一条
                    holder.container.setBackgroundResource(R.drawable.common_item_bottom);
                    holder.iconView.setVisibility(View.GONE);
                }

                // A row in the same letter group as the row above hides its header and margins;
                // the first row of a new group gets the top background.
                if (data.getFirstCode().equalsIgnoreCase(lastItem.getFirstCode())) { //相邻的两个数据的拼音首字母相同时
                    holder.schoolLayout.setVisibility(View.GONE);
                    holder.setVerticalMargins(0, 0);
                } else {
                    holder.container.setBackgroundResource(R.drawable.common_item_top);
                }

                // Inside a group the background is chosen by the neighbours: with codes A, A, A
                // the middle row matches both neighbours and gets the middle background. A row
                // whose next row starts a new letter gets the bottom background and hides its
                // icon.
                if (nextItem != null) {
                    if (!data.getFirstCode().equalsIgnoreCase(nextItem.getFirstCode())) {
                        holder.container.setBackgroundResource(R.drawable.common_item_bottom);
                        holder.iconView.setVisibility(View.GONE);
                    } else {
                        if (data.getFirstCode().equalsIgnoreCase(lastItem.getFirstCode()) && position != getCount() - 1) {
                            holder.container.setBackgroundResource(R.drawable.common_item_middle);
                        } else {
                            holder.container.setBackgroundResource(R.drawable.common_item_top);
                        }
                        holder.iconView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.container.setBackgroundResource(R.drawable.common_item_bottom);
                }
            }

            // The last row always hides its icon, whatever the group checks above decided.
            if (position == getCount() - 1) { //最后一条
                holder.iconView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            switch (view.getId()) {
                case R.id.home_item_container_view: // the row as HomeHolder finds it
                    // The tag is the ProSchoolModel stored on this container in getView, so the
                    // click submits that row's name.
                    submitSchool(((ProSchoolModel) view.getTag()).name);
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
