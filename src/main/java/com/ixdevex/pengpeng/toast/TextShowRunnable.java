/*
 * Runnable that adds the window of the ToastText it was built with.
 */
package com.ixdevex.pengpeng.toast;

class TextShowRunnable implements Runnable {
    final ToastText text;

    TextShowRunnable(ToastText text) {
        this.text = text;
    }

    @Override
    public void run() {
        text.showWindow();
    }
}
