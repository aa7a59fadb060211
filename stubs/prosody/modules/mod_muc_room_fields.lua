-- Stand-in part of the chat's XMPP server (prosody): adds to the room configuration form the
-- fields that the app's SmackConnection answers and prosody's MUC lacks (muc#roomconfig_maxusers,
-- x-muc#roomconfig_canchangenick, x-muc#roomconfig_registration), and keeps the answers with the
-- room.

module:hook("muc-config-form", function(event)
    local data = event.room._data;
    table.insert(event.form, {
        name = "muc#roomconfig_maxusers";
        type = "list-single";
        label = "Maximum number of occupants";
        options = { { value = "50" }, { value = "100" }, { value = "250" }, { value = "500" } };
        value = data.maxusers or "250";
    });
    table.insert(event.form, {
        name = "x-muc#roomconfig_canchangenick";
        type = "boolean";
        label = "Allow occupants to change their nickname";
        value = data.canchangenick ~= false;
    });
    table.insert(event.form, {
        name = "x-muc#roomconfig_registration";
        type = "boolean";
        label = "Allow users to register with the room";
        value = data.registration ~= false;
    });
end);

module:hook("muc-config-submitted/muc#roomconfig_maxusers", function(event)
    event.room._data.maxusers = event.value;
end);

module:hook("muc-config-submitted/x-muc#roomconfig_canchangenick", function(event)
    event.room._data.canchangenick = event.value;
end);

module:hook("muc-config-submitted/x-muc#roomconfig_registration", function(event)
    event.room._data.registration = event.value;
end);
