/*
 * Defines a single repeating task that, every XfrConfig.checkInterval milliseconds, records
 * whether the network is connected and, if so, asks ConnectionManager to refresh the current xfr
 * manager. Once stop has been called, later runs only log.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.task.BaseTask;
import com.igexin.push.util.PushSdkChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask extends BaseTask {

	private static HeartbeatTask instance;
	public static final AtomicBoolean started = new AtomicBoolean(false);
	private static final String TAG = new StringBuilder(StringDecoder.decode("").intern()).append(HeartbeatTask.class.getName()).toString();
	private boolean stopped;

	final void scheduleAfter(long time) {
		schedule(time, TimeUnit.MILLISECONDS);
	}

	private HeartbeatTask() {
		super(10L, (byte) 0x0);
		repeating = true;
	}

	public static synchronized HeartbeatTask getInstance() {
		if (instance == null) {
			instance = new HeartbeatTask();
		}
		return instance;
	}

	@Override
	public final void doWork() {
		// The next run is booked before any other work, so it is booked on every path, including
		// the stopped one.
		schedule(XfrConfig.checkInterval, TimeUnit.MILLISECONDS);
		if (stopped) {
			DebugLog.log(TAG + StringDecoder.decode("").intern());
			return;
		}

		String s = StringDecoder.decode("").intern();
		DebugLog.log(TAG + s + XfrConfig.checkInterval / 1000L + StringDecoder.decode("").intern());

		// Writes the shared CoreConstants flag that other code reads for connectivity.
		CoreConstants.networkConnected = PushSdkChecker.isNetworkConnected();
		if (CoreConstants.networkConnected) {
			ConnectionManager.getInstance().resetXfr();
		} else {
			DebugLog.log(TAG + s + XfrConfig.checkInterval / 1000L + StringDecoder.decode("").intern());
		}

	}

	@Override
	public final int getTaskId() {
		return 20150607;
	}

	/**
	 * Nothing shown clears stopped again, so after stop the singleton never reaches resetXfr.
	 */
	public final void stop() {
		repeating = false;
		stopped = true;
		cancel();
	}

}
