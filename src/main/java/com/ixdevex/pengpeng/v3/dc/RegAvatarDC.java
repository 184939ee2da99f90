/*
 * Avatar step of registration: an image the user taps to choose an avatar, and a confirm button.
 * Clicks on both go to the base class listener. setSelectedAvatar later shows the chosen bitmap
 * and switches the confirm button's background.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.R;

public class RegAvatarDC extends TitleBaseDC {
    
    private Button confirmButton;
    private ImageView avatarView;
    
    public RegAvatarDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        // Inflated with a null parent, so the container does not supply layout params for the
        // root.
        view = inflater.inflate(R.layout.activity_reg_avatar, null);
        view.setOnTouchListener(this);
        initView();
    }
    
    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.reg_profile_title));
        title.setLeftText(context.getString(R.string.cancel));
        title.getLeftBtn().setOnClickListener(this);
        // The cancel button gets its text and listener but is hidden, so this step offers no
        // cancel.
        title.getLeftBtn().setVisibility(View.GONE);
        
        confirmButton = (Button) view.findViewById(R.id.btn_reg_avatar_confirm);
        confirmButton.setOnClickListener(this);
        
        avatarView = (ImageView) view.findViewById(R.id.img_reg_avatar);
        avatarView.setOnClickListener(this);
    }
    
    public void setSelectedAvatar(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
        // Only the background changes here; the button's enabled state is left as it is.
        confirmButton.setBackgroundResource(R.drawable.btn_blue_circle);
    }
}
