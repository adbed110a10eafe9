/*
 * Picks the xfr manager for the current network, Wi-Fi or mobile, and drives refresh, restart or
 * the fallback to a single address. decryptFunc is the shared entry point. It chooses the manager
 * from PushSdkChecker.isWifiConnected and compares the manager's channel type with the static
 * currentMode. On a change it resets the other network's channels before recording the new type.
 * resetXfr, getCache and reconnectXfr all go through it, so a network switch is noticed on any of
 * these calls. The heartbeat task is registered by initXfr only when several xfr addresses exist,
 * and each of its runs calls resetXfr.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.util.PushSdkChecker;

import java.util.List;

public class ConnectionManager {

	private static ConnectionManager instance;
	/**
	 * Static network type of the last decryptFunc call. The constructor seeds it from the Wi-Fi
	 * state, and decryptFunc compares against it to detect a switch between Wi-Fi and mobile.
	 */
	private static int currentMode;
	
	private static final String TAG = StringDecoder.decode("").intern() + ConnectionManager.class.getName();
	
	private ConnectionManager() {
		currentMode = PushSdkChecker.isWifiConnected() ? XfrConfig.ChannelType.WIFI : XfrConfig.ChannelType.MOBILE;
	}
	
	/**
	 * Singleton accessor.
	 * @return instance
	 */
	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}
	
	// after a network change the address check runs one check interval later
	public final void scheduleHeartbeat() {
		// HeartbeatTask.scheduleAfter schedules in milliseconds, so XfrConfig.checkInterval is
		// read as milliseconds.
		HeartbeatTask.getInstance().scheduleAfter(XfrConfig.checkInterval);
	}

	public static void initXfr() {
		if (SDKUrlConfig.hasMultipleXfr()) {
			TaskScheduler.getInstance().addTask(HeartbeatTask.getInstance(), false, true);
		} else {
			DebugLog.log(TAG + StringDecoder.decode("").intern());
		}
	}
	
	/**
	 * Refreshes the manager of the current network when several xfr addresses are configured.
	 */
	public final void resetXfr() {
		if (!SDKUrlConfig.hasMultipleXfr()) {
			return;
		}
		try {
			// Any Throwable from the refresh is logged and swallowed, so a failing refresh never
			// stops the heartbeat run that called it.
			decryptFunc().refreshIfExpired();
		} catch (Throwable e) {
			DebugLog.log(TAG + StringDecoder.decode("").intern() + e.toString());
		}
	}
	
	/**
	 * Status of the manager for the current network.
	 */
	public final XfrState getCache() {
		// Going through decryptFunc means that reading the status can also reset the other
		// network's channels if the network type changed.
		return decryptFunc().status;
	}
	
	/**
	 * With several xfr addresses the channels are refreshed and restarted;
	 * otherwise probing and the heartbeat stop and a single address is used.
	 */
	public final void reconnectXfr() {
		if (SDKUrlConfig.hasMultipleXfr()) {
			try {
				WifiXfrManager.getInstance();
				WifiXfrManager.clearState();
				WifiXfrManager.getInstance().refreshChannels();
				MobileXfrManager.getInstance().refreshChannels();
				
				XfrManager xfrManager = decryptFunc();
				// Channels are started only on the manager of the current network, after both
				// managers have been refreshed.
				if (xfrManager != null) {
					xfrManager.startChannels();
				}
			
			} catch (Throwable e) {
				DebugLog.log(TAG + StringDecoder.decode("").intern() + e.toString());
			}
		} else {
			// The shared probe pool is shut down only when exactly one xfr address is configured.
			// Nulling the field lets SocketProbe.startProbe build a new pool later.
			if (SDKUrlConfig.getXfrAddress().length == 1 && SocketProbe.executor != null) {
				try {
					SocketProbe.executor.shutdownNow();
					SocketProbe.executor = null;
				} catch (Throwable ignored) {
				}
			}
			HeartbeatTask.getInstance().stop();
			try {
				// Both managers drop their server lists before switching to the single xfr
				// address.
				MobileXfrManager.getInstance().status.setServerList((List) null);
				WifiXfrManager.getInstance().status.setServerList((List) null);
				WifiXfrManager.getInstance().useSingleXfr();
				MobileXfrManager.getInstance().useSingleXfr();
				WifiXfrManager.getInstance();
				WifiXfrManager.clearState();
			} catch (Throwable e) {
				DebugLog.log(TAG + StringDecoder.decode("").intern() + e.toString());
			}
		}
	}
	
	/**
	 * Synchronized so the compare-and-update of currentMode happens as one step. For example, on
	 * Wi-Fi with currentMode MOBILE, the mobile manager's channels are reset and currentMode
	 * becomes WIFI; a second call on Wi-Fi resets nothing.
	 */
	public final synchronized XfrManager decryptFunc() {
		XfrManager xfrManager = PushSdkChecker.isWifiConnected() ? WifiXfrManager.getInstance() : MobileXfrManager.getInstance();
		int type = xfrManager.getChannelType();
		// The type compared here comes from the chosen manager's getChannelType, not straight from
		// the connectivity check.
		if (type != currentMode) {
			if (type == XfrConfig.ChannelType.WIFI) {
				MobileXfrManager.getInstance().resetChannels();
			} else if (type == XfrConfig.ChannelType.MOBILE) {
				WifiXfrManager.getInstance().resetChannels();
			}
		}
		currentMode = type;
		return xfrManager;
	}
	
}
