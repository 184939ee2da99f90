package com.ixdevex.pengpeng.v3.base;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;

/**
 * Click and item-click listener that drops a click coming less than MIN_INTERVAL ms after the
 * previous one it let through, so a double tap does not open a screen twice. Subclasses override
 * onClicked / onItemClicked.
 */
public class BaseFastClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final long MIN_INTERVAL = 500;

    private long lastClickTime = 0;
    private boolean animEnable = false;
    /** False lets every click through. */
    public boolean lanjieFastClick = true;

    public BaseFastClickListener() {
    }

    /**
     * @param animEnable the clicked view shrinks briefly and springs back
     */
    public BaseFastClickListener(boolean animEnable) {
        this.animEnable = animEnable;
    }

    /**
     * True when the last accepted click was less than MIN_INTERVAL ms ago; otherwise this click
     * is accepted and its time kept.
     */
    public boolean canNotClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @Override
    public void onClick(View v) {
        if (lanjieFastClick && canNotClick()) {
            return;
        }
        if (animEnable && v != null) {
            ScaleAnimation anim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, v.getWidth() / 2f, v.getHeight() / 2f);
            anim.setDuration(100);
            anim.setRepeatCount(1);
            anim.setRepeatMode(ScaleAnimation.REVERSE);
            v.startAnimation(anim);
        }
        onClicked(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (lanjieFastClick && canNotClick()) {
            return;
        }
        onItemClicked(parent, view, position, id);
    }

    public void onClicked(View v) {
    }

    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
    }
}
