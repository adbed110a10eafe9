package com.vivo.push.util;

import android.text.TextUtils;

import com.vivo.push.command2.BaseCommand;

/** Checks a client command before it goes out: 0 when valid, else the result code reported for it. */
public final class CommandValidator {
    public static final int NO_REQUEST_ID = 1001;

    private CommandValidator() {
    }

    public static int validate(BaseCommand command) {
        // without a request id the service's answer cannot be matched to the request
        return TextUtils.isEmpty(command.getAlias()) ? NO_REQUEST_ID : 0;
    }
}
