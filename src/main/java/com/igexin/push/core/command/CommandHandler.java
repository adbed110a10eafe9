package com.igexin.push.core.command;

import org.json.JSONObject;

// a server command carried by a control packet (type 37)
public abstract class CommandHandler {
    public abstract boolean handle(Object packet, JSONObject json);
}
