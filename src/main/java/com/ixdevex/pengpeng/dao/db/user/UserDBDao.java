/*
 * Lets callers add an id to a uid's stored list, remove one, or fetch that uid's row.
 */
package com.ixdevex.pengpeng.dao.db.user;

public interface UserDBDao {

    boolean addToList(String uid, String targetUid);

    boolean removeFromList(String uid, String targetUid);

    Object findByUid(String uid);

}
