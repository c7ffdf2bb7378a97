-- XMPP server for the app's chat (Debian's prosody), on this machine only.
-- Start (foreground; stop it with Ctrl-C or by killing its pid), from the project folder:
--   prosody --config stubs/xmpp/prosody.cfg.lua -F
-- Runtime files go to $BBT_PROSODY_DIR, by default target/prosody under the current folder.
-- Accounts are made by the replacement HTTP server with
--   prosodyctl --config stubs/xmpp/prosody.cfg.lua register <user> <domain> <password>
local dir = ENV_BBT_PROSODY_DIR or (ENV_PWD .. "/target/prosody")
os.execute("mkdir -p '" .. dir .. "/data'")

run_as_root = true -- CI runs as root
data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
certificates = dir

modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "offline"; "posix" }
modules_disabled = { "s2s" }
authentication = "internal_plain"
-- STARTTLS with the replacement server's certificate (stubs/server/stubserver.p12 as PEM files), which
-- the tests' JVM trusts; the app requires it. The tests' own patient clients still log in unencrypted.
ssl = { key = ENV_PWD .. "/stubs/xmpp/stubserver.key", certificate = ENV_PWD .. "/stubs/xmpp/stubserver.crt" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

-- every domain the app's JIDs use: the doctor logs in as <mobile>@medapp.example, patients are
-- <uid>@ each of the others
VirtualHost "medapp.example"
VirtualHost "clinic.example"
VirtualHost "chat.example"
VirtualHost "service.example"
VirtualHost "clinic-app.example"
VirtualHost "doctor-app.example"
VirtualHost "app.example"
VirtualHost "health.example"
VirtualHost "medrecord.example"
