/*
 * Builds the friends screen: a title bar and a two-page ViewPager, with a FriendsFragment for the
 * friend list on the first page and an AddFriendsFragement on the second. MainFriendsManager
 * creates this DC and pushes data through it, and the update and refresh methods pass friend lists
 * and the unread count on to the FriendsFragment. The two fragment instances are created once and
 * returned by the pager adapter. updateFriends swaps in a new adapter when the pager has no child
 * views.
 */
package com.ixdevex.pengpeng.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.friends.AddFriendsFragement;
import com.ixdevex.pengpeng.model.user.FriendsSimpleInfo;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;

import java.util.List;

@SuppressLint(value = { "ViewConstructor" })
public class MainFriendsDC extends BaseDC {
    MainFriendsManager mainManager;

    private PPTitle titleBar;

    // The length of this array sets the pager's page count, and index i is the title of page i.
    private String[] titles = new String[2];
    private ViewPager viewPager;
    FriendsFragment friendsFragment;
    AddFriendsFragement addFriendsFragment;
    FragmentStatePagerAdapter pagerAdapter;

    public MainFriendsDC(BaseActivity value, int resource, BaseManager manager) {
        super(value, resource, manager);
        this.mainManager = (MainFriendsManager) manager;
        titles[0] = value.getString(R.string.friends_fragment_hanxx);
        titles[1] = value.getString(R.string.friends_fragment_hanxxx);
        titleBar = (PPTitle) this.findViewById(R.id.phone_book_title);
        titleBar.setCenterText(value.getString(R.string.friends_fragment_update_title));
        // Title bar button clicks are delivered to this DC as the listener.
        titleBar.setBtnListener(this);
        titleBar.addFriendIcon();
        titleBar.setLeftText(value.getString(R.string.common_back));
        // The left button gets its own listener, which closes the activity with its finishing
        // animation.
        titleBar.getLeftBtn().setOnClickListener(new MainFriendsDC$1(this));
        // Both fragments must exist before the adapter is set, because getItem returns these same
        // instances rather than creating new ones.
        friendsFragment = new FriendsFragment(manager);
        addFriendsFragment = new AddFriendsFragement();
        pagerAdapter = new TabPageIndicatorAdapter(manager.context.getSupportFragmentManager());
        viewPager = (ViewPager) this.findViewById(R.id.main_friends_viewpager);

        viewPager.setAdapter(pagerAdapter);

    }

    public void refreshFriends() {
        if (friendsFragment != null) {
            friendsFragment.refresh();
        }
    }

    public void updateFriends(List<SortModel> sortList) {
        // notifyDataSetChanged is called before the child-count check below.
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();

        // the pager lost its pages: detach the fragments and attach a fresh adapter
        if (viewPager.getChildCount() == 0) {
            try {
                // Both fragments are detached before a new adapter is set. commitAllowingStateLoss
                // lets the commit go through after the activity state is saved, and any exception
                // is swallowed so the list update below still runs.
                manager.context.getSupportFragmentManager().beginTransaction().detach(friendsFragment).commitAllowingStateLoss();
                manager.context.getSupportFragmentManager().beginTransaction().detach(addFriendsFragment).commitAllowingStateLoss();
                pagerAdapter = new TabPageIndicatorAdapter(manager.context.getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            } catch (Exception e) {
            }
        }
        // The sorted list reaches the fragment whether or not the adapter was replaced.
        if (friendsFragment != null) {
            friendsFragment.updateSortList(sortList);
        }
    }

    public void updateSimpleFriends(List<FriendsSimpleInfo> friends) {
        if (friendsFragment != null) {
            friendsFragment.updateSimpleFriends(friends);
        }
    }

    public void updateSortedFriends(List<SortModel> sortList) {
        if (friendsFragment != null) {
            friendsFragment.updateSortList(sortList);
        }
    }

    // MainFriendsManager.refreshUnreadCount calls this with the engine's unread count.
    public void setUnReadFricount(long count) {
        friendsFragment.setUnreadCount(count);
    }

    // Pager adapter over the two fixed pages, backed by the DC's existing fragment instances and
    // titles.
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0 and 1, so one of the two cases matches.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = friendsFragment;
                    break;
                case 1:
                    fragment = addFriendsFragment;
                    break;
            }

            // The page's title is handed to the fragment under the argument key "arg".
            Bundle args = new Bundle();
            args.putString("arg", titles[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array; with two titles, position 3 maps to
            // titles[1].
            return titles[position % titles.length];
        }
    }
}
