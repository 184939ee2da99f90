package com.ixdevex.pengpeng.v3.dc;

import android.content.Intent;

import com.ixdevex.pengpeng.v3.ui.ProfileFriendsActivity;

/**
 * Runs after the cache write. Dismisses the loading shown by saveFriendsInBackground, then opens
 * the friend list page.
 */
class ProFriendsHolder$3$1 implements Runnable {

    final ProFriendsHolder$3 task;

    ProFriendsHolder$3$1(ProFriendsHolder$3 task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent intent = new Intent(this.task.holder.manager.context, ProfileFriendsActivity.class);
        // The "type" extra is set only for the full list from reloadFriends.
        if (this.task.isMore) {
            intent.putExtra("type", "is_more");
        }
        intent.putExtra("name", this.task.holder.profile.getAliasOrUsername());
        this.task.holder.manager.dismissLoading();
        this.task.holder.manager.context.startActivityAnimation(intent);
    }
}
