-- Stands in for the shake game's server (not rebuilt), which the app asks over IM: an IQ get with
-- <query xmlns="ai:game:shaking"> (gtimes, lon, lat, gtype) asks for a partner who shakes the same
-- game type, <query xmlns="ai:game:shakingCancel"> stops asking (ppim's ImMsgUtils.toPacket). The
-- answer is <query> (the client's namespace) with <c> the code and <r> the result as JSON text, as
-- ppim's PPIQProvider reads it: {"status":"FAIL","nextTime":"1"} while nobody else shakes, and
-- {"status":"OK","uid":..,"uid2":..,"gtype":..} once two users shook within WAIT seconds (the
-- first to ask is uid), with each player's name, avatar and gender as the backend stand-in writes
-- them to DATA_PATH/users/UID (stubs/com/ixdevex/backend/ImAccounts.java).
-- Loaded by prosody.cfg.lua.
local st = require "util.stanza";
local jid_split = require "util.jid".split;
local json = require "util.json";

local WAIT = 10;
-- gtype -> { uid = .., time = .. }: the user waiting for a partner
local waiting = {};
-- uid -> the match made while that user waited ({ result, time }), kept until the user asks again for
-- that game type, within WAIT seconds
local matched = {};

local users_dir = prosody.paths.data .. "/users/";

-- the user's name, avatar and gender, as the backend stand-in last wrote them
local function card(uid)
	local f = io.open(users_dir .. uid, "r");
	if not f then
		return {};
	end
	local c = json.decode(f:read("*a")) or {};
	f:close();
	return c;
end

local function answer(stanza, result)
	return st.reply(stanza):tag("query")
		:tag("c"):text("N000000"):up()
		:tag("r"):text(json.encode(result)):up();
end

local function shake(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza:get_child("query", "ai:game:shaking");
	local uid = jid_split(stanza.attr.from);
	local gtype = tonumber(query:get_child_text("gtype") or "0") or 0;
	local match = matched[uid];
	matched[uid] = nil;
	local result;
	if match and match.result.gtype == gtype and os.time() - match.time <= WAIT then
		result = match.result;
	else
		local other = waiting[gtype];
		if other and other.uid ~= uid and os.time() - other.time <= WAIT then
			waiting[gtype] = nil;
			local a, b = card(other.uid), card(uid);
			result = { status = "OK", uid = other.uid, uid2 = uid, name = a.name or "", name2 = b.name or "",
				avt = a.avt or "", avt2 = b.avt or "", gender = a.gender or "", gender2 = b.gender or "",
				suid = "", gtype = gtype };
			matched[other.uid] = { result = result, time = os.time() };
		else
			waiting[gtype] = { uid = uid, time = os.time() };
			result = { status = "FAIL", nextTime = "1" };
		end
	end
	origin.send(answer(stanza, result));
	return true;
end

local function cancel(event)
	local origin, stanza = event.origin, event.stanza;
	local uid = jid_split(stanza.attr.from);
	for gtype, w in pairs(waiting) do
		if w.uid == uid then
			waiting[gtype] = nil;
		end
	end
	matched[uid] = nil;
	origin.send(st.reply(stanza):tag("query"):tag("c"):text("N000000"):up());
	return true;
end

for _, to in ipairs({ "self", "host" }) do
	module:hook("iq-get/" .. to .. "/ai:game:shaking:query", shake);
	module:hook("iq-get/" .. to .. "/ai:game:shakingCancel:query", cancel);
end
