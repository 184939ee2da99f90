// Stands in for the app's backend (its HTTP API can't be had): the game square and the game list at
// webapi.app.example, from the games the stand-in knows. A game itself runs in a web view from its own
// server, which is not rebuilt: a game's url names game.app.example, where a plain page shows the game; the
// whole list's page, the game records' page and the battle banner's pages are served as plain pages too.
// The user's game records (webapi.app.example/menubar: the games the user started and the ones the user
// answered) are kept here, and a profile's game card (web.example/menubar/GetGameForProfile) is made from
// them; a game's server would add them as games are played: here only a test does.
// The message board (danmu) and the play cards are the games users started, newest first, each with its user.
// The topic games of a chat (truth-or-dare, tease) and their topics come from the data file game_topics.json
// beside this class; each user is handed a set's topics in turn.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class GameApi {

    /** The games beside one Store, each with its type (category) and number of players online. */
    static final class Games {
        final List<JSONObject> games = new ArrayList<>();
        final JSONArray types = new JSONArray();
        /** Changes whenever the list does (each new stand-in's list is new); the app sends the vTime it has. */
        final String vTime = String.valueOf(lastVTime = Math.max(lastVTime + 1, System.currentTimeMillis() / 1000));
        /** Game records, each with the uid (fakeid) it belongs to and its role: "originator" or "actor". */
        final List<JSONObject> records = new ArrayList<>();
        int lastRecord = 0;
        /** How many topics of a set (uid + " " + setId) each user was handed, and the last topic log id. */
        final Map<String, Integer> topicsServed = new HashMap<>();
        int lastLog = 0;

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
            g.put("icon", "http://game.app.example/icon/" + code + ".png");
            games.add(g);
        }
    }

    private static final Map<Store, Games> all = new WeakHashMap<>();
    private static long lastVTime;

    static Games games(Call c) {
        return all.computeIfAbsent(c.store, k -> new Games());
    }

    /**
     * The game square: the hot games, most players first, and the url of the whole list; the user's own
     * games (those of the user's records, last played first); the battle banner: the count of players who have
     * records, and its picture (of the app's 564 x 282 banner design); and the activity banner of the hottest game with its players.
     * A banner with no players is "" (none).
     */
    @Api("/newGame/getAllGameInfoForSquare")
    static Object square(Call c) {
        Games g = games(c);
        String uid = c.user().uid;
        List<JSONObject> hot = new ArrayList<>(g.games);
        hot.sort((a, b) -> Integer.compare(b.getIntValue("count"), a.getIntValue("count")));
        Map<String, JSONObject> mine = new LinkedHashMap<>();
        Set<String> players = new LinkedHashSet<>(); // uids
        Set<String> hotPlayers = new LinkedHashSet<>();
        for (int i = g.records.size() - 1; i >= 0; i--) {
            JSONObject r = g.records.get(i);
            for (JSONObject game : g.games) {
                if (game.getString("gameId").equals(r.getString("gameid")) && uid.equals(r.getString("uid"))) {
                    mine.putIfAbsent(game.getString("gameId"), game);
                }
            }
            Store.User player = c.store.users.get(r.getString("uid"));
            String avatar = player == null ? "" : player.avatar;
            players.add(r.getString("uid"));
            if (hot.get(0).getString("gameId").equals(r.getString("gameid"))) {
                hotPlayers.add(avatar);
            }
        }
        JSONObject data = new JSONObject();
        data.put("allGameUrl", "http://game.app.example/list");
        data.put("hotGameList", JSONArray.toJSONString(hot));
        data.put("myGameList", JSONArray.toJSONString(new ArrayList<>(mine.values())));
        JSONObject activity = new JSONObject(true);
        activity.put("status", "0");
        activity.put("deadTime", "0");
        activity.put("url", hot.get(0).getString("url"));
        activity.put("showImage", "http://game.app.example/banner/" + hot.get(0).getString("gameId") + ".png");
        activity.put("playUser", new ArrayList<>(hotPlayers));
        data.put("opeatorBanner", hotPlayers.isEmpty() ? "" : activity.toJSONString());
        JSONObject battle = new JSONObject(true);
        battle.put("count", String.valueOf(players.size()));
        battle.put("showImage", java.util.Collections.singletonList("http://game.app.example/banner/battle_564_282.png"));
        battle.put("url", "http://game.app.example/battle");
        battle.put("randomBattleUrl", "http://game.app.example/battle/random?uid=" + uid); // the asker, whom the match leaves out
        battle.put("inviteBattleUrl", "http://game.app.example/battle/invite");
        data.put("battleBanner", players.isEmpty() ? "" : battle.toJSONString());
        return data;
    }

    /** A game's page (game.app.example/play/CODE), as the game's own server would open it: the game and its players online. */
    @Api("/play")
    static Object gamePage(Call c) {
        JSONObject game = game(c, c.rest.isEmpty() ? "" : c.rest.get(0));
        return MainApi.page("<html><body><h1>" + MainApi.escape(game.getString("name")) + "</h1><p>"
                + MainApi.escape(game.getString("desc")) + "</p><p>" + game.getString("count") + " playing</p></body></html>");
    }

    /**
     * The battle banner's pages: game.app.example/battle, its players (those with records); /battle/random?uid=, one of
     * them other than uid (the user the square named it for) picked at random to play against; /battle/invite, the
     * games to invite a friend to, each a link to its page.
     */
    @Api("/battle")
    static Object battlePage(Call c) {
        Games g = games(c);
        String page = c.rest.isEmpty() ? "" : c.rest.get(0);
        Set<String> players = new LinkedHashSet<>();
        for (JSONObject r : g.records) {
            if (page.equals("random") && r.getString("uid").equals(c.str("uid"))) {
                continue;
            }
            Store.User u = c.store.users.get(r.getString("uid"));
            players.add(u == null ? r.getString("uid") : u.username);
        }
        StringBuilder html = new StringBuilder("<html><body>");
        if (page.equals("random")) {
            List<String> all = new ArrayList<>(players);
            html.append("<h1>Random match</h1><p>").append(all.isEmpty() ? "No one to play against yet."
                    : "You play against " + MainApi.escape(all.get(new java.util.Random().nextInt(all.size()))) + ".").append("</p>");
        } else if (page.equals("invite")) {
            html.append("<h1>Invite a friend</h1><p>Pick a game to play with your friend:</p><ul>");
            for (JSONObject game : g.games) {
                html.append("<li><a href=\"").append(MainApi.escape(game.getString("url"))).append("\">")
                        .append(MainApi.escape(game.getString("name"))).append("</a></li>");
            }
            html.append("</ul>");
        } else {
            html.append("<h1>Battle</h1><p>").append(players.size()).append(" people are playing</p><ul>");
            for (String name : players) {
                html.append("<li>").append(MainApi.escape(name)).append("</li>");
            }
            html.append("</ul>");
        }
        return MainApi.page(html.append("</body></html>"));
    }

    /** The whole list's page (the square's allGameUrl): the games by type, each a link to its page. */
    @Api("/list")
    static Object listPage(Call c) {
        Games g = games(c);
        StringBuilder html = new StringBuilder("<html><body><h1>All games</h1>");
        for (Object o : g.types) {
            JSONObject type = (JSONObject) o;
            html.append("<h2>").append(MainApi.escape(type.getString("title"))).append("</h2><ul>");
            for (JSONObject game : g.games) {
                if (game.getString("type").equals(type.getString("type"))) {
                    html.append("<li><a href=\"").append(MainApi.escape(game.getString("url"))).append("\">")
                            .append(MainApi.escape(game.getString("name"))).append("</a> ").append(MainApi.escape(game.getString("desc"))).append("</li>");
                }
            }
            html.append("</ul>");
        }
        return MainApi.page(html.append("</body></html>"));
    }

    /** The game records' page (social.app.example/game-record/index.html): the records kept, newest first, each with its user. */
    @Api("/game-record")
    static Object recordsPage(Call c) {
        StringBuilder html = new StringBuilder("<html><body><h1>Game records</h1><ul>");
        List<JSONObject> records = games(c).records;
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject r = records.get(i);
            Store.User u = c.store.users.get(r.getString("uid"));
            html.append("<li>").append(MainApi.escape(u == null ? r.getString("uid") : u.username))
                    .append("originator".equals(r.getString("role")) ? " started " : " answered ")
                    .append(MainApi.escape(game(c, r.getString("gameid")).getString("name"))).append(": ")
                    .append(MainApi.escape(r.getJSONObject("gamedata").getString("shareTitle"))).append("</li>");
        }
        html.append("</ul>").append(records.isEmpty() ? "<p>No game records yet.</p>" : "");
        return MainApi.page(html.append("</body></html>"));
    }

    /** The game list by type, and the group chat's games; an app whose vTime is current gets "N000003" (nothing new). */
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
        // The games of a group chat's games panel: the same games, each with its icon (the panel
        // shows a game that has one).
        JSONArray groupGames = JSONArray.parseArray(JSONArray.toJSONString(g.games));
        for (Object game : groupGames) {
            ((JSONObject) game).putIfAbsent("image", ((JSONObject) game).getString("icon"));
        }
        JSONObject groupChat = new JSONObject();
        groupChat.put("list", groupGames);
        gameList.put("groupchat", groupChat);
        // The games recommended on the list's banner: each game it holds, most players first. Its
        // period (shiftTime) is 0: the stand-in sets none, so the app keeps its own.
        JSONArray recommended = new JSONArray();
        for (JSONObject game : g.games) {
            JSONObject r = new JSONObject(true);
            r.put("type", "game");
            r.put("game", game.getString("code"));
            r.put("name", game.getString("name"));
            r.put("desc", game.getString("desc"));
            r.put("url", game.getString("url"));
            r.put("total", game.getString("count"));
            r.put("banner", "http://game.app.example/banner/" + game.getString("gameId") + ".png");
            recommended.add(r);
        }
        recommended.sort((a, b) -> Integer.compare(((JSONObject) b).getIntValue("total"), ((JSONObject) a).getIntValue("total")));
        JSONObject recommend = new JSONObject();
        recommend.put("shiftTime", 0);
        recommend.put("list", recommended);
        JSONObject data = new JSONObject();
        data.put("gameType", g.types);
        data.put("vTime", g.vTime);
        data.put("recommend", recommend);
        data.put("gameList", gameList);
        return data;
    }

    static JSONObject topicCatalog() {
        return BackendServer.dataFile("game_topics.json");
    }

    /** The topic games of a chat's topic panel, without their topics, and the catalog's time. */
    @Api("/groupgame/GroupGame/GetGameList")
    static Object topicGames(Call c) {
        c.user();
        JSONObject catalog = topicCatalog();
        JSONArray list = new JSONArray();
        for (Object o : catalog.getJSONArray("games")) {
            JSONObject game = ((JSONObject) o).clone();
            game.remove("topics");
            list.add(game);
        }
        JSONObject data = new JSONObject();
        data.put("gameList", list.toJSONString());
        data.put("time", catalog.getString("time"));
        return data;
    }

    /** The next topic of a set for this user (after the last one, the first again), with a new log id. */
    static Object topic(Call c, String setId) {
        String uid = c.user().uid;
        for (Object o : topicCatalog().getJSONArray("games")) {
            JSONObject game = (JSONObject) o;
            if (game.getString("id").equals(setId)) {
                JSONArray topics = game.getJSONArray("topics");
                Games g = games(c);
                int n = g.topicsServed.merge(uid + " " + setId, 1, Integer::sum) - 1;
                JSONObject topic = new JSONObject(true);
                topic.putAll(topics.getJSONObject(n % topics.size()));
                topic.put("id", setId + "-" + (n % topics.size() + 1));
                topic.put("setId", setId);
                topic.put("type", game.getString("type"));
                topic.put("logId", String.valueOf(++g.lastLog));
                return topic;
            }
        }
        throw new Call.Fail(Call.BAD_REQUEST, "no such topic set");
    }

    /** A chat's topic: ChatBaseEngine.startTopicByUser sends the picked game's set id as chatType. */
    @Api("/game/GroupTopic/GetTopicContent")
    static Object chatTopic(Call c) {
        return topic(c, c.need("chatType"));
    }

    @Api("/groupgame/GroupGame/GetTopicContent")
    static Object groupTopic(Call c) {
        return topic(c, c.need("setId"));
    }

    /**
     * The game card of a user's profile header (uid): the user's "know me" game page, open to friends
     * (status 1) once the user has a game record, and the user's last game record with its share data.
     */
    @Api("/menubar/GetGameForProfile")
    static Object gameForProfile(Call c) {
        String uid = c.need("uid");
        JSONObject last = null;
        for (JSONObject r : games(c).records) {
            if (uid.equals(r.getString("uid"))) {
                last = r;
            }
        }
        JSONObject knowme = new JSONObject(true);
        knowme.put("status", last == null ? "0" : "1");
        knowme.put("url", "http://game.app.example/knowme/" + uid);
        JSONObject gamedata = new JSONObject(true);
        JSONObject lastgame = new JSONObject(true);
        if (last != null) {
            lastgame.put("type", last.getString("role"));
            lastgame.put("gametype", last.getString("gametype"));
            gamedata.put("shareTitle", last.getJSONObject("gamedata").getString("shareTitle"));
            gamedata.put("shareUrl", "http://game.app.example/play/" + last.getString("gameid"));
        }
        lastgame.put("gamedata", gamedata);
        JSONObject data = new JSONObject(true);
        data.put("createtime", last == null ? "" : last.getString("createtime"));
        data.put("knowme", knowme);
        data.put("lastgame", lastgame);
        return data;
    }

    /**
     * For tests only: a game record of a user, as a game's server (not rebuilt) would keep it when the
     * user starts a game (originator) or answers one (actor).
     */
    public static void addRecordForTest(String uid, String role, String gameId, String title) {
        synchronized (BackendServer.class) {
            Games g = all.computeIfAbsent(BackendServer.store(), k -> new Games());
            long now = System.currentTimeMillis() / 1000;
            JSONObject data = new JSONObject(true);
            data.put("id", ++g.lastRecord);
            data.put("num", 1);
            data.put("shareTitle", title);
            data.put("shareUid", uid);
            JSONObject r = new JSONObject(true);
            r.put("id", String.valueOf(g.lastRecord));
            r.put("uid", uid);
            r.put("fakeid", uid);
            r.put("role", role);
            r.put("gameid", gameId);
            r.put("gametype", gameId);
            r.put("sourceid", "2001");
            r.put("createtime", now);
            r.put("updatetime", now);
            r.put("gamedata", data);
            g.records.add(r);
        }
    }

    /** A page (page from 1, pagesize) of the user's records of a role, newest first. */
    private static Object records(Call c, String role) {
        String uid = c.user().uid;
        if (!uid.equals(c.need("fakeid"))) {
            throw new Call.Fail(Call.BAD_REQUEST, "not this user's records");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : games(c).records) {
            if (uid.equals(r.getString("uid")) && role.equals(r.getString("role"))) {
                mine.add(0, r);
            }
        }
        int page = Math.max(1, Integer.parseInt(c.need("page")));
        int size = c.str("pagesize") == null ? 10 : Integer.parseInt(c.str("pagesize"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            list.add(mine.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("list", list.toJSONString());
        return data;
    }

    private static Object delete(Call c, String role) {
        String uid = c.user().uid;
        String id = c.need("id");
        for (JSONObject r : games(c).records) {
            if (id.equals(r.getString("id")) && uid.equals(r.getString("uid")) && role.equals(r.getString("role"))) {
                games(c).records.remove(r);
                return new JSONObject();
            }
        }
        throw new Call.Fail(Call.BAD_REQUEST, "no such record");
    }

    @Api("/menubar/getUserQuestionList")
    static Object questions(Call c) {
        return records(c, "originator");
    }

    @Api("/menubar/getUserAnswerList")
    static Object answers(Call c) {
        return records(c, "actor");
    }

    @Api("/menubar/DeleteQuestion")
    static Object deleteQuestion(Call c) {
        return delete(c, "originator");
    }

    @Api("/menubar/DeteleAnswer")
    static Object deleteAnswer(Call c) {
        return delete(c, "actor");
    }

    /** The games users started (originator records), newest first, as the user who started each. */
    private static List<JSONObject[]> started(Call c) {
        List<JSONObject[]> started = new ArrayList<>();
        for (JSONObject r : games(c).records) {
            Store.User u = c.store.users.get(r.getString("uid"));
            if (u != null && "originator".equals(r.getString("role"))) {
                JSONObject user = new JSONObject();
                user.put("uid", u.uid);
                user.put("username", u.username);
                user.put("avatar", u.avatar);
                user.put("gender", u.gender);
                started.add(0, new JSONObject[]{r, user, game(c, r.getString("gameid"))});
            }
        }
        return started;
    }

    private static JSONObject game(Call c, String gameId) {
        for (JSONObject g : games(c).games) {
            if (g.getString("gameId").equals(gameId)) {
                return g;
            }
        }
        throw new Call.Fail(Call.BAD_REQUEST, "no such game " + gameId);
    }

    /** The message board: a started game each, its sender the user who started it (MsgBoardModel). */
    @Api("/pengpeng/MsgBoard/GetMsgBoard")
    static Object msgBoard(Call c) {
        JSONArray board = new JSONArray();
        for (JSONObject[] s : started(c)) {
            JSONObject m = new JSONObject(true);
            m.put("id", s[0].getIntValue("id"));
            m.put("msg_type", "normal_game");
            m.put("content", s[0].getJSONObject("gamedata").getString("shareTitle"));
            m.put("content_uri", s[2].getString("url"));
            m.put("game_type", s[2].getString("gameId"));
            m.put("msg_time", s[0].getString("createtime"));
            m.put("sender_uid", s[1].getString("uid"));
            m.put("sender_name", s[1].getString("username"));
            m.put("sender_avatar", s[1].getString("avatar"));
            m.put("sender_gender", s[1].getString("gender"));
            board.add(m);
        }
        return board;
    }

    /** The play cards: a started game each with the user who started it, and when the list was made. */
    @Api("/game/GetEntranceList")
    static Object entranceList(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject[] s : started(c)) {
            JSONObject card = new JSONObject(true);
            card.putAll(s[1]);
            card.put("gameUrl", s[2].getString("url"));
            card.put("gameName", s[2].getString("name"));
            card.put("gameTitle", s[0].getJSONObject("gamedata").getString("shareTitle"));
            card.put("gameCount", s[2].getString("count"));
            card.put("gameType", s[2].getString("type"));
            list.add(card);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        data.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("updateCount", String.valueOf(list.size()));
        return data;
    }
}
