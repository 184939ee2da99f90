/*
 * Click listener for the friends list that turns the clicked row into a position and hands it to
 * FriendsFragment.onFriendClicked.
 */
package com.ixdevex.pengpeng.main;

import android.view.View;

import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.widget.horzlist.AdapterView;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;

class FriendsFragment$1 implements AdapterView.OnItemClickListener {
   final FriendsFragment fragment;

   FriendsFragment$1(FriendsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      SortModel item = (SortModel) parent.getAdapter().getItem(position);
      if (item != null) {
         if (!fragment.isSearching) {
            // When no search is active, the position becomes the item's index in the shared
            // FriendsEngine.friendSortList; while searching, the adapter position is kept.
            position = FriendsEngine.friendSortList.indexOf(item);
         }
         // indexOf returns -1 for an item missing from the list, and that click is dropped.
         if (position >= 0) {
            fragment.onFriendClicked(0, position, false);
         }
      }
   }
}
