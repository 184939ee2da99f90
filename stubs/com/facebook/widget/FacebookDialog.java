// Stand-in for the Facebook SDK (3.x API), which can't be had: the native share dialogs. The Facebook app is never installed here, so no
// dialog can be presented and building one fails.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.FacebookException;

import java.util.Collection;

public class FacebookDialog {
    private FacebookDialog() {
    }

    /**
     * This stub always returns false, whatever features are asked for, while the SDK checks
     * whether the installed Facebook app can show such a dialog.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    public PendingCall present() {
        return new PendingCall();
    }

    public enum ShareDialogFeature {
        SHARE_DIALOG, PHOTOS
    }

    public static class PendingCall {
    }

    public static class ShareDialogBuilder {
        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setName(String name) {
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            return this;
        }

        public FacebookDialog build() {
            throw new FacebookException("Facebook app not installed");
        }
    }

    public static class PhotoShareDialogBuilder {
        public PhotoShareDialogBuilder(Activity activity) {
        }

        public PhotoShareDialogBuilder addPhotos(Collection<Bitmap> photos) {
            return this;
        }

        public FacebookDialog build() {
            throw new FacebookException("Facebook app not installed");
        }
    }
}
