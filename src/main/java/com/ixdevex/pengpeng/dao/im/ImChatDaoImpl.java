/*
 * Applies IM-layer chat events to the local message database. queryChat and queryChatFiltered find
 * a stored ChatModel by msgId, write a new msgStatus, refresh the chat-list entry and post
 * ChatReceivedEvent. Type 0 rows live in the user's database, while type 19 rows live in a
 * per-group database chosen by the group id. saveChat stores only listed subtypes whose msgId is
 * not yet present. deleteChat and queryChatFiltered move the friendship step for certain private
 * subtypes.
 */
package com.ixdevex.pengpeng.dao.im;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.dao.ImChatDao;
import com.ixdevex.pplib.config.PpUserConfigs;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class ImChatDaoImpl implements ImChatDao {

	@Override
	public Object queryChat(int type, String fuid, String msgId) {
		
		// Stays null when type is neither 0 nor 19, so such calls return null without touching
		// anything.
		ChatModel model = null;
		
		ChatlistDao chatlistDao = ChatlistDao.getInstance();
		
		if(type == 0) {
			
			DbDao dao = PpUserConfigs.getUserDao();
			
			// A miss returns null before any status update, chat-list change or event.
			model = dao.findFirstWhere(ChatModel.class, WhereBuilder.b("msgId", "=", msgId));
			if(model == null) {
				return model;
			} else {
				model.setMsgId(msgId);
				// This method writes status 2, while queryChatFiltered writes 1. The update is
				// keyed on msgId and names msgStatus as the only column to write.
				model.setMsgStatus(2);
				dao.updateByColumn(model,"msgId", model.getMsgId(), "msgStatus");
				chatlistDao.deleteFriendChatEntry(model.getMsgWith());
				EventUtils.post(new ChatReceivedEvent());
			}
			
		} else if (type == 19) {
			
			// For type 19, fuid is the group id: it picks the group's database and later the
			// chat-list entry to reset.
			DbDao dao = UserConfigs.getUserDaoByGroup(fuid);
			model = dao.findFirstWhere(ChatModel.class, WhereBuilder.b("msgId", "=", msgId));
			if(model == null) {
				return model;
			} else {
				model.setMsgId(msgId);
				model.setMsgStatus(2);
				
				dao.updateByColumn(model,"msgId", msgId, "msgStatus");
				
				chatlistDao.resetGroupChatEntry(fuid);
				
				EventUtils.post(new ChatReceivedEvent());
			}
			
		}
		
		return model;
	}
	
	@Override
	public Object queryChatFiltered(int type, String fuid, String msgId, boolean keep) {
		
		ChatModel model = null;
		// Remains -1 for type 19. It is only read in the type 0 branch below.
		int subType = -1;
		
		ChatlistDao chatlistDao = ChatlistDao.getInstance();
		
		if(type == 0) {
			DbDao dao = PpUserConfigs.getUserDao();
			model = dao.findFirstWhere(ChatModel.class, WhereBuilder.b("msgId", "=", msgId));
			
			if(model == null) {
				return null;
			}
			
			// Read before the status update so that the switch at the end can act on the private
			// message's subtype.
			subType = model.getSubType();
			
			model.setMsgId(msgId);
			model.setMsgStatus(1);
			
			dao.updateByColumn(model, "msgId", model.getMsgId(), "msgStatus");
			
			chatlistDao.deleteFriendChatEntry(model.getMsgWith());
			
			EventUtils.post(new ChatReceivedEvent());
			
		} else if (type == 19) {
			DbDao dao = UserConfigs.getUserDaoByGroup(fuid);
			
			model = dao.findFirstWhere(ChatModel.class, WhereBuilder.b("msgId", "=", msgId));
			
			if(model == null) {
				return null;
			}
			
			model.setMsgId(msgId);
			// The group id is not a stored column: the open group chat knows its own message by it.
			model.setGroupId(fuid);
			model.setMsgStatus(1);
			dao.updateByColumn(model,"msgId", msgId, "msgStatus");
			
			chatlistDao.resetGroupChatEntry(fuid);
			
			EventUtils.post(new ChatReceivedEvent());
			
		}
		
		// Runs only for private messages when keep is false. For example, subType 3 calls
		// updateFriendshipStep(1, peer), copies myStep and friendStep into msgInt1 and msgInt2,
		// and sets toBeFriend when ftype is 4. The caller receives these values in the returned
		// model.
		if(model != null && type == 0 && !keep) {
			
			switch (subType) {
			
				case 1:
					
				case 3:
					
				case 7:
				
				case 8:
				
				case 9:
					
				case 60:
				
				case 200:
				
				case 300:
				
				case 301:
					
					// The result is used without a null check, so updateFriendshipStep must return
					// a model for every listed subtype. deleteChat passes step argument 2 instead
					// of 1.
					ChatListModel cl = ChatDao.updateFriendshipStep(1, model.getMsgWith());
					
					model.setToBeFriend(cl.getFtype() == 4);
					model.setMsgInt1(cl.getMyStep());
					model.setMsgInt2(cl.getFriendStep());
					
					break;
					
				case 2:
					//语音
					StatisticsManager.onEventHappenCount(new StatisticsModel(PengpengApplication.getInstance(),
							"e_chat_page_voice"));
					break;
				default:
					break;
			}
			
		}

		return model;
	}

	/**
	 * Anything that is null or not a ChatModel is only logged.
	 */
	@Override
	public void saveChat(Object ooo) {
		
		if(ooo != null && ooo instanceof ChatModel) {
			ChatModel model = (ChatModel) ooo;
			if(model.getType() == 19) {
				// Group messages go to the database of the group named by getGroupId, not the
				// user's own database.
				DbDao dao = UserConfigs.getUserDaoByGroup(model.getGroupId());
				
				// Subtypes not listed reach default and are dropped without being saved.
				switch(model.getSubType()) {
					case 1:
					
					case 7:
					
					case 8:
					
					case 9:
					
					case 60:
					
					case 61:
					
					case 62:
					
					case 70:
					
					case 300:
					
						// Subtype 62 with msgInt1 equal to 2 is never stored. Any other listed
						// message is stored only when no row already has its msgId, so a
						// redelivered message is ignored.
						if (model.getSubType() == 62
								&& model.getMsgInt1() == 2) {
							return;
						} else if (dao.count(Selector.from(ChatModel.class).where("msgId", "=", model.getMsgId())) < 1) {
							
						} else {
							return;
						}
						// Before a new 60 or 61 is stored, every existing row whose subType is 60
						// is set to gameStatus 1.
						if (model.getSubType() == 60 || model.getSubType() == 61) {
							ChatModel cModel = new ChatModel();
							cModel.setGameStatus(1);
							dao.updateByColumn(cModel, "subType", String.valueOf(60), "gameStatus");
						}
						
						dao.saveOrUpdate(model);
						
						// Runs only after the save, so the chat list reflects a message that is
						// already in the database.
						ChatlistDao.getInstance().updateForMessage(model);
					
							break;
					default:
						break;

				}
				
			} else if (model.getType() == 0) {
				
				DbDao dao = UserConfigs.getUserDao();
				
				// Private chats accept a narrower set of subtypes than groups: 1, 8, 60, 61 and
				// 62.
				switch(model.getSubType()) {
				
					case 1:
					
					case 8:
					
					case 60:
					
					case 61:
					
					case 62:
					
						if (model.getSubType() == 62
								&& model.getMsgInt1() == 2) {
							return;
						} else if (dao.count(Selector.from(ChatModel.class).where("msgId", "=", model.getMsgId())) < 1) {
							
						} else {
							return;
						}
						
						if (model.getSubType() == 60 || model.getSubType() == 61) {
							ChatModel cModel = new ChatModel();
							cModel.setGameStatus(1);
							dao.updateByColumn(cModel, "subType", String.valueOf(60), "gameStatus");
						}
						
						dao.saveOrUpdate(model);
						
						ChatlistDao.getInstance().updateForMessage(model);
						
							break;
						
						default:
							break;
				}
			}
		} else {
			LogInfo.c("deliverSend.error.imModel="+ooo);
		}
		
	}

	/**
	 * For the listed private subtypes, moves the friendship step with argument 2 and copies the
	 * resulting state into the passed model. Group messages and other subtypes pass through
	 * unchanged.
	 */
	@Override
	public void deleteChat(Object object) {
		if(object != null && object instanceof ChatModel) {
			
			ChatModel model = (ChatModel) object;
			if(model.getType() == 0) {

				switch(model.getSubType()) {
				
					case 1:
					
					case 2:
					
					case 3:
					
					case 7:
					
					case 8:
					
					case 60:
					
					case 200:
					
					case 300:
					
					case 301:
					
						ChatListModel cl = ChatDao.updateFriendshipStep(2, model.getMsgWith());
						
						model.setToBeFriend(cl.getFtype() == 4);
						model.setMsgInt1(cl.getMyStep());
						model.setMsgInt2(cl.getFriendStep());
						
						break;
						
					default:
						break;
						
				}
				
			}
			
		} else {
			LogInfo.c("deliverReceive.error.imModel="+object);
		}
	}

}
