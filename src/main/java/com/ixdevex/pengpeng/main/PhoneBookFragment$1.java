package com.ixdevex.pengpeng.main;

import com.ixdevex.pengpeng.widget.sortlist.SideBar;

class PhoneBookFragment$1 implements SideBar.SectionChangedListener {
   final PhoneBookFragment fragment;

   PhoneBookFragment$1(PhoneBookFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onTouchingLetterChanged(String letter) {
      if (fragment.sortAdapter != null) {
         // Only the first character is used, so an empty letter string would throw.
         int position = fragment.sortAdapter.getPositionForSection(letter.charAt(0));
         // -1 means no section starts with that letter.
         if (position != -1) {
            fragment.sortListView.setSelection(position);
         }
      }
   }
}
