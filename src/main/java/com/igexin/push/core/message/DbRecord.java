package com.igexin.push.core.message;

// an upstream report kept until the server acknowledges it
public class DbRecord {
    public long id;
    public String data;
    public byte type;
    public long lastSent;
    public int retryCount;

    public DbRecord(long id, String data, byte type, long lastSent) {
        this.id = id;
        this.data = data;
        this.type = type;
        this.lastSent = lastSent;
    }
}
