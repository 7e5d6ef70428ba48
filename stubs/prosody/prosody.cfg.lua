-- Stands in for the app's chat server (XMPP_CUSTOMSERVER, domain XMPP_SERVERNAME "dinaim"):
-- Debian's prosody, run in the foreground with `prosody --config stubs/prosody/prosody.cfg.lua`.
-- Everything it writes (accounts, rosters, vCards, offline messages, pid, log) goes under the
-- folder named by the environment variable PROSODY_DATA (default /tmp/prosody-dinaim), so it runs
-- from a clean checkout. The test helper ChatServer creates that folder and sets the variable.

local data = ENV_PROSODY_DATA or "/tmp/prosody-dinaim"

run_as_root = true
data_path = data
pidfile = data .. "/prosody.pid"
log = { { levels = { min = "info" }, to = "file", filename = data .. "/prosody.log" } }

admins = { }

modules_enabled = {
	"roster";
	"saslauth";
	"disco";
	"ping";
	"private";
	"offline";
	"vcard";
	"register";
	"posix";
}
modules_disabled = { "s2s" }

-- Plain password login on an unencrypted local stream (the app logs in with user name = password)
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
-- SOCKS5 bytestream proxy for XMPP file transfer (SendFileTask), local only
proxy65_interfaces = { "127.0.0.1" }
proxy65_ports = { 7625 }
-- No TLS: there are no certificates, only the data folder to look in
certificates = data

VirtualHost "dinaim"

Component "proxy.dinaim" "proxy65"
	proxy65_address = "127.0.0.1"
