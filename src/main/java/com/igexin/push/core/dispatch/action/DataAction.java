/*
 * Parses a control packet's body as UTF-8 JSON and offers the result to every registered command
 * handler in the order they registered, returning whether any handler claimed it.
 */
package com.igexin.push.core.dispatch.action;

import com.igexin.push.core.command.CommandHandler;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.message.ControlPacket;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Type 37: the control packet's JSON goes to the command handlers; each acts on the commands it knows.
public final class DataAction extends Action {
    /**
     * Shared by all instances; copy-on-write, so a handler registered during a dispatch doesn't
     * disturb the loop in progress.
     */
    private static final List<CommandHandler> HANDLERS = new CopyOnWriteArrayList<CommandHandler>();

    public static void register(CommandHandler handler) {
        HANDLERS.add(handler);
    }

    @Override
    public void init() {
    }

    @Override
    public boolean handle(Object packet) {
        // A packet of another class, or a body that isn't valid JSON, returns false before any
        // handler sees it.
        if (!(packet instanceof ControlPacket)) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(new String(((ControlPacket) packet).data, Charset.forName("UTF-8")));
        } catch (Exception e) {
            return false;
        }
        boolean handled = false;
        for (CommandHandler handler : HANDLERS) {
            // Uses |= rather than a short-circuit test, so later handlers still get the command
            // after one has returned true.
            handled |= handler.handle(packet, json);
        }
        return handled;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
