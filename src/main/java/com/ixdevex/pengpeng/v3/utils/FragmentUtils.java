/*
 * Shows fragments in a container through the support FragmentManager and mirrors each change in
 * the activity's fragmentBackStack. Every switch or add pushes the fragment it shows. commit()
 * schedules each transaction rather than running it at once.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class FragmentUtils {

    public static void clearBackStack(BaseActivity baseActivity) {
        baseActivity.fragmentBackStack.clear();
    }

    public static void replaceFragment(BaseActivity baseActivity, int frameId, Fragment oldFragment, BaseFragment newFragment, String tag) {
        // This is a switch without stacking, so the shown fragment takes the hidden one's place on
        // top of the stack.
        switchFragment(baseActivity, frameId, oldFragment, newFragment, tag, false);
    }

    /**
     * A fragment already holding the tag is reused if it is the same instance. A different
     * fragment with that tag is removed and the new one added in its place. Without addToStack, a
     * stack [A, B] switched from B to C becomes [A, C], while with addToStack it becomes [A, B,
     * C].
     */
    public static void switchFragment(BaseActivity baseActivity, int frameId, Fragment hiddenFragment, BaseFragment showFragment, String tag, boolean addToStack) {
        Fragment savedFragment = baseActivity.getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
        transaction.hide(hiddenFragment);

        if (savedFragment == null) {
            transaction.add(frameId, showFragment, tag);
        } else if (savedFragment == showFragment) {
            transaction.show(savedFragment);
        } else {
            transaction.remove(savedFragment);
            transaction.add(frameId, showFragment, tag);
        }
        transaction.commit();

        if (addToStack) {
            baseActivity.fragmentBackStack.push(showFragment);
        } else {
            if (baseActivity.fragmentBackStack.size() > 0 && baseActivity.fragmentBackStack.peek() == hiddenFragment) {
                baseActivity.fragmentBackStack.pop();
            }
            baseActivity.fragmentBackStack.push(showFragment);
        }
    }

    /**
     * Adds and pushes the fragment without hiding anything already in the container.
     */
    public static void addFragment(BaseActivity baseActivity, int frameId, BaseFragment baseFragment, String tag) {
        FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
        transaction.add(frameId, baseFragment, tag);
        transaction.commit();
        baseActivity.fragmentBackStack.push(baseFragment);
    }
}
