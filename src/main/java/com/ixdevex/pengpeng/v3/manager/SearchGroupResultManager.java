/*
 * Runs a group search for the "keyword" intent extra. The first page is requested during
 * construction. Message 10008 keeps the returned list as groups and shows it, 10002 asks for the
 * page number carried in msg.obj, and 10004 appends that page to groups and tells the view to move
 * on. The other handled codes only show a toast or the empty view.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.group.chat.SearchGroupModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SearchGroupResultDC;
import com.ixdevex.pengpeng.v3.engine.SearchGroupEngine;

import java.util.List;

public class SearchGroupResultManager extends BaseManager {

    public SearchGroupResultDC searchGroupResultDC;
    public SearchGroupEngine searchGroupEngine;

    List<SearchGroupModel> groups;
    String keyword;

    public SearchGroupResultManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);

        searchGroupResultDC = new SearchGroupResultDC(this, inflater, parent);

        searchGroupEngine = new SearchGroupEngine(this);

        // The same keyword is reused for every later page request in 10002.
        keyword = context.getIntent().getStringExtra("keyword");

        searchGroupEngine.searchGroupFirstPage(keyword);

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 10008:
                groups = (List<SearchGroupModel>) msg.obj;
                searchGroupResultDC.setData(groups);
                break;

            case 10002:
                // Page requests are ignored until a first page has been stored by 10008.
                if (groups != null) {
                    searchGroupEngine.searchGroupPage(keyword, (Integer) msg.obj);
                }
                break;

            case 10004:
                // Appends to the same list object that 10008 passed to setData, and then calls
                // nextPage.
                groups.addAll((List<SearchGroupModel>) msg.obj);
                searchGroupResultDC.nextPage();
                break;

            case 10009:
                searchGroupResultDC.showToast(context.getResources().getString(2131165934));
                break;

            case 100011:
                searchGroupResultDC.showToast(context.getResources().getString(2131165987));
                break;

            case 10007:
                searchGroupResultDC.showEmptyView();
                break;

        }
    }

}
