/*
 * Holds an alias operation's result code, the succeeded and failed lists and the request id, and
 * passes them unchanged to the owner's callback.
 */
package com.vivo.push.handler;

import java.util.List;

/** An alias operation's result, to the app's callback on the main thread. */
final class AliasResultTask implements Runnable {
    private final PushHandlerBase owner;
    private final int code;
    private final List<String> succeeded;
    private final List<String> failed;
    private final String requestId;

    AliasResultTask(PushHandlerBase owner, int code, List<String> succeeded, List<String> failed, String requestId) {
        this.owner = owner;
        this.code = code;
        this.succeeded = succeeded;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // owner.callback and owner.context are read when the task runs, so the owner must have
        // both set by then.
        owner.callback.onAliasResult(owner.context, code, succeeded, failed, requestId);
    }
}
