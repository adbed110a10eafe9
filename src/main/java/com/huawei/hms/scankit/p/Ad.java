package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

final class Ad implements Gd {
    // Two digits are packed into a single codeword
    private static char a(char p1, char p2) {
        boolean isDigit = Jd.b(p1) && Jd.b(p2);
        if (isDigit) {
            return (char) (((p1 - '0') * 10) + (p2 - '0') + 130);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + p1 + p2);
    }

    public int a() {
        return 0;
    }

    @Override
    public void a(Hd context) {
        if (Jd.a(context.d(), context.f) >= 2) {
            context.a(a(context.d().charAt(context.f), context.d().charAt(context.f + 1)));
            context.f += 2;
        } else {
            int curChar = context.c();
            int mode = Jd.a(context.d(), context.f, a());
            if (mode != a()) {
                if (mode == 1) {
                    context.a('\u00e6');
                    context.b(1);
                    return;
                } else if (mode == 2) {
                    context.a('\u00ef');
                    context.b(2);
                    return;
                } else if (mode == 3) {
                    context.a('\u00ee');
                    context.b(3);
                    return;
                } else if (mode == 4) {
                    context.a('\u00f0');
                    context.b(4);
                    return;
                } else if (mode == 5) {
                    context.a('\u00e7');
                    context.b(5);
                    return;
                } else {
                    throw new IllegalStateException(StringDecoder._se_v1("").intern() + mode);
                }
            } else if (Jd.c((char) curChar)) {
                context.a('\u00eb');
                context.a((char) ((curChar - 128) + 1));
                context.f++;
            } else {
                context.a((char) (curChar + 1));
                context.f++;
            }
        }
    }
}
