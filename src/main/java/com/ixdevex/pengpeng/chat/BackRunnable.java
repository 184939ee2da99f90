/*
 * Wraps ChatManager.back() in a Runnable so the call can be scheduled or passed wherever a
 * Runnable is expected.
 */
package com.ixdevex.pengpeng.chat;

class BackRunnable implements Runnable {

    final ChatManager manager;

    BackRunnable(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.back();
    }
}
