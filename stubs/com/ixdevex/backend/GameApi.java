// Stands in for the app's backend (its HTTP API can't be had): the game square and the game list at
// webapi.app.example, from the games the stand-in knows. A game itself runs in a web view from its own
// server, which is not rebuilt: a game's url names game.app.example, where nothing is served.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class GameApi {

    /** The games beside one Store, each with its type (category) and number of players online. */
    static final class Games {
        final List<JSONObject> games = new ArrayList<>();
        final JSONArray types = new JSONArray();
        /** Changes whenever the list does; the app sends the vTime it has. */
        final String vTime = String.valueOf(System.currentTimeMillis() / 1000);

        Games() {
            addType("1", "Quiz");
            addType("2", "Party");
            addGame("101", "Truth or Dare", "Ask and answer", "2", 12);
            addGame("102", "Quick Answer", "Answer first, win", "1", 30);
            addGame("103", "Who Am I", "Guess from hints", "1", 5);
        }

        void addType(String type, String title) {
            JSONObject t = new JSONObject(true);
            t.put("type", type);
            t.put("title", title);
            types.add(t);
        }

        void addGame(String code, String name, String desc, String type, int count) {
            JSONObject g = new JSONObject(true);
            g.put("code", code);
            g.put("gameId", code);
            g.put("name", name);
            g.put("desc", desc);
            g.put("type", type);
            g.put("count", String.valueOf(count));
            g.put("url", "http://game.app.example/play/" + code);
            g.put("rankUrl", "http://game.app.example/play/" + code);
            games.add(g);
        }
    }

    private static final Map<Store, Games> all = new WeakHashMap<>();

    private static Games games(Call c) {
        return all.computeIfAbsent(c.store, k -> new Games());
    }

    /** The game square: the hot games, most players first, and the url of the whole list. */
    @Api("/newGame/getAllGameInfoForSquare")
    static Object square(Call c) {
        List<JSONObject> hot = new ArrayList<>(games(c).games);
        hot.sort((a, b) -> Integer.compare(b.getIntValue("count"), a.getIntValue("count")));
        JSONObject data = new JSONObject();
        data.put("allGameUrl", "http://game.app.example/list");
        data.put("hotGameList", JSONArray.toJSONString(hot));
        data.put("myGameList", "[]");
        data.put("opeatorBanner", "");
        data.put("battleBanner", "");
        return data;
    }

    /** The game list by type; an app whose vTime is current gets "N000003" (nothing new). */
    @Api("/index.php/Game/MultistageGameList")
    static Object gameList(Call c) {
        Games g = games(c);
        if (g.vTime.equals(c.str("vTime"))) {
            throw new Call.Fail("N000003", "no change");
        }
        JSONObject byType = new JSONObject(true);
        for (JSONObject game : g.games) {
            JSONArray list = (JSONArray) byType.computeIfAbsent(game.getString("type"), k -> new JSONArray());
            list.add(game);
        }
        JSONObject gameGroup = new JSONObject();
        gameGroup.put("list", byType);
        JSONObject gameList = new JSONObject();
        gameList.put("game", gameGroup);
        JSONObject recommend = new JSONObject();
        recommend.put("shiftTime", 5);
        recommend.put("list", new JSONArray());
        JSONObject data = new JSONObject();
        data.put("gameType", g.types);
        data.put("vTime", g.vTime);
        data.put("recommend", recommend);
        data.put("gameList", gameList);
        return data;
    }
}
