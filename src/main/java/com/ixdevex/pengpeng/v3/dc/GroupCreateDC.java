/*
 * Runs the group creation screen in two states on one layout: the form, whose name and
 * announcement are read untrimmed through the getters and whose avatar is filled from a chosen
 * image, and the success view shown by showSuccess. The ready flag records which state the page is
 * in. clear empties both text fields and resets the flag.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.utils.ImageLoaderPP;

/**
 * 创建群: avatar, name and announcement; after creation a success view with an enter button
 * replaces the form.
 */
public class GroupCreateDC extends TitleBaseDC {
    private ImageView avatarView;
    private EditText nameInput;
    private EditText annoInput;
    private View formView;
    private View successView;
    /**
     * Set only by showSuccess and reset only by clear; the getters do not look at it.
     */
    private boolean ready = false;

    public GroupCreateDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_layout_group_create, null);
        view.setOnTouchListener(this);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.group_create_title));
        title.setLeftText(context.getString(R.string.back));
        title.getLeftBtn().setOnClickListener(this);
        formView = view.findViewById(R.id.group_create_form);
        successView = view.findViewById(R.id.group_create_success);
        avatarView = (ImageView) view.findViewById(R.id.group_create_avatar);
        avatarView.setOnClickListener(this);
        nameInput = (EditText) view.findViewById(R.id.group_create_name);
        annoInput = (EditText) view.findViewById(R.id.group_create_anno);
        // The avatar, done and enter views, together with the title's left button, all report to
        // this object as click listener.
        view.findViewById(R.id.group_create_done).setOnClickListener(this);
        view.findViewById(R.id.group_create_enter).setOnClickListener(this);
    }

    public String getGroupname() {
        return nameInput.getText().toString();
    }

    public String getGroupAnno() {
        return annoInput.getText().toString();
    }

    public void setGroupAvater(ImageItem item) {
        // A null item keeps the current avatar; otherwise the image path is turned into a file URI
        // and loaded into the avatar view.
        if (item != null) {
            ImageLoaderPP.getInstance().displayImageOrTag(avatarView, ImageLoaderPP.toFileUri(item.imagePath), true);
        }
    }

    public void showSuccess() {
        // The keyboard goes away first, while the form's fields are still on screen.
        hideInput();
        formView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
        ready = true;
    }

    /**
     * True once the group was created and the success view shows.
     */
    public boolean isReady() {
        return ready;
    }

    public void clear() {
        nameInput.setText("");
        annoInput.setText("");
        // Only the two text fields and the flag are reset; the avatar, and whichever of form or
        // success view is visible, stay as they are.
        ready = false;
    }
}
