package com.ixdevex.pengpeng.checkin;

class CheckinManager$4
  implements Runnable
{
  final CheckinManager manager;

  CheckinManager$4(CheckinManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void run()
  {
    // Repeats checkAndRequest, which posts this task again every 30 seconds until today is
    // recorded.
    this.manager.checkAndRequest();
  }
}
