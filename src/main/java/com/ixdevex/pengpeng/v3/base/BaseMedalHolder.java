/*
 * Shows or hides a medal icon based on a JSON response that lists medals. bindMedalView finds the
 * icon in a row view and hides it. updateMedalVisibility then shows it when the response contains
 * one fixed medal ID. When serviceCalled is true, InviteFriMedalEngine's static flag alone is also
 * enough.
 */
package com.ixdevex.pengpeng.v3.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.v3.MetalsModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.engine.InviteFriMedalEngine;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMedalHolder {

    public ImageView medalView;



    /**
     * 判断是否获得勋章
     */
    public static boolean hasMedal(String response) {
        // A null or empty response counts as no medal.
        if (TextUtils.isEmpty(response)) {
            return false;
        }

        try {
            JSONObject responseJson = new JSONObject(response);

            // A count of "0" ends early; a missing count yields an empty string, and parsing goes
            // on to the list.
            if ("0".equals(responseJson.optString("count"))) {
                return false;
            }
            // The list field is parsed with fastjson into MetalsModel entries.
            List<MetalsModel> medalList    = JSON.parseArray(responseJson.optString("list"), MetalsModel.class);

            if (!Utils.isEmpty(medalList)) {
                for (MetalsModel medal:medalList) {
                    // Spaces around the ID are trimmed before the comparison, so " 10001 " also
                    // matches.
                    if ("10001".equals(medal.medalID.trim())) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and treated as no medal.
            e.printStackTrace();
        }

        return false;
    }



    public void updateMedalVisibility(String response, boolean serviceCalled) {
        // Does nothing until bindMedalView has found the icon.
        if (medalView == null) {
            return;
        }

        if (serviceCalled) {
            // For example, a true engine flag with an empty response still gives VISIBLE here, but
            // GONE in the branch below.
            if (InviteFriMedalEngine.hasMedal || hasMedal(response)) {
                medalView.setVisibility(View.VISIBLE);
            } else {
                medalView.setVisibility(View.GONE);
            }
        } else {
            if (hasMedal(response)) {
                medalView.setVisibility(View.VISIBLE);
            } else {
                medalView.setVisibility(View.GONE);
            }
        }
    }

    public void bindMedalView(View view) {
        try {
            // A null view leaves medalView unchanged.
            if (null != view) {
                // If id_medal is absent, medalView becomes null and setVisibility throws. The
                // catch logs this, and updateMedalVisibility then returns early.
                medalView = (ImageView) view.findViewById(R.id.id_medal);
                medalView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
