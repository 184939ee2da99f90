/*
 * Watches the friends search box. Each text change rebuilds fragment.filteredList and the
 * isSearching flag, redraws the list and moves focus to focusView, while afterTextChanged counts
 * one search statistics event.
 */
package com.ixdevex.pengpeng.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

class FriendsFragment$3 implements TextWatcher {
   final FriendsFragment fragment;

   FriendsFragment$3(FriendsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void afterTextChanged(Editable editable) {
      // This runs once per edit, so typing three letters counts three search events.
      StatisticsManager.onEventHappenCount(new StatisticsModel(fragment.manager.context, "e_friends_page_add_search"));
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      fragment.filteredList = new ArrayList<>();
      // Non-empty text filters the shared friendSortList by keyword and sets isSearching, which
      // FriendsFragment$1 reads when it maps a clicked row back to a list index.
      if (text.length() > 0) {
         fragment.isSearching = true;
         fragment.filteredList = (List<SortModel>) Utils.filterByKeyword(text.toString(), FriendsEngine.friendSortList);
      } else {
         fragment.isSearching = false;
         // Empty text shows the shared list object itself and clears the searching flag, so click
         // positions map straight into friendSortList.
         fragment.filteredList = FriendsEngine.friendSortList;
      }

      fragment.updateList(fragment.filteredList);
      fragment.focusView.requestFocus();
   }
}
