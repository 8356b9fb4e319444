-- The chat's XMPP server for this machine (Debian's prosody 0.12), run from the project's root:
-- prosody -F --config server/prosody.cfg.lua
run_as_root = true
data_path = ".run/prosody"
log = { info = ".run/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_disabled = { "s2s", "s2s_auth_certs" }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "register" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
VirtualHost "localhost"
