// Stand-in for the Xiaomi push SDK, which can't be had: a message handed to the app's receiver.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;
    private final boolean notified;

    public MiPushMessage(String content, boolean notified) {
        this.content = content;
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{notified=" + notified + "}";
    }
}
