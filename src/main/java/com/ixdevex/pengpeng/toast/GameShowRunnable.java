/*
 * Runnable that shows the banner window of the ToastNewGame it was built with.
 */
package com.ixdevex.pengpeng.toast;

class GameShowRunnable implements Runnable {
    final ToastNewGame game;

    GameShowRunnable(ToastNewGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.showWindow();
    }
}
