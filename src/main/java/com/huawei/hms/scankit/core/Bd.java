package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

final class Bd implements Encoder {
    // 255-state randomisation of a codeword at the given position
    private static char a(char ch, int position) {
        int random = ch + ((position * 149) % 255 + 1);
        if (random <= 255) {
            return (char) random;
        }
        return (char) (random - 256);
    }

    public int a() {
        return 5;
    }

    @Override
    public void encode(EncoderContext context) {
        int dataCount;
        boolean moreBytes;
        StringBuilder buffer =
                new StringBuilder();
        buffer.append('\u0000');
        while (true) {
            if (context.hasMore()) {
                buffer.append(context.nextChar());
                context.position++;
                if (Jd.a(
                        context.getInput(), context.position, a())
                        != a()) {
                    context.setLastMode(0);
                    break;
                }
            } else {
                break;
            }
        }
        dataCount = buffer.length() - 1;
        int lengthFieldSize = 1;
        int currentSize = context.getLength() + dataCount + lengthFieldSize;
        context.updateEncoding(currentSize);
        int remainingBytes =
                context.getEncoding().getDataCapacity() - currentSize;
        if (remainingBytes > 0) {
            moreBytes = true;
        } else {
            moreBytes = false;
        }
        if (context.hasMore() || moreBytes) {
            if (dataCount <= 249) {
                buffer.setCharAt(0, (char) dataCount);
            } else if (dataCount <= 1555) {
                buffer.setCharAt(0, (char) ((dataCount / 250) + 249));
                buffer.insert(1, (char) (dataCount % 250));
            } else {
                throw new IllegalStateException(StringDecoder._se_v1("").intern() + dataCount);
            }
        }
        for (int i = 0, c = buffer.length(); i < c; i++) {
            context.appendChar(
                    a(
                            buffer.charAt(i), context.getLength() + 1));
        }
    }
}
