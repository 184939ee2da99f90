/*
 * Event carrying a visibility flag; the constructor always overwrites the true default.
 */
package com.ixdevex.pengpeng.model.event;

public class MainBottomVisibleEvent {
    public boolean visible = true;

    public MainBottomVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
