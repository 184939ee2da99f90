/*
 * Declares parsing of a received ImMsgPack into one result, one filtered result, or a list of
 * results.
 */
package com.ixdevex.ppim.im.parser;

import com.ixdevex.ppim.im.ImMsgPack;

import java.util.List;

/**
 * 解析不同Type服务器返回的消息，可根据type解析不同的JavaBean或者通知各种类型的EventBus（如正在输入事件，几人在线等）
 */
public interface ImMsgParser {

	ImMsgPack parse(ImMsgPack msg);

	ImMsgPack parseFiltered(ImMsgPack msg, ImChatDataFilter filter);

	List<ImMsgPack> parseAll(ImMsgPack msg, ImChatDataFilter filterComposite);

}
