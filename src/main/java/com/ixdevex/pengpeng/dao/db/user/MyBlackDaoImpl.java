/*
 * Keeps, per uid, a MyBlack row whose data column holds a JSON array of blocked target ids.
 * addToList stores a target once and then drops the same id from the friend contact list through a
 * new FriendsDaoImpl. removeFromList deletes the id and writes the row back through saveBlackData.
 * Failures end in false rather than an exception.
 */
package com.ixdevex.pengpeng.dao.db.user;

import android.content.Context;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

@NBSInstrumented
public class MyBlackDaoImpl extends DbDaoImpl implements UserDBDao {

    public MyBlackDaoImpl(Context context) {
        super(context, UserConfigs.getUserDbName());
    }

    /**
     * Writes only the data column of rows whose uid matches. It returns true whenever
     * updateByColumn does not throw, whatever that call reports.
     */
    public boolean saveBlackData(String uid, Object data) {
        try {
            updateByColumn(data, "uid", uid, "data");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean addToList(String uid, String targetId) {
        try {
            MyBlack myBlack = findByColumn(MyBlack.class, "uid", uid);
            List<String> dataList = null;
            if(myBlack != null)
                dataList = myBlack.getDataList();
            else {
                myBlack = new MyBlack();
                myBlack.setUid(uid);
            }
            if(dataList == null) {
                dataList = new ArrayList<>();
            }
            // A target that is already in the list is not stored a second time.
            if(!dataList.contains(targetId)) {
                dataList.add(targetId);
            }
            JSONArray serialize = new JSONArray(dataList);
            myBlack.setData(serialize.toString());
            saveOrUpdate(myBlack);
            // Runs only after the block list is saved. Its boolean result is ignored, so addToList
            // still returns true when the target was not in the contact list.
            new FriendsDaoImpl(PengpengApplication.getInstance()).removeFromList(uid, targetId);
        } catch(Exception e){
            return false;
        }
        return true;
    }

    @Override
    public Object findByUid(String uid) {
        return findByColumn(MyBlack.class, "uid", uid);
    }

    /**
     * If uid has no row, or getDataList returns null, the exception thrown inside the try makes
     * this return false. A target that is not in the list still leads to a rewrite and true.
     */
    @Override
    public boolean removeFromList(String uid, String targetUid) {
        try {
            MyBlack myBlack = findByColumn(MyBlack.class, "uid", uid);
            List<String> dataList = myBlack.getDataList();
            for(Iterator<String> iter = dataList.iterator();iter.hasNext();) {
                String s = iter.next();
                // This is an exact match. Only the first occurrence is removed.
                if(s.equals(targetUid)) {
                    iter.remove();
                    break;
                }
            }
            JSONArray serialize = new JSONArray(dataList);
            myBlack.setData(serialize.toString());
            if(!saveBlackData(uid, myBlack)) {
                return false;
            }
        } catch(Exception e){
            return false;
        }
        return true;
    }
}
