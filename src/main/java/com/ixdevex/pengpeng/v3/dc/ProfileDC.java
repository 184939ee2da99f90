/*
 * Drives a profile page as a set of section holders that all wrap the one inflated view. initView
 * creates seven holders and keeps them in a list. bindProfile and updateProfile walk that list, so
 * every section gets the same ProfileModel. The other update methods each route one kind of data
 * to the single holder that shows it. The class also remembers the last profile and jump model it
 * was given and toggles a no-data overlay.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.user.UserGameForProfile;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every section of the profile page is a holder bound to the same view, so each must be
 * created after inflation.
 */
public class ProfileDC extends TitleBaseDC {

    private ProTopHolder topHolder;

    private ProAlbumHolder albumHolder;

    private ProFeedHolder feedHolder;

    private ProFriendsHolder friendsHolder;

    private ProInterestHolder interestHolder;

    private ProRecentGameHolder recentGameHolder;

    private ProOtherHolder otherHolder;

    /**
     * Holds the same objects as the fields above, so bindProfile and updateProfile reach every
     * section without naming them. A new section must be added both as a field and to this list,
     * or it is never bound.
     */
    private List<BaseProHolder> holders;
    private ProfileModel profileModel;
    private JumpProfileModel jumpProfileModel;
    private View noDataView;

    public ProfileDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflateView(R.layout.profile_activity);
        initView();
    }



    @Override
    public void initView() {
        setCenterTitle("");
        initLeftBack();
        topHolder = new ProTopHolder(manager, view);
        albumHolder = new ProAlbumHolder(manager, view);
        feedHolder = new ProFeedHolder(manager, view);
        friendsHolder = new ProFriendsHolder(manager, view);
        interestHolder = new ProInterestHolder(manager, view);
        recentGameHolder = new ProRecentGameHolder(manager, view);
        otherHolder = new ProOtherHolder(manager, view);

        // Sections are bound and updated in the order they are added here.
        holders = new ArrayList<>();
        holders.add(topHolder);
        holders.add(albumHolder);
        holders.add(feedHolder);
        holders.add(friendsHolder);
        holders.add(interestHolder);
        holders.add(recentGameHolder);
        holders.add(otherHolder);

        // The send-gift row reports its clicks to this object as the listener.
        view.findViewById(R.id.rl_sendgift).setOnClickListener(this);
        noDataView=view.findViewById(R.id.rl_profile_nodata);
    }

    /**
     * Unlike updateProfile, this has no null check. The given model, even if null, replaces the
     * stored one and is passed to each holder's bindProfile.
     */
    public void bindProfile(ProfileModel pm) {
        profileModel = pm;
        for (BaseProHolder holder : holders) {
            holder.bindProfile(profileModel);
        }
    }

    public void updateGameProfile(UserGameForProfile userGameForProfile) {
        topHolder.setGameProfile(userGameForProfile);
    }

    public void updateFriendsEvent(FriendsUpdateEvent friendsUpdateEvent){
        otherHolder.onFriendsUpdate(friendsUpdateEvent);
    }

    /**
     * At most eight games are shown: a list of 10 is cut to indices 0 through 7, and a list of 5
     * is passed whole. When Utils.isNotEmpty rejects the list, the section keeps what it had.
     * subList returns a view over the caller's list, not a copy.
     */
    public void updateRecentGames(List<GameSquareItem> recentGames) {
        if (Utils.isNotEmpty(recentGames)) {
            List<GameSquareItem> subRecents;
            if (recentGames.size() > 8) {
                subRecents = recentGames.subList(0, 8);
            } else {
                subRecents = recentGames;
            }
            recentGameHolder.setGames(subRecents);

        }
    }

    public void updateFriends(List<UserBaseInfoModel> friends, List<String> tags) {
        friendsHolder.showFriends(friends, tags);
    }

    /**
     * The other section (title, type icon, menu, decoration, bottom buttons) is refreshed on every call.
     */
    public void refreshOther() {
        otherHolder.refreshAll();
    }

    /**
     * A null profile leaves the stored model and every section unchanged and only shows a
     * load-error toast.
     */
    public void updateProfile(final ProfileModel profile) {
        if (profile != null) {
            this.profileModel = profile;
            for (BaseProHolder holder : holders) {
                holder.setProfile(profileModel);
            }
        } else {
            manager.showToast(getResources().getString(R.string.user_date_load_error));
        }


    }

    public void updateFriendTags(List<String> tags) {
        friendsHolder.setCountText(tags);
    }

    public void resumeOther() {
        // Refreshes only the decoration of the other section, whereas refreshOther refreshes the
        // whole section.
        otherHolder.refreshDecoration();
    }

    public void resumeTop() {
        topHolder.updateBackground();
    }

    public void setJumpProfileModel(JumpProfileModel model) {
        // The model is stored and also handed to the other section, which is the only holder that
        // receives it.
        jumpProfileModel = model;
        otherHolder.setJumpProfile(model);
    }

    public void setNodata(boolean nodata) {
        // A true value shows the no-data overlay. A false value removes it from layout entirely
        // rather than just hiding it.
        noDataView.setVisibility(nodata?View.VISIBLE:View.GONE);
    }
}
