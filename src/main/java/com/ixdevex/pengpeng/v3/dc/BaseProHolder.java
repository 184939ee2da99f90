/*
 * Base holder for profile views. It keeps the profile being shown and a jump-profile model, tells
 * whether that profile belongs to the logged-in user, and offers a two-item dialog. The dialog
 * starts either a camera capture or a gallery pick. Results come back through the activity's
 * onActivityResult under request codes that also tell whether cropping was asked for. onBind and
 * onRelease are empty hooks.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Intent;
import android.net.Uri;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.widget.TextMenuDialog;

import java.io.File;

public class BaseProHolder extends BaseHolder {
    public ProfileModel profile;
    public JumpProfileModel jumpProfile;

    public BaseProHolder(BaseManager baseManager) {
        super(baseManager);
    }

    public void onBind() {
    }

    public void setProfile(ProfileModel p) {
        this.profile = p;
    }

    public void setJumpProfile(JumpProfileModel jumpProfile) {
        this.jumpProfile = jumpProfile;
    }

    public void showPhotoPicker(final boolean isCrop) {
        TextMenuDialog dialog = new TextMenuDialog(this.manager.context);
        dialog.setData(new String[]{this.manager.context.getString(2131166788), this.manager.context.getString(2131165384)}, new TextMenuDialog.OnItemClickListener() {
            public void onClick(int position) {
                final Intent intent;
                // Any file at the temporary capture path is deleted before either choice runs, so
                // the camera branch starts with no file at that path.
                File imageFile = new File(Configs.cameraTmpFile);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                // Item 0 is the camera and uses request code 2468, or 2469 when cropping. The
                // gallery uses 2470, or 2471 when cropping.
                if (position == 0) {
                    try {
                        Uri imageUri;
                        // Without an SD card, the camera writes to the internal storage provider's
                        // URI instead of the file.
                        if (Utils.hasSdCard()) {
                            imageUri = Uri.fromFile(imageFile);
                        } else {
                            imageUri = InternalStorageContentProvider.CONTENT_URI;
                        }
                        intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra("output", imageUri);
                        intent.putExtra("return-data", true);
                        BaseProHolder.this.manager.context.startActivityForResult(intent, isCrop ? 2469 : 2468);
                        // Message 1012 is posted to the manager 600 ms after the camera is
                        // launched. An exception while launching is only logged.
                        BaseProHolder.this.manager.sendEmptyMessageDelayed(1012, 600);
                    } catch (Exception e) {
                        LogInfo.logError("Take photo exception" + e.getMessage());
                    }
                } else {
                    intent = new Intent("android.intent.action.PICK");
                    intent.setType("image/*");
                    BaseProHolder.this.manager.context.startActivityForResult(intent, isCrop ? 2471 : 2470);
                }
            }
        });
        dialog.show();
    }

    public void onRelease() {
    }

    public void bindProfile(ProfileModel profile) {
        this.profile = profile;
    }

    public boolean isSelf() {
        // With no profile set, isSelf returns true, so an empty holder is treated as the user's
        // own.
        if (this.profile == null) {
            return true;
        }
        return UserConfigs.getUid().equals(this.profile.getUid());
    }
}
