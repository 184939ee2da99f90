/*
 * Stored visitor row in table visitorinfo1. It adds derived views over fields inherited from
 * UserBaseInfoModel: a filter type from ImDataFilterImpl, a gender enum, a city parsed from the
 * location JSON and a VIP flag from the vipInfo JSON.
 */
package com.ixdevex.pengpeng.model.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.user.VipStatus;

import org.xutils.db.annotation.Table;

@Table(name = "visitorinfo1")
public class VisitorInfoModel extends UserBaseInfoModel {

    /**
     * acceptSender is checked first, so a uid that is both accepted and in the filter set yields
     * 1; 2 comes only when the uid is filtered but not accepted, and 0 otherwise.
     */
    public int getFtype() {
        if (ImDataFilterImpl.getInstance().acceptSender(uid)) {
            return 1;
        } else if (ImDataFilterImpl.getInstance().inFilterSet(uid)) {
            return 2;
        }
        return 0;
    }

    public ProfileModel.Gender getSex() {
        // Only "m", in any case, maps to MALE; any other value, including null or empty, maps to
        // FEMALE.
        return "m".equalsIgnoreCase(gender) ? ProfileModel.Gender.MALE : ProfileModel.Gender.FEMALE;
    }

    public String getVisitorLocation() {
        // Returns null when the location object has no "city" key.
        return JSONObject.parseObject(location).getString("city");
    }

    public boolean isVip() {
        if (vipInfo != null && !vipInfo.equals("")) {
            JSONObject vipObject = JSON.parseObject(vipInfo);
            // vipInfo must be a JSON object with vipId and vipExpireTime. The result is true only
            // when getVipStatus reports VIP; null or empty vipInfo gives false without parsing.
            VipStatus vipStatus = VipStatus.getVipStatus(vipObject.getInteger("vipId"), vipObject.getInteger("vipExpireTime"));
            if (vipStatus == VipStatus.VIP) {
                return true;
            }
        }
        return false;
    }
}
