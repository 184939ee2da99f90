/*
 * Filters a friend list by typed text. setFriendsDatas stores a copy of every friend, and each
 * edit of the keyword field reruns filter. filter refills the list the adapter shows with friends
 * whose alias-or-username contains the keyword, ignoring case.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.FriendsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The friends whose name or alias holds the typed text, in the plain friend list (a tap opens the
 * chat).
 */
public class SearchFriendsDC extends TitleBaseDC implements TextWatcher {
    /**
     * The full set of friends, never shown directly; filter reads it on every run.
     */
    private List<FriendsListModel> allFriends = new ArrayList<FriendsListModel>();
    /**
     * The same list object is given to the adapter, so filter clears and refills it in place
     * instead of assigning a new one.
     */
    private List<FriendsListModel> shown;
    private FriendsAdapter adapter;
    private EditText keywordInput;

    public SearchFriendsDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container, R.layout.v3_search_friends);
    }

    @Override
    protected void initView() {
        shown = new ArrayList<FriendsListModel>();
        setCenterTitleRes(R.string.search_friends_title);
        initLeftBack();
        keywordInput = (EditText) view.findViewById(R.id.search_friends_input);
        keywordInput.addTextChangedListener(this);
        adapter = new FriendsAdapter(manager, shown, 2);
        ((ListView) view.findViewById(R.id.search_friends_list)).setAdapter(adapter);
    }

    public void setFriendsDatas(List<FriendsListModel> list) {
        allFriends.clear();
        // A null list empties the search results.
        if (list != null) {
            allFriends.addAll(list);
        }
        filter();
    }

    private void filter() {
        // An empty keyword matches every friend with a name, since every string contains the empty
        // string. Locale.ROOT keeps case folding independent of the device language; for example,
        // " Li " becomes "li" and matches "Alice".
        String keyword = keywordInput.getText().toString().trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (FriendsListModel friend : allFriends) {
            String name = friend.getAliasOrUsername();
            // Friends whose alias-or-username is null never appear.
            if (name != null && name.toLowerCase(Locale.ROOT).contains(keyword)) {
                shown.add(friend);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, so the list follows the field as the user types.
        filter();
    }
}
