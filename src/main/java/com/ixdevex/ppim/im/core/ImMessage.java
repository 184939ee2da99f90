package com.ixdevex.ppim.im.core;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * A message with the app's own values: message type, group id, sender id, server time and
 * version. They travel in one extension element, so any XMPP server hands them on unchanged.
 * Incoming messages are wrapped with {@link #from(Message)} to read them back.
 */
public class ImMessage extends Message {

    public static final String ELEMENT = "pp";
    public static final String NAMESPACE = "ixdevex:im:msg";

    private final Values values;
    private final String xmlns;

    public ImMessage() {
        this.values = new Values();
        this.xmlns = null;
        addExtension(values);
    }

    private ImMessage(Message m, Values v) {
        this.values = v;
        this.xmlns = m.getXmlns();
        setPacketID(m.getPacketID());
        setTo(m.getTo());
        setFrom(m.getFrom());
        setType(m.getType());
        setSubject(m.getSubject());
        setBody(m.getBody());
        setThread(m.getThread());
        setError(m.getError());
        addExtensions(m.getExtensions());
        if (m.getExtension(ELEMENT, NAMESPACE) == null) {
            addExtension(v);
        }
    }

    /**
     * The message itself when it already is one, else a copy that reads the values of its
     * extension (all empty when it has none).
     */
    public static ImMessage from(Message m) {
        if (m instanceof ImMessage) {
            return (ImMessage) m;
        }
        Values v = m.getExtension(ELEMENT, NAMESPACE);
        return new ImMessage(m, v != null ? v : new Values());
    }

    @Override
    public String getXmlns() {
        return xmlns != null ? xmlns : super.getXmlns();
    }

    public String getMType() {
        return values.mType;
    }

    public void setMType(String mType) {
        values.mType = mType;
    }

    public String getGid() {
        return values.gid;
    }

    public void setGid(String gid) {
        values.gid = gid;
    }

    public void setFromid(String fromid) {
        values.fromid = fromid;
    }

    public long getServerTime() {
        return values.serverTime;
    }

    public long getVsn() {
        return values.vsn;
    }

    /** The user who changed a group, on the server's group notices. */
    public String getOpUser() {
        return values.opUser;
    }

    /** The address a message was sent to, on the server's replies about it. */
    public String getMsgto() {
        return values.msgto;
    }

    /**
     * The extension element that carries the values: {@code <pp xmlns=".." mtype=".." gid=".."
     * fromid=".." servertime=".." vsn=".."/>}. The server's notices may also carry opuser and
     * msgto, which are only read.
     */
    public static class Values implements PacketExtension {
        String mType;
        String gid;
        String fromid;
        long serverTime;
        long vsn;
        String opUser;
        String msgto;

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        @Override
        public CharSequence toXML() {
            XmlStringBuilder xml = new XmlStringBuilder();
            xml.halfOpenElement(ELEMENT).xmlnsAttribute(NAMESPACE);
            xml.optAttribute("mtype", mType);
            xml.optAttribute("gid", gid);
            xml.optAttribute("fromid", fromid);
            if (serverTime != 0) {
                xml.attribute("servertime", String.valueOf(serverTime));
            }
            if (vsn != 0) {
                xml.attribute("vsn", String.valueOf(vsn));
            }
            xml.closeEmptyElement();
            return xml;
        }
    }

    public static class Provider implements PacketExtensionProvider {
        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            Values v = new Values();
            v.mType = parser.getAttributeValue("", "mtype");
            v.gid = parser.getAttributeValue("", "gid");
            v.fromid = parser.getAttributeValue("", "fromid");
            v.serverTime = toLong(parser.getAttributeValue("", "servertime"));
            v.vsn = toLong(parser.getAttributeValue("", "vsn"));
            v.opUser = parser.getAttributeValue("", "opuser");
            v.msgto = parser.getAttributeValue("", "msgto");
            // the element is empty; move past its end tag
            while (!(parser.getEventType() == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName()))) {
                parser.next();
            }
            return v;
        }

        private static long toLong(String s) {
            try {
                return s == null ? 0 : Long.parseLong(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
