package com.ixdevex.pengpeng.v3.dc;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.v3.ProfileFriCacheModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Background job that replaces the friend cache table in the current user's database with the
 * given ids.
 */
class ProFriendsHolder$3 implements Runnable {

    final ProFriendsHolder holder;
    final ArrayList friendIds;
    final boolean isMore;

    ProFriendsHolder$3(ProFriendsHolder holder, ArrayList arrayList, boolean z) {
        this.holder = holder;
        this.friendIds = arrayList;
        this.isMore = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        DbDao dbDao = new DbDaoImpl(this.holder.manager.context, UserConfigs.getUserDbName());
        // Empty or null ids leave the existing cache rows in place, but the page still opens.
        if (!Utils.isEmpty(this.friendIds)) {
            int count = this.friendIds.size();
            List<ProfileFriCacheModel> items = new ArrayList();
            for (int i = 0; i < count; i++) {
                String friendId = (String) this.friendIds.get(i);
                ProfileFriCacheModel item = new ProfileFriCacheModel();
                item.setUid(friendId);
                items.add(item);
            }
            // Old rows are cleared first, so the table holds only this batch.
            dbDao.deleteAll(ProfileFriCacheModel.class);
            dbDao.saveOrUpdateAll(items);
        }
        // Posted through the manager, so the page opens even when nothing was written.
        this.holder.manager.post(new ProFriendsHolder$3$1(this));
    }
}
