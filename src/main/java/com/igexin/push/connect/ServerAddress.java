/*
 * Holds one server's host and port together with the cached result of the last probe: the resolved
 * address, its latency and the probe time. Hit and miss counters decide whether that cached result
 * may still be handed out. A result counts as valid while ip is set, it is no older than
 * XfrConfig.cacheValidity milliseconds, and hitCount is zero. So a counted getAddress returns the
 * probed value once, and the next call falls back to the host.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerAddress {

	public ServerAddress() {
	}
	
	public ServerAddress(String host,int port) {
		this.host = host;
		this.port = port;
	}
	
	private static final String EMPTY_STRING = "";
	private final int version = 1;
	private String host;
	int port;
	String ip;
	/**
	 * Sentinels: a latency equal to Integer.MAX_VALUE and a time of -1 mean that no probe result
	 * exists. toJson leaves both out.
	 */
	long latency = 2147483647L;
	long time = -1L;
	private int hitCount;
	private int missCount;
	/**
	 * True while no usable probe result is held. getAddress and update clear it, and the invalid
	 * path and reset set it.
	 */
	boolean needsRefresh = true;

	public final synchronized String getHost() {
		return host;
	}

	/**
	 * Returns the probed address while it is still valid, otherwise the host.
	 * 
	 * @param direct whether this call is counted
	 * @return probed address or host
	 */
	public final synchronized String getAddress(boolean direct) {
		// Example: after update at time t, getAddress(true) returns ip and raises hitCount to 1.
		// The next getAddress(true) then fails isValid, clears ip, counts a miss and returns host.
		if (isValid()) {
			if (direct) {
				hitCount += 1;
			}
			needsRefresh = false;
			return ip;
		}

		// An expired or already-used result is dropped here, so callers get the plain host until a
		// new probe calls update.
		ip = null;
		hitCount = 0;
		needsRefresh = true;
		DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(host).toString());
		if (direct) {
			missCount += 1;
		}
		return host;
	}

	/**
	 * @param host host name
	 */
	public final synchronized void setHost(String host) {
		this.host = host;
	}
	
	/**
	 * Stores a probe result.
	 */
	public final synchronized void update(String ip , long latency , long time) {
		// A fresh probe result clears both counters, so the new ip can be handed out again.
		this.ip = ip;
		this.latency = latency;
		this.time = time;
		this.hitCount = 0;
		this.missCount = 0;
		this.needsRefresh = false;
	}

	/**
	 * Clears the probe result.
	 */
	public final synchronized void reset() {
		// missCount is left untouched here, unlike in update, so isUsable still sees misses
		// recorded before the reset.
		this.ip = null;
		this.latency = 2147483647L;
		this.time = -1L;
		this.needsRefresh = true;
		this.hitCount = 0;
	}
	
	public final synchronized long getLatency() {
		return latency;
	}
	
	/**
	 * Returns false only when the result is invalid and misses were recorded. It then clears
	 * missCount, so for example two misses yield one false, and the next call returns true.
	 */
	public final synchronized boolean isUsable() {
		if (isValid()) {
			return true;
		}
		if (missCount <= 0) {
			return true;
		}
		missCount = 0;
		return false;
	}

	public final synchronized void resetCounts() {
		hitCount = 0;
		missCount = 0;
	}

	private boolean isValid() {
		// Not synchronized itself; in the shown code it is called only from synchronized methods.
		return ip != null && (System.currentTimeMillis() - time <= XfrConfig.cacheValidity) && hitCount <= 0;
	}

	private void setAddress(String ip) {
		this.ip = ip;
	}

	private void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	private void setLatency(long latency) {
		this.latency = latency;
	}

	private void setTime(long time) {
		this.time = time;
	}

	private void setPort(int port) {
		this.port = port;
	}

	private int getPort() {
		return port;
	}

	private String getIp() {
		return ip;
	}

	private void invalidate() {
		ip = null;
		hitCount = 0;
		needsRefresh = true;
	}
	
	/**
	 * Returns null when host or ip is missing or the JSON fails. The sentinel latency and time are
	 * omitted, and the last field is always 1.
	 */
	public final JSONObject toJson() {
		if (host == null || ip == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(StringDecoder.decode("").intern(), host);
			jsonObject.put(StringDecoder.decode("").intern(), ip);
			long latency = this.latency;
			if (latency != 2147483647L) {
				jsonObject.put(StringDecoder.decode("").intern(), latency);
			}
			jsonObject.put(StringDecoder.decode("").intern(), port);
			long time = this.time;
			if (time != -1L) {
				jsonObject.put(StringDecoder.decode("").intern(), time);
			}
			jsonObject.put(StringDecoder.decode("").intern(), needsRefresh);
			jsonObject.put(StringDecoder.decode("").intern(), 1);
			return jsonObject;
		} catch (JSONException e) {
			return null;
		}
	}

}
