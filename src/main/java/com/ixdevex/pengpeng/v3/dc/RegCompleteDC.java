/*
 * Final registration screen: it shows the user's avatar, a completion message with the nickname,
 * and a done button. The views are set up in the constructor. showProfile fills in the avatar and
 * the message once the caller has the data.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pengpeng.R;

public class RegCompleteDC extends TitleBaseDC {
    
    private NetworkImageView avatarImage;
    private Button doneButton;
    private TextView messageText;
    
    public RegCompleteDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflater.inflate(R.layout.activity_reg_complete, null);
        initView();
    }
    
    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.reg_profile_title));
        title.setLeftText(context.getString(R.string.cancel));
        title.getLeftBtn().setOnClickListener(this);
        
        messageText = (TextView) view.findViewById(R.id.text_reg_complete);
        
        doneButton = (Button) view.findViewById(R.id.btn_reg_complete_done);
        doneButton.setOnClickListener(this);
        
        avatarImage = (NetworkImageView) view.findViewById(R.id.img_reg_avatar);
        avatarImage.setDefaultImageResId(R.drawable.reg_avatar_done);
        // Default and error use the same image, so a URL that fails looks the same as one still
        // loading.
        avatarImage.setErrorImageResId(R.drawable.reg_avatar_done);
    }
    
    public void showProfile(String avatarUrl, String nickName) {
        // The URL requested is whatever resizeImageUrl returns for the "_100_100" argument, and it
        // is drawn as a circle.
        avatarImage.setImageUrl(UrlUtils.resizeImageUrl(avatarUrl, "_100_100"), ImageLoader.ImageType.CIRCLE);
        // The nickname is inserted into the localized message with String.format.
        messageText.setText(String.format(context.getString(R.string.reg_profile_complete_message), nickName));
    }
}
