-- Stands in for the app's IM host (chat.messenger.example, port 5222, as MainService and ppim's Xmpp
-- name it): Debian's prosody on loopback. Accounts are made by prosodyctl from the backend
-- stand-in's sign-up (stubs/com/ixdevex/backend/ImAccounts.java). Started by start.sh.
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
data_path = "/tmp/pengpeng-xmpp"
certificates = "/tmp/pengpeng-xmpp"
log = { info = "/tmp/pengpeng-xmpp/prosody.log" }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s" }
-- loopback only: no TLS, plain SASL
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
VirtualHost "chat.messenger.example"
