// Stands in for the app's backend (its HTTP API can't be had): the answers to the options of a chat's
// topics (the topics themselves and their catalog are GameApi's), kept per topic handed out (its log id).
package com.ixdevex.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class ChatApi {

    /** Per store: a topic's log id -> uid -> the option that user picked; and per "uid setId" the topics answered. */
    private static final Map<Store, Map<String, Map<String, String>>> answers = new WeakHashMap<>();
    private static final Map<Store, Map<String, Integer>> answered = new WeakHashMap<>();

    /**
     * An answer to a topic handed out (logId) with one of its options: once per user and topic. result is
     * how many of the topic's answerers picked the same option; setresult lists them, each with the topics
     * of the set answered; topic is the set's next topic for this user.
     */
    @Api("/groupgame/GroupGame/Answer")
    static Object answer(Call c) {
        Store.User me = c.user();
        String setId = c.need("setId");
        String topicId = c.need("topicId");
        String logId = c.need("logId");
        String optionId = c.need("optionId");
        if (!logId.matches("[0-9]{1,9}") || Integer.parseInt(logId) > GameApi.games(c).lastLog) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such topic");
        }
        // the topic's options, by its id (set id - position in the set, from 1)
        JSONArray options = new JSONArray();
        for (Object o : GameApi.topicCatalog().getJSONArray("games")) {
            JSONArray topics = ((JSONObject) o).getJSONArray("topics");
            for (int i = 0; i < topics.size(); i++) {
                if (setId.equals(((JSONObject) o).getString("id")) && topicId.equals(setId + "-" + (i + 1))
                        && topics.getJSONObject(i).containsKey("options")) {
                    options = topics.getJSONObject(i).getJSONArray("options");
                }
            }
        }
        boolean known = false;
        for (Object o : options) {
            known |= optionId.equals(((JSONObject) o).getString("id"));
        }
        if (!known) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such option");
        }
        Map<String, String> picks = answers.computeIfAbsent(c.store, k -> new HashMap<>()).computeIfAbsent(logId, k -> new LinkedHashMap<>());
        if (picks.putIfAbsent(me.uid, optionId) != null) {
            throw new Call.Fail(Call.BAD_REQUEST, "already answered");
        }
        Map<String, Integer> counts = answered.computeIfAbsent(c.store, k -> new HashMap<>());
        counts.merge(me.uid + " " + setId, 1, Integer::sum);
        int same = 0;
        JSONArray setresult = new JSONArray();
        for (Map.Entry<String, String> pick : picks.entrySet()) {
            same += pick.getValue().equals(optionId) ? 1 : 0;
            Store.User u = c.store.users.get(pick.getKey());
            JSONObject item = new JSONObject(true);
            item.put("uid", pick.getKey());
            item.put("name", u == null ? "" : u.username);
            item.put("url", u == null ? "" : u.avatar);
            item.put("count", String.valueOf(counts.getOrDefault(pick.getKey() + " " + setId, 0)));
            setresult.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("result", String.valueOf(same));
        data.put("setresult", setresult.toJSONString());
        data.put("topic", ((JSONObject) GameApi.topic(c, setId)).toJSONString());
        return data;
    }
}
