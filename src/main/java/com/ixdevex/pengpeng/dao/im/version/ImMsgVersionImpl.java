/*
 * Tracks which message versions this client has received and asks again for missing ones, across
 * three separate sequences: personal messages, per-group messages and system messages. A reported
 * version above the stored maximum makes every skipped number a status-0 (unreceived) row saved
 * through MsgVersionDao, and received versions are saved or updated with status 1. Several updates
 * then reload the unreceived rows, keep only those due under the retry interval, compress them
 * with buildVersionJsons into range or list JSON, and enqueue each entry on ImEngine as a pack
 * addressed to the current user's own uid. The update methods change nothing unless
 * ImConfigs.versionEnabled is set and a DAO was supplied.
 */
package com.ixdevex.pengpeng.dao.im.version;

import com.alibaba.fastjson.JSONArray;
import com.ixdevex.pengpeng.model.im.MsgSysVersionModel;
import com.ixdevex.pengpeng.model.im.MsgVersionModel;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.config.ImConfigs;
import com.ixdevex.ppim.im.core.ImEngine;
import com.ixdevex.pplib.utils.Json;
import com.ixdevex.ppim.im.version.ImMsgVersion;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImMsgVersionImpl implements ImMsgVersion {
    /**
     * Cached highest personal version; -1 means not loaded yet or no stored rows, and each update
     * reads getMaxVersion first while it is -1.
     */
    private long maxMsgVersion = -1;
    /**
     * Same lazy cache for the system sequence, filled from getMaxSysVersion.
     */
    private long maxSysVersion = -1;
    private MsgVersionDao versionDao = null;
    /**
     * Minimum milliseconds between two resend requests for the same version; rows whose updateTime
     * is newer than this wait for a later call.
     */
    private static long retryIntervalMs = 10000;
    @Override
    public void reset() {
        // Both caches go back to -1 so the next update rereads the maxima from the DAO instead of
        // trusting values held in this instance.
        maxMsgVersion = -1;
        maxSysVersion = -1;
    }
    /**
     * With a null DAO every update method returns without acting.
     */
    public static ImMsgVersionImpl create(MsgVersionDao versionDao) {
        ImMsgVersionImpl instance = new ImMsgVersionImpl();
        instance.versionDao = versionDao;
        return instance;
    }

    /**
     * One row per version from s to e inclusive, each with status 0 and retryCount 0, saved in one
     * batch; s=11, e=14 gives four rows, and s greater than e saves an empty list.
     */
    private void saveVersionRange(long s, long e) {
        List<MsgVersionModel> toSave = new ArrayList<MsgVersionModel>();
        for (long i = s; i <= e; i++) {
            MsgVersionModel model = new MsgVersionModel();
            model.version = i;
            model.retryCount = 0;
            model.status = 0;
            model.updateTime = System.currentTimeMillis();
            toSave.add(model);
        }
        versionDao.saveVersions(toSave);
    }
    /**
     * Group form of saveVersionRange, writing the same kind of rows to the store selected by gid.
     */
    private void saveGroupVersionRange(String gid, long s, long e) {
        List<MsgVersionModel> toSave = new ArrayList<MsgVersionModel>();
        for (long i = s; i <= e; i++) {
            MsgVersionModel model = new MsgVersionModel();
            model.version = i;
            model.retryCount = 0;
            model.status = 0;
            model.updateTime = System.currentTimeMillis();
            toSave.add(model);
        }
        versionDao.saveGroupVersions(gid, toSave);
    }
    /**
     * Reloads the group's unreceived rows, stamps the ones due for a retry, saves them and sends
     * them as one pack per JSON entry.
     */
    private void resendGroupMsgs(String gid) {
        List<MsgVersionModel> models = versionDao.findGroupUnReceived(gid);
        if (Utils.isNotEmpty(models)) {
            List<MsgVersionModel> toSave = new ArrayList<MsgVersionModel>();
            List<MsgVersionModel> list = new ArrayList<MsgVersionModel>();
            // versions already retried within the retry interval are skipped
            for (MsgVersionModel mvm : models) {
                // Due means at least retryIntervalMs since updateTime in either direction, or
                // never retried; a row updated 4 s ago with retryCount 2 gives 4000 < 10000 and
                // waits.
                if (Math.abs(System.currentTimeMillis() - mvm.updateTime) >= retryIntervalMs || mvm.retryCount <= 0) {
                    mvm.retryCount += 1;
                    mvm.updateTime = System.currentTimeMillis();
                    list.add(mvm);
                } else {
                    toSave.add(mvm);
                }
            }
            // Removing the waiting rows leaves only the freshly stamped ones, so only changed rows
            // are written back.
            models.removeAll(toSave);
            versionDao.saveGroupVersions(gid, models);
            List<Json> jsonVers = buildVersionJsons(list);
            if (null != jsonVers) {
                for (Json j : jsonVers) {
                    // Each entry carries the group id and is wrapped in a one-element JSON array,
                    // sent as type 669 to the user's own uid.
                    j.put("gid", gid);
                    ImMsgPack pack = new ImMsgPack();
                    pack.setExtra(ImConfigs.getUid());
                    pack.setTo(ImConfigs.getUid());
                    pack.setMType(String.valueOf(669));

                    JSONArray array = new JSONArray();
                    array.add(j.getJsonObject());
                    pack.setBody(array.toString());
                    ImEngine.getInstance().enqueue(pack);
                }
            }
        }
    }
    private void resendUnReceived() {  // versions already retried within the retry interval are skipped
        List<MsgVersionModel> models = versionDao.findUnReceived();
        if (Utils.isNotEmpty(models)) {
            List<MsgVersionModel> toSave = new ArrayList<MsgVersionModel>();
            // Debug trace of the retried versions, such as start,11,12,end!.
            StringBuffer vers = new StringBuffer("start,");
            for (MsgVersionModel mvm : models) {
                if (Math.abs(System.currentTimeMillis() - mvm.updateTime) >= retryIntervalMs || mvm.retryCount <= 0) {
                    mvm.retryCount += 1;
                    mvm.updateTime = System.currentTimeMillis();
                    vers.append("" + mvm.version + ',');
                } else {
                    toSave.add(mvm);
                }
            }
            vers.append("end!");
            // After removal models holds exactly the due rows, so the same list is both saved and
            // encoded.
            models.removeAll(toSave);
            LogInfo.debug("SMACK", "getUnReceivedMsg.list.size=" + models.size() + ",vers=" + vers.toString());
            versionDao.saveVersions(models);
            List<Json> jsonVers = buildVersionJsons(models);
            if (null != jsonVers) {
                for (Json j : jsonVers) {
                    ImMsgPack pack = new ImMsgPack();
                    pack.setExtra(ImConfigs.getUid());
                    pack.setTo(ImConfigs.getUid());
                    // Unlike the group path, the body is the bare JSON object rather than an
                    // array.
                    pack.setMType(String.valueOf(665));
                    pack.setBody(j.toString());
                    ImEngine.getInstance().enqueue(pack);
                }
            }
        }
    }
    /**
     * Turns versions into JSON entries, a contiguous run as {sv, ev} and shorter runs as vs lists.
     * It depends on models being sorted ascending without duplicates, which the find*UnReceived
     * queries provide by ordering on version; the returned list itself is never null.
     */
    private List<Json> buildVersionJsons(List<MsgVersionModel> models) {
        List<Json> jsonVers = new ArrayList<Json>();
        boolean isRange = true;
        if (!Utils.isEmpty(models)) {
            // Last minus first equal to size-1 means the whole sorted list is one run: 5,6,7 gives
            // 7-5 = 2 = 3-1, so one {sv:5, ev:7} entry is produced.
            if (models.get(models.size() - 1).version - models.get(0).version == (models.size() - 1)) {
                Json json = new Json();
                json.put("sv", models.get(0).version);
                json.put("ev", models.get(models.size() - 1).version);
                jsonVers.add(json);
            } else if (models.size() == 1) {
                List<Long> versions = new ArrayList<Long>();
                versions.add(models.get(0).version);

                Json json = new Json();
                json.put("vs", versions);
                jsonVers.add(json);
            } else {
                List<Long> versions = new ArrayList<Long>();
                // count is the length of the run ending at models[i-1], and versions holds that
                // run's numbers.
                int count = 1;
                for (int i = 1; i < models.size(); i++) {
                    versions.add(models.get(i - 1).version);
                    // A break in continuity closes the run models[i-count, i): more than 20
                    // versions go out as a range, fewer as their list, and both accumulators
                    // restart.
                    if (models.get(i).version - 1 == models.get(i - 1).version) {
                        isRange = true;
                    } else {
                        isRange = false;
                    }
                    if (isRange) {
                        count++;
                    } else {
                        List<MsgVersionModel> tempRanges = models.subList(i - count, i);
                        if (tempRanges.size() > 20) {
                            appendRange(jsonVers, tempRanges.get(0).version, tempRanges.get(tempRanges.size() - 1).version);
                        } else {
                            appendVersionList(jsonVers, versions);
                        }
                        versions = new ArrayList<Long>();
                        count = 1;
                    }
                }
                // The final run is never closed inside the loop, which only added up to
                // models[size-2], so its last version is added here; tracing 1,2,3,10,11, the loop
                // emitted {vs:[1,2,3]} at i=3 and here [10,11] is added to the list read back from
                // that entry's vs, 5 versions, under the 100 limit.
                List<MsgVersionModel> tempRanges = models.subList(models.size() - count, models.size());
                versions.add(models.get(models.size() - 1).version);
                if (tempRanges.size() > 20) {
                    appendRange(jsonVers, tempRanges.get(0).version, tempRanges.get(tempRanges.size() - 1).version);
                } else {
                    appendVersionList(jsonVers, versions);
                }
            }
        }
        return jsonVers;
    }
    /**
     * A new entry is made only if the last one already has a range; otherwise sv/ev go into that
     * last entry, so one entry can carry both a vs list and a range.
     */
    private void appendRange(List<Json> jsonVers, long s, long e) {
        if (jsonVers.size() > 0) {
            Json json = jsonVers.get(jsonVers.size() - 1);
            if (json.has("sv")) {
                Json sjson = new Json();
                sjson.put("sv", s);
                sjson.put("ev", e);
                jsonVers.add(sjson);
            } else {
                json.put("sv", s);
                json.put("ev", e);
            }
        } else {
            Json sjson = new Json();
            sjson.put("sv", s);
            sjson.put("ev", e);
            jsonVers.add(sjson);
        }
    }
    /**
     * When the last entry already has vs and the combined size would pass 100, a new entry starts;
     * otherwise the versions are added to the list read from it, and an entry without vs takes
     * this list as its vs.
     */
    private void appendVersionList(List<Json> jsonVers, List<Long> versions) {
        if (jsonVers.size() > 0) {
            Json json = jsonVers.get(jsonVers.size() - 1);
            if (json.has("vs")) {
                List<Long> svers = (List<Long>)json.getJsonObject().get("vs");
                if (svers.size() + versions.size() > 100) {
                    Json sjson = new Json();
                    sjson.put("vs", versions);
                    jsonVers.add(sjson);
                } else {
                    svers.addAll(versions);
                }
            } else {
                json.put("vs", versions);
            }
        } else {
            Json sjson = new Json();
            sjson.put("vs", versions);
            jsonVers.add(sjson);
        }
    }

    /**
     * Type-667 pack to the user's own uid, with an empty JSON body or {sys:1} when isSys is true.
     */
    private void sendVersionAck(boolean isSys) {
        Json json = new Json();
        ImMsgPack pack = new ImMsgPack();
        pack.setExtra(ImConfigs.getUid());
        pack.setTo(ImConfigs.getUid());
        pack.setMType(String.valueOf(667));
        if (isSys)
            json.put("sys", 1);
        pack.setBody(json.toString());
        ImEngine.getInstance().enqueue(pack);
    }
    // ============系统消息========
    private void saveSysVersionRange(long s, long e) {
        // System form of saveVersionRange: status-0 rows s..e are saved with saveSysVersions.
        List<MsgSysVersionModel> toSave = new ArrayList<MsgSysVersionModel>();
        for (long i = s; i <= e; i++) {
            MsgSysVersionModel model = new MsgSysVersionModel();
            model.version = i;
            model.retryCount = 0;
            model.status = 0;
            model.updateTime = System.currentTimeMillis();
            toSave.add(model);
        }
        versionDao.saveSysVersions(toSave);
    }

    private void resendSysUnReceived() {  // versions already retried within the retry interval are skipped
        List<MsgSysVersionModel> models = versionDao.findSysUnReceived();
        if (Utils.isNotEmpty(models)) {
            // System rows go through MsgVersionModel variables here; the due ones are written back
            // with saveSysVersions and encoded like personal ones.
            List<MsgVersionModel> toSave = new ArrayList<MsgVersionModel>();
            List<MsgVersionModel> list = new ArrayList<MsgVersionModel>();
            for (MsgVersionModel mvm : models) {
                if (Math.abs(System.currentTimeMillis() - mvm.updateTime) >= retryIntervalMs || mvm.retryCount <= 0) {
                    mvm.retryCount += 1;
                    mvm.updateTime = System.currentTimeMillis();
                    list.add(mvm);
                } else {
                    toSave.add(mvm);
                }
            }
            models.removeAll(toSave);
            versionDao.saveSysVersions(models);
            List<Json> jsonVers = buildVersionJsons(list);
            if (null != jsonVers) {
                for (Json j : jsonVers) {
                    ImMsgPack pack = new ImMsgPack();
                    pack.setExtra(ImConfigs.getUid());
                    pack.setTo(ImConfigs.getUid());
                    pack.setMType(String.valueOf(665));
                    // The sys flag is the only body difference from the personal type-665 packs.
                    j.put("sys", 1);
                    pack.setBody(j.toString());
                    ImEngine.getInstance().enqueue(pack);
                }
            }
        }
    }



    /**
     * Handles a newly reported personal maximum.
     */
    @Override
    public void setVersion(long version) {
        if (ImConfigs.versionEnabled && versionDao != null) {
            // After creation or reset the cache is -1 until the DAO is read once.
            if (maxMsgVersion == -1) {
                maxMsgVersion = versionDao.getMaxVersion();
            }
            LogInfo.debug("SMACK", "onReceiveMaxVersion.old=" + maxMsgVersion + ",new=" + version);
            if (maxMsgVersion > -1) {
                // Every version above the old maximum, the new one included, becomes unreceived:
                // old 10 and new 14 give rows 11..14 with status 0; a version at or below the
                // maximum adds nothing before the resend.
                if (maxMsgVersion < version) {
                    saveVersionRange(maxMsgVersion+1, version);
                    maxMsgVersion = version;
                }
                resendUnReceived();
            } else {
                // With no stored personal rows the reported version becomes a baseline saved as
                // received, so numbers below it are not filled in as unreceived.
                MsgVersionModel model = new MsgVersionModel();
                model.version = version;
                model.retryCount = 0;
                model.status = 1;
                model.updateTime = System.currentTimeMillis();
                versionDao.saveVersion(model);
                this.maxMsgVersion = version;
                // request the max versions of normal and system messages
                sendVersionAck(false);
                sendVersionAck(true);
            }
        }
    }
    /**
     * Marks one personal version as received.
     */
    @Override
    public void removeVersion(long version) {
        if (ImConfigs.versionEnabled && versionDao != null) {
            if (version < 0) return;
            if (maxMsgVersion == -1) {
                maxMsgVersion = versionDao.getMaxVersion();
            }
            // At or below the maximum only an existing row is updated; a version without a row
            // stays unrecorded.
            if (version <= maxMsgVersion) {
                MsgVersionModel model = versionDao.findVersion(version);
                if (model != null) {
                    model.status = 1;
                    model.updateTime = System.currentTimeMillis();
                    versionDao.saveVersion(model);
                }
            } else {
                // Above the maximum, numbers strictly between are saved unreceived and the version
                // itself received: maximum 10 and version 13 give 11 and 12 with status 0 and 13
                // with status 1; with maximum -1 only the version is saved.
                if (maxMsgVersion != -1 && version - maxMsgVersion > 1) { // 如果缺失的话
                    saveVersionRange(maxMsgVersion+1, version-1);
                }
                MsgVersionModel model = new MsgVersionModel();
                model.version = version;
                model.retryCount = 0;
                model.status = 1;
                model.updateTime = System.currentTimeMillis();
                versionDao.saveVersion(model);
                this.maxMsgVersion = version;
            }
            // New gap rows have retryCount 0, so they are already due on this call.
            resendUnReceived();
        }
    }
    /**
     * Group form of removeVersion; the group maximum is read from the DAO on every call instead of
     * being cached.
     */
    @Override
    public void setVersionForKey(String gid, long version) {
        if (ImConfigs.versionEnabled && versionDao != null) {
            if (version < 0) return;
            long currMax = versionDao.getGroupMaxVersion(gid);
            if (version <= currMax) {
                MsgVersionModel model = versionDao.findGroupVersion(gid, version);
                if (model != null) {
                    model.status = 1;
                    model.updateTime = System.currentTimeMillis();
                    versionDao.saveGroupVersion(gid, model);
                }
            } else {
                if (currMax != -1 && version - currMax > 1) { // 如果缺失的话
                    saveGroupVersionRange(gid, currMax+1, version-1);
                }
                MsgVersionModel model = new MsgVersionModel();
                model.version = version;
                model.retryCount = 0;
                model.status = 1;
                model.updateTime = System.currentTimeMillis();
                versionDao.saveGroupVersion(gid, model);
            }
            resendGroupMsgs(gid);
        }
    }
    /**
     * A group with no rows is seeded with minVer..maxVer all unreceived, so minVer 3 and maxVer 5
     * give rows 3, 4 and 5; otherwise rows from the stored maximum plus one up to maxVer are
     * added, and a maxVer at or below it adds none.
     */
    @Override
    public void setVersionRange(String gid, long maxVer, long minVer) {
        if (ImConfigs.versionEnabled && versionDao != null) {
            LogInfo.info("SMACK", "onMsgGroupVertion.gid=" + gid + ",maxVer=" + maxVer + ",minVer=" + minVer);
            long currMax = versionDao.getGroupMaxVersion(gid);
            if (currMax == -1) {
                MsgVersionModel model = new MsgVersionModel();
                model.version = minVer;
                model.retryCount = 0;
                model.status = 0;
                model.updateTime = System.currentTimeMillis();
                versionDao.saveGroupVersion(gid, model);
                if (maxVer > minVer)
                    saveGroupVersionRange(gid, minVer+1, maxVer);
            } else if (maxVer > currMax) {
                saveGroupVersionRange(gid, currMax+1, maxVer);
            }
            resendGroupMsgs(gid);
        }
    }
    /**
     * Marks a batch of group versions received; the largest listed version is found by scanning
     * rather than taken from the end of the list.
     */
    @Override
    public void setVersionsForKey(String gid, List<Long> versions) {
        LogInfo.info("SMACK", "onMsgGroupReceived.gid=" + gid + ",list.size=" + versions.size());
        if (ImConfigs.versionEnabled && versionDao != null) {
            if (Utils.isNotEmpty(versions)) {
                long currMax = versionDao.getGroupMaxVersion(gid);
                Long max = versions.get(versions.size() - 1);
                for (Long v : versions) {
                    if (max < v) {
                        max = v;
                    }
                }
                if (max > currMax) {
                    // Gap rows up to the largest listed version are written before the lookup, so
                    // listed versions above the old maximum have rows to mark; a group with
                    // maximum -1 gets no new rows, so only versions already stored are marked.
                    if (currMax != -1 && max - currMax > 0) { // 如果缺失的话
                        saveGroupVersionRange(gid, currMax+1, max);
                    }
                }

                List<MsgVersionModel> toUpdate = versionDao.findGroupVersions(gid, versions);
                for (MsgVersionModel mvm : toUpdate) {
                    mvm.status = 1;
                    mvm.updateTime = System.currentTimeMillis();
                }
                versionDao.saveGroupVersions(gid, toUpdate);
            }
            resendGroupMsgs(gid);
        }
    }
    /**
     * Personal batch form: extends the rows to the largest listed version, moves the cached
     * maximum there and marks the listed rows received, without any resend.
     */
    @Override
    public void setVersions(List<Long> versions) {
        if (ImConfigs.versionEnabled && versionDao != null && Utils.isNotEmpty(versions)) {
            Long max = versions.get(versions.size() - 1);
            for (Long v : versions) {
                if (max < v) {
                    max = v;
                }
            }
            if (maxMsgVersion == -1) {
                maxMsgVersion = versionDao.getMaxVersion();
            }
            if (max > maxMsgVersion) {
                if (maxMsgVersion != -1 && max - maxMsgVersion > 0) { // 如果缺失的话
                    saveVersionRange(maxMsgVersion+1, max);
                }
                maxMsgVersion = max;
            }
            List<MsgVersionModel> toUpdate = versionDao.findVersions(versions);
            for (MsgVersionModel mvm : toUpdate) {
                mvm.status = 1;
                mvm.updateTime = System.currentTimeMillis();
            }
            versionDao.saveVersions(toUpdate);
        }
    }
    /**
     * Same batch handling as setVersions but for the system sequence, using maxSysVersion and the
     * system rows.
     */
    @Override
    public void removeVersions(List<Long> versions) {
        if (ImConfigs.versionEnabled && versionDao != null && Utils.isNotEmpty(versions)) {
            Long max = versions.get(versions.size() - 1);
            for (Long v : versions) {
                if (max < v) {
                    max = v;
                }
            }
            if (maxSysVersion == -1) {
                maxSysVersion = versionDao.getMaxSysVersion();
            }
            if (max > maxSysVersion) {
                if (maxSysVersion != -1 && max - maxSysVersion > 0) { // 如果缺失的话
                    saveSysVersionRange(maxSysVersion + 1, max);
                }
                maxSysVersion = max;
            }
            List<MsgSysVersionModel> toUpdate = versionDao.findSysVersions(versions);
            for (MsgVersionModel mvm : toUpdate) {
                mvm.status = 1;
                mvm.updateTime = System.currentTimeMillis();
            }
            versionDao.saveSysVersions(toUpdate);
        }
    }
    /**
     * System form of setVersion: raises maxSysVersion with unreceived rows, or saves the first
     * reported version as a received baseline, sends no acks, and resends due system versions in
     * both cases.
     */
    @Override
    public void hasVersion(long version) {
        if (ImConfigs.versionEnabled && versionDao != null) {
            if (this.maxSysVersion == -1) {
                this.maxSysVersion = versionDao.getMaxSysVersion();
            }
            if (this.maxSysVersion > -1) {
                if (this.maxSysVersion < version) {
                    saveSysVersionRange(this.maxSysVersion+1, version);
                    this.maxSysVersion = version;
                }
            } else {
                MsgSysVersionModel model = new MsgSysVersionModel();
                model.version = version;
                model.retryCount = 0;
                model.status = 1;
                model.updateTime = System.currentTimeMillis();
                versionDao.saveSysVersion(model);
                this.maxSysVersion = version;
            }
            resendSysUnReceived();
        }
    }
}
