/*
 * Shows a fixed points-intro image under a title bar with a back button. The constructor sets the
 * title texts and sends title button clicks to this view's listener. It then sizes the image view
 * to the full screen width with a fixed height-to-width ratio and loads the drawable through
 * ImageCacheManager.
 */
package com.ixdevex.pengpeng.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;

@SuppressLint("ViewConstructor")
public class ProfilePointIntroDC extends BaseDC {
    /**
     * Field initializers run after BaseDC's constructor, so these lookups need its layout in place
     * by then.
     */
    PPTitle titleBar = (PPTitle) findViewById(R.id.title_view);
    private ImageView introImage = (ImageView) findViewById(R.id.profile_intro_image);

    public ProfilePointIntroDC(BaseActivity ppActivity, int layoutId, BaseManager manager) {
        super(ppActivity, layoutId, manager);
        titleBar.setLeftText(ppActivity.getString(R.string.back));
        titleBar.setCenterText(ppActivity.getString(R.string.profile_get_points));
        titleBar.setBtnListener(this);
        loadIntroImage();
    }

    private void loadIntroImage(){
        // Height is width * 1365 / 640 in integer math: a 1080-pixel-wide screen gives 1474200 /
        // 640 = 2303 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUiUtils.getScreenWidth((Activity) manager.context), CommonUiUtils.getScreenWidth((Activity) manager.context) * 1365 / 640);
        introImage.setLayoutParams(params);

        introImage.setImageBitmap(ImageCacheManager.getInstance().loadResource(R.drawable.bg_point_intro));
    }
}
