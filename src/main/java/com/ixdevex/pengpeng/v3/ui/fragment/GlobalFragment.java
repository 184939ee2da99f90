/*
 * Empty fragment that adds nothing to BaseFragment.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class GlobalFragment extends BaseFragment {
}
