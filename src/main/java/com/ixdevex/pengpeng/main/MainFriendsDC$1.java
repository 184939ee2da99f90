/*
 * Back-button listener for the friends title bar that closes the screen through the activity's
 * finishAnimation.
 */
package com.ixdevex.pengpeng.main;

import android.view.View;

class MainFriendsDC$1 implements View.OnClickListener {
   final MainFriendsDC dc;

   MainFriendsDC$1(MainFriendsDC dc) {
      this.dc = dc;
   }

   @Override
   public void onClick(View view) {
      dc.manager.context.finishAnimation();
   }
}
