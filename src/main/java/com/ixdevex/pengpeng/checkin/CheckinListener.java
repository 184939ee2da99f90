/*
 * Callbacks a caller receives as a check-in starts, succeeds, fails or closes.
 */
package com.ixdevex.pengpeng.checkin;

public abstract interface CheckinListener
{
  public abstract void onCheckinError(String message);
  
  public abstract void onCheckinStart();
  
  public abstract void onCheckinSuccess();
  
  public abstract void onDismiss();
}
