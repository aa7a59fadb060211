-- Stand-in for the chat's XMPP server: the configuration of Debian's prosody, run as a plain
-- process on loopback by stubs/server/chatserver/ProsodyServer.java, which fills in @DIR@ (its
-- work directory under target/), @MODULES@ and @PORT@.
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
plugin_paths = { "@MODULES@" }
log = { info = "@DIR@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
c2s_require_encryption = true
authentication = "internal_plain"
allow_registration = true
modules_enabled = {
    "roster"; "saslauth"; "tls"; "disco"; "register"; "vcard"; "ping"; "version"; "time";
    "private"; "offline"; "groups"; "posix";
}
modules_disabled = { "s2s" }
groups_file = "@DIR@/groups.txt"
certificates = "@DIR@"
ssl = { certificate = "@DIR@/chat.crt"; key = "@DIR@/chat.key" }

VirtualHost "chat.example"

Component "conference.chat.example" "muc"
    modules_enabled = { "muc_room_fields" }
    muc_room_default_public = true

Component "search.chat.example" "vjud"
