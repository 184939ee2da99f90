package com.ixdevex.pengpeng.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The fragment that gives a BaseActivity the container its managers' views go into: once its
 * view is made it hands that view to the activity's onContainerShow.
 */
public class BaseContainer extends Fragment {

    public interface OnShowInterface {
        void onContainerShow(ViewGroup container);
    }

    private OnShowInterface context;

    public void setContext(OnShowInterface context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // a container restored by the fragment manager has no context set: its activity is it
        if (context == null && getActivity() instanceof OnShowInterface) {
            context = (OnShowInterface) getActivity();
        }
        if (context != null) {
            context.onContainerShow((ViewGroup) getView());
        }
    }
}
