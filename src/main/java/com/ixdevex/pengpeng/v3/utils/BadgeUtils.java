/*
 * Stores the "maybefri" badge count in the current user's database as a BadgeModel row looked up
 * by badgeName. getMayBeFriBadgeNumber reads the count, setMayBeFriBadge overwrites it and
 * addMayBeFriBadge adds to it. When a count above zero is written, a TimeModel row of the same
 * name is stamped with the current time. The class also reads the chat list unread count and
 * checks whether every new-visitor record is marked shown.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.content.Context;

import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.TimeModel;
import com.ixdevex.pengpeng.model.badge.BadgeModel;
import com.ixdevex.pengpeng.model.dao.NewVisitorModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.db.base.DbDao;

import java.util.List;

import org.xutils.db.sqlite.Selector;

public class BadgeUtils {
    /**
     * Returns 0 when no "maybefri" row exists yet.
     */
    public static int getMayBeFriBadgeNumber()
    {

        DbDao userDao = UserConfigs.getUserDao();
        Selector selector = Selector.from(BadgeModel.class).where("badgeName", "=", "maybefri");
        BadgeModel badgeModel = (BadgeModel)userDao.findFirstBySelector(selector);
        int res = 0;
        if(badgeModel != null)
        {
            res = badgeModel.badgeNumber;
        }


        LogInfo.log("queryMayBeFriBadge.badge=" + res + ",name=BadgeModel.MAY_BE_FRI");
        return res;
    }

    public static int getChatlistUnreadCount(Context context)
    {
        return new ChatlistDao(context).getUnreadBadgeCount();

    }

    /**
     * Replaces the stored count with num. The timestamp changes only when num > 0, so setting 0
     * clears the badge but keeps the time it was last raised.
     */
    public static void setMayBeFriBadge(int num)
    {
        DbDao userDao = UserConfigs.getUserDao();
        BadgeModel model = new BadgeModel("maybefri");
        model.badgeNumber = num;
        userDao.saveOrUpdate(model);
        LogInfo.log("updateMayBeFriBadge.badge=" + num + ",name=BadgeModel.MAY_BE_FRI");

        if(num > 0)
        {
            TimeModel timeModel = new TimeModel("maybefri");
            timeModel.timeValue = System.currentTimeMillis();
            userDao.saveOrUpdate(timeModel);
        }
    }

    /**
     * Adds num to the count and returns true, or returns false without writing when uid equals the
     * uid stored by the previous call. For example, with a count of 2 stored for "a", add(1, "b")
     * gives 3 and returns true, and a second add(1, "b") returns false and leaves 3.
     */
    public static boolean addMayBeFriBadge(Context context, int num, String uid)
    {
        DbDao userDao = UserConfigs.getUserDao();
        Selector selector = Selector.from(BadgeModel.class).where("badgeName", "=", "maybefri");
        BadgeModel badgeModel = (BadgeModel)userDao.findFirstBySelector(selector);
        if(badgeModel == null)
        {
            badgeModel = new BadgeModel("maybefri");
            badgeModel.badgeNumber = num;
        }else
        {
            // Only the most recent uid is compared, so in the sequence "a", "b", "a" all three
            // calls are counted.
            if(badgeModel.extra != null && badgeModel.extra.equals(uid))
            {
                return false;
            }
            badgeModel.badgeNumber += num;
        }

        // Records this uid so the next call can detect the same user again.
        badgeModel.extra = uid;

        userDao.saveOrUpdate(badgeModel);


        if(num > 0)
        {
            TimeModel timeModel = new TimeModel("maybefri");
            timeModel.timeValue = System.currentTimeMillis();
            userDao.saveOrUpdate(timeModel);
        }

        return true;
    }
    /**
     * Returns true when the current user has no visitor records. Any exception is swallowed, and
     * the result is still true, because false is only set just before the loop breaks.
     */
    public static boolean areAllVisitorsShown()
    {
        boolean shown = true;
        try
        {
            List<NewVisitorModel> newVisitorModels = UserConfigs.getUserDao().findAllByColumn(NewVisitorModel.class,"myId",UserConfigs.getUserId());
            if(newVisitorModels == null || newVisitorModels.size() == 0)
            {
                return true;
            }
            for(NewVisitorModel model : newVisitorModels)
            {
                if(!model.isShown)
                {
                    shown = false;
                    break;
                }
            }
        }catch (Exception e){}
        return shown;
    }
}
