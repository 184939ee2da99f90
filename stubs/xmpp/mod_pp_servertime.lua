-- Stands in for the app's IM host's time stamp: the host puts its time (milliseconds) on each
-- message's <pp xmlns="ixdevex:im:msg"> as servertime, which the app takes as the message's time
-- (ppim's ImMessage, ImEngine). Each stamp is later than the one before, as the order in which the
-- host took the messages, even for two taken within one millisecond. Loaded by prosody.cfg.lua.
local now = require "util.time".now;
local last = 0;

local function stamp(event)
	local pp = event.stanza:get_child("pp", "ixdevex:im:msg");
	if pp then
		last = math.max(math.floor(now() * 1000), last + 1);
		pp.attr.servertime = string.format("%d", last);
	end
end

module:hook("pre-message/bare", stamp, 100);
module:hook("pre-message/full", stamp, 100);
module:hook("pre-message/host", stamp, 100);
