/*
 * Wraps a list adapter so each item view slides up 200 pixels and tilts 15 degrees about the X
 * axis into place over 200 ms, with the library's per-item delay set to 30 ms.
 */
package com.ixdevex.pengpeng.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class CardsAnimationAdapter extends AnimationAdapter {

    private float slideDistance = 200f;
    private float rotationDegrees = 15f;
    private long durationMs = 200;

    public CardsAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 30;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // Both animators end at 0, which is the view's resting offset and angle.
        return new Animator[] {
                ObjectAnimator.ofFloat(view, "translationY", slideDistance, 0),
                ObjectAnimator.ofFloat(view, "rotationX", rotationDegrees, 0)
        };
    }

    @Override
    protected long getAnimationDurationMillis() {
        return durationMs;
    }
}
