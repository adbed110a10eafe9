/*
 * Opens a TCP connection to the configured push address and reports the outcome to a
 * ConnectionManager. connect() parses the host and port, calls onConnect, then connects with a
 * ten-second timeout and records the status and error text. notifyResult() maps that status to
 * onClosed, onError or onConnected, then drops the listener so later calls notify nothing. reset()
 * marks the task CANCELLED, and connect() never overwrites that status.
 */
package com.igexin.net.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.core.net.AddressParser;
import com.igexin.base.core.task.net.socket.callback.ConnectionManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.stats.StatsManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends AbstractTask {

    public static final int TYPE_CONNECT = -2037;

    public SocketConnectTask(ConnectionManager connectionManager) {
        super(TYPE_CONNECT, null);
        this.listener = connectionManager;
    }

    private static final String EMPTY_STRING = "";
    private Socket socket;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private ConnectionManager listener;

    @Override
    public final void notifyResult() {
        super.notifyResult();
        DebugLog.log(StringDecoder.decode("").intern(), new Object[0]);
        if (this.listener != null) {
            if (this.status == Status.CANCELLED) {
                this.listener.onClosed();
            } else if (this.status == Status.FAILED) {
                // A failure with an empty error message notifies nobody.
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.listener.onError(new Exception(this.errorMessage));
                }
            } else if (this.status == Status.SUCCESS && this.socket != null) {
                this.listener.onConnected(this.socket);
            }
        }
        this.listener = null;
    }

    @Override
    public final void connect() {
        super.connect();
        StatsManager.getInstance().getConnectStats().onConnectStart();
        String ip = SDKUrlConfig.getConnectAddress();
        String host = "";
        int port = 0;
        String[] ipList = null;
        try {
            // Index 1 is the host and index 2 the port; a short array or a non-numeric port is
            // logged and rethrown before any socket exists or finished is set.
            ipList = AddressParser.split(ip);
            host = ipList[1];
            port = Integer.parseInt(ipList[2]);
        } catch (Exception e) {
            DebugLog.log(StringDecoder.decode("").intern() + e.toString());
            throw e;
        }
        DebugLog.log(StringDecoder.decode("").intern() + ip + StringDecoder.decode("").intern());

        ConnectionManager connectionListener = this.listener;
        if (connectionListener != null) {
            connectionListener.onConnect();
        }

        this.socket = new Socket();
        try {
            // Blocks for up to 10 000 ms; timeouts and refusals land in the catch below.
            this.socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            DebugLog.log(StringDecoder.decode("").intern() + ip + StringDecoder.decode("").intern());
            this.socket.getLocalAddress();
            this.socket.getLocalPort();
            DebugLog.log(StringDecoder.decode("").intern() + this.socket.getLocalAddress() + StringDecoder.decode("").intern() + this.socket.getLocalPort());
            // A reset() during the blocking connect leaves CANCELLED in place, so notifyResult
            // reports onClosed instead of success or error.
            if (this.status != Status.CANCELLED) {
                this.status = Status.SUCCESS;
            }
        } catch (Exception e2) {
            if (this.status != Status.CANCELLED) {
                this.status = Status.FAILED;
                this.errorMessage = e2.toString();
            }
        }
        this.finished = true;
    }

    @Override
    public final int getType() {
        return TYPE_CONNECT;
    }

    @Override
    public final void reset() {
        boolean isReset = this.isReset;
        boolean isStart = this.finished;
        // Only the status changes; a connect already in progress keeps blocking, and its result is
        // then ignored by the CANCELLED checks in connect().
        this.status = Status.CANCELLED;
    }
}
