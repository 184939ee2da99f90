-- Stands in for the app's IM host's group broadcast: the app sends a group message as a "groupchat"
-- message to GID@chat.messenger.example (ImMsgUtils.toPacket). This module hands a copy to each online
-- member but the sender, and answers the sender's receipt request for the group. The members come
-- from the backend stand-in, which writes them to DATA_PATH/groups/GID, one uid a line
-- (stubs/com/ixdevex/backend/GroupApi.java). Loaded by prosody.cfg.lua.
local st = require "util.stanza";
local jid_split = require "util.jid".split;

local groups_dir = prosody.paths.data .. "/groups/";

local function members_of(gid)
	local f = io.open(groups_dir .. gid, "r");
	if not f then
		return nil;
	end
	local members = {};
	for line in f:lines() do
		if line ~= "" then
			members[line] = true;
		end
	end
	f:close();
	return members;
end

module:hook("message/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type ~= "groupchat" then
		return;
	end
	local gid, host = jid_split(stanza.attr.to);
	local members = gid and host == module.host and members_of(gid);
	if not members then
		return;
	end
	local sender = jid_split(stanza.attr.from);
	if not members[sender] then
		origin.send(st.error_reply(stanza, "cancel", "forbidden"));
		return true;
	end
	for uid in pairs(members) do
		local user = uid ~= sender and prosody.bare_sessions[uid .. "@" .. module.host];
		if user then
			for _, session in pairs(user.sessions) do
				local copy = st.clone(stanza);
				copy.attr.to = session.full_jid;
				session.send(copy);
			end
		end
	end
	if stanza.attr.id and stanza:get_child("request", "urn:xmpp:receipts") then
		origin.send(st.message({ from = stanza.attr.to, to = stanza.attr.from, type = "groupchat" })
			:tag("received", { xmlns = "urn:xmpp:receipts", id = stanza.attr.id }));
	end
	return true;
end, 10);
