package com.igexin.push.protocol.message;

import com.igexin.push.message.TextMessage;

// an upstream text message the client composes itself
public class PlainMessage extends TextMessage {
}
