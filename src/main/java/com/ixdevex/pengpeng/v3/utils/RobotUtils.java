/*
 * Keeps a fixed list of user ids and answers whether a given uid is on it. The first call to
 * getRobots builds a list of RoboModel entries, each with only its uid set, and also copies those
 * uids into a HashSet. Both results stay in static fields, and later calls return the same list
 * object. getRobotUids and isRobot build the list first when it is still null, so callers can
 * start with any of the three methods.
 */
package com.ixdevex.pengpeng.v3.utils;

import com.ixdevex.pengpeng.model.preload.RoboModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RobotUtils {

    /**
     * Null means the list has not been built yet; getRobots and getRobotUids both test this to
     * decide whether to run the one-time build.
     */
    private static List<RoboModel> robots = null;
    /**
     * Filled only during the build in getRobots, with the uid of each list entry, so isRobot is a
     * set lookup instead of a list scan. It starts empty, not null, so it holds nothing until the
     * first build.
     */
    private static Set<String> robotUids = new HashSet<String>();


    /**
     * Builds on the first call and returns the cached list after that. Callers share one mutable
     * list, so any change they make to it is seen by every later caller, but the uid set is not
     * rebuilt to match.
     */
    public static List<RoboModel> getRobots() {
        if (robots == null) {
            robots = new ArrayList<RoboModel>();
            // The variable rm is reused for every entry; each time it points to a new RoboModel,
            // so the list never holds the same object twice.
            RoboModel rm = new RoboModel();
            rm.setUid("105352");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("525001");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("529543");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("523653");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("524141");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("525796");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("527138");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("521418");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("105347");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("529199");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("522663");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("523114");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("523979");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("521638");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("520921");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("528626");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("526190");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("528412");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("105358");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("526973");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("526784");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("523486");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("528938");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("105360");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("525876");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("522518");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("106210");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("525127");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("528286");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("105351");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("527732");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("526168");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("526635");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("520909");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("522696");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("523817");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("526028");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("524874");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("523294");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("105348");
            robots.add(rm);

            rm = new RoboModel();
            rm.setUid("522064");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("525932");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("524385");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("522856");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("522812");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("527307");
            robots.add(rm);
            rm = new RoboModel();
            rm.setUid("527707");
            robots.add(rm);


            // Copies each entry's getUid() into the set. Duplicate uids would collapse into one
            // set element, while the list would keep both entries.
            if (robots != null) {
                for (RoboModel rm2 : robots) {
                    robotUids.add(rm2.getUid());
                }
            }
            // Both return statements hand back the same static list; this one is reached only on
            // the call that built it.
            return robots;
        }

        return robots;
    }

    /**
     * True only when uid is in the set built from the list, for example isRobot("105352") after
     * the first build. Calling this first also triggers the build through getRobotUids.
     */
    public static boolean isRobot(String uid) {
        return getRobotUids() != null && getRobotUids().contains(uid);
    }

    /**
     * Runs getRobots when the list is null so the set is filled before it is returned; without
     * this step the first caller would get an empty set.
     */
    public static Set<String> getRobotUids() {
        if (robots == null) {
            getRobots();
        }
        return robotUids;
    }
}
