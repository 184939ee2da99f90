/*
 * Builds fixed lists of PPActionModel items, each pairing a string resource with a drawable. The
 * list order follows the order of the adds.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.content.Context;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.widget.PPActionModel;

import java.util.ArrayList;
import java.util.List;

public class PPActionListUtils {

    public static List<PPActionModel> getProfileActions(Context context) {
        List<PPActionModel> actionModels = new ArrayList<PPActionModel>();
        actionModels.add(new PPActionModel(R.string.plus_add_friends, R.drawable.pp_chat));
        actionModels.add(new PPActionModel(R.string.plus_scan, R.drawable.pp_friend_add));
        actionModels.add(new PPActionModel(R.string.plus_invite_code, R.drawable.pp_friend_del));
        actionModels.add(new PPActionModel(R.string.plus_search_groups, R.drawable.pp_report));
        // Two entries with zero string and drawable ids bring the profile list to six items.
        actionModels.add(new PPActionModel(0, 0));
        actionModels.add(new PPActionModel(0, 0));

        return actionModels;
    }

    /**
     * Returns three actions: create group, add friends and search groups.
     */
    public static List<PPActionModel> getBubbleActions(Context context) {
        List<PPActionModel> actionModels = new ArrayList<PPActionModel>();
        actionModels.add(new PPActionModel(R.string.plus_create_group, R.drawable.pp_action_download));
        actionModels.add(new PPActionModel(R.string.plus_add_friends, R.drawable.pp_chat));
        actionModels.add(new PPActionModel(R.string.plus_search_groups, R.drawable.pp_report));

        return actionModels;
    }
}
