/*
 * Converts incoming IM traffic (Smack Message and Packet objects, PPIQ replies, and offline
 * message batches) into BasePack results, writing chat, game and group data to local databases
 * along the way. Most message paths build a ChatModel with a type (the offline-batch and receipt
 * paths use 0 for one-to-one chats and 19 for group chats), a sub type taken from the message, and
 * a direction in fromto. They then pass it to saveChatMessage, which skips known msgIds, parses
 * the JSON body by sub type, saves the row and refreshes the chat list. Group notices go through
 * onGroupNameUpdated, onGroupMembersAdded and onGroupUserDeleted, and game results go through
 * parseGameResult. Every method relies on the context field, which is only assigned in
 * getInstance.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.chat.dao.GameDao;
import com.ixdevex.pengpeng.chatlist.ChatListEngine;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.ImGameDaoImpl;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.im.ChatPack;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ChatSettingModel;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.dao.NewContactModel;
import com.ixdevex.pengpeng.model.dao.NewVisitorModel;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.model.event.MaybeFriEvent;
import com.ixdevex.pengpeng.model.event.UserPointEvent;
import com.ixdevex.pengpeng.model.feed.event.FeedBadgeEvent;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.model.v3.GameBadgeEvent;
import com.ixdevex.pengpeng.robot.RobotListEngine;
import com.ixdevex.pengpeng.settings.DndSettings;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.v3.utils.BadgeUtils;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.im.PPIQ;
import com.ixdevex.pplib.im.ResultPack;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.Json;
import com.ixdevex.pplib.utils.StringEscapeUtils;
import com.ixdevex.ppim.im.core.ImMessage;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Stateless apart from the shared instance and its context, so each public method builds the DAOs
 * it needs on every call instead of caching them.
 */
public class GroupResponseParserImpl implements GroupResponseParser{
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static GroupResponseParserImpl groupResponseParser=null;
	/**
	 * Used for DAOs, string resources and downloads; replaced in getInstance when unset or when
	 * the held context reports isRestricted.
	 */
	private Context context=null;

	/**
	 * Returns null for a null context without creating the instance. Otherwise it creates the
	 * instance once and keeps the first usable context, swapping in the new one only when the
	 * stored context is null or restricted.
	 */
	public static GroupResponseParserImpl getInstance(Context context){
		if (context == null) {
			return null;
		}else{
			if (groupResponseParser == null) {
				groupResponseParser = new GroupResponseParserImpl();
			}
			if (groupResponseParser.context == null || groupResponseParser.context.isRestricted()) {
				groupResponseParser.context = context;
			}
			return groupResponseParser;
		}
	}

	/**
	 * Builds a GameResultDbModel from a result message and stores it. If the store succeeds, it
	 * also adds a hidden sub type 4 chat row with game status 8 and attaches the result to
	 * chatDbModel for the caller. For sub type 100 the result sits under "c", and the upgrade flag
	 * is set when a game level is present. For other sub types the result must sit under "result",
	 * or the method returns with nothing changed, and the upgrade flag is false.
	 */
	private void parseGameResult(ChatPack chatPack, ChatModel chatDbModel) {
		boolean isGameResult;
		GameResultDbModel result = null;
		if(chatDbModel.getSubType() == 100){
			Json jsonGameResult = new Json(chatDbModel.getMsgText()).getJson("c");
			result = ChatListEngine.parseGameResult(jsonGameResult.toString(), UserConfigs.getUid());
			isGameResult = !TextUtils.isEmpty(result.getGameLevel());
		} else {
			Json json = new Json(chatDbModel.getMsgText());
			//无结果
			if(!json.has("result"))
				return;
			Json jsonGameResult = json.getJson("result");
			isGameResult =false;
			result = ChatListEngine.parseGameResult(jsonGameResult.toString(), UserConfigs.getUid());
		}
		// The level is filled in before saving, so the stored result carries it.
		ChatListEngine.fillGameLevel(context, result);
		ChatDao chatDao = new ChatDao(context);
		GameDao gameDao = new GameDao(context);
		// This is read before deleteGameInfo below so the running game's language can still be
		// copied.
		ChatImGameModel lastGame = chatDao.queryGameInfo(result.partnerId);
		// 填充语言环境
		if(lastGame != null) {
			result.setLang(lastGame.getLang());
		}
		// The boolean from saveResult decides the branch below: false means no new result row, so
		// no summary message or statistics are produced.
		boolean insertFlag = gameDao.saveResult(result);
		result.setUpgrade(isGameResult);

		MyBlack myBlack = ImDataCenter.getInstance().getMyBlack();
		// A blocked partner or a result that was not inserted gets the same minimal handling: the
		// model only learns partner and game id, and the running game info is dropped.
		if (myBlack != null && myBlack.isMyBlack(result.getPartnerId())) {
			chatDbModel.setMsgWith(result.getPartnerId());
			chatDbModel.setGameId(result.getGameId());
			chatDao.deleteGameInfo(result.getPartnerId());
		} else	if (!insertFlag) {
			chatDbModel.setMsgWith(result.getPartnerId());
			chatDbModel.setGameId(result.getGameId());
			chatDao.deleteGameInfo(result.getPartnerId());
		} else {
			// Reached only for a newly inserted result from a partner who is not blocked.
			Map<String,String> device = new HashMap<>();
			ChatModel showGameResult = new ChatModel();

			// Maps the result's game type name to the numeric game type used on chat rows
			// (PERSONALITY 1, RUSH_ANSWER 2, TRUTH 3, DARE 4). An unmatched name sends the
			// statistics event without a "type" entry and leaves the row's game type unset.
			if ("PERSONALITY".equalsIgnoreCase(result.getGameType())) {
				device.put("type", "1");
				showGameResult.setGameType(1);
			} else if ("RUSH_ANSWER".equalsIgnoreCase(result.getGameType())) {
				device.put("type", "2");
				showGameResult.setGameType(2);
			} else if ("DARE".equalsIgnoreCase(result.getGameType())) {
				device.put("type", "4");
				showGameResult.setGameType(4);
			} else if ("TRUTH".equalsIgnoreCase(result.getGameType())) {
				device.put("type", "3");
				showGameResult.setGameType(3);
			}
			StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_game_done", device));

			showGameResult.setMsgWith(result.getPartnerId());
			// The summary row is stored as sub type 4 with game status 8, with a fresh random
			// msgId so it never collides with the incoming message.
			showGameResult.setGameStatus(8);
			showGameResult.setType(0);
			showGameResult.setSubType(4);
			showGameResult.setCreateTime(result.getCreateTime());
			showGameResult.setGameId(result.getGameId());
			showGameResult.setMsgId(UUID.randomUUID().toString());
			showGameResult.setShowFlag(false);
			showGameResult.setMsgStatus(1);
			chatDao.saveMessage(showGameResult);

			// The game info is removed only after the summary row is saved, since lastGame was
			// already read above.
			chatDao.deleteGameInfo(result.partnerId);
			// When the partner is absent from the cached user infos, friendship progress is copied
			// from the chat list entry. toBeFriend is true only when that entry's ftype is 4.
			if(ImDataCenter.getInstance().getUserInfos() == null || !ImDataCenter.getInstance().getUserInfos().containsKey(result.partnerId)) {
				ChatListModel cl = chatDao.getChatListModel(result.partnerId);
				chatDbModel.setToBeFriend(cl.getFtype() == 4);
				chatDbModel.setMsgInt1(cl.getMyStep());
				chatDbModel.setMsgInt2(cl.getFriendStep());
			}
			chatDbModel.setGameResultDbModel(result);

		}
	}

	/**
	 * 保存数据库
	 * @param chatModel
	 * @param dbDao
	 * @param basePack
	 */
	private void saveChatMessage(ChatModel chatModel, DbDao dbDao,BasePack basePack){
		Json jsonInfo;
		String gcontent;
		long c = 0;
		try {
			c = dbDao.count(Selector.from(ChatModel.class).where("msgId", "=", chatModel.getMsgId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(c<=0){
			ChatlistDao chatlistDao = new ChatlistDao(context);
			switch (chatModel.getSubType()) {
				case 1:
					// Text: the body is JSON with "c" for the escaped text, "b" for the bubble id
					// and an optional "f" object whose "c" is the text colour. Masking runs on the
					// unescaped text, and the URL search runs on the masked text.
					jsonInfo = new Json(chatModel.getMsgText());
					chatModel.setMsgText1(StringEscapeUtils.unescapeJava(jsonInfo.getString("c")));
					chatModel.setMsgText1(WordFilter.maskWords(chatModel.getMsgText1()));
					chatModel.setMsgTextUrl(Utils.findUrl(chatModel.getMsgText1()));
					chatModel.setBubId(jsonInfo.getInt("b"));
					Json json = jsonInfo.getJson("f");
					if (json != null) {
						chatModel.setTextColor(json.getString("c"));
					}
					basePack.setData(chatModel);
					dbDao.save(chatModel);
					chatlistDao.updateForMessage(chatModel);
					break;
				case 2:
					try {
						// Voice: "c" is the remote file location. It is downloaded to
						// baseDir/<userId>/audios/<current millis>.<suffix>, and the local path is
						// stored on the row before the download starts.
						jsonInfo = new Json(chatModel.getMsgText());
						chatModel.setBubId(jsonInfo.getInt("b"));
						gcontent = jsonInfo.getString("c");
						String suffix = null;
						// The suffix is whatever follows the last dot; for example "x/y/v.amr"
						// gives "amr". A string with no dot yields the whole string, because split
						// then returns one element.
						if (gcontent != null && gcontent.split("\\.").length >= 1) {
							suffix = gcontent.split("\\.")[gcontent.split("\\.").length -1];
						}

						String absPath_voice = Configs.baseDir + UserConfigs.getUserId() + "/audios/" + System.currentTimeMillis() + "." +suffix;
						chatModel.setPath(absPath_voice);
						// "voiceduration" arrives as a string. If Integer.parseInt fails, the
						// catch below skips the download, but the row is still saved.
						chatModel.setDuration(Integer.parseInt(jsonInfo.getString("voiceduration")));
						//下载语音
						Downloader.startDownload(context, gcontent, absPath_voice, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					basePack.setData(chatModel);
					dbDao.save(chatModel);
					chatlistDao.updateForMessage(chatModel);
					break;
				case 3:
					try {
						// Sub type 3 keeps the raw "c" value as text, without unescaping or
						// masking.
						jsonInfo = new Json(chatModel.getMsgText());
						chatModel.setBubId(jsonInfo.getInt("b"));
						chatModel.setMsgText1(jsonInfo.getString("c"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					basePack.setData(chatModel);
					dbDao.save(chatModel);
					chatlistDao.updateForMessage(chatModel);
					break;
				case 4:
					// Game message: the body carries gametype, gamestatus, gameid, the escaped
					// text in "c", gameno, gamewinner and lang. These map to gameType, gameStatus,
					// gameId and msgText1 through msgText4.
					try {
						jsonInfo = new Json(chatModel.getMsgText());
						chatModel.setGameType(jsonInfo.getInt("gametype"));
						chatModel.setGameStatus(jsonInfo.getInt("gamestatus"));
						chatModel.setGameId(jsonInfo.getString("gameid"));
						chatModel.setMsgText1(StringEscapeUtils.unescapeJava(jsonInfo.getString("c")));
						chatModel.setMsgText2(jsonInfo.getString("gameno"));
						chatModel.setMsgText3(jsonInfo.getString("gamewinner"));
						chatModel.setMsgText4(jsonInfo.getString("lang"));
						//非中文环境下过滤掉机器人的邀约消息
						Set<String> robotUids = RobotListEngine.getRobotUids();
						// A game invitation (status 1) from a robot uid is dropped when the app
						// language is not "zh-CN". This break leaves the switch, so the message is
						// neither saved, set as pack data, nor pushed to the chat list.
						if (chatModel.getGameStatus() == 1 &&
								robotUids.contains(chatModel.getMsgWith()) && !"zh-CN".equals(Configs.language)) {
							break;
						}

						// Writes showFlag true onto every existing sub type 4 row for this
						// partner. The flag is then reset to false, so the newly saved row is the
						// only one with false.
						chatModel.setShowFlag(true);
						dbDao.updateWhere(chatModel, WhereBuilder.b("msgWith", "=", chatModel.getMsgWith()).and("subType", "=", String.valueOf(4)), "showFlag");
						chatModel.setShowFlag(false);
						dbDao.save(chatModel);

						ChatDao daoChat;
						daoChat = new ChatDao(PengpengApplication.getInstance());

						//更新游戏状态
						if(chatModel.getGameStatus() != 1 &&
								chatModel.getGameStatus() != 2 &&
								chatModel.getGameStatus() != 200) {
							daoChat.updateGameStatusByGameId(chatModel);
						}

						// Only incoming game messages (fromto 1) change the stored game info for
						// the partner.
						if (chatModel.getFromto() == 1) {
							ChatImGameModel imGameModel = daoChat.queryGameInfo(chatModel.getMsgWith());
							imGameModel.setFuid(chatModel.getMsgWith());

							// A start (status 1) or status 2 copies type, status, id, winner and
							// language into the game info. Status 1 gives mode 1 and view size 1;
							// status 2 gives mode 3 and view size 2.
							if(chatModel.getGameStatus() == 1 ||
									chatModel.getGameStatus() == 2) {
								imGameModel.setGameType(chatModel.getGameType());
								imGameModel.setGameStatus(chatModel.getGameStatus());
								imGameModel.setGameId(chatModel.getGameId());

								imGameModel.setGameWinner(jsonInfo.getInt("gamewinner"));
								imGameModel.setMode(chatModel.getGameStatus() == 1 ? 1: 3);
								imGameModel.setViewSize(chatModel.getGameStatus() == 1 ? 1 : 2);
								imGameModel.setLang(chatModel.getMsgText4());
								daoChat.updateGameInfo(imGameModel);
							} else if (chatModel.getGameStatus() == 4 ||
									chatModel.getGameStatus() == 6) {
								daoChat.deleteGameInfo(chatModel.getMsgWith());
							} else if (chatModel.getGameStatus() == 12 ||
									chatModel.getGameStatus() == 14) {
								// Skipped when there is no running game or it is already at 12 or
								// 14. The break leaves the switch, so after the save above there
								// is no pack data and no chat list update.
								if(!imGameModel.isHadGame() || imGameModel.getGameStatus() == 12
										|| imGameModel.getGameStatus() == 14)
									break;
								// Example: stored status 8 with view size 0 becomes view size 2;
								// stored status 1 keeps view size 0.
								if(imGameModel.getViewSize() == 0 && (imGameModel.getGameStatus() != 1 &&
										imGameModel.getGameStatus() != 2))
									imGameModel.setViewSize(2);
								daoChat.updateGameInfo(imGameModel);
							} else if (chatModel.getGameStatus() == 8) {
								// Status 8 asks the game DAO to fetch the game state instead of
								// writing the local game info.
								new ImGameDaoImpl(context).getGameStateInfo(imGameModel.getGameType(),imGameModel.getGameId(),imGameModel.getFuid(),null);
							} else if (chatModel.getGameStatus() != 200) {
								daoChat.updateGameInfo(imGameModel);
							}
							chatModel.setImGameModel(imGameModel);
						}

					} catch (Exception e) {
						// 解析失败、或保存数据库异常
						e.printStackTrace();
					}
					// Runs even when parsing or saving threw, so the pack still carries the model.
					basePack.setData(chatModel);
					chatlistDao.updateForMessage(chatModel);
					break;
				case 9:
					try {
						// Body fields "t", "c", "url" and "uid" map to msgInt1 and msgText1
						// through msgText3.
						jsonInfo = new Json(chatModel.getMsgText());
						chatModel.setMsgInt1(jsonInfo.getInt("t"));
						chatModel.setMsgText1(StringEscapeUtils.unescapeJava(jsonInfo.getString("c")));
						chatModel.setMsgText2(jsonInfo.getString("url"));
						chatModel.setMsgText3(jsonInfo.getString("uid"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					basePack.setData(chatModel);
					dbDao.save(chatModel);
					chatlistDao.updateForMessage(chatModel);
					break;
				case 8:
					try {
						jsonInfo = new Json(chatModel.getMsgText());
						// Emotion: "i", "p" and "t" give emotion id, package id and type, from
						// which ChatEngine builds the URL and local path. msgText2 wraps the
						// escaped "c" name in brackets, for example "smile" becomes "[smile]".
						chatModel.setEmoId(jsonInfo.getInt("i"));
						chatModel.setEmoPid(jsonInfo.getInt("p"));
						chatModel.setEmoType(jsonInfo.getInt("t"));
						chatModel.setMsgText1(ChatEngine.getEmotionUrl(chatModel.getEmoPid(), chatModel.getEmoId(), chatModel.getEmoType()));
						chatModel.setMsgText2("["+StringEscapeUtils.unescapeJava(jsonInfo.getString("c"))+"]");
						chatModel.setPath(ChatEngine.getEmotionPath
								(chatModel.getEmoPid(), chatModel.getEmoId(), chatModel.getEmoType()));
						// For emotion types other than typeOne and typeTwo, msgText1 is replaced
						// by the bracketed name followed by a string resource, instead of the URL.
						if (chatModel.getEmoType() != PpConfigs.EmoType.typeTwo &&
								chatModel.getEmoType() != PpConfigs.EmoType.typeOne) {
							chatModel.setMsgText1(chatModel.getMsgText2() +
									context.getString(2131100956));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					basePack.setData(chatModel);
					dbDao.save(chatModel);
					chatlistDao.updateForMessage(chatModel);
					break;
				case 6:
					// Sub type 6 is not stored; a "total" above -1 only triggers a UserPointEvent.
					if(new Json(chatModel.getMsgText()).getInt("total") > -1){
						EventUtils.post(new UserPointEvent());
					}
					basePack.setData(chatModel);
					break;
				// 201 and 202 are handed to the pack without any database write.
				case 201:
				case 202:
					basePack.setData(chatModel);
					break;
				// 53 sets no pack data at all.
				case 53:
					//不处理
					break;
				case 7:
					try {

						jsonInfo = new Json(chatModel.getMsgText());
						// The "c" value is itself an escaped JSON string that is unescaped and
						// parsed again for "b", "imgurl" and "title".
						Json content = new Json(StringEscapeUtils.unescapeJava(jsonInfo.getString("c")));
						chatModel.setBubId(content.getInt("b"));
						chatModel.setMsgText1(content.getString("imgurl"));
						chatModel.setMsgText2(content.getString("title"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					basePack.setData(chatModel);
					dbDao.save(chatModel);
					chatlistDao.updateForMessage(chatModel);
					break;
				case 300:
				case 301:
					// Game messages 300 and 301 are parsed by GameUtils before the same save and
					// chat list steps as plain text.
					GameUtils.parseGameMsg(chatModel);
					basePack.setData(chatModel);
					dbDao.save(chatModel);
					chatlistDao.updateForMessage(chatModel);
					break;
				case 200:
					try {
						jsonInfo = new Json(chatModel.getMsgText());
						// Like sub type 7, "c" holds nested JSON. Missing abstract or title become
						// empty strings, and msgText4 holds the formatted creation time.
						Json content = new Json(StringEscapeUtils.unescapeJava(jsonInfo.getString("c")));
						chatModel.setMsgText1(content.getString("imgurl"));
						chatModel.setMsgText2(content.getString("abstract"));
						chatModel.setMsgText3(content.getString("title"));
						chatModel.setMsgText2(chatModel.getMsgText2() == null ? "" : chatModel.getMsgText2());
						chatModel.setMsgText3(chatModel.getMsgText3() == null ? "" : chatModel.getMsgText3());
						chatModel.setMsgText4(Utils.formatTime(chatModel.getCreateTime()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					basePack.setData(chatModel);
					dbDao.save(chatModel);
					chatlistDao.updateForMessage(chatModel);
					break;
				//群通知
				case 23: {
					// The pack type is set to 39 first; each group handler below then overwrites
					// the type and the packet id with its own. An unknown opType leaves the pack
					// at 39 with no data.
					basePack.setType(39);
					jsonInfo = new Json(chatModel.getMsgText());
					int opType = jsonInfo.getInt("opType");
					if (opType == 1) {
						onGroupNameUpdated(basePack, chatModel.getMsgId(), jsonInfo, null);
					} else if (opType == 2) {
						onGroupMembersAdded(basePack, chatModel.getMsgId(), jsonInfo, null);
					} else if (opType == 3) {
						onGroupUserDeleted(basePack, chatModel.getMsgId(), jsonInfo, null);
					}
				}
					break;
				//游戏结果
				case 100:
					// Game result: only the game id is copied here. The row itself is not saved to
					// dbDao; parseGameResult stores the result through its own DAOs, and only when
					// the pack is a ChatPack.
					jsonInfo = new Json(chatModel.getMsgText());
					Json json1 = jsonInfo.getJson("c");
					if(null != json1){
						chatModel.setGameId(json1.getString("gameId"));
					}
					basePack.setData(chatModel);
					if(basePack instanceof ChatPack){
						parseGameResult((ChatPack)basePack, chatModel);
					}
					break;
				case 405:
					jsonInfo = new Json(chatModel.getMsgText());
					int count = jsonInfo.getInt("count");
					// Posts the may-be-friend event and sets pack data only when count is not
					// negative and BadgeUtils accepts this msgId. Otherwise nothing reaches the
					// caller.
					if(count > -1 && BadgeUtils.addMayBeFriBadge(context,count, chatModel.getMsgId())) {
						MaybeFriEvent mf=new MaybeFriEvent(count);
						EventUtils.post(mf);
						chatModel.setMsgInt1(count);
						basePack.setData(chatModel);
					}
					break;
				case 403: {
					// Feed badge counts "feed" and "follow" are applied to the badge store and
					// then posted; the message itself is not saved.
					FeedBadgeEvent badgeEvent = new FeedBadgeEvent();
					jsonInfo = new Json(chatModel.getMsgText());
					if (null != jsonInfo) {
						badgeEvent.setFeed(jsonInfo.getInt("feed"));
						badgeEvent.setFollow(jsonInfo.getInt("follow"));
					}
					FeedUitls.updateBadge(badgeEvent);
					EventUtils.post(badgeEvent);
				}
					break;
				case 401:
					jsonInfo = new Json(chatModel.getMsgText());
					if (null != jsonInfo && jsonInfo.has("contacts")) {
						try {
							// New contacts arrive as strings whose last two characters are a
							// source code. For example, "12345ab" gives friend id "12345" and
							// source "ab". Entries of two characters or fewer are skipped.
							String[] contacts = jsonInfo.getStringArray("contacts");
							long currentTime = jsonInfo.getLong("currentTime");
							String myId = UserConfigs.getUid();
							List<NewContactModel> contactList = new ArrayList<>();
							DbDao db = UserConfigs.getUserDao();
							List<NewContactModel> oldList = db.findAllByColumn(NewContactModel.class, "myId", myId);
							List<NewContactModel> delList = new ArrayList<>();
							for (int i = 0; contacts != null && i < contacts.length; i++) {
								NewContactModel contactModel = new NewContactModel();
								contactModel.setMyId(myId);
								String friendId = contacts[i];
								if (null != friendId && friendId.length() > 2) {
									// 末两位为来源
									contactModel.setFriendId(friendId.substring(0, friendId.length() - 2));
									contactModel.setSource(friendId.substring(friendId.length() - 2, friendId.length()));
									// currentTime is multiplied by 1000 to match the millisecond
									// scale that System.currentTimeMillis gives the other
									// timestamps here.
									contactModel.setTime(currentTime * 1000);
									contactList.add(contactModel);
									// Any stored contact with the same friend id is queued for
									// deletion, so the new entry replaces it instead of
									// duplicating it.
									for (int j = 0; null != oldList && j < oldList.size(); j++) {
										if (contactModel.getFriendId().equals(oldList.get(j).getFriendId())) {
											delList.add(oldList.get(j));
										}
									}
								}
							}
							// When nothing usable arrived, nothing is saved or deleted and the
							// pack gets no data. Otherwise the user info cache is rebuilt and the
							// friends cache list is cleared.
							if (contactList.size() > 0) {
								db.saveAll(contactList);
								db.deleteList(delList);
								ImDataCenter.getInstance().onUserInfo(UserUtils.getFriendContactMap(PengpengApplication.getInstance()), UserUtils.getFofIds(PengpengApplication.getInstance()));
								basePack.setData(chatModel);
								if (null != FriendsEngine.cacheList) {
									FriendsEngine.cacheList.clear();
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					break;
				case 402:
					jsonInfo = new Json(chatModel.getMsgText());
					if(null!=jsonInfo&&jsonInfo.has("visitors")){
						try{
							// Visitors replace stored rows with the same uid, as contacts do.
							// Unlike contacts, the save, delete and pack data happen even for an
							// empty array.
							Json[] visitors = jsonInfo.getJsonArray("visitors");
							String myId = UserConfigs.getUid();
							List<NewVisitorModel> visitorList = new ArrayList<>();
							DbDao db = UserConfigs.getUserDao();
							List<NewVisitorModel> oldList = db.findAllByColumn(NewVisitorModel.class,"myId",myId);
							List<NewVisitorModel> delList = new ArrayList<>();
							for(int i = 0;null!=visitors&&i<visitors.length;i++){
								Json visitor = visitors[i];
								NewVisitorModel visitorModel = new NewVisitorModel();
								visitorModel.setMyId(myId);
								visitorModel.setFriendId(visitor.getString("uid"));
								visitorModel.setTime(visitor.getLong("visitTime")*1000);
								visitorList.add(visitorModel);
								for(int j = 0;null!=oldList&&j<oldList.size();j++){
									if(visitorModel.getFriendId().equals(oldList.get(j).getFriendId())){
										delList.add(oldList.get(j));
									}
								}
							}
							db.saveAll(visitorList);
							db.deleteList(delList);
							basePack.setData(chatModel);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					break;
				case 400:
					// The payload may be wrapped in an escaped "c" string; if not, the top-level
					// object is read directly.
					jsonInfo = new Json(chatModel.getMsgText());
					if(null != jsonInfo && jsonInfo.has("c")){
						jsonInfo = new Json(StringEscapeUtils.unescapeJava(jsonInfo.getString("c")));
					}
					if(null != jsonInfo){
						chatModel.setGameId(jsonInfo.getString("sessionId"));
						// "time" is multiplied by 1000, and "sum" (the total play count) is later
						// parsed as an int.
						chatModel.setCreateTime(jsonInfo.getLong("time")*1000);
						chatModel.setMsgText1(jsonInfo.getString("pushMessage"));
						chatModel.setMsgText2(jsonInfo.getString("creatorUid"));
						chatModel.setMsgText3(jsonInfo.getString("sum"));
					}
					// A game share record is written only when a session id is present, and a
					// parse failure skips it silently. The pack data is set in every case, and the
					// message is not saved to dbDao.
					if (!TextUtils.isEmpty(chatModel.getGameId())) {
						try {
							GameShareModel model = new GameShareModel();
							model.setSessionId(chatModel.getGameId());
							model.setPlayGameTotal(Integer.parseInt(chatModel.getMsgText3()));
							model.setUserID(chatModel.getMsgText2());
							model.setLastPlayGameTime(chatModel.getCreateTime());
							model.setGameId(chatModel.getGameId());
							model.setGameType(jsonInfo.getString("gameType"));
							GameUtils.saveGameShare(context, model);
							EventUtils.post(new GameBadgeEvent());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					basePack.setData(chatModel);
					break;
				default:
					// Any other sub type in 51 to 99 with a msgId is stored only when Debug is off
					// and the body has "upt". Duration is set to 1 as a marker; every other sub
					// type is ignored without pack data.
					if (!TextUtils.isEmpty(chatModel.getMsgId()) && chatModel.getSubType() > 50 && chatModel.getSubType() < 100) {
						if (!Debug.enabled) {
							jsonInfo = new Json(chatModel.getMsgText());
							if (jsonInfo.has("upt")) {
								chatModel.setDuration(1);
								basePack.setData(chatModel);
								dbDao.save(chatModel);
								chatlistDao.updateForMessage(chatModel);
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Handles only type 7 packs that wrap a Message. Anything else is returned unchanged.
	 */
	@Override
	public BasePack parseBasePack(BasePack basePack) {
		if(basePack.getType() == 7){
			if(Message.class.isInstance(basePack.getPacket())){
				//处理消息
				ChatModel chatDbModel = new ChatModel();
				// The row is marked as outgoing (fromto 0) and visible, with msgWith set to the
				// local part of the sender JID. It goes into the group's own database chosen by
				// group id.
				chatDbModel.setType(19);
				// The pack's gType must be numeric; otherwise Integer.parseInt throws out of this
				// method.
				chatDbModel.setSubType(Integer.parseInt(basePack.getGType()));
				chatDbModel.setMsgId(basePack.getPacketId());
				if(TextUtils.isEmpty(chatDbModel.getMsgId())){
					chatDbModel.setMsgId(UUID.randomUUID().toString());
				}
				Message message = (Message)basePack.getPacket();
				chatDbModel.setGroupId(ImMessage.from(message).getGid());
				chatDbModel.setMsgText(message.getBody());
				chatDbModel.setFromto(0);
				chatDbModel.setShowFlag(true);
				chatDbModel.setCreateTime(System.currentTimeMillis());
				chatDbModel.setMsgWith(extractUid(message.getFrom()));
				DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbNameByGroup(chatDbModel.getGroupId()));
				saveChatMessage(chatDbModel, dbDao, basePack);
			}
		}
		return basePack;
	}

	/**
	 * Handles the group-list reply. The stored GroupInfoModel table is cleared and refilled from
	 * "gs" only when the code is OK and "uid" matches the current user. Otherwise the "r" text
	 * goes into gType and the table is untouched.
	 */
	@Override
	public BasePack parsePpiq(PPIQ ppiq) {
		BasePack basePack = new BasePack();
		if(ppiq != null && ppiq.getJson() != null){
			basePack.setPacketId(ppiq.getPacketID());
			basePack.setType(40);
			if(BaseModel.isCodeOK(ppiq.getJson().getString("c")) && UserConfigs.getUid().equals(ppiq.getJson().getString("uid"))){
				Json gs[] = ppiq.getJson().getJsonArray("gs");
				DbDao dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
				// Clearing happens before the null check, so an OK reply with an empty or missing
				// list leaves no groups stored and no pack data.
				dbDao.deleteAll(GroupInfoModel.class);
				if(gs != null && gs.length > 0){
					List<GroupInfoModel> r = new ArrayList<>();
					for(Json g : gs){
						GroupInfoModel model = new GroupInfoModel();
						model.setMyId(UserConfigs.getUid());
						model.setGroupId(g.getString("groupId"));
						model.setGroupName(g.getString("name"));
						model.setCreatorUid(g.getString("creatorUid"));
						model.setSettings(g.getString("dnd"));
						Json json = new Json(model.getSettings());
						// A group counts as do-not-disturb when its "dnd" JSON has both "start"
						// and "end". The flag is pushed to DndSettings for each group.
						if(json.has("start")&&json.has("end")){
							DndSettings.getInstance().setGroupDnd(model.getGroupId(),true);
						}else{
							DndSettings.getInstance().setGroupDnd(model.getGroupId(),false);
						}
						long createTime = g.getLong("createTime");
						// createTime arrives in seconds and is stored in milliseconds. A zero or
						// negative value is stored as 0; for example, 1500 becomes 1500000.
						model.setCreateTime(createTime > 0 ? createTime * 1000 : 0);
						r.add(model);
					}
					dbDao.saveAll(r);
					basePack.setData(r);
				}
			}else{
				basePack.setGType(ppiq.getJson().getString("r"));
			}
		}
		return basePack;
	}

	@Override
	public BasePack parseString(String packetId) {
		BasePack basePack = new BasePack();
		if (!TextUtils.isEmpty(packetId)) {
			basePack.setType(5);
			basePack.setPacketId(packetId);

			DbDao dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
			ChatModel chatDbModel = dbDao.findByColumn(ChatModel.class, "msgId", packetId);
			// An unknown msgId still goes through the update and event with a fresh model whose
			// msgWith is unset.
			if (chatDbModel == null) {
				chatDbModel = new ChatModel();
			}

			chatDbModel.setMsgId(packetId);
			chatDbModel.setMsgStatus(1);
			dbDao.updateByColumn(chatDbModel, "msgId", chatDbModel.getMsgId(), "msgStatus");
			new ChatlistDao(context).deleteFriendChat(chatDbModel.getMsgWith());

			EventUtils.post(new ChatReceivedEvent(chatDbModel));

			basePack.setData(chatDbModel);
		}
		return basePack;
	}

	@Override
	public BasePack parseMessage(Message message) {
		BasePack basePack = new BasePack();
		if (message != null) {
			if("group_userdel".equals(message.getSubject())){
				Json notice = new Json(message.getBody());
				onGroupUserDeleted(basePack, message.getPacketID(), notice, ImMessage.from(message).getOpUser());
			}
		}
		return basePack;
	}

	/**
	 * IM消息解析，黑名单用户的消息不处理
	 * @param message
	 * @param myBlack
     * @return
     */
	@Override
	public BasePack parseMessageForBlack(Message message,MyBlack myBlack) {
		ChatPack chatPack = new ChatPack();
		BasePack basePack = chatPack;
		if(message!=null){
			//处理包
			chatPack.setPacketId(message.getPacketID());
			chatPack.setType(4);
			chatPack.setBody(message.getBody());
			chatPack.setGType(ImMessage.from(message).getMType());
			chatPack.setFromUser(extractUid(message.getFrom()));
			chatPack.setToUser(extractUid(message.getTo()));

			//如果用户是黑名单 不处理该消息
			if(myBlack!=null&&myBlack.isMyBlack(chatPack.getFromUser())){
				return basePack;
			}

			//处理IM数据库
			ChatModel chatDbModel = new ChatModel();
			chatDbModel.setType(0);
			// A missing or non-numeric mType is ignored and leaves the sub type at its default.
			try {
				chatDbModel.setSubType(Integer.parseInt(ImMessage.from(message).getMType()));
			} catch (Exception e) {
			}
			chatDbModel.setMsgId(message.getPacketID());
			if(TextUtils.isEmpty(chatDbModel.getMsgId())){
				chatDbModel.setMsgId(UUID.randomUUID().toString());
			}
			chatDbModel.setGroupId(ImMessage.from(message).getGid());
			chatDbModel.setMsgText(message.getBody());
			chatDbModel.setFromto(1);
			chatDbModel.setMsgStatus(1);
			chatDbModel.setCreateTime(System.currentTimeMillis());
			chatDbModel.setMsgWith(chatPack.getFromUser());

			if("game_updated".equals(message.getSubject()) || "shaking".equals(message.getSubject())){
				ResultPack result = new ResultPack();
				Json json = new Json();

				// A shake becomes a ResultPack of type 14 that replaces the ChatPack. message and
				// code hold the sender and receiver uids, and the JSON holds the fixed code
				// "N000000" with the body under "r".
				if("shaking".equals(message.getSubject())){
					json.put("c", "N000000");
					json.put("r", message.getBody());
					result.setMessage(extractUid(message.getFrom()));
					result.setCode(extractUid(message.getTo()));
					result.setJson(json);
					result.setType(14);
					result.setData(chatDbModel);

					basePack = result;
				}else{
					// Game updates are reported as sub type 4. Body fields: "s" game id, "u"
					// partner uid, "t" game type name, optional "state" and "end".
					chatPack.setGType(String.valueOf(4));
					json.put("text", message.getBody());

					Json  body = new Json(message.getBody());
					// A "state" object with no keys ends processing early with a pack carrying no
					// data.
					if(body.has("state")){
						Json  state = body.getJson("state");
						List<String> list = null == state ? null : state.keys();
						if(null == list || list.size() == 0)
							return basePack;
					}

					String gameId = body.getString("s");
					String fuid = body.getString("u");
					String gameType = body.getString("t");

					chatDbModel.setGameId(gameId);
					chatDbModel.setGroupId(null);
					ChatDao dao = new ChatDao(context);
					ChatImGameModel imGameModel = dao.queryGameInfo(fuid);
					// The update is ignored unless the partner has stored game info with the same
					// game id.
					if(null == imGameModel || null == imGameModel.getGameId() || !imGameModel.getGameId().equals(gameId)){
						return basePack;
					}
					chatDbModel.setMsgWith(fuid);
					chatPack.setFromUser(chatDbModel.getMsgWith());

					// Any type name other than PERSONALITY, RUSH_ANSWER or DARE, TRUTH included,
					// maps to game type 3.
					if("PERSONALITY".equals(gameType)){
						chatDbModel.setGameType(1);
					}else if("RUSH_ANSWER".equals(gameType)){
						chatDbModel.setGameType(2);
					}else if("DARE".equals(gameType)){
						chatDbModel.setGameType(4);
					}else{
						chatDbModel.setGameType(3);
					}

					chatDbModel.setSubType(4);
					chatDbModel.setGameId(gameId);
					chatDbModel.setMsgId(UUID.randomUUID().toString());

					// An "end" flag only triggers a game state fetch, and the pack is returned
					// without data.
					if(body.has("end")){
						new ImGameDaoImpl(context).getGameStateInfo(imGameModel.getGameType(),imGameModel.getGameId(),imGameModel.getFuid(),null);
					} else {
						if("DARE".equals(gameType) || "TRUTH".equals(gameType)){
							// Example: game step 1, view size 0 and stored status 8 gives view
							// size 2; game step 0 gives view size 1 whatever the status.
							if(imGameModel.getGameStep() == 1 && imGameModel.getViewSize() == 0 &&
									(imGameModel.getGameStatus() != 1 && imGameModel.getGameStatus() != 2 &&
											imGameModel.getGameStatus() != 14 && imGameModel.getGameStatus() != 12))
								imGameModel.setViewSize(2);
							else if(imGameModel.getGameStep() == 0)
								imGameModel.setViewSize(1);
							chatDbModel.setGameStatus(12);
							imGameModel.setGameStatus(12);

							dao.updateGameInfo(imGameModel);

							// Older sub type 4 rows for the partner are hidden before the new row
							// is saved with showFlag false. This mirrors the showFlag handling in
							// saveChatMessage.
							if(!dao.hasMessageWithId(chatDbModel.getMsgId())){
								dao.hideSubType4Messages(chatDbModel.getMsgWith());
								chatDbModel.setShowFlag(false);
								dao.saveMessage(chatDbModel);
								new ChatlistDao(context).updateForMessage(chatDbModel);
								EventUtils.post(new ChatReceivedEvent(chatDbModel));

								chatDbModel.setImGameModel(imGameModel);
								chatPack.setData(chatDbModel);
							}
						}else{
							// For other game types a stored status of 1 or 2 is kept and nothing
							// is returned. Otherwise status 14 is set only on the in-memory
							// models; this branch writes nothing to the database.
							if(imGameModel.getGameStatus() == 1 || imGameModel.getGameStatus() == 2) {
								return basePack;
							}
							chatDbModel.setGameStatus(14);
							imGameModel.setGameStatus(14);
							chatDbModel.setShowFlag(true);
							chatDbModel.setImGameModel(imGameModel);
							chatPack.setData(chatDbModel);
						}
					}
				}

			}else{
				chatDbModel.setMsgStatus(1);
				DbDao dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
				saveChatMessage(chatDbModel, dbDao, basePack);
			}
		}
		return basePack;
	}

	@Override
	public BasePack parsePacket(Packet packet) {
		ChatPack basePack = new ChatPack();
		if(packet != null){
			basePack.setPacketId(packet.getPacketID());
			basePack.setType(4);
			basePack.setGType(String.valueOf(101));
			basePack.setFromUser(extractUid(packet.getFrom()));
			basePack.setToUser(extractUid(packet.getTo()));
			//处理IM数据库
			ChatModel chatDbModel = new ChatModel();
			chatDbModel.setType(0);
			chatDbModel.setSubType(101);

			chatDbModel.setMsgId(basePack.getPacketId());
			if(TextUtils.isEmpty(chatDbModel.getMsgId())){
				chatDbModel.setMsgId(UUID.randomUUID().toString());
			}

			chatDbModel.setMsgText(basePack.getBody());
			chatDbModel.setFromto(1);
			chatDbModel.setCreateTime(System.currentTimeMillis());
			chatDbModel.setMsgWith(basePack.getFromUser());
			basePack.setData(chatDbModel);
			parseGameResult(basePack, chatDbModel);

		}
		return basePack;
	}

	/**
	 * Returns the part of a JID before the first '@', for example "abc@host/res" gives "abc".
	 * Empty input or input without '@' gives "".
	 */
	private String extractUid(String jid) {
		if(TextUtils.isEmpty(jid) || !jid.contains("@")) return "";
		return jid.substring(0, jid.indexOf("@"));
	}

	@Override
	public BasePack wrapMessage(Message message) {
		BasePack basePack = new BasePack();
		if (message != null) {
			if("groupNameUpdate".equals(message.getSubject())){
				Json notice = new Json(message.getBody());
				onGroupNameUpdated(basePack, message.getPacketID(), notice, ImMessage.from(message).getOpUser());
			}
		}
		return basePack;
	}

	@Override
	public BasePack wrapBasePack(BasePack basePack) {
		//处理消息
		if(basePack.getType() == 4){
			if(Message.class.isInstance(basePack.getPacket())){
				ChatModel chatDbModel = new ChatModel();
				chatDbModel.setType(19);
				chatDbModel.setSubType(Integer.parseInt(basePack.getGType()));
				chatDbModel.setMsgId(basePack.getPacketId());
				if(TextUtils.isEmpty(chatDbModel.getMsgId())){
					chatDbModel.setMsgId(UUID.randomUUID().toString());
				}
				Message message = (Message)basePack.getPacket();
				chatDbModel.setMsgText(message.getBody());
				chatDbModel.setFromto(0);
				chatDbModel.setShowFlag(true);
				chatDbModel.setCreateTime(System.currentTimeMillis());
				chatDbModel.setMsgWith(extractUid(message.getTo()));
				DbDao dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
				saveChatMessage(chatDbModel, dbDao, basePack);
			}
		}
		return basePack;
	}

	@Override
	public BasePack wrapPpiq(PPIQ ppiq) {
		BasePack basePack = new BasePack();
		if(ppiq != null && ppiq.getJson() != null){
			basePack.setPacketId(ppiq.getPacketID());
			basePack.setType(31);
			GroupResponseModel actionResponses = new GroupResponseModel();
			actionResponses.setCode(ppiq.getJson().getString("c"));
			actionResponses.setMsg(ppiq.getJson().getString("r"));
			basePack.setData(actionResponses);

			if(actionResponses.isCodeOK()){
				actionResponses.setGid(ppiq.getJson().getString("gid"));
			}
		}
		return basePack;
	}

	/**
	 * Sets the pack to type 35 and builds a notice row (type 19, sub type 23) naming the removed
	 * member. If the removed uid is the current user, the group is marked with groupType -1.
	 * Otherwise the creator is updated when given and the member row is deleted. A null notice
	 * leaves the pack with only id and type.
	 */
	private void onGroupUserDeleted(BasePack basePack, String messageId, Json notice, String opUser) {
		basePack.setPacketId(messageId);
		basePack.setType(35);

		ChatModel chatDbModel = new ChatModel();
		if(notice != null){
			chatDbModel.setType(19);
			chatDbModel.setSubType(23);
			chatDbModel.setMsgId(basePack.getPacketId());
			chatDbModel.setGroupId(notice.getString("gid"));
			chatDbModel.setMsgWith(notice.getString("uid"));
			chatDbModel.setFromto(1);
			chatDbModel.setMsgStatus(1);
			chatDbModel.setMsgText1(String.format(context.getString(2131100109), StringEscapeUtils.unescapeJava(notice.getString("name"))));
			//接收消息内容
			Json content = new Json();
			// The displayed text is escaped again under "c", so the stored body has the same shape
			// as a received text message.
			content.put("c", StringEscapeUtils.escapeJava(chatDbModel.getMsgText1()));
			chatDbModel.setMsgText(content.toString());
			chatDbModel.setCreateTime(System.currentTimeMillis());
			if(UserConfigs.getUid().equals(chatDbModel.getMsgWith())) {
				//自己删除
				try {
					DbDao dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
					GroupInfoModel info = new GroupInfoModel();
					info.setGroupId(chatDbModel.getGroupId());
					info.setGroupType(-1);
					dbDao.updateByColumn(info, "groupId", info.getGroupId(), "groupType");
					basePack.setData(chatDbModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				//其他人
				DbDao dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
				String createUid = notice.getString("createUid");
				if(!TextUtils.isEmpty(createUid)) {
					GroupInfoModel info = new GroupInfoModel();
					info.setGroupId(chatDbModel.getGroupId());
					info.setCreatorUid(createUid);
					dbDao.updateByColumn(info, "groupId", info.getGroupId(), "creatorUid");
				}
				try {
					dbDao.deleteWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", chatDbModel.getGroupId()).and("uid", "=", chatDbModel.getMsgWith()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The notice row is stored only when someone else performed the action, the
				// group's message table already exists, and this msgId is not yet stored. Only
				// then does the pack get data.
				if (!UserConfigs.getUid().equals(notice.getString("opUid"))) {
					try {
						DbDao msgTabel = new DbDaoImpl(context, UserConfigs.getUserDbNameByGroup(chatDbModel.getGroupId()));
						if(msgTabel.tableExists(ChatModel.class)) {
							long c = msgTabel.count(Selector.from(ChatModel.class).where("msgId", "=", chatDbModel.getMsgId()));
							if(c < 1){
								msgTabel.save(chatDbModel);
								basePack.setData(chatDbModel);
								new ChatlistDao(context).updateForMessage(chatDbModel);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Sets the pack to type 37, stores the new group name and builds a notice row naming who
	 * renamed the group. An "opUser" inside the notice overrides the argument, and if both are
	 * null a string resource supplies the name.
	 */
	private void onGroupNameUpdated(BasePack basePack, String messageId, Json notice, String opUser) {
		basePack.setPacketId(messageId);
		basePack.setType(37);
		ChatModel chatDbModel = new ChatModel();
		if(notice != null){
			chatDbModel.setType(19);
			chatDbModel.setSubType(23);
			chatDbModel.setMsgId(basePack.getPacketId());
			chatDbModel.setGroupId(notice.getString("gid"));
			chatDbModel.setFromto(1);
			chatDbModel.setMsgStatus(1);
			chatDbModel.setMsgText2(StringEscapeUtils.unescapeJava(notice.getString("name")));//新的群组名称
			String noticeOpUser = notice.getString("opUser");
			if(null!=noticeOpUser){
				opUser = noticeOpUser;
			}
			String ownerName = opUser == null ? context.getString(2131100845) : StringEscapeUtils.unescapeJava(opUser);
			chatDbModel.setMsgText1(String.format(context.getString(2131100127), ownerName,chatDbModel.getMsgText2()));
			//接收消息内容
			Json content = new Json();
			content.put("c", StringEscapeUtils.escapeJava(chatDbModel.getMsgText1()));
			chatDbModel.setMsgText(content.toString());
			chatDbModel.setCreateTime(System.currentTimeMillis());

			DbDao dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
			try {
				GroupInfoModel info = new GroupInfoModel();
				info.setGroupId(chatDbModel.getGroupId());
				info.setGroupName(chatDbModel.getMsgText2());
				dbDao.updateByColumn(info, "groupId", info.getGroupId(), "groupName");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// As with member removal, the row is saved only for changes made by another user into
			// an existing table, without a duplicate msgId.
			if (!UserConfigs.getUid().equals(notice.getString("opUid"))) {
				try {
					DbDao msgTabel = new DbDaoImpl(context, UserConfigs.getUserDbNameByGroup(chatDbModel.getGroupId()));
					if(msgTabel.tableExists(ChatModel.class)) {
						long c = msgTabel.count(Selector.from(ChatModel.class).where("msgId", "=", chatDbModel.getMsgId()));
						if(c < 1){
							msgTabel.save(chatDbModel);
							basePack.setData(chatDbModel);
							new ChatlistDao(context).updateForMessage(chatDbModel);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}


	/**
	 * Sets the pack to type 39 and adds the listed members to the group. Nothing else happens when
	 * the current user is the operator or "us" is empty, and the pack then has no data.
	 */
	private void onGroupMembersAdded(BasePack basePack, String messageId, Json notice, String opUser) {
		basePack.setPacketId(messageId);
		basePack.setType(39);
		String groupId = notice.getString("groupid");
		Json[] users = notice.getJsonArray("us");
		List<GroupMemberModel> memberModels = new ArrayList<>();
		List<String> uids = new ArrayList<>();
		if(!UserConfigs.getUid().equals(notice.getString("opUid")) && users != null && users.length > 0){
			DbDao dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
			int order = 0;
			try {
				// New members are numbered after the current member count; for example, 3 stored
				// members plus 2 new ones gives order numbers 3 and 4. A failing count starts
				// numbering at 0.
				order = (int) dbDao.countWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", groupId));
			} catch (Exception e) {
			}
			String noticeOpUser = notice.getString("opUser");
			if(null!=noticeOpUser){
				opUser = noticeOpUser;
			}
			String ownerName = opUser == null ? context.getString(2131100845) : StringEscapeUtils.unescapeJava(opUser);
			StringBuffer members = new StringBuffer();
			for(int i = 0; i < users.length; i++){
				Json user = users[i];
				GroupMemberModel model = new GroupMemberModel();
				model.setName(StringEscapeUtils.unescapeJava(user.getString("nameInGroup")));
				model.setUid(user.getString("uid"));
				model.setGroupId(groupId);
				model.setOrderNum(order);
				order++;

				// Builds the comma-separated list of names shown in the notice, for example "A"
				// and "B" give "A,B".
				if(i == 0){
					members.append(model.getName());
				}else{
					members.append(",");
					members.append(model.getName());
				}

				memberModels.add(model);
				uids.add(model.getUid());
			}
			// Existing rows for the same uids in this group are deleted first, so re-adding a
			// member replaces the row instead of duplicating it.
			dbDao.deleteWhere(GroupMemberModel.class, WhereBuilder.b("uid", "in", uids).and("groupId", "=", groupId));
			dbDao.saveAll(memberModels);

			try {
				long c = dbDao.count(Selector.from(GroupInfoModel.class).where("groupId", "=", groupId));
				GroupInfoModel info = new GroupInfoModel();
				info.setGroupId(groupId);
				info.setGroupName(StringEscapeUtils.unescapeJava(notice.getString("groupName")));
				info.setCreatorUid(notice.getString("createUid"));
				info.setInviteUid(notice.getString("operatorUid"));
				info.setCreateTime(System.currentTimeMillis());
				info.setGroupType(0);

				// A missing group gets a full info row. An existing one only has groupType reset
				// to 0, so its stored name and creator are kept.
				if(c < 1){
					dbDao.save(info);
				}else{
					dbDao.updateByColumn(info, "groupId", groupId, "groupType");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			ChatModel chatModel = new ChatModel();
			chatModel.setMsgId(messageId);
			chatModel.setType(19);
			chatModel.setSubType(23);
			chatModel.setCreateTime(System.currentTimeMillis());
			chatModel.setGroupId(groupId);
			chatModel.setFromto(1);
			chatModel.setMsgStatus(1);
			chatModel.setMsgText1(String.format(context.getString(2131100113), ownerName,members.toString()));

			//接收消息内容
			Json content = new Json();
			content.put("c", StringEscapeUtils.escapeJava(chatModel.getMsgText1()));
			chatModel.setMsgText(content.toString());

			//入库
			DbDao msgTabel = new DbDaoImpl(context, UserConfigs.getUserDbNameByGroup(groupId));
			// Saves when the msgId is empty or not already in the group's message table.
			boolean flag = TextUtils.isEmpty(chatModel.getMsgId()) || msgTabel.count(Selector.from(chatModel.getClass()).where("msgId", "=", chatModel.getMsgId())) < 1;
			if (flag) {
				msgTabel.save(chatModel);
			}

			// msgWith is set only after the save, so the stored row lacks it while the pack data
			// and chat list update carry the current uid.
			chatModel.setMsgWith(UserConfigs.getUid());
			basePack.setData(chatModel);

			GroupDao groupDao = new GroupDaoImpl(context);
			List<String> gids = new ArrayList<>();
			gids.add(groupId);
			// Asks the group DAO to load details for this one group, passing a null callback.
			groupDao.getGroupInfos(UserConfigs.getUid(), gids, null);
			new ChatlistDao(context).updateForMessage(chatModel);
		}
	}

	@Override
	public List<BasePack> parseMessageListForBlack(Message message,MyBlack myBlack) {
		List<BasePack> basePacks = new ArrayList<>();
		try {
			Json json = new Json(message.getBody());
			if (BaseModel.isCodeOK(json.getString("code"))) {
				if(json.has("data")){
					json = json.getJson("data");
					if (null != json) {
						Json[] msgs = json.getJsonArray("msgs");
						if (null != msgs && msgs.length > 0) {
							for(Json j : msgs){
								ChatPack pack = new ChatPack();

								ChatModel chatDbModel = new ChatModel();
								chatDbModel.setMsgId(j.getString("msgid"));
								chatDbModel.setMsgStatus(1);
								chatDbModel.setFromto(1);
								chatDbModel.setOffMsg(true);
								chatDbModel.setMsgText(j.getString("content"));
								// "createdTime" is in seconds and is stored in milliseconds.
								chatDbModel.setCreateTime(j.getLong("createdTime") * 1000);
								int sub_type = j.getInt("type");
								chatDbModel.setSubType(sub_type);

								pack.setPacketId(chatDbModel.getMsgId());
								pack.setGType(String.valueOf(sub_type));
								pack.setBody(chatDbModel.getMsgText());

								String myUid = UserConfigs.getUid();
								// A gid of "0" marks a one-to-one message. If the current user
								// sent it, the row is outgoing (fromto 0) with the receiver; if
								// the current user received it, it is incoming with the sender.
								if ("0".equals(j.getString("gid"))) {
									// 单聊消息
									pack.setType(4);
									chatDbModel.setType(0);
									if (myUid.equals(j.getString("sid"))) {
										chatDbModel.setMsgWith(j.getString("rid"));
										chatDbModel.setFromto(0);
									} else if (myUid.equals(j.getString("rid"))) {
										chatDbModel.setMsgWith(j.getString("sid"));
										chatDbModel.setFromto(1);
									}

									//如果用户为黑名单的用户过滤掉黑名单离线消息
									if(null!=myBlack&&myBlack.isMyBlack(chatDbModel.getMsgWith())){
										continue;
									}

									pack.setFromUser(chatDbModel.getMsgWith());
									pack.setToUser(myUid);

									// Sub type 50 is a chat setting rather than a message. It is
									// saved as a ChatSettingModel, and the pack takes the batch
									// message's packet id, not the entry's.
									if (sub_type == 50) {
										//聊天设置
										pack.setType(51);
										pack.setPacketId(message.getPacketID());
										ChatSettingModel model = new ChatSettingModel();
										if(!TextUtils.isEmpty(chatDbModel.getMsgText())){
											Json json1 = new Json(chatDbModel.getMsgText());
											model.setName(json1.getString("c"));
											model.setBgId(json1.getInt("i"));
											model.setType(json1.getInt("t"));
											model.setExpired(json1.getLong("e"));
											model.setUserid(chatDbModel.getMsgWith());
											// A negative background id marks the setting with buy
											// type 5.
											if(model.getBgId() < 0){
												model.setBuyType(5);
											}
										}
										new DbDaoImpl(context, UserConfigs.getDbName()).saveOrUpdate(model);
										pack.setData(model);
										basePacks.add(pack);
									} else {
										//聊天消息
										chatDbModel.setMsgStatus(1);
										saveChatMessage(chatDbModel, new DbDaoImpl(context, UserConfigs.getDbName()), pack);
										basePacks.add(pack);
									}
								} else {
									// 群消息
									pack.setType(7);
									chatDbModel.setType(19);
									chatDbModel.setGroupId(j.getString("gid"));
									chatDbModel.setMsgWith(j.getString("sid"));
									// Group entries are kept only when "rid" is the current user;
									// others are dropped without a pack.
									if (myUid.equals(j.getString("rid"))) {
										saveChatMessage(chatDbModel, new DbDaoImpl(context, UserConfigs.getUserDbNameByGroup(chatDbModel.getGroupId())), pack);
										basePacks.add(pack);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return basePacks;
	}

    @Override
    public BasePack buildPpiqReply(PPIQ reply) {
        BasePack basePack = new BasePack();
        if(reply != null  && reply.getJson() != null){
            basePack.setPacketId(reply.getPacketID());
            basePack.setType(33);
            if(BaseModel.isCodeOK(reply.getJson().getString("c"))){
                String gid = reply.getJson().getString("gid");
                Json us = reply.getJson().getJson("us");
                String gname = us.getString("gname");
                Json list[] = us.getJsonArray("users");
                if(list != null && list.length > 0){
                    List<GroupMemberModel> data = new ArrayList<>();
                    for(int i = 0;i < list.length ;i++){
                        GroupMemberModel model = new GroupMemberModel();
                        model.setGroupId(gid);
                        model.setUid(list[i].getString("uid"));
                        model.setName(list[i].getString("nameInGroup"));
                        model.setAvatar(list[i].getString("avt"));
                        model.setGender(list[i].getString("gender"));
                        model.setOrderNum(i);
                        data.add(model);
                    }

                    DbDao dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
                    // All members of the group are deleted before the new list is saved, so
                    // members missing from the reply disappear.
                    dbDao.deleteByColumn(GroupMemberModel.class, "groupId", gid);
                    dbDao.saveAll(data);

                    //保存组名
                    GroupInfoModel info = new GroupInfoModel();
                    info.setGroupId(gid);
                    info.setGroupName(gname);
                    long c = dbDao.count(Selector.from(GroupInfoModel.class).where("groupId", "=", gid));
                    if(c > 0){
                        dbDao.updateByColumn(info, "groupId", gid, "groupName");
                    }else{
                        dbDao.save(info);
                    }

                    basePack.setData(data);
                }
            }else{
                basePack.setGType(reply.getJson().getString("r"));
            }
        }
        return basePack;
    }

    @Override
    public BasePack buildMessageReply(Message message) {
        BasePack basePack = new BasePack();
        if (message != null) {
            if("group_addUsers".equals(message.getSubject())){
                Json notice = new Json(message.getBody());
                onGroupMembersAdded(basePack, message.getPacketID(), notice, ImMessage.from(message).getOpUser());
            }
        }
        return basePack;
    }

    @Override
    public BasePack buildPpiqNotice(PPIQ notice) {
        BasePack basePack = new BasePack();
        if(notice != null  && notice.getJson() != null){
            basePack.setPacketId(notice.getPacketID());
            basePack.setType(32);
            GroupResponseModel actionResponses = new GroupResponseModel();
            actionResponses.setCode(notice.getJson().getString("c"));
            actionResponses.setMsg(notice.getJson().getString("r"));
            basePack.setData(actionResponses);
        }
        return basePack;
    }

    @Override
    public BasePack buildMessageNotice(Message notice) {
        BasePack basePack = new BasePack();
        if (notice != null) {
            basePack.setPacketId(notice.getPacketID());
            basePack.setType(39);
            Json notices = new Json(notice.getBody());
            int opType = notices.getInt("opType");
            if(opType == 1){
                //组名更新
                onGroupNameUpdated(basePack, notice.getPacketID(), notices, ImMessage.from(notice).getOpUser());
            } else if(opType == 2) {
                //添加了组员
                onGroupMembersAdded(basePack, notice.getPacketID(), notices, ImMessage.from(notice).getOpUser());
            } else if(opType == 3) {
                onGroupUserDeleted(basePack, notice.getPacketID(), notices, ImMessage.from(notice).getOpUser());
            }
        }
        return basePack;
    }

    @Override
    public BasePack buildPpiqAck(PPIQ ack) {
        BasePack basePack = new BasePack();
        if(ack != null  && ack.getJson() != null){
            basePack.setPacketId(ack.getPacketID());
            basePack.setType(36);
            GroupResponseModel actionResponses = new GroupResponseModel();
            actionResponses.setCode(ack.getJson().getString("c"));
            actionResponses.setMsg(ack.getJson().getString("r"));
            basePack.setData(actionResponses);
        }
        return basePack;
    }

    @Override
    public BasePack buildMessageAck(Message ack) {
        BasePack basePack = new BasePack();
        if (ack != null) {
            if("group_broadcast".equals(ack.getSubject())){
                basePack.setPacketId(ack.getPacketID());
                basePack.setType(7);
                //处理消息
                ChatModel chatDbModel = new ChatModel();
                chatDbModel.setType(19);
                chatDbModel.setSubType(Integer.parseInt(ImMessage.from(ack).getMType()));
                chatDbModel.setMsgId(ack.getPacketID());
                if(TextUtils.isEmpty(chatDbModel.getMsgId())){
                    chatDbModel.setMsgId(UUID.randomUUID().toString());
                }
                chatDbModel.setGroupId(ImMessage.from(ack).getGid());
                chatDbModel.setMsgText(ack.getBody());
                chatDbModel.setFromto(1);
                chatDbModel.setCreateTime(System.currentTimeMillis());
                chatDbModel.setMsgWith(extractUid(ack.getFrom()));
                chatDbModel.setMsgStatus(1);
                DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbNameByGroup(chatDbModel.getGroupId()));
                saveChatMessage(chatDbModel, dbDao, basePack);
            }
        }
        return basePack;
    }

    @Override
    public BasePack buildPpiqError(PPIQ error) {
        BasePack basePack = new BasePack();
        if(error != null  && error.getJson() != null){
            basePack.setPacketId(error.getPacketID());
            basePack.setType(38);
            GroupResponseModel actionResponses = new GroupResponseModel();
            actionResponses.setCode(error.getJson().getString("c"));
            actionResponses.setMsg(error.getJson().getString("r"));
            basePack.setData(actionResponses);
        }
        return basePack;
    }

    @Override
    public BasePack buildMessageError(Message error) {
        BasePack basePack = new BasePack();
        if(error != null){
            if("ai:message:ack".equals(error.getXmlns())){
				DbDao dbDao;
                basePack.setType(5);
                basePack.setPacketId(error.getPacketID());
                int type = (error.getType() == Message.Type.chat) ? 0 : 19;
                //服务器回调
                ChatModel chatDbModel = new ChatModel();
                chatDbModel.setMsgId(error.getPacketID());
                chatDbModel.setMsgStatus(1);
                chatDbModel.setMsgText(error.getBody());

				// Inside the body's "c" object, "online" equal to 0 flags the message as offline;
				// without that key offMsg keeps its default.
				if(!TextUtils.isEmpty(chatDbModel.getMsgText())){
					Json json = new Json(chatDbModel.getMsgText());
					if(json.has("c")){
						Json  c = json.getJson("c");
						if(null != c){
							if(c.has("online"))
								chatDbModel.setOffMsg(c.getInt("online") == 0);
						}
					}
				}

                if(type == 19){
                    // For groups the group id is the local part of the msgto JID, and the group's
                    // own database is used.
                    chatDbModel.setGroupId(extractUid(ImMessage.from(error).getMsgto()));
					dbDao = new DbDaoImpl(context, UserConfigs.getUserDbNameByGroup(chatDbModel.getGroupId()));
				}else {
					dbDao = new DbDaoImpl(context, UserConfigs.getDbName());

					// For one-to-one messages the partner comes from the stored row, so the chat
					// list entry can be found. An unknown msgId leaves msgWith unset.
					ChatModel oldModel = dbDao.findByColumn(ChatModel.class, "msgId", chatDbModel.getMsgId());
					if(oldModel != null)
						chatDbModel.setMsgWith(oldModel.getMsgWith());
				}
				dbDao.updateByColumn(chatDbModel, "msgId", chatDbModel.getMsgId(), "msgStatus");

                //MsgList更新
                ChatlistDao chatlistDao = new ChatlistDao(context);
                if (type == 19) {
                    chatlistDao.resetGroupChatEntry(chatDbModel.getGroupId());
                } else {
                    chatlistDao.deleteFriendChat(chatDbModel.getMsgWith());
                }

                //发送通知
                EventUtils.post(new ChatReceivedEvent(chatDbModel));

                basePack.setData(chatDbModel);
            }
        }
        return basePack;
    }

	@Override
	public BasePack buildPpiqResult(PPIQ actionResult) {
		ResultPack result = new ResultPack();
		result.setPacketId(actionResult.getPacketID());
		result.setMessage(extractUid(actionResult.getFrom()));
		result.setCode(extractUid(actionResult.getTo()));
		result.setJson(actionResult.getJson());
		result.setData(new Object());
		return result;
	}

	@Override
	public BasePack buildMessageResult(Message actionResult) {
		BasePack basePack = new BasePack();
		if(actionResult != null)
		{
			basePack.setType(51);
			basePack.setPacketId(actionResult.getPacketID());
			ChatSettingModel model = new ChatSettingModel();
			if(!TextUtils.isEmpty(actionResult.getBody())){
				Json json1 = new Json(actionResult.getBody());
				model.setName(json1.getString("c"));
				model.setBgId(json1.getInt("i"));
				model.setType(json1.getInt("t"));
				model.setExpired(json1.getLong("e"));
				model.setUserid(extractUid(actionResult.getFrom()));
				if(model.getBgId() < 0){
					model.setBuyType(5);
				}
			}
			new DbDaoImpl(context, UserConfigs.getDbName()).saveOrUpdate(model);
			basePack.setData(model);
		}
		return basePack;
	}

	@Override
	public BasePack buildPpiqStatus(PPIQ notice) {
		ChatPack basePack = new ChatPack();
		if(notice != null){
			basePack.setPacketId(notice.getPacketID());
			basePack.setType(4);
			basePack.setGType(String.valueOf(101));
			basePack.setBody(notice.getJson().toString());
			basePack.setFromUser(extractUid(notice.getFrom()));
			basePack.setToUser(extractUid(notice.getTo()));
			//处理IM数据库
			ChatModel chatDbModel = new ChatModel();
			chatDbModel.setType(0);
			chatDbModel.setSubType(101);

			chatDbModel.setMsgId(basePack.getPacketId());
			if(TextUtils.isEmpty(chatDbModel.getMsgId())){
				chatDbModel.setMsgId(UUID.randomUUID().toString());
			}

			chatDbModel.setMsgText(basePack.getBody());
			chatDbModel.setFromto(1);
			chatDbModel.setCreateTime(System.currentTimeMillis());
			chatDbModel.setMsgWith(basePack.getFromUser());

			Json json = new Json(chatDbModel.getMsgText());
			Json user = json.getJson("result");
			if(user != null && user.has("gameId")){
				chatDbModel.setGameId(user.getString("gameId"));
			}

			basePack.setData(chatDbModel);
			parseGameResult(basePack, chatDbModel);
		}
		return basePack;
	}
}
