/*
 * Builds XMPP IQ GET requests for group-chat operations and picks the query by the numeric type
 * given to the constructor. The constructor captures the current user's id and name from
 * UserConfigs, JSON-quotes a non-empty group name and assigns a random UUID packet id. getPacket
 * returns an anonymous IQ whose child XML is produced on demand by the build method that matches
 * getType(). Every builder passes each value through escapeXml before putting it in a tag, and a
 * type outside 21 to 26 gives an empty string.
 */
package com.ixdevex.pengpeng.im;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pplib.im.BasePack;
import com.alibaba.fastjson.JSON;

import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 多人聊天相关请求
 */
public class GroupChatPack extends BasePack {

    private String groupId;

    private String userId;

    private String userName;

    /**
     * This is the current user's id, sent as uid only in the add-users request.
     */
    private String selfId;

    /**
     * This holds UserConfigs.getUserName(), not an id. It is sent as opUser and, in add-users,
     * also as nm.
     */
    private String operatorId;

    private String groupName;

    /**
     * This is sent verbatim after escaping, as the us element of add-users. Its format is not
     * checked here.
     */
    private String userList;

    /**
     * @param userId    用于删除用户的时候被删除的用户id，用于新建会话的时候自己的id，
     * @param userName  用于删除用户的时候被删除的用户的名字，
     * @param groupId   会话id
     * @param groupName 会话名字
     * @param userList  用户列表
     * @param type      群操作类型，21新建 22增加用户 23修改群昵称 24获取群用户 25删除用户 26获取用户群组
     */
    public GroupChatPack(String userId, String userName, String groupId, String groupName, String userList, int type, Context context) {
        setType(type);
        this.groupId = groupId;
        this.userId = userId;
        this.userName = userName;
        // Both values are read once, at construction, so a later change of user in UserConfigs
        // does not affect an existing pack.
        this.selfId = UserConfigs.getUserId();
        this.operatorId = UserConfigs.getUserName();

        // A non-empty name is stored as a JSON string literal with its quotes. For example, ab
        // becomes "ab" and is later written as &quot;ab&quot;. A null or empty name is kept as it
        // is.
        if (TextUtils.isEmpty(groupName)) {
            this.groupName = groupName;
        } else {
            this.groupName = JSON.toJSONString(groupName);
        }


        this.userList = userList;
        setType(type);
        setPacketId(UUID.randomUUID().toString());
    }

    // 转义XML特殊字符，避免值破坏请求结构
    private static String escapeXml(String text) {
        // A null value is returned as null, and the string concatenation in the builders then
        // writes the text null into the tag, for example <gid>null</gid>.
        if (text == null) {
            return null;
        }
        // & must be replaced first. Otherwise the & of each entity added after it would be escaped
        // again, and < would end up as &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * The create request sends only groupName, userId and operatorId. groupId and userList are not
     * included.
     */
    final String buildCreateGroupXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<query xmlns=\"ai:groupChat:new\">");
        sb.append("<n>" + escapeXml(groupName) + "</n>");
        sb.append("<u>" + escapeXml(userId) + "</u>");
        sb.append("<opUser>" + escapeXml(operatorId) + "</opUser>");
        sb.append("</query>");
        return sb.toString();
    }

    /**
     * The current user's id goes in uid, and the operator name is written twice, under nm and
     * under opUser.
     */
    final String buildAddUsersXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<query xmlns=\"ai:groupChat:addUsers\">");
        sb.append("<gid>" + escapeXml(groupId) + "</gid>");
        sb.append("<us>" + escapeXml(userList) + "</us>");
        sb.append("<uid>" + escapeXml(selfId) + "</uid>");
        sb.append("<nm>" + escapeXml(operatorId) + "</nm>");
        sb.append("<opUser>" + escapeXml(operatorId) + "</opUser>");
        sb.append("</query>");
        return sb.toString();
    }

    final String buildGroupUsersXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<query xmlns=\"ai:groupChat:users\">");
        sb.append("<gid>" + escapeXml(groupId) + "</gid>");
        sb.append("</query>");
        return sb.toString();
    }

    /**
     * Here nm carries the group name, whereas in the add-users request nm carries the operator's
     * name.
     */
    final String buildUpdateNameXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<query xmlns=\"ai:groupChat:updateGpName\">");
        sb.append("<nm>" + escapeXml(groupName) + "</nm>");
        sb.append("<gid>" + escapeXml(groupId) + "</gid>");
        sb.append("<opUser>" + escapeXml(operatorId) + "</opUser>");
        sb.append("</query>");
        return sb.toString();
    }

    /**
     * The removed user is identified by userId and userName, and the operator by operatorId.
     */
    final String buildDelUserXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<query xmlns=\"ai:groupChat:delUser\">");
        /**
         * 被踢出去的人的信息
         */
        sb.append("<uid>" + escapeXml(userId) + "</uid>");
        sb.append("<nm>" + escapeXml(userName) + "</nm>");
        /**
         * 群管理员信息
         */
        sb.append("<opUser>" + escapeXml(operatorId) + "</opUser>");
        sb.append("<gid>" + escapeXml(groupId) + "</gid>");
        sb.append("</query>");

        return sb.toString();
    }

    final String buildGroupsByUserXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<query xmlns=\"ai:groupChat:groupsByUser\">");
        sb.append("<uid>" + escapeXml(userId) + "</uid>");
        sb.append("</query>");
        return sb.toString();
    }

    @Override
    public Packet getPacket() {
        // The type is read when the IQ is serialized, not when getPacket runs, so a later setType
        // on this pack changes the XML that is produced.
        IQ iq = new IQ() {

            public String buildQuery() {
                String xml = "";
                switch (GroupChatPack.this.getType()) {
                    case 21:
                        xml = buildCreateGroupXml();
                        break;
                    case 22:
                        xml = buildAddUsersXml();
                        break;
                    case 23:
                        xml = buildUpdateNameXml();
                        break;
                    case 24:
                        xml = buildGroupUsersXml();
                        break;
                    case 25:
                        xml = buildDelUserXml();
                        break;
                    case 26:
                        xml = buildGroupsByUserXml();
                        break;
                    default:
                        xml = "";
                        break;
                }

                return xml;
            }

            @Override
            public CharSequence getChildElementXML() {
                return buildQuery();
            }

        };
        // The IQ reuses the pack's UUID, which lets a reply carrying the same id be matched to
        // this request.
        iq.setPacketID(getPacketId());
        // Every operation, including create and delete, is sent as type GET.
        iq.setType(IQ.Type.GET);

        return iq;
    }

}
