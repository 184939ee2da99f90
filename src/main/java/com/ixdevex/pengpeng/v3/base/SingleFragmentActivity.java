/*
 * Activity base that hosts one fragment in R.id.id_container. On first creation it builds the
 * fragment through createFragment and adds it. After recreation it looks up the restored fragment
 * by container id instead of adding a second one.
 */
package com.ixdevex.pengpeng.v3.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;

public abstract class SingleFragmentActivity<T extends BaseFragment> extends BaseActivity {


    protected T fragment;

    /**
     * 创建Fragment
     *
     * @return fragment
     */
    protected abstract T createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_fragment);
        // 判断Fragment是否已经存在
        if (savedInstanceState == null && fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.id_container, fragment).commit();
        } else {
            // The cast is unchecked, and the result is null if nothing was restored into the
            // container.
            fragment = (T) getSupportFragmentManager().findFragmentById(R.id.id_container);
        }
    }


    /**
     * No action when the container is shown.
     */
    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
