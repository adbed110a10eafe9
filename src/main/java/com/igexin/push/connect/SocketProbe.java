/*
 * Wraps one ServerAddress probe that runs on a static thread pool shared by every SocketProbe.
 * startProbe submits a SocketProbe$1 only when a listener is set. logState and reset cancel the
 * pending future, and reset first clears the listener. A probe that finishes afterwards then finds
 * no listener and reports nothing, because the listener is guarded by the same ProbeListener.class
 * lock the callable uses.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.config.SDKUrlConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SocketProbe {

	private static final String EMPTY_STRING = "";
	private static final long KEEP_ALIVE = 60L;
	/**
	 * Created on demand with 0 core threads, at most 12 threads, 60-second keep-alive and a
	 * SynchronousQueue. Tasks are never queued, so a submit beyond 12 running probes is rejected
	 * with RejectedExecutionException under the default policy.
	 */
	static ThreadPoolExecutor executor;
	Future<?> future;
	ServerAddress address;
	ProbeListener listener;
	boolean running;

	private void setAddress(ServerAddress address) {
		this.address = address;
	}

	private ServerAddress getAddress() {
		return address;
	}

	private void setRunning(boolean running) {
		this.running = running;
	}

	private static boolean isRunning(SocketProbe self) {
		return self.running;
	}

	private static ProbeListener getListener(SocketProbe self) {
		return self.listener;
	}

	private static ServerAddress getAddressOf(SocketProbe self) {
		return self.address;
	}

	private static String getDescription(SocketProbe self) {
		return self.getKey();
	}

	private static void shutdownExecutor() {
		ThreadPoolExecutor localExecutor;
		// Shuts the pool down only when exactly one xfr address is configured. Nulling it lets the
		// next submit build a fresh pool.
		if (SDKUrlConfig.getXfrAddress().length == 1 && (localExecutor = executor) != null) {
			try {
				localExecutor.shutdownNow();
				executor = null;
			} catch (Throwable t) {
			}
		}
	}

	final void startProbe() {
		synchronized (ProbeListener.class) {
			// With no listener nothing is submitted, and any earlier future is kept.
			if (listener != null) {
				if (executor == null) {
					executor = new ThreadPoolExecutor(0, 12, KEEP_ALIVE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
				}
				future = (Future<ServerAddress>) executor.submit((Callable<?>) new SocketProbe$1(this));
			}
		}
	}

	private void submitProbe() {
		if (executor == null) {
			executor = new ThreadPoolExecutor(0, 12, KEEP_ALIVE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		future = (Future<ServerAddress>) executor.submit((Callable<?>) new SocketProbe$1(this));
	}

	private static ThreadPoolExecutor getExecutor() {
		return executor;
	}

	private void cancelProbe() {
		try {
			// cancel(true) interrupts the worker thread, which the callable checks. The future is
			// cleared only when it was actually cancelled, so a finished future stays referenced.
			if (future != null && !future.isCancelled() && !future.isDone()) {
				future.cancel(true);
				future = null;
			}
		} catch (Exception ignored) {
		}
	}

	final String getKey() {
		// Joins the host and the current ip. A null ip is appended as the text null.
		return address.getHost() + StringDecoder.decode("").intern() + address.ip;
	}

	public final void setListener(ProbeListener listener) {
		synchronized (ProbeListener.class) {
			this.listener = listener;
		}
	}

	public final void logState() {
		getKey();
		DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(getKey()).append(StringDecoder.decode("").intern()).toString());
		cancelProbe();
	}

	public final void reset() {
		// The listener is cleared before cancelling, so a probe completing in between reports
		// nothing.
		setListener((ProbeListener) null);
		cancelProbe();
	}

}
