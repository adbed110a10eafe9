/*
 * Turns a network or I/O exception into a numeric report code by testing its type against a fixed
 * list. The order of the tests matters, because several listed exception types extend others in
 * the list: each subclass is tested before its superclass, and anything unmatched, including null,
 * gives UNKNOWN.
 */
package com.huawei.hms.framework.common;

import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

/** Error codes of network failures, for reports. */
public class ExceptionCode {
    public static final int CHECK_FILE_EXIST_FAILED = 10000101;
    public static final int UNKNOWN_HOST = 10000102;
    public static final int CONNECT_FAILED = 10000201;
    public static final int SOCKET_TIMEOUT = 10000202;
    public static final int SOCKET_EXCEPTION = 10000203;
    public static final int SSL_HANDSHAKE_EXCEPTION = 10000301;
    public static final int SSL_EXCEPTION = 10000302;
    public static final int PROTOCOL_EXCEPTION = 10000401;
    public static final int MALFORMED_URL = 10000402;
    public static final int INTERRUPT_EXCEPTION = 10000801;
    public static final int UNKNOWN = 10000001;

    private ExceptionCode() {
    }

    /**
     * A null argument fails every instanceof test and so returns UNKNOWN.
     */
    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof FileNotFoundException) {
            return CHECK_FILE_EXIST_FAILED;
        } else if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        } else if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        } else if (e instanceof SocketTimeoutException) {
            return SOCKET_TIMEOUT;
        } else if (e instanceof SocketException) {
            return SOCKET_EXCEPTION;
        } else if (e instanceof SSLHandshakeException) {
            return SSL_HANDSHAKE_EXCEPTION;
        } else if (e instanceof SSLException) {
            return SSL_EXCEPTION;
        } else if (e instanceof MalformedURLException) {
            return MALFORMED_URL;
        } else if (e instanceof ProtocolException) {
            return PROTOCOL_EXCEPTION;
        } else if (e instanceof InterruptedIOException) {
            return INTERRUPT_EXCEPTION;
        }
        return UNKNOWN;
    }
}
