/*
 * Runs one probe as a Callable on the shared SocketProbe pool. It opens a TCP connection to the
 * probed host and port with a 2.5-second timeout, stores the resolved address, latency and time on
 * the ServerAddress, and reports SUCCESS or FAILURE to the probe's listener. Every listener read
 * happens under the ProbeListener.class lock that SocketProbe.setListener also takes, so the
 * listener cannot change during a report.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.core.net.AddressParser;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class SocketProbe$1 implements Callable<Object> {

    final SocketProbe probe;

    SocketProbe$1(SocketProbe probe) {
        this.probe = probe;
    }

    // Connects to the resolved address and reports the result to the listener
    private ServerAddress runProbe() {
        Thread.currentThread().hashCode();
        SocketProbe.executor.getActiveCount();
        // A probe interrupted before it starts returns the address untouched. The second check
        // below returns null instead.
        if (Thread.currentThread().isInterrupted()) {
            return probe.address;
        }
        Socket socket = null;
        try {
            if (Thread.currentThread().isInterrupted()) {
                Thread.currentThread().getName();
                return null;
            }

            synchronized (ProbeListener.class) {}
            long startTime = System.currentTimeMillis();
            // The connection target is element 1 of the split host string. If the split yields
            // fewer elements, the exception lands in the catch and is reported as FAILURE.
            String[] strs = AddressParser.split(probe.address.getHost());
            socket = new Socket();
            // A connect that exceeds 2500 milliseconds throws and is handled as a failure.
            socket.connect(new InetSocketAddress(strs[1], probe.address.port), 2500);

            long endTime = System.currentTimeMillis();
            String s1 = new StringBuilder(StringDecoder.decode("").intern()).append(socket.getInetAddress().getHostAddress()).append(StringDecoder.decode("").intern())
                            .append(probe.address.port).toString();
                    // Example: start 1000 and end 1180 store latency 180 and time 1180. The
                    // counters are cleared by update.
                    probe.address.update(s1, endTime - startTime, endTime);
                    probe.getKey();
                    DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(probe.getKey()).append(StringDecoder.decode("").intern()).append(probe.address.getLatency()).toString());

                    synchronized (ProbeListener.class) {
                        // An interrupted probe, for example one cancelled through
                        // future.cancel(true), keeps the updated address but reports nothing.
                        if (probe.listener != null && !Thread.currentThread().isInterrupted()) {
                            probe.listener.onResult(XfrConfig.ProbeResult.SUCCESS, probe.address);
                        }
                    }
        } catch (Exception e) {
            probe.getKey();
            DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(probe.getKey()).append(StringDecoder.decode("").intern()).append(e.toString()).toString());

            synchronized (ProbeListener.class) {
                // Without a listener, a failed probe neither resets the address nor reports.
                if (probe.listener != null) {
                    probe.address.reset();
                    probe.listener.onResult(XfrConfig.ProbeResult.FAILURE, probe.address);
                }
            }
        } finally {
            // The socket is closed on every path once it was created.
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            Thread.currentThread().hashCode();
            SocketProbe.executor.getActiveCount();
        }
        return probe.address;
    }

    @Override
    public final Object call() {
        return runProbe();
    }

}
