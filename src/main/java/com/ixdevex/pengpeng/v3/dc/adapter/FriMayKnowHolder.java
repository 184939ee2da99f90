/*
 * Binds one "may know" suggestion row and handles its interactions, shared by the full list and
 * the WeChat list. The full list wires rows with bindAllView and fills them with bindAllModel,
 * which shows a source tag and description; the WeChat list uses bindView and bindWxModel, which
 * show a friend-of description and hide the origin line. Both paths run bindBasicInfo for name,
 * avatar, colors and the add button. A tap marks the row clicked and persists it, then opens a
 * profile or a WeChat invite dialog; a long press offers removal, reported to the manager as a
 * message.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcMayFriClicked;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.ui.FriApplyActivity;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class FriMayKnowHolder extends BaseHolder {

    public BaseManager adapterManager;
    public NetworkImageView avatarView;
    public TextView nameView;
    public RelativeLayout itemLayout;
    public TextView descView;
    public TextView originView;
    public TextView tagView;
    public View backgroundView;
    /**
     * The model last bound by any bind method; the long-press menu reports this one, so it follows
     * whatever the row currently shows.
     */
    public MayKnowPeopleModel currentModel;
    ShareController shareController;
    /**
     * Set to true only by bindAllModel and never reset, so it tells the long-press message which
     * list the row belongs to.
     */
    boolean isAllList = false;
    private BaseAdapter adapter;
    private TextView addButton;
    /**
     * Preference store that remembers which suggested users have been tapped, loaded once per
     * holder in the constructor.
     */
    private PrfcMayFriClicked clickedPrefs;

    public FriMayKnowHolder() {

        clickedPrefs = PrefenrenceFactory.getMayFriClickedPrefs();
    }

    /**
     * Left empty: views are found in bindView instead, which also needs the manager for its
     * context.
     */
    @Override
    public void setView(View view) {

    }

    /**
     * Must run before any bind method, since every view field and the manager used by the binders
     * are assigned here.
     */
    public void bindView(View view, BaseManager adapterManager) {
        backgroundView = view.findViewById(R.id.item_layout);
        avatarView = (NetworkImageView) view.findViewById(R.id.inbox_avatar);
        nameView = (TextView) view.findViewById(R.id.inbox_name);
        itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        descView = (TextView) view.findViewById(R.id.description);
        originView = (TextView) view.findViewById(R.id.origin);
        addButton = (TextView) view.findViewById(R.id.add);

        this.adapterManager = adapterManager;

        // The manager's context is cast to Context for the share controller, which later sends
        // WeChat invites.
        shareController = ShareController.getInstance((Context) adapterManager.context);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void bindAllModel(MayKnowPeopleModel model) {
        if (model != null) {
            isAllList = true;
            currentModel = model;
            bindBasicInfo(model);
            bindSourceTag(model);
            // The model is stored on the layout so the click listener reads the row's data from
            // the clicked view rather than from a captured variable.
            itemLayout.setTag(model);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked((MayKnowPeopleModel) v.getTag());

                }
            });
        }
    }

    public void bindAllView(View view, BaseManager adapterManager) {

        bindView(view, adapterManager);

        tagView = (TextView) view.findViewById(R.id.source_tag);
        // Made visible here, but bindSourceTag hides it again unless the source calls for a tag.
        tagView.setVisibility(View.VISIBLE);
    }

    public void bindWxModel(MayKnowPeopleModel model) {
        if (model != null) {
            currentModel = model;
            bindBasicInfo(model);
            bindDescription(model);
            originView.setVisibility(View.GONE);

            itemLayout.setTag(model);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked((MayKnowPeopleModel) v.getTag());
                }
            });
        }
    }

    public void markClicked(MayKnowPeopleModel model) {
        // Sets the in-memory flag, asks the adapter to redraw so bindBasicInfo fades the row's
        // texts, and records the uid in preferences; a row without a uid is only marked in memory.
        model.isClicked = true;

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(model.getUid())) {
            clickedPrefs.markClicked(model.getUid());
        }
    }

    public void bindSourceLabel(MayKnowPeopleModel model) {

        if (model != null) {
            currentModel = model;
            bindBasicInfo(model);
            // Unlike bindAllModel, this writes only a source label into the description and sets
            // no click listener.
            setSourceLabel(model, descView);
        }
    }

    private void setSourceLabel(MayKnowPeopleModel model, TextView tv) {

        if (tv == null || model == null) {
            return;
        }

        // Source must be a numeric string; anything else makes parseInt throw
        // NumberFormatException.
        int sourceType = Integer.parseInt(model.getSource());

        switch (sourceType) {

            case 1:

                tv.setText(adapterManager.context.getString(R.string.fri_may_know_source_suggest));
                break;

            case 2:

                tv.setText(adapterManager.context.getString(R.string.fri_may_know_source_related));
                break;

            case 3:

                tv.setText(adapterManager.context.getString(R.string.fri_may_know_source_attention));
                break;

            case 4:

                tv.setText(adapterManager.context.getString(R.string.fri_may_know_source_may_know));
                break;

            case 5:

                tv.setText(adapterManager.context.getString(R.string.fri_may_know_source_facebook));
                break;

            case 6:
                tv.setText(adapterManager.context.getString(R.string.fri_may_know_source_same_location));
                break;

            case 7:
                tv.setText(adapterManager.context.getString(R.string.fri_may_know_source_contact));
                break;

            case 10:
                tv.setText(adapterManager.context.getString(R.string.fri_may_know_source_wechat));
                break;

            // Sources 20 to 22 set no text, so the view keeps whatever it showed before, which
            // matters for recycled rows.
            case 20:
                break;
            case 21:
                break;
            case 22:
                break;

            default:
                // Any other number falls back to the may-know label, e.g. source 8 or 99.
                tv.setText(adapterManager.context.getString(R.string.fri_may_know_source_may_know));
                break;
        }


    }

    final void onItemClicked(final MayKnowPeopleModel model) {

        if (model != null) {

            // The tap first marks the row clicked, so the fade applies whether a profile opens or
            // the invite dialog appears.
            markClicked(model);

            // 判断是否是连接微信的入口
            if (10 == Integer.parseInt(model.getSource())) {

                // Only a WeChat-sourced contact whose isLogined is not exactly "1" gets the invite
                // dialog; "1", or any other source, jumps straight to the profile.
                if (!"1".equals(model.getIsLogined())) {

                    CommonDialog dialog = new CommonDialog(adapterManager.context);
                    dialog.setDesStr(R.string.common_wx_tip);
                    dialog.setRightButton(R.string.common_wx_send, new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            //邀请未登录用户

                            adapterManager.sendMessage(adapterManager.obtainMessage(2014, model));
                            // Title, caption and invite text are resolved before the share; the
                            // invite names the contact through getInviteText, and the statistics
                            // call records the WeChat friends platform.
                            String title = adapterManager.context.getString(R.string.app_name);
                            StatisticsManager.reportPlatform("wechat_friends", adapterManager.context);

                            String text = adapterManager.context.getString(R.string.common_wx_title);
                            String content = getInviteText(model.getOriginName());
                            String url = "http://assets.example/game/html5/NewLogo120.png";
                            shareController.shareWeixinWithPath(title, text, content, url);
                            // The share is configured first by shareWeixinWithPath and only then
                            // triggered with directShare, passing no listener for the result.
                            shareController.directShare(19, (SocializeListeners.SnsPostListener) null);


                        }
                    });

                    dialog.show();

                } else {
                    JumpUtils.jumpToProfileByUserId(adapterManager.context, model.getUid());
                }
            } else {
                JumpUtils.jumpToProfileByUserId(adapterManager.context, model.getUid());
            }
        }
    }

    public String getInviteText(String originName) {
        // String.replace substitutes every #nickname# occurrence; a null origin name is replaced
        // with an empty string rather than the text "null".
        return adapterManager.context.getString(R.string.common_invite_template).replace("#nickname#", originName == null ? "" : originName);
    }

    private void bindBasicInfo(final MayKnowPeopleModel model) {

        if (model == null) {
            return;
        }

        // Everything sits in one try block, so an exception stops binding midway and is only
        // printed; later fields then keep values from a recycled row.
        try {

            backgroundView.setBackgroundResource(R.drawable.round_rect_cyan_bg_bbw);

            // Clicked rows draw name, description and origin in the faded black_3_30_percent
            // color; unclicked rows use the normal colors.
            if (model.isClicked) {
                nameView.setTextColor(adapterManager.context.getResources().getColor(R.color.black_3_30_percent));
                descView.setTextColor(adapterManager.context.getResources().getColor(R.color.black_3_30_percent));
                originView.setTextColor(adapterManager.context.getResources().getColor(R.color.black_3_30_percent));
            } else {
                nameView.setTextColor(adapterManager.context.getResources().getColor(R.color.color_3));
                descView.setTextColor(adapterManager.context.getResources().getColor(R.color.color_7));
                originView.setTextColor(adapterManager.context.getResources().getColor(R.color.color_7));
            }


            // 设置头像
            if (TextUtils.isEmpty(model.getGender())) {
                // Empty gender uses the male default; the branches below pick the man avatar for
                // "m" in any case and the woman avatar for any other value, each loading the URL
                // as a circle.
                avatarView.setDefaultImageResId(R.drawable.default_avatar_male);
                avatarView.setErrorImageResId(R.drawable.default_avatar_male);
                avatarView.setImageUrl(model.getAvatar(), ImageLoader.ImageType.CIRCLE);
            } else if (model.getGender().equalsIgnoreCase("m")) {
                avatarView.setDefaultImageResId(R.drawable.default_avatar_man);
                avatarView.setErrorImageResId(R.drawable.default_avatar_man);
                avatarView.setImageUrl(model.getAvatar(), ImageLoader.ImageType.CIRCLE);
            } else {
                avatarView.setDefaultImageResId(R.drawable.default_avatar_woman);
                avatarView.setErrorImageResId(R.drawable.default_avatar_woman);
                avatarView.setImageUrl(model.getAvatar(), ImageLoader.ImageType.CIRCLE);
            }

            nameView.setText(model.getUserName());

            String origin = model.getOriginName();
            // An empty origin clears the text explicitly so a recycled row does not show the
            // previous person's origin.
            if (!TextUtils.isEmpty(origin)) {
                originView.setText(origin);
            } else {
                originView.setText("");
            }

            // Returning true consumes the long press so it does not also fire the row's click.
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLongClickMenu();
                    return true;
                }
            });

            addButton.setOnClickListener(new OnFastClickListener() {
                @Override
                public void onClicked(View v) {
                    // The add button opens the friend request screen with the uid passed under key
                    // KEY0.
                    JumpUtils.jumpToWithString(adapterManager.context, FriApplyActivity.class, "KEY0", model.getUid());
                }
            });

            // Once isAddFriClicked is set on the model the add button is disabled and greyed to
            // color_7.
            if (model.isAddFriClicked) {
                addButton.setEnabled(false);
                addButton.setTextColor(adapterManager.context.getResources().getColor(R.color.color_7));
            } else {
                addButton.setEnabled(true);
                addButton.setTextColor(adapterManager.context.getResources().getColor(R.color.main_color));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindDescription(MayKnowPeopleModel model) {

        if (descView == null || model == null) {
            return;
        }

        descView.setText(buildDescription(model));
    }

    private String buildDescription(MayKnowPeopleModel model) {

        String description;

        // One-level friends and others get different templates, both filled with the origin name.
        if (model.isOneLevelFriends()) {

            description = String.format(adapterManager.context.getString(R.string.wx_may_know_friend_), model.getOriginName());

        } else {

            description = String.format(adapterManager.context.getString(R.string.wx_may_know_weixin_friend_), model.getOriginName());
        }

        return description;
    }

    private void bindSourceTag(MayKnowPeopleModel model) {

        if (model == null) {
            return;
        }

        // Hidden by default; only sources 4, 6 and 10 make it visible with their tag text.
        tagView.setVisibility(View.GONE);

        int sourceType = Integer.parseInt(model.getSource());
        StringBuffer sb = new StringBuffer();

        switch (sourceType) {

            case 1:
                sb.append(adapterManager.context.getString(R.string.fri_may_know_source_suggest_tag));
                break;

            case 2:
                sb.append(adapterManager.context.getString(R.string.fri_may_know_source_related_tag));
                break;

            case 3:
                sb.append(adapterManager.context.getString(R.string.fri_may_know_source_attention_tag));
                break;

            case 4:
                sb.append(adapterManager.context.getString(R.string.fri_may_know_source_near));
                tagView.setText(sb.toString());
                tagView.setVisibility(View.VISIBLE);
                break;

            case 5:
                sb.append(adapterManager.context.getString(R.string.fri_may_know_source_facebook_tag));
                break;

            case 6:
                sb.append(adapterManager.context.getString(R.string.fri_may_know_source_same_location_tag));
                tagView.setText(sb.toString());
                tagView.setVisibility(View.VISIBLE);
                break;

            case 7:
                sb.append(adapterManager.context.getString(R.string.fri_may_know_source_contact_tag));
                break;

            case 10:
                sb.append(adapterManager.context.getString(R.string.fri_may_know_source_wechat_tag));
                tagView.setText(sb.toString());
                descView.setText(buildDescription(model));
                originView.setText("");
                tagView.setVisibility(View.VISIBLE);
                // WeChat sources return early: the description gets the friend-of sentence, origin
                // is cleared and the bridge format below is skipped.
                return;

            // For 20 to 22 the buffer stays empty, so the bridge format is filled with an empty
            // string.
            case 20:
                break;
            case 21:
                break;
            case 22:
                break;

            default:
                sb.append(adapterManager.context.getString(R.string.fri_may_know_source_may_know));
                break;
        }

        // Other sources go through the bridge format, e.g. source 1 puts the suggest tag text into
        // it and shows the result as the description.
        String showDesc = String.format(adapterManager.context.getString(R.string.fri_may_know_source_bridge), sb.toString());
        descView.setText(showDesc);
    }

    final void showLongClickMenu() {

        TextMenuDialog dialog = new TextMenuDialog(adapterManager.context);

        dialog.setData(new String[]{adapterManager.context.getString(R.string.fri_may_know_long_click_remove_tag)},
                new TextMenuDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The long-press message carries 1 as arg1 for full-list rows and 0
                        // otherwise, with the current model as its object.
                        int all = isAllList ? 1 : 0;
                        adapterManager.sendMessage(adapterManager.obtainMessage(2011, all, 0, currentModel));
                    }
                });

        dialog.show();

    }
}
