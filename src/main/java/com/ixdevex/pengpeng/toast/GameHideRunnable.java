/*
 * Runnable that hides the banner window of the ToastNewGame it was built with.
 */
package com.ixdevex.pengpeng.toast;

class GameHideRunnable implements Runnable {
    final ToastNewGame game;

    GameHideRunnable(ToastNewGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.hideWindow();
    }
}
