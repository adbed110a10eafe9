package com.igexin.push.core.message;

// one record of the daily BI upload (core.c.a): its fields in the order of the record line
public class p {
    public String a;
    public String b;
    public String c;
    public String d;
}
