package com.ixdevex.pengpeng.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.model.friends.PhoneBookModel;
import com.ixdevex.pengpeng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class PhoneBookFragment$2 implements TextWatcher {
   final PhoneBookFragment fragment;

   PhoneBookFragment$2(PhoneBookFragment fragment) {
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
      fragment.filteredList = new ArrayList<>();
      // Any non-empty text filters the shared phone book list into a new list.
      if (text.length() > 0) {
         fragment.isSearching = true;
         fragment.filteredList = (List<PhoneBookModel>) Utils.filterByKeyword(text.toString(), FriendsEngine.phoneBookList);
      } else {
         // With empty text, the shared list itself is shown rather than a copy, and isSearching is
         // cleared.
         fragment.isSearching = false;
         fragment.filteredList = FriendsEngine.phoneBookList;
      }

      fragment.updateList(fragment.filteredList);
      fragment.focusView.requestFocus();
   }
}
