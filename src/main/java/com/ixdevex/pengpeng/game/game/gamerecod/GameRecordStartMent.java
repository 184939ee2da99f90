/*
 * Builds its list in code and drives paging through the manager's handler: loadData posts a
 * request whose arg1 is the page number, and the results come back through addData, showEmpty and
 * stopLoading. The page counter only moves forward when a non-null page is appended, so a failed
 * load asks for the same page again. Deleting only posts a request; the row stays until removeItem
 * is called with that record.
 */
package com.ixdevex.pengpeng.game.game.gamerecod;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.game.UserH5GameResult;
import com.ixdevex.pengpeng.widget.quickaction.ActionItem;
import com.ixdevex.pengpeng.widget.quickaction.QuickAction;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.List;

/**
 * One tab of the game records page: type 10001 lists the games the user started (loaded by
 * message 10003), type 10002 the games the user answered (message 10004). Each load asks the
 * manager for the next page; a long press offers action 1001, delete, handled by
 * DeleteActionListener.
 */
public class GameRecordStartMent extends Fragment {

    /**
     * Supplies both the context that every view here is built with and the handler that gets every
     * request, so it must be usable before onCreateView runs.
     */
    final BaseManager manager;
    int type;
    int fromType;
    Object object;
    /** The next page to ask for; the first is 1. */
    int page = 1;
    XListView listView;
    ArrayAdapter<UserH5GameResult> adapter;
    TextView emptyView;

    public GameRecordStartMent(BaseManager manager, int type) {
        this.manager = manager;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty text sits in the same FrameLayout as the list, drawn over it, and is hidden
        // until showEmpty finds no rows.
        FrameLayout root = new FrameLayout(manager.context);
        listView = new XListView(manager.context);
        // Only load-more is used, which is why LoadMoreListener.onRefresh does nothing.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new LoadMoreListener(this));
        // The adapter's own text lands in text1 but is overwritten at once; the share title is
        // shown, or the game type when there is no game data or no title, and the second line is
        // left blank without game data.
        adapter = new ArrayAdapter<UserH5GameResult>(manager.context, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                UserH5GameResult result = getItem(position);
                String title = result.getGamedata() == null ? null : result.getGamedata().getShareTitle();
                String text = result.getGamedata() == null ? null : result.getGamedata().getShareText();
                ((TextView) view.findViewById(android.R.id.text1)).setText(title != null ? title : result.getGametype());
                ((TextView) view.findViewById(android.R.id.text2)).setText(text);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows that are not a record, such as the list's own header or footer, return
                // false so the press is not consumed and no menu appears.
                Object item = parent.getItemAtPosition(position);
                if (!(item instanceof UserH5GameResult)) {
                    return false;
                }
                QuickAction action = new QuickAction(manager.context, 0);
                action.addActionItem(new ActionItem(1001, manager.context.getString(R.string.game_record_delete)));
                action.setOnActionItemClickListener(new DeleteActionListener(GameRecordStartMent.this, (UserH5GameResult) item));
                action.show(view);
                return true;
            }
        });
        emptyView = new TextView(manager.context);
        emptyView.setText(R.string.game_record_empty);
        emptyView.setVisibility(View.GONE);
        root.addView(listView);
        root.addView(emptyView);
        // The answered tab is made only when the user first switches to it, so it asks for its
        // first page here; the manager asks for the started tab's first page itself.
        if (type == 10002 && page == 1) {
            loadData();
        }
        return root;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Asks the manager for the next page of this tab's records.
     */
    public void loadData() {
        Message msg = manager.obtainMessage();
        // Any type other than 10002 is treated as the started tab; for example, after two pages
        // have been appended, the answered tab sends 10004 with arg1 set to 3.
        msg.what = type == 10002 ? 10004 : 10003;
        msg.arg1 = page;
        msg.sendToTarget();
    }

    public void stopLoading() {
        if (listView != null) {
            listView.stopLoadMore();
        }
    }

    /**
     * Appends a loaded page; the next load asks for the page after it.
     */
    public void addData(List<UserH5GameResult> data) {
        // The footer stops spinning even when the load failed or the view is gone.
        stopLoading();
        // Neither case advances the page, so the next load-more repeats the same request.
        if (data == null || adapter == null) {
            return;
        }
        // For example, the first page appended moves page from 1 to 2, so the next request asks
        // for page 2.
        page++;
        adapter.addAll(data);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        if (emptyView != null) {
            // adapter and emptyView are both set in onCreateView, so a non-null emptyView means
            // the adapter can be counted.
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void removeItem(UserH5GameResult result) {
        if (adapter != null) {
            // ArrayAdapter removes the first equal item and redraws the list; the empty text is
            // then checked again.
            adapter.remove(result);
            showEmpty();
        }
    }

    static class LoadMoreListener implements XListView.IXListViewListener {
        final GameRecordStartMent fragment;

        LoadMoreListener(GameRecordStartMent fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Each load-more swipe becomes one page request; nothing here blocks a second request
            // before the first answer arrives.
            fragment.loadData();
        }
    }

    static class DeleteActionListener implements QuickAction.OnActionItemClickListener {

        final GameRecordStartMent fragment;
        final UserH5GameResult result;

        DeleteActionListener(GameRecordStartMent fragment, UserH5GameResult result) {
            this.fragment = fragment;
            this.result = result;
        }

        @Override
        public void onItemClick(QuickAction quickaction, int pos, int actionId) {
            // Only the delete item acts, and only while the fragment's list exists.
            if (actionId == 1001 && fragment.adapter != null) {
                Message msg = fragment.manager.obtainMessage();
                // The answered tab's delete goes out as 1005 and the started tab's as 1004, with
                // the record itself as obj.
                if (fragment.type == 10002) {
                    msg.what = 1005;
                } else {
                    msg.what = 1004;
                }
                msg.obj = result;
                msg.sendToTarget();
            }
        }

    }
}
