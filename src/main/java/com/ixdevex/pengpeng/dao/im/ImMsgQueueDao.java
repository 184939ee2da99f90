/*
 * Keeps IM messages waiting to be sent in a local table and rebuilds them into a caller's
 * in-memory queue. enqueue saves a row, updateMsg rewrites a row's retry, ack, send-time and ext
 * columns, and deleteMsg removes rows. restoreQueue reads every row back and parses its stored XML
 * into a BasePack. Update and delete find rows by msgId. Each method catches and prints its own
 * exceptions, so callers get no failure signal.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;

import com.ixdevex.pengpeng.model.dao.ImMsgQueueModel;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.im.BasePack;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ImMsgQueueDao extends DbDaoImpl {

    /**
     * The uid is passed straight to the base store's constructor.
     */
    public ImMsgQueueDao(Context context, String uid) {
        super(context, uid);
    }

    /**
     * 放入等待发送队列
     */
    public void enqueue(ImMsgQueueModel msgQueueModel) {
        // A failed save is only printed, so the caller cannot tell that the row was not stored.
        try {
            save(msgQueueModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each stored row is appended to queue as it is rebuilt. A row that fails to rebuild is
     * skipped and the remaining rows are still restored.
     */
    public void restoreQueue(LinkedList<ImMsgQueueModel> queue) {
        try {
            List<ImMsgQueueModel> msgQueueModels = findAll(ImMsgQueueModel.class);
            if (null != msgQueueModels && msgQueueModels.size() > 0) {
                for (ImMsgQueueModel msgQueueModel : msgQueueModels) {
                    try {
                    BasePack msgPack = new BasePack();

                    //解析Pack
                    ByteArrayInputStream is = new ByteArrayInputStream(msgQueueModel.getXml().getBytes());
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = factory.newPullParser();
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                    parser.setInput(is, "UTF-8");
                    int event = parser.getEventType();
                    do {
                        switch (event) {
                            case XmlPullParser.START_TAG:
                                String tag = parser.getName();
                                // Only message elements are parsed. A packet from a later message
                                // element replaces an earlier one, and XML with none leaves the
                                // pack without a packet.
                                if (tag.equals("message")) {
                                    msgPack.setPacket(PacketParserUtils.parseMessage(parser));
                                }
                                break;
                        }
                        event = parser.next();
                    } while (event != XmlPullParser.END_DOCUMENT);

                    is.close();

                    // The id and type fields come from the row's columns, not from the parsed XML.
                    msgPack.setPacketId(msgQueueModel.getMsgId());
                    msgPack.setGType(msgQueueModel.getmType());
                    msgPack.setType(msgQueueModel.getType());

                    msgQueueModel.setPack(msgPack);
                    // The retry count starts again from zero for every restored message.
                    msgQueueModel.setRetry(0);
                    msgQueueModel.parseExt();
                    queue.add(msgQueueModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMsg(ImMsgQueueModel msgQueueModels) {
        try {
            // Deletes every row with this msgId, not only the one passed in.
            deleteWhere(ImMsgQueueModel.class, WhereBuilder.b("msgId", "=", msgQueueModels.getMsgId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMsg(ImMsgQueueModel msgQueueModel) {
        try {
            // Only these four columns are written, on rows matching the msgId; other columns keep
            // their stored values.
            updateByColumn(msgQueueModel, "msgId", msgQueueModel.getMsgId(), "retry", "isAck", "sendTime", "ext");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
