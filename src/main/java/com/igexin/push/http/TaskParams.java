package com.igexin.push.http;

// One HTTP request for the HTTP runners (HttpTask, SignedHttpTask): the URL, the body
// (none means GET), whether replies are signed; the runner hands back the reply or the error.
public abstract class TaskParams {
    public String url;
    public byte[] data;
    public boolean signEnabled = true;
    public boolean postRequest = true;
    public boolean succeeded;
    public Exception error;

    protected TaskParams(String url) {
        this.url = url;
    }

    public final void onData(byte[] reply) throws Exception {
        onResponse(reply);
    }

    public abstract void onResponse(byte[] reply) throws Exception;

    public void onError(Exception e) {
        this.error = e;
        this.succeeded = false;
    }

    public abstract int getTaskId();
}
