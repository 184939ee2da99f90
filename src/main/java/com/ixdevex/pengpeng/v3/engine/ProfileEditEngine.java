/*
 * Fetches the choices for the profile edit pickers through UserDao and reports each result to the
 * manager as a message. Every loader answers later, in its callbacks. Schools are paged by the
 * caller, who passes isInit for the first page. Hometowns are read from the user's local database
 * by parentId, and the server is asked only when the country level is empty. A failed first school
 * page sends 1015, a failed later page sends nothing, and the other failures send an empty list.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.user.ProfileConstantModel;
import com.ixdevex.pengpeng.model.v3.HometownModel;
import com.ixdevex.pengpeng.model.v3.ProSchoolModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditHomeModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the choices of the profile edit pickers and hands them to the manager: schools (1010 first
 * page, 1017 next page, 1015 none found), work names (1011), interests (1012) and the places of one
 * hometown level (1013).
 */
public class ProfileEditEngine extends BaseEngine {

    /**
     * parentId of the top level of the hometown tree, the countries.
     */
    private static final String COUNTRY_PARENT_ID = "0";

    /**
     * Created once with the manager's context and shared by all loaders.
     */
    private UserDao userDao;

    public ProfileEditEngine(BaseManager manager) {
        super(manager, null);
        userDao = new UserDaoImpl(manager.context);
    }

    public void loadSchools(String name, int pageNo, final boolean isInit) {
        userDao.getProSchools(name, pageNo, new DaoResponse.Listener<List<ProSchoolModel>>() {
            @Override
            public void onResponse(List<ProSchoolModel> schools) {
                // Null and empty are treated alike: the first page reports that no school was
                // found, while a later page still gets a 1017 answer, with an empty list.
                if (schools == null || schools.isEmpty()) {
                    if (isInit) {
                        manager.sendEmptyMessage(1015);
                    } else {
                        manager.obtainMessage(1017, new ArrayList<ProSchoolModel>()).sendToTarget();
                    }
                } else {
                    manager.obtainMessage(isInit ? 1010 : 1017, schools).sendToTarget();
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                // Only the first page reports a failure; a failed later page sends no message.
                if (isInit) {
                    manager.sendEmptyMessage(1015);
                }
            }
        });
    }

    public void loadWorkDatas() {
        userDao.getProfileConstants(true, new DaoResponse.Listener<ProfileConstantModel>() {
            @Override
            public void onResponse(ProfileConstantModel constants) {
                // The work list is sent as returned; only a null constants object is replaced by
                // an empty list.
                manager.obtainMessage(1011, constants == null ? new ArrayList<String>() : constants.getWorkDatas()).sendToTarget();
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.obtainMessage(1011, new ArrayList<String>()).sendToTarget();
            }
        });
    }

    public void loadInterestDatas() {
        userDao.getProfileConstants(true, new DaoResponse.Listener<ProfileConstantModel>() {
            @Override
            public void onResponse(ProfileConstantModel constants) {
                // Uses the same constants call as loadWorkDatas; only the list taken from the
                // result differs.
                manager.obtainMessage(1012, constants == null ? new ArrayList<String>() : constants.getInterestDatas()).sendToTarget();
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.obtainMessage(1012, new ArrayList<String>()).sendToTarget();
            }
        });
    }

    /**
     * Type 2 lists the countries; 0 and 1 list the places under homeModel.parentId. The stored tree
     * is fetched from the server first when it holds no countries yet.
     */
    public void sendHometowns(final int type, final ProfileEditHomeModel homeModel) {
        // For type 2, homeModel is never read, so it may be null there; for other types it must
        // not be null. A null parentId also falls back to the country level, so type 1 with a null
        // parentId lists the countries.
        final String parentId = type == 2 || homeModel.parentId == null ? COUNTRY_PARENT_ID : homeModel.parentId;
        List<HometownModel> places = findHometowns(parentId);
        // Local results are sent at once. A lower level that is empty locally is also sent as is,
        // without a server call; only an empty country level leads to the fetch below.
        if (!places.isEmpty() || type != 2) {
            manager.obtainMessage(1013, places).sendToTarget();
            return;
        }
        userDao.getHometowns(new DaoResponse.Listener<List<HometownModel>>() {
            @Override
            public void onResponse(List<HometownModel> response) {
                // The response list itself is not used: the places are read from the database
                // again with the same parentId, so the message holds only what that query finds.
                manager.obtainMessage(1013, findHometowns(parentId)).sendToTarget();
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                // An error yields an empty list, so on this path the picker still gets a 1013
                // answer.
                manager.obtainMessage(1013, new ArrayList<HometownModel>()).sendToTarget();
            }
        });
    }

    private List<HometownModel> findHometowns(String parentId) {
        // A new DbDaoImpl is opened on each call, using whatever database name getUserDbName
        // returns at that moment.
        List<HometownModel> places = new DbDaoImpl(manager.context, UserConfigs.getUserDbName())
                .findWhere(HometownModel.class, WhereBuilder.b("parentId", "=", parentId));
        // A null from findWhere becomes an empty list, so callers can test isEmpty without a null
        // check.
        return places == null ? new ArrayList<HometownModel>() : places;
    }
}
