/*
 * Vertical pager for visitor registration: on the development channel page 0 holds the select
 * fragment and page 1 the login fragment, while other channels have a single page holding the
 * login fragment. Show methods record a pendingPage code and, once viewPager exists, switch the
 * page and set the login form, so calls made before the view exists are replayed from
 * onCreateView. quickRegMode blocks going back to page 0 and skips login activation. Scrolling
 * from page 0 fades the background image, and a settled page makes it fully opaque or hidden.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.widget.directionalviewpager.DirectionalViewPager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RegVisitorPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Last show request: 1 showSelect, 2 showLoginFromSelect, 3 showLoginOnly, 4 showLoginQuick, 5
     * showLoginHidden; -1 means none, and onCreateView then leaves the pager on its default page.
     */
    int pendingPage = -1;
    /**
     * true：{@link #showLoginQuick()} 快捷登录，返回键不回到第1页
     */
    boolean quickRegMode = false;

    DirectionalViewPager viewPager;
    DirectionalPagerAdapter pagerAdapter;
    ImageView backgroundImage;

    RegVisitorSelectFragment selectFragment;
    RegVisitorLoginFragment loginFragment;

    public static RegVisitorPagerFragment newInstance() {
        return new RegVisitorPagerFragment();
    }

    public void showLoginFromSelect() {
        pendingPage = 2;
        quickRegMode = false;
        // viewPager and loginFragment are both assigned in onCreateView, so this one check covers
        // both.
        if (viewPager != null) {
            loginFragment.showLogin();
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Like showLoginFromSelect, but it also hides the background and, on the development channel,
     * activates login straight away.
     */
    public void showLoginHidden() {
        pendingPage = 5;
        quickRegMode = false;
        if (viewPager != null) {
            loginFragment.showLogin();
            viewPager.setCurrentItem(1);
        }
        if (backgroundImage != null) {
            // setAlpha is used below API 16 and setImageAlpha from API 16 on; both take 0 to 255,
            // so 0 makes the image fully transparent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                backgroundImage.setAlpha(0);
            } else {
                backgroundImage.setImageAlpha(0);
            }
        }
        // quickRegMode was cleared above, so only the channel and a non-null loginFragment decide
        // this.
        if (!quickRegMode && loginFragment != null && Configs.isDevelopChannel()) {
            loginFragment.activateLogin();
        }
    }
    /**
     * Leaves quickRegMode as it is, so after showLoginQuick the back key still does not return to
     * page 0.
     */
    public void showSelect() {
        pendingPage = 1;
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Selects the quick form through hideLogin and keeps quickRegMode unchanged.
     */
    public void showLoginOnly() {
        pendingPage = 3;
        if (viewPager != null) {
            loginFragment.hideLogin();
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Setting quickRegMode makes onBackPressed ignore back on page 1 and stops a settled scroll
     * from activating login.
     */
    public void showLoginQuick() {
        pendingPage = 4;
        quickRegMode = true;
        if (viewPager != null) {
            loginFragment.showLogin();
            viewPager.setCurrentItem(1);
        }
        if (backgroundImage != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                backgroundImage.setAlpha(0);
            } else {
                backgroundImage.setImageAlpha(0);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumed only on page 1 outside quick mode, which moves to page 0; with a single page
        // the current item is always 0, so back is never consumed there.
        if (viewPager != null && viewPager.getCurrentItem() == 1 && !quickRegMode) {
            viewPager.setCurrentItem(0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Child pages the pager already holds are reused; missing ones are created. Show methods
        // need viewPager set, so the pending page is replayed after the adapter is attached.
        View contentView = inflater.inflate(2130903490, null);
        backgroundImage = (ImageView) contentView.findViewById(2131363415);
        viewPager = (DirectionalViewPager) contentView.findViewById(2131361859);
        // pageTag reads viewPager's id, so these lookups must follow the findViewById above; on
        // the single-page channel the login fragment is looked up at position 0.
        Fragment existingSelect = getChildFragmentManager().findFragmentByTag(pageTag(0));
        Fragment existingLogin = getChildFragmentManager().findFragmentByTag(pageTag(Configs.isDevelopChannel() ? 1 : 0));
        selectFragment = existingSelect instanceof RegVisitorSelectFragment
                ? (RegVisitorSelectFragment) existingSelect : RegVisitorSelectFragment.newInstance();
        loginFragment = existingLogin instanceof RegVisitorLoginFragment
                ? (RegVisitorLoginFragment) existingLogin : RegVisitorLoginFragment.newInstance();
        viewPager.setOrientation(DirectionalViewPager.VERTICAL);
        // The adapter reads selectFragment, loginFragment and backgroundImage, all of which are
        // set above before it is attached.
        pagerAdapter = new DirectionalPagerAdapter(getChildFragmentManager());
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // For case 2 quickRegMode has just been cleared, so login is always activated; case 3
        // activates it only outside quick mode; cases 4 and 5 handle activation inside their own
        // show methods.
        switch (pendingPage) {
            case 1:
                showSelect();
                break;
            case 2:
                showLoginFromSelect();
                if (!quickRegMode) {
                    loginFragment.activateLogin();
                }
                break;
            case 3:
                showLoginOnly();
                if (!quickRegMode) {
                    loginFragment.activateLogin();
                }
                break;
            case 4:
                showLoginQuick();
                break;
            case 5:
                showLoginHidden();
                break;
        }
        return contentView;
    }

    private String pageTag(int position) {
        // Matches FragmentPagerAdapter's tag format for its pages; for example, view id 5 and
        // position 1 give "android:switcher:5:1".
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Settling on page 0 makes the background opaque. Any other page hides it and activates
        // login unless in quick mode.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (viewPager.getCurrentItem() == 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundImage.setAlpha(255);
                } else {
                    backgroundImage.setImageAlpha(255);
                }
            } else {
                // activateLogin sets the child's loginStage to 1, so its panel also shows on any
                // later view creation.
                if (!quickRegMode) {
                    loginFragment.activateLogin();
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundImage.setAlpha(0);
                } else {
                    backgroundImage.setImageAlpha(0);
                }
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the move away from page 0 fades the image: alpha falls linearly with the offset,
        // for example offset 0.25 gives 255 - 63.75 = 191.25, cast to 191. Offset 0 is skipped,
        // and the idle handler then sets the final value.
        if (position == 0 && positionOffset > 0) {
            int positionAlpha = (int) (255 - (255 * positionOffset));
            if (viewPager.getCurrentItem() == 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundImage.setAlpha(positionAlpha);
                } else {
                    backgroundImage.setImageAlpha(positionAlpha);
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundImage.setAlpha(positionAlpha);
                } else {
                    backgroundImage.setImageAlpha(positionAlpha);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The enter and exit trace calls surround an empty body, so the page selection is only
        // recorded by the NBS instrumentation.
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not once per creation.
        StatisticsManager.onEventHappenCount(new StatisticsModel(getActivity(), "e_quick_reg_page_open"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }

    /**
     * see {@link #selectFragment}:第1页引导页
     * see {@link #loginFragment}:第2页登录页
     */
    private class DirectionalPagerAdapter extends FragmentPagerAdapter {

        public DirectionalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages on the development channel and one otherwise; position 1 in getItem is
            // only reached when the count is 2.
            return Configs.isDevelopChannel() ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments kept in the outer fields rather than new ones;
            // FragmentPagerAdapter calls getItem only when no fragment with that page's tag exists
            // yet.
            BaseFragment fragment = null;
            switch (position) {
                case 0://正式渠道不显示第一页引导
                    if (Configs.isDevelopChannel()) {
                        fragment = selectFragment;
                    } else {
                        // On the single-page channel the login page comes first, so the background
                        // is hidden as soon as that page is built.
                        fragment = loginFragment;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            backgroundImage.setAlpha(0);
                        } else {
                            backgroundImage.setImageAlpha(0);
                        }
                    }
                    break;
                case 1:
                    fragment = loginFragment;
                    break;
            }
            return fragment;
        }
    }
}
