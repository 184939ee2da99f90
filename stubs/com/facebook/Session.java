// Stand-in for the Facebook SDK (3.x API), which can't be had: a Facebook session. Facebook can't be reached here, so no one is ever
// signed in: opening a session goes to OPENING, then fails (CLOSED_LOGIN_FAILED) through its callback,
// and a session holds no permissions.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session activeSession;
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.open(callback);
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    /**
     * This stub always returns a new empty list, unlike the SDK, whose sessions return the
     * permissions they were granted.
     */
    public List<String> getPermissions() {
        return new ArrayList<String>();
    }

    public void openForPublish(OpenRequest request) {
        open(request.callback);
    }

    /**
     * This stub does nothing here, while the SDK asks for the extra permissions and reports back
     * through the session's status callback.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }

    private void open(StatusCallback callback) {
        state = SessionState.OPENING;
        if (callback != null) {
            callback.call(this, state, null);
        }
        state = SessionState.CLOSED_LOGIN_FAILED;
        if (callback != null) {
            callback.call(this, state, new FacebookException("not signed in"));
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }
}
