/*
 * Loads the cached phone book from the user's database into the shared
 * FriendsEngine.phoneBookList, sorts it by its searchable name and shows it with a letter bar and
 * a search box. Both listeners keep the fragment and work on its sortAdapter, sortListView and
 * filteredList fields, so these must be set in onCreateView before any touch or typing. A search
 * swaps filteredList and hands it to the adapter, while the bar's letters are worked out once,
 * from the full list.
 */
package com.ixdevex.pengpeng.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.model.friends.PhoneBookModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.widget.sortlist.PhoneBookSortAdapter;
import com.ixdevex.pengpeng.widget.sortlist.SideBar;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cached phone book, sorted by name, with a letter bar that jumps to a letter
 * (LetterJumpListener) and a search box that filters it (SearchWatcher).
 */
public class PhoneBookFragment extends BaseFragment {
    PhoneBookSortAdapter sortAdapter;
    ListView sortListView;
    List<PhoneBookModel> filteredList;
    boolean isSearching;
    View focusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phonebook_fragment, container, false);
        // loadPhoneBook replaces the shared list, so it has to run before filteredList is taken
        // from it; in the other order the adapter would get the old list.
        loadPhoneBook();
        // No copy is made: while no search runs, filteredList is the shared list itself.
        filteredList = FriendsEngine.phoneBookList;
        sortListView = (ListView) view.findViewById(R.id.phonebook_list);
        sortAdapter = new PhoneBookSortAdapter(getActivity(), filteredList);
        sortListView.setAdapter(sortAdapter);
        focusView = sortListView;
        SideBar sideBar = (SideBar) view.findViewById(R.id.phonebook_sidebar);
        // the bar holds the first letters that the phone book has, in its order
        List<String> letters = new ArrayList<String>();
        for (PhoneBookModel row : filteredList) {
            if (!letters.contains(row.getfPinyinInitial())) {
                letters.add(row.getfPinyinInitial());
            }
        }
        // Letters come from the full sorted list and are not rebuilt on search. For example,
        // initials "A", "A", "C" give the bar ["A", "C"].
        sideBar.setIndexes(letters.toArray(new String[letters.size()]));
        sideBar.setOnTouchingLetterChangedListener(new LetterJumpListener(this));
        ((EditText) view.findViewById(R.id.phonebook_search)).addTextChangedListener(new SearchWatcher(this));
        return view;
    }

    /** The stored rows keep the name but not its searchable copy, which setName writes again. */
    private void loadPhoneBook() {
        List<PhoneBookModel> rows = new DbDaoImpl(getActivity(), Configs.userRootDir).findAll(PhoneBookModel.class);
        // A null result becomes an empty list, so the loop and the sort below run on nothing and
        // the screen shows no rows.
        FriendsEngine.phoneBookList = rows == null ? new ArrayList<PhoneBookModel>() : rows;
        for (PhoneBookModel row : FriendsEngine.phoneBookList) {
            // This has to happen before the sort, which compares the getfPinyin values it writes.
            row.setName(row.getName());
        }
        Collections.sort(FriendsEngine.phoneBookList, new Comparator<PhoneBookModel>() {
            @Override
            public int compare(PhoneBookModel a, PhoneBookModel b) {
                // Case is ignored, so "alice" sorts before "Bob".
                return a.getfPinyin().compareToIgnoreCase(b.getfPinyin());
            }
        });
    }

    void updateList(List<PhoneBookModel> list) {
        sortAdapter.notifyDataSetChanged(list);
    }

    static class LetterJumpListener implements SideBar.SectionChangedListener {
        final PhoneBookFragment fragment;

        LetterJumpListener(PhoneBookFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTouchingLetterChanged(String letter) {
            if (fragment.sortAdapter != null) {
                // Only the letter's first character is used. A result of -1 means no row has that
                // section, and the list stays where it is.
                int position = fragment.sortAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    fragment.sortListView.setSelection(position);
                }
            }
        }
    }

    static class SearchWatcher implements TextWatcher {
        final PhoneBookFragment fragment;

        SearchWatcher(PhoneBookFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Both branches below overwrite this empty list.
            fragment.filteredList = new ArrayList<>();
            if (text.length() > 0) {
                fragment.isSearching = true;
                // Each change filters the full shared list, not the last result, so deleting
                // characters widens the matches again.
                fragment.filteredList = Utils.filterByKeyword(text.toString(), FriendsEngine.phoneBookList);
            } else {
                fragment.isSearching = false;
                fragment.filteredList = FriendsEngine.phoneBookList;
            }

            fragment.updateList(fragment.filteredList);
            // focusView is the list view set in onCreateView, so focus moves there after each
            // change.
            fragment.focusView.requestFocus();
        }
    }
}
