package com.ixdevex.pengpeng.v3.ui;

import android.content.Intent;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.model.v3.ProfileEditHomeModel;
import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileEditHomeFragment;

/**
 * One level of the hometown picker: type 2 countries, 0 provinces, 1 cities. The chosen parts travel
 * in the model from level to level.
 */
public class ProfileEditHomeActivity extends SingleFragmentActivity<ProfileEditHomeFragment> {

    private static final String KEY_TYPE = "type";
    private static final String KEY_MODEL = "key_model_1";

    /**
     * Opens the given level; forward plays the opening animation, a step back opens it plainly.
     */
    public static void start(BaseActivity context, int type, ProfileEditHomeModel model, boolean forward) {
        Intent intent = new Intent(context, ProfileEditHomeActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_MODEL, model);
        if (forward) {
            context.startActivityAnimation(intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected ProfileEditHomeFragment createFragment() {
        Intent intent = getIntent();
        return ProfileEditHomeFragment.newInstance(intent.getIntExtra(KEY_TYPE, 2),
                (ProfileEditHomeModel) intent.getSerializableExtra(KEY_MODEL));
    }
}
