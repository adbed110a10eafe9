/*
 * Converts between message objects and wire frames as one coder in a chain, with the next coder
 * linked at construction. encode copies a message's type and encoded body into a Frame, or turns
 * an array of messages into an array of frames. decode picks a message class from the frame's type
 * byte, decodes the body into it, then filters by the frame's mode and flags. hasOkStatus supplies
 * the filter check by reading a status field from a topic message's JSON payload.
 */
package com.igexin.push.dispatch.codec;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.framework.net.Coder;
import com.igexin.base.framework.task.contract.TaskData;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ControlPacket;
import com.igexin.push.message.FlagMessage;
import com.igexin.push.message.Frame;
import com.igexin.push.message.HeartbeatPacket;
import com.igexin.push.message.NotifyPacket;
import com.igexin.push.message.SessionMessage;
import com.igexin.push.message.SessionPacket;
import com.igexin.push.message.TopicMessage;

import org.json.JSONObject;

public final class PacketConverter extends Coder {
    private static final String jsonKey = "";

    /**
     * The byte passed to the parent is always 0 here, and setNext links the given coder as the
     * next in the chain.
     */
    public PacketConverter(String str, Coder coder) {
        super(str, (byte) 0);
        setNext(coder);
    }

    /**
     * Returns true only for a type-26 frame whose TopicMessage has flag 128 set and a payload that
     * parses as JSON with the checked key equal to the expected value. A payload that is not a
     * String or not valid JSON is caught, logged and treated as false.
     */
    private static boolean hasOkStatus(Frame frame, BaseMessage baseMessage) {
        String key = StringDecoder._se_v1("").intern();
        if (frame.type != 26) {
            return false;
        }
        TopicMessage topicMessage = (TopicMessage) baseMessage;
        if (!topicMessage.isFlag128() || topicMessage.payload == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject((String) topicMessage.payload);
            if (json.has(key)) {
                String string = json.getString(key);
                if (string != null && string.equals(StringDecoder._se_v1("").intern())) {
                    return true;
                }
            }
        } catch (Exception e) {
            StringBuilder message = new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString());
            DebugLog.log(message.toString());
        }
        return false;
    }

    /**
     * Uses the same type-to-class choice and the same mode and flag rules as decode. Returns null
     * for a null argument, an unknown type or a rejected frame.
     */
    private static TaskData selectPacket(Object obj) {
        if (obj == null) {
            return null;
        }
        Frame frame = (Frame) obj;
        BaseMessage baseMessage = null;
        // Pick the message class for the frame's type byte.
        switch (frame.type) {
            case 0:
                baseMessage = new HeartbeatPacket();
                break;
            case 5:
                baseMessage = new FlagMessage();
                break;
            case 9:
                baseMessage = new SessionMessage();
                break;
            case 20:
                baseMessage = new SessionPacket();
                break;
            case 26:
                baseMessage = new TopicMessage();
                break;
            case 37:
                baseMessage = new ControlPacket();
                break;
            case 97:
                baseMessage = new NotifyPacket();
                break;
        }
        if ((frame.mode != 1 && frame.mode != 7) || baseMessage == null) {
            return null;
        }
        baseMessage.decode(frame.body);
        if (frame.mode == 7) {
            if (frame.flags == 32 && !hasOkStatus(frame, baseMessage)) {
                return null;
            }
        } else if (!hasOkStatus(frame, baseMessage)) {
            return null;
        }
        return baseMessage;
    }

    @Override
    public final Object encode(Object obj) {
        if (obj instanceof BaseMessage) {
            BaseMessage baseMessage = (BaseMessage) obj;
            Frame frame = new Frame();
            frame.type = (byte) baseMessage.type;
            // Priority and options are copied only for a single message; the array branch below
            // sets type and body alone.
            frame.setBody(baseMessage.encode());
            frame.priority = baseMessage.priority;
            frame.options = baseMessage.options;
            return frame;
        } else if (!(obj instanceof BaseMessage[])) {
            return null;
        } else {
            BaseMessage[] messages = (BaseMessage[]) obj;
            Frame[] frames = new Frame[messages.length];
            for (int i = 0; i < messages.length; i++) {
                frames[i] = new Frame();
                frames[i].type = (byte) messages[i].type;
                frames[i].setBody(messages[i].encode());
            }
            return frames;
        }
    }

    @Override
    public final Object decode(Object obj) {
        if (obj != null) {
            BaseMessage baseMessage = null;
            Frame frame = (Frame) obj;
            switch (frame.type) {
                case 0:
                    baseMessage = new HeartbeatPacket();
                    break;
                case 5:
                    baseMessage = new FlagMessage();
                    break;
                case 9:
                    baseMessage = new SessionMessage();
                    break;
                case 20:
                    baseMessage = new SessionPacket();
                    break;
                case 26:
                    baseMessage = new TopicMessage();
                    break;
                case 37:
                    baseMessage = new ControlPacket();
                    break;
                case 97:
                    baseMessage = new NotifyPacket();
                    break;
            }
            // Frames whose mode is not 1 or 7, or whose type is not among the seven listed, are
            // dropped.
            if ((frame.mode == 1 || frame.mode == 7) && baseMessage != null) {
                baseMessage.decode(frame.body);
                // hasOkStatus is false for every type except 26. So a mode 1 frame decodes only to
                // a TopicMessage that passes the status check. A mode 7 frame passes for any
                // listed type unless its flags equal 32, in which case it also needs that check.
                // Example: type 0, mode 7, flags 0 returns a HeartbeatPacket, while the same frame
                // with flags 32 returns null.
                if (frame.mode == 7) {
                    if (frame.flags != 32 || hasOkStatus(frame, baseMessage)) {
                        return baseMessage;
                    }
                } else if (hasOkStatus(frame, baseMessage)) {
                    return baseMessage;
                }
            }
        }
        return null;
    }
}
