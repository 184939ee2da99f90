/*
 * Runnable bound to one ProfileViewFragment; running it calls update on that fragment's manager,
 * which is read at run time.
 */
package com.ixdevex.pengpeng.profile;

class ProfileViewFragment$2
  implements Runnable
{
  final ProfileViewFragment fragment;

  ProfileViewFragment$2(ProfileViewFragment paramProfileViewFragment)
  {
    this.fragment = paramProfileViewFragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.manager.update();
  }
}
