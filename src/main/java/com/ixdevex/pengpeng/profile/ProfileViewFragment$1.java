/*
 * Runnable bound to one ProfileViewFragment; running it calls reload on that fragment's manager.
 */
package com.ixdevex.pengpeng.profile;

class ProfileViewFragment$1
  implements Runnable
{
  final ProfileViewFragment fragment;

  ProfileViewFragment$1(ProfileViewFragment paramProfileViewFragment)
  {
    this.fragment = paramProfileViewFragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.manager.reload();
  }
}
