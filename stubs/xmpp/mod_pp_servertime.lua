-- Stands in for the app's IM host's time stamp: the host puts its time (milliseconds) on each
-- message's <pp xmlns="ixdevex:im:msg"> as servertime, which the app takes as the message's time
-- (ppim's ImMessage, ImEngine). Loaded by prosody.cfg.lua.
local now = require "util.time".now;

local function stamp(event)
	local pp = event.stanza:get_child("pp", "ixdevex:im:msg");
	if pp then
		pp.attr.servertime = string.format("%d", math.floor(now() * 1000));
	end
end

module:hook("pre-message/bare", stamp, 100);
module:hook("pre-message/full", stamp, 100);
module:hook("pre-message/host", stamp, 100);
