-- Stands in for the app's IM host's ack of a one-to-one message: the app sends a text to a user as a
-- "chat" message to UID@chat.messenger.example that asks for a receipt (ImMsgUtils.toPacket). This
-- module answers each one that the host takes with a receipt of its own, whose body says whether the
-- user has a session that gets it now ({"c":{"online":1}}) or the host keeps it for him ({"c":{"online":0}}),
-- as ppim's ImEngine and ImMsgParserImpl read it; the message itself goes on as before. The receiving
-- phone's own receipt still follows when it gets the message. Loaded by prosody.cfg.lua.
local st = require "util.stanza";
local jid_split = require "util.jid".split;
local user_exists = require "core.usermanager".user_exists;

module:hook("message/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	local uid, host = jid_split(stanza.attr.to);
	if stanza.attr.type ~= "chat" or not stanza.attr.id or not stanza:get_child("request", "urn:xmpp:receipts")
		or not uid or host ~= module.host or not user_exists(uid, host) then
		return;
	end
	local user = prosody.bare_sessions[stanza.attr.to];
	local online = user and user.top_resources and 1 or 0;
	origin.send(st.message({ from = stanza.attr.to, to = stanza.attr.from })
		:tag("received", { xmlns = "urn:xmpp:receipts", id = stanza.attr.id }):up()
		:tag("body"):text(string.format('{"c":{"online":%d}}', online)));
end, 10);
