/*
 * Side-bar listener that scrolls the friends list to the first row of the touched letter's
 * section. It does nothing when the adapter is not set yet or the section is not found (-1).
 */
package com.ixdevex.pengpeng.main;

import com.ixdevex.pengpeng.widget.sortlist.SideBar;

class FriendsFragment$2 implements SideBar.SectionChangedListener {
   final FriendsFragment fragment;

   FriendsFragment$2(FriendsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onTouchingLetterChanged(String letter) {
      if (fragment.sortAdapter != null) {
         int position = fragment.sortAdapter.getPositionForSection(letter.charAt(0));
         if (position != -1) {
            fragment.sortListView.setSelection(position);
         }
      }
   }
}
