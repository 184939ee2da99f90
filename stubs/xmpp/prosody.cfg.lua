-- Stands in for the app's IM host (chat.messenger.example, port 5222, as MainService and ppim's Xmpp
-- name it): Debian's prosody on loopback. Accounts are made by prosodyctl from the backend
-- stand-in's sign-up (stubs/com/ixdevex/backend/ImAccounts.java). Started by start.sh.
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
-- one data folder per network namespace, so that runs side by side (each run in a network namespace
-- of its own) keep their own accounts and groups: start.sh and GroupApi name it alike
local data = "/tmp/pengpeng-xmpp/" .. io.popen("readlink /proc/self/ns/net"):read("*l"):gsub("%D", "")
data_path = data
certificates = data
log = { info = data .. "/prosody.log" }
-- mod_pp_groups (beside this file): the group broadcast; mod_pp_shaking: the shake game's matching;
-- mod_pp_servertime: the host's time on each message; mod_pp_acks: the host's ack of a one-to-one message
plugin_paths = { (prosody.config_file or "./"):gsub("[^/]*$", "") }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix"; "pp_groups"; "pp_shaking"; "pp_servertime"; "pp_acks" }
modules_disabled = { "s2s" }
-- loopback only: no TLS, plain SASL
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
VirtualHost "chat.messenger.example"
