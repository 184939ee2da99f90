package com.ixdevex.pengpeng.checkin;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CheckinDialogFrag$1
  implements DialogInterface.OnKeyListener
{
  final CheckinDialogFrag frag;

  CheckinDialogFrag$1(CheckinDialogFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    // Key code 4 is Back. Only the first press counts, and it reports success only when no
    // animation is running. Returning false keeps the default key handling.
    if ((keyCode == 4) && (!this.frag.backHandled))
    {
      this.frag.backHandled = true;
      if (!this.frag.animating) {
        this.frag.listener.onCheckinSuccess();
      }
    }
    return false;
  }
}
