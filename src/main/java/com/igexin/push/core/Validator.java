package com.igexin.push.core;

import com.igexin.push.message.ClientInfoMessage;
import com.igexin.push.message.ItemListMessage;
import com.igexin.push.message.ListItem;

import java.util.ArrayList;

// The login: the client-info packet (96) the server answers with a session packet (20);
// and the item list that confirms a session sync.
public final class Validator {
    private static final Validator INSTANCE = new Validator();

    public static Validator getInstance() {
        return INSTANCE;
    }

    // sends the login packet; the result of the send
    public static int validate() {
        ClientInfoMessage login = new ClientInfoMessage();
        login.deviceName = CoreConstants.clientId == null ? "" : CoreConstants.clientId;
        return CoreRegistry.Holder.getInstance().sender.send(String.valueOf(CoreConstants.appId), login, false);
    }

    // the server asked for a new login
    public static void reset() {
        PushManager2.loggedIn = false;
        PushManager2.online = false;
        validate();
    }

    public static ItemListMessage createItemListMessage() {
        ItemListMessage message = new ItemListMessage();
        message.timestamp = System.currentTimeMillis();
        message.id = CoreConstants.clientId;
        message.message = CoreConstants.sessionId == null ? "" : CoreConstants.sessionId;
        message.items = new ArrayList<ListItem>();
        ListItem item = new ListItem();
        item.id = 1;
        item.value = CoreConstants.clientId;
        message.items.add(item);
        return message;
    }
}
