/*
 * Renders a profile's photo grid, where every entry is a photo URL except a trailing empty string,
 * which marks an action tile. getItemViewType sends each position to getPhotoView or getLastView.
 * Tapping a photo runs openPhotos: when viewing another user, it first checks the signed-in user's
 * own profile and, if that profile lacks enough photos or details, shows a dialog leading there.
 * Otherwise it opens PhotoViewActivity with the list minus the action tile. Tapping the action
 * tile either opens the owner's photo picker through proHolder or starts a chat with the viewed
 * user. Callers should set profile, proHolder and isSelf before taps arrive.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ForwardChat;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.common.ui.PengDialog;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.profile.photo.PhotoViewActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.dc.BaseProHolder;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.db.sqlite.WhereBuilder;

public class ProPhotosAdapter extends PengBaseAdapter<String> {
    /**
     * Receives showPhotoPicker(false) when the owner taps the action tile; if it is null, the tap
     * does nothing.
     */
    BaseProHolder proHolder;
    /**
     * Viewed user's profile, passed to the chat opener and to startPhotoView, which reads its uid
     * and name, so it must be set before a photo is tapped.
     */
    ProfileModel profile;
    /**
     * Decides the action tile's label and click target, the analytics event sent on viewing, and
     * whether openPhotos checks the viewer's own profile first.
     */
    public boolean isSelf = true;

    public ProPhotosAdapter(BaseManager context, List<String> datas) {
        super(context, datas);
    }

    public View getPhotoView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater(R.layout.item_profile_photo);
            holder = new ViewHolder();
            holder.setView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty item is the action tile's marker, so no image load is started for it.
        if (!TextUtils.isEmpty(getItem(position))) {
            ImageLoaderPP.getInstance().displayImageWithResId(holder.imageView, UrlUtils.resizeImageUrl(getItem(position), "_100_100"), R.drawable.default_header);
        }
        // The listener is reset on every bind because a recycled row can now show a different
        // position, and the closure captures this call's position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                openPhotos(position);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return convertView;
    }
    /**
     * Picks a random entry from a string-array resource. nextInt(10) gives an index from 0 to 9,
     * so only the first ten entries can be chosen. If the array has fewer entries and the index
     * falls past its end, the exception is swallowed and "" is returned. For example, with six
     * entries and ret = 8, the result is "".
     */
    protected String getRandomString(int strRes){
        String bookText ="";
        Random rard  = new Random();
        String[] array = null;
        try {
            array = adapterManager.context.getResources().getStringArray(strRes);
            int ret = rard.nextInt(10);
            bookText  = array[ret];
        } catch (Exception e) {
        }
        return bookText;
    }
    public void setProfile(ProfileModel profile){
        this.profile=profile;
    }
    public void setProHolder(BaseProHolder proHolder){
        this.proHolder=proHolder;
    }
    public void setIsSelf(boolean isSelf){
        this.isSelf = isSelf;
    }
    public View getLastView(int position, View convertView, ViewGroup parent) {
        LastHolder lastHolder;
        if (convertView == null) {
            convertView = inflater(R.layout.item_profile_photo_last);
            lastHolder = new LastHolder();
            lastHolder.setView(convertView);
            convertView.setTag(lastHolder);
        } else {
            lastHolder = (LastHolder) convertView.getTag();
        }
        // The label is set on every bind because a recycled action tile may have been bound under
        // the other isSelf value.
        if(isSelf)
            lastHolder.textView.setText(R.string.chat_accost_self);
        else
            lastHolder.textView.setText(R.string.chat_accost_other);
        lastHolder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The owner is sent to the photo picker. Anyone else starts a chat with the viewed
                // profile, seeded with a random line from message_other_photos.
                if(isSelf){
                    if (proHolder != null) {
                        proHolder.showPhotoPicker(false);
                    }
                }else {
                    ForwardChat.openProfileAskChat(adapterManager.context,profile,getRandomString(R.array.message_other_photos));
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Loads the signed-in user's profile, from UserConfigs or else from the local database by uid.
     * This is the viewer's own profile, not the field profile. If it cannot be found, or the gate
     * below does not apply, the photo viewer opens at the tapped position.
     */
    public void openPhotos(int position) {
        DbDaoImpl dao;
        dao = new DbDaoImpl(context.getApplicationContext(), Configs.userRootDir);
        ProfileModel profileModel= UserConfigs.getProfile();
        if(null==profileModel)
            profileModel = dao.findFirstWhere(ProfileModel.class, WhereBuilder.b("uid", "=", UserConfigs.getUserId()));

        if(null!=profileModel){
            ArrayList<String> photos = (ArrayList<String>)JSON.parseArray(
                profileModel.getProfilePhotosArr(), String.class);
            // The gate applies only when viewing another user and the own photo JSON parsed to a
            // non-null list. Then the dialog shows if the viewer has fewer than three photos, or
            // if occupation, school or hometown is empty. For example, two photos with all fields
            // filled still shows the dialog.
            if(!isSelf &&null!=profileModel &&null!=photos&&(photos.size()<3||TextUtils.isEmpty(profileModel.getOccupation())||TextUtils.isEmpty(profileModel.getSchool())||TextUtils.isEmpty(profileModel.getHometown()))) {
                final PengDialog openPhotoDialog = new PengDialog(context);
                openPhotoDialog.setContentView(R.layout.dialog_guide_open_photo);
                openPhotoDialog.findViewById(R.id.dialog_ok_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        openPhotoDialog.dismiss();
                        // Confirming closes the dialog and opens the signed-in user's own profile,
                        // where the missing details can be added.
                        JumpUtils.jumpToProfileByUserId(adapterManager.context, UserConfigs.getUserId());
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                openPhotoDialog.findViewById(R.id.image_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        openPhotoDialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });


                openPhotoDialog.show();
            }else
                startPhotoView(position, profile, new ArrayList<String>(datas.subList(0,
                    TextUtils.isEmpty(getItem(getCount() - 1)) ? getCount() - 1 : getCount())));//ignore last
        }else
            startPhotoView(position, profile, new ArrayList<String>(datas.subList(0,
                TextUtils.isEmpty(getItem(getCount() - 1)) ? getCount() - 1 : getCount())));//ignore last
    }

    /**
     * Records a self or other "see photo" event, then starts PhotoViewActivity with the viewed
     * user's id and display name, the URL list and the index to show first.
     */
    private void startPhotoView(int position, ProfileModel profile, ArrayList<String> photos) {
        if (isSelf){
            StatisticsManager.onEventHappenCount(new StatisticsModel(adapterManager.context,
                "e_profile_page_self_see_photo"));
        }
        else{
            StatisticsManager.onEventHappenCount(new StatisticsModel(adapterManager.context,
                "e_profile_page_other_see_photo"));
        }
        Intent intent = new Intent(adapterManager.context, PhotoViewActivity.class);
        intent.putExtra("userId", profile.getUid());
        intent.putExtra("name", profile.getAliasOrUsername());
        intent.putStringArrayListExtra("urls", photos);
        intent.putExtra("position", position);
        // Started for a result with request code 2466, so the result comes back to the hosting
        // context under that code.
        adapterManager.context.startActivityForResultAnimation(intent, 2466);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the action tile, and only when its item is empty. Every
        // other position, including an empty one elsewhere, is type 0.
        if (position == getCount() - 1 && TextUtils.isEmpty(getItem(position))) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (getItemViewType(position)) {
            case 0:
                view = getPhotoView(position, convertView, parent);
                break;
            case 1:
                view = getLastView(position, convertView, parent);
                break;
            default:
                view = super.getView(position, convertView, parent);
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay in step with the two values getItemViewType returns, so that recycled views
        // are only handed back to rows of their own type.
        return 2;
    }

    class ViewHolder extends BaseHolder {
        ImageView imageView;

        @Override
        public void setView(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_image_view);
        }
    }

    class LastHolder extends BaseHolder {
        TextView textView;

        @Override
        public void setView(View view) {
            textView = (TextView) view.findViewById(R.id.item_text_view);
        }
    }

}
