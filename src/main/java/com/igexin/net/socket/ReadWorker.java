/*
 * Runs a loop that decodes incoming packets from a SocketReader with a Coder, passes each decoded
 * TaskData to the TaskScheduler, and reports how the loop ended to a ReadCallback. readLoop sets
 * state to FAILED on any Throwable unless cancel() already set CANCELLED. onExit turns that final
 * state into either onError or onClosed, then drops the listener.
 */
package com.igexin.net.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.framework.task.contract.TaskData;
import com.igexin.log.DebugLog;
import com.igexin.base.framework.net.Coder;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.core.task.net.socket.callback.ReadCallback;

public final class ReadWorker extends AbstractTask {
	private static final String EMPTY;
	public static final int TYPE = -2035;
	ReadCallback listener;
	protected SocketReader stream;
	protected Coder config;
	private byte[] buffer;

	public ReadWorker(SocketReader ioStream, Coder config) {
		super(TYPE, config);
		this.config = config;
		stream = ioStream;
	}

	private void setListener(ReadCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void onExit() {
		super.onExit();
		Object[] args = new Object[0];
		DebugLog.logFormat(StringDecoder.decode("").intern(),args);
		if (this.listener != null) {
			if (state == State.FAILED) {
				// When the state is FAILED but errorMessage is empty, the listener gets neither
				// onError nor onClosed.
				if (!TextUtils.isEmpty(errorMessage))
					listener.onError(new Exception(errorMessage));
			} else {
				listener.onClosed();
			}
		}
		if (buffer != null) {
			buffer = null;
		}
		listener = null;
	}

	@Override
	public final void readLoop() {
		super.readLoop();
		Thread thread = Thread.currentThread();
		DebugLog.log(new StringBuilder(StringDecoder.decode("").intern())
		.append(thread).append(StringDecoder.decode("").intern()).toString());
		// cancel() only clears running, so the loop ends once the current decode call returns or
		// throws.
		while (running && !thread.isInterrupted() && !this.finished) {
			try {
				TaskData msg;
				msg = config.decode(null,stream);
				if (msg != null) {
					// The packet is queued first and then notifyPending is called, so the
					// scheduler is woken when the packet is already there.
					TaskScheduler.getInstance().enqueuePacket(msg);
					TaskScheduler.getInstance().notifyPending();
				} else {
					// A null result is only logged and does not end the loop.
					DebugLog.log(StringDecoder.decode("").intern());
				}
				state = State.COMPLETED;
			} catch (Throwable e) {
				running = false;
				// CANCELLED is kept, so an exception caused by closing the stream during cancel
				// shows up in onExit as onClosed, not onError.
				if (state != State.CANCELLED) {
					state = State.FAILED;
					errorMessage = ((e.getMessage() != null) && (e.getMessage().equals(StringDecoder.decode("").intern()))) ? StringDecoder.decode("").intern() : e.toString();
				}
			}
		}
		this.finished = true;
		Object[] args = new Object[0];
		DebugLog.logFormat(StringDecoder.decode("").intern(),args);
	}

	@Override
	public final int getType() {
		return TYPE;
	}

	@Override
	public final void cancel() {
		boolean cancel = running;
		boolean finish = finished;
		running = false;
		state = State.CANCELLED;
	}

	static {
		EMPTY = "";
	}
}
