package com.ixdevex.pengpeng.init.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.ixdevex.pengpeng.model.fb.FBShareModel;
import com.ixdevex.pengpeng.model.fb.GraphUserModel;

/**
 * Facebook login and share for the whole app: one instance, holding the share and the login
 * listener under way until the activity finishes.
 */
public class FBManager {

    /** loginType of a Facebook login, as RegSelectManager counts them */
    public static final int LOGIN_TYPE_FB = 4;

    private static FBManager instance;

    private FacebookShare facebookShare;
    private FBlistener listener;

    public interface FBlistener {
        void onLoginStart(int loginType);

        void onUserInfo(GraphUserModel model);

        void onLoginCancel(int loginType);
    }

    public static synchronized FBManager getInstance() {
        if (instance == null) {
            instance = new FBManager();
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // the session is kept by Session itself; nothing is restored per activity
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null && resultCode == Activity.RESULT_CANCELED) {
            listener.onLoginCancel(LOGIN_TYPE_FB);
            listener = null;
        }
    }

    public void share(Context context, FBShareModel model) {
        if (!(context instanceof Activity)) {
            return;
        }
        facebookShare = new FacebookShare((Activity) context, model);
        facebookShare.share();
    }

    /**
     * Shares only where the Facebook app can show its share dialog or a session may publish;
     * with loginIfNeeded the share also starts a publish login otherwise.
     */
    public void shareIfEnabled(Context context, FBShareModel model, boolean loginIfNeeded) {
        Session session = Session.getActiveSession();
        boolean enabled = FacebookDialog.canPresentShareDialog(context, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)
                || (session != null && session.getPermissions().contains("publish_actions"));
        if (enabled || loginIfNeeded) {
            share(context, model);
        }
    }

    public void login(Context context, final FBlistener fbListener) {
        if (!(context instanceof Activity)) {
            return;
        }
        listener = fbListener;
        Session.openActiveSession((Activity) context, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (state.isClosed() && listener == fbListener) {
                    listener = null;
                    fbListener.onUserInfo(null);
                }
            }
        });
    }

    public void logout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
            Session.setActiveSession(null);
        }
    }

    public void release() {
        facebookShare = null;
        listener = null;
    }
}
