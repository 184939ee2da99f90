/*
 * Runnable that removes the window of the ToastText it was built with.
 */
package com.ixdevex.pengpeng.toast;

class TextHideRunnable implements Runnable {
    final ToastText text;

    TextHideRunnable(ToastText text) {
        this.text = text;
    }

    @Override
    public void run() {
        text.hideWindow();
    }
}
