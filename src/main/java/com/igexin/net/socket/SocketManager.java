package com.igexin.net.socket;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.common.CommonConfig;
import com.igexin.log.DebugLog;
import com.igexin.base.framework.net.Coder;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.base.core.task.net.socket.callback.ConnectionManager;
import com.igexin.base.core.task.net.socket.callback.ReadCallback;
import com.igexin.base.core.task.net.socket.callback.TaskCallback;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.util.DeviceInfo;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class SocketManager {
	private static final String EMPTY;

	private final AtomicBoolean scheduled;
	final Handler handler;
	protected Condition notEmpty;
	protected Lock lock;
	final List<ServiceTask> tasks;
	protected ConcurrentLinkedQueue<ServiceTask> queue;

	boolean restarting;

	long delay;
	final Comparator<ServiceTask> deadlineOrder;
	Socket socket;
	ReadWorker readWorker;
	PacketSendTask writeWorker;
	SocketConnectTask connectWorker;
	private Coder listener;

	static final Object LOCK;

	public static SocketManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private void schedule(ServiceTask task) {
		if (task.delaySeconds <= 0 || task.policy == null) {
			task.dispatch();
			return;
		}
		long now = (task.enqueuedAt = System.currentTimeMillis());
		synchronized (LOCK) {
			tasks.add(task);
			Collections.sort(tasks, deadlineOrder);
			task.target.getClass().getSimpleName();
			delay = TimeUnit.SECONDS.toMillis(tasks.get(0).delaySeconds);
			if (delay > 0 && tasks.size() == 1) {
				long alarmOffset = CommonConfig.ALARM_DELAY_OFFSET;
				DebugLog.log(new StringBuilder(StringDecoder.decode("").intern())
						.append(task.toString()).append(StringDecoder.decode("").intern())
						.append(task.target.getClass().getName())
						.append(StringDecoder.decode("").intern()).append(delay + alarmOffset)
						.toString());
				TaskScheduler.getInstance().setAlarm(now + delay + alarmOffset);
			}
			tasks.size();
		}
	}

	private void attachInput(Socket socket) throws IOException {
		readWorker = new ReadWorker(new SocketReader(socket.getInputStream()),
				listener);

		readWorker.listener = new ReadCallback() {
			@Override
			public final void onReady() {
			}

			@Override
			public final void onError(Exception e) {
				DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(
						e.toString()).toString());
				if ((e.getMessage() != null) && (e.getMessage().equals(StringDecoder.decode("").intern()))) {
					com.igexin.push.dispatch.ConnectionManager.Holder.getInstance().handleReadFailure();
				} else {
					requestReconnect();
				}
			}

			@Override
			public final void onClosed() {
				handler.sendEmptyMessage(MessageWhat.CLOSED - 1);
			}
		};
		TaskScheduler.getInstance().submit(readWorker, true);
	}

	private void attachOutput(Socket socket) throws IOException {
		writeWorker = new PacketSendTask(new PacketOutput(
				socket.getOutputStream()), listener);

		writeWorker.listener = new TaskCallback() {
			@Override
			public final void onError(Exception e) {
				DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(
						e.toString()).toString());
				requestReconnect();
			}

			@Override
			public final void onClosed() {
				handler.sendEmptyMessage(MessageWhat.CLOSED - 1);
			}

			@Override
			public final void onTask(ServiceTask task) {
				if (DeviceInfo.isBrandInList()) {
					return;
				} else {
					if (task.delaySeconds <= 0 || task.policy == null) {
						task.dispatch();
						return;
					} else {
						long now = (task.enqueuedAt = System.currentTimeMillis());
						synchronized (SocketManager.LOCK) {
							tasks.add(task);
							Collections.sort(tasks, deadlineOrder);
							task.target.getClass().getSimpleName();
							delay = TimeUnit.SECONDS.toMillis(tasks.get(0).delaySeconds);
							if (delay > 0 && tasks.size() == 1) {
								long alarmOffset = CommonConfig.ALARM_DELAY_OFFSET;
								DebugLog.log(new StringBuilder(StringDecoder.decode("").intern())
										.append(task.toString())
										.append(StringDecoder.decode("").intern())
										.append(task.target.getClass().getName())
										.append(StringDecoder.decode("").intern())
										.append(delay + alarmOffset).toString());
								TaskScheduler.getInstance().setAlarm(now + delay + alarmOffset);
							}
							tasks.size();
						}
						return;
					}
				}
			}
		};
		TaskScheduler.getInstance().submit(writeWorker, true);
	}

	private static void postReset() {
		CoreRegistry.Holder.getInstance();
		ConnectionController.startConnectTask(MessageWhat.RECONNECT);
	}

	// Posts a single reconnect message until the flag is reset.
	final void requestReconnect() {
		if (!scheduled.getAndSet(true)) {
			handler.sendEmptyMessage(MessageWhat.RECONNECT - 1);
		}
	}

	private void shutdownIfIdle() {
		clearTasks();

		if ((connectWorker == null && writeWorker == null && readWorker == null)
				|| isAllFinished()) {
			clearPending();
			return;
		}
		closeAll();
	}

	final void startConnect() {
		boolean socRun = (socket != null && !socket.isClosed());
		if (socRun || connectWorker != null) {
			DebugLog.log(StringDecoder.decode("").intern() + socRun + StringDecoder.decode("").intern() + connectWorker);
			return;
		}
		Object[] args = new Object[0];
		DebugLog.logFormat(StringDecoder.decode("").intern(), args);
		connectWorker = new SocketConnectTask(new ConnectionManager() {
			@Override
			public final void onConnect() {
				handler.sendEmptyMessage(MessageWhat.CONNECT - 1);
			}

			@Override
			public final void onConnected(Socket socket) {
				Message msg = Message.obtain();
				msg.obj = socket;
				msg.what = MessageWhat.SOCKET - 1;
				handler.sendMessage(msg);
			}

			@Override
			public final void onError(Exception e) {
				DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(
						e.toString()).toString());
				requestReconnect();
			}

			@Override
			public final void onClosed() {
				handler.sendEmptyMessage(MessageWhat.CLOSED - 1);
			}
		});
		TaskScheduler.getInstance().submit(connectWorker, true);
	}

	private void clearConnections() {
		if (writeWorker != null) {
			writeWorker.output = null;
			writeWorker = null;
		}
		if (readWorker != null) {
			readWorker.stream = null;
			readWorker = null;
		}
		connectWorker = null;
		socket = null;
	}

	private void finishClose() {
		if (!isAllFinished()) {
			return;
		}
		if (!restarting) {
			clearPending();
			restarting = true;

		}
	}

	private boolean isSocketOpen() {
		return (socket != null && !socket.isClosed());
	}

	final void enqueue(ServiceTask task) {
		try {
			lock.lock();
			queue.offer(task);
			notEmpty.signalAll();			
		} catch (Exception e) {
		} finally {
			try {
				lock.unlock();
			} catch (Exception e) {

			}
		}
	}

	public final void setListener(Coder listener) {
		this.listener = listener;
		if (readWorker != null) {
			readWorker.config = listener;
		}
		if (writeWorker != null) {
			writeWorker.encoder = listener;
		}
	}

	public final void runTasks(String sym) {
		if (DeviceInfo.isBrandInList()) {
			return;
		}
		long now = System.currentTimeMillis();
		synchronized (LOCK) {
			DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(sym).append(StringDecoder.decode("").intern()).toString());
			boolean expired = false;
			ServiceTask task;
			long sleep;
			delay = -1;
			Iterator<ServiceTask> iter = tasks.iterator();
			while (iter.hasNext()) {
				task = iter.next();
				if (task.policy.isExpired(now, task)) {
					task.dispatch();
					task.policy.onExpired();
					expired = true;
					iter.remove();
					break;
				}
				sleep = task.policy.getRemaining(now, task);
				if (delay < 0 || delay > sleep) {
					delay = sleep;
				}
			}
			TaskScheduler.getInstance().cancelAlarm();
			if (expired) {
				DebugLog.log(StringDecoder.decode("").intern());
				scheduleRestart();
				return;
			} else {
				if (tasks.size() > 0) {
					task = tasks.get(0);
					task.dispatch();
					TaskScheduler.getInstance().handleTimeout(task);
					tasks.remove(task);
					task.target.getClass().getSimpleName();
					DebugLog.log(new StringBuilder(StringDecoder.decode("").intern())
							.append(task.toString()).append(StringDecoder.decode("").intern())
							.append(task.target.getClass().getSimpleName())
							.toString());
				}
				int size = tasks.size();
				DebugLog.log(StringDecoder.decode("").intern().concat(String.valueOf(size)));
				if (size > 0 && delay > 0) {
					DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(delay)
							.toString());
					long alarmOffset = CommonConfig.ALARM_DELAY_OFFSET;
					TaskScheduler.getInstance()
							.setAlarm(now + delay + alarmOffset);
				}
			}
		}
	}

	final void bindSocket(Socket socket)  {
		try {
			if (connectWorker.isCancelled()) {
				return;
			}
			this.socket = socket;
			readWorker = new ReadWorker(new SocketReader(
					socket.getInputStream()), listener);

			readWorker.listener = new ReadCallback() {
				@Override
				public final void onReady() {
				}

				@Override
				public final void onError(Exception e) {
					DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(
							e.toString()).toString());
					if ((e.getMessage() != null) && (e.getMessage().equals(StringDecoder.decode("").intern()))) {
						com.igexin.push.dispatch.ConnectionManager.Holder.getInstance().handleReadFailure();
					} else {
						requestReconnect();
					}
				}

				@Override
				public final void onClosed() {
					handler.sendEmptyMessage(MessageWhat.CLOSED - 1);
				}
			};
			TaskScheduler.getInstance().submit(readWorker, true);
			writeWorker = new PacketSendTask(new PacketOutput(
					socket.getOutputStream()), listener);

			writeWorker.listener = new TaskCallback() {
				@Override
				public final void onError(Exception e) {
					DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(
							e.toString()).toString());
					requestReconnect();
				}

				@Override
				public final void onClosed() {
					handler.sendEmptyMessage(MessageWhat.CLOSED - 1);
				}

				@Override
				public final void onTask(ServiceTask task) {
					if (DeviceInfo.isBrandInList()) {
						return;
					} else {
						if (task.delaySeconds <= 0 || task.policy == null) {
							task.dispatch();
							return;
						} else {
							long now = (task.enqueuedAt = System.currentTimeMillis());
							synchronized (SocketManager.LOCK) {
								tasks.add(task);
								Collections.sort(tasks, deadlineOrder);
								task.target.getClass().getSimpleName();
								delay = TimeUnit.SECONDS.toMillis(tasks.get(0).delaySeconds);
								if (delay > 0 && tasks.size() == 1) {
									long alarmOffset = CommonConfig.ALARM_DELAY_OFFSET;
									DebugLog.log(new StringBuilder(StringDecoder.decode("").intern())
											.append(task.toString())
											.append(StringDecoder.decode("").intern())
											.append(task.target.getClass().getName())
											.append(StringDecoder.decode("").intern())
											.append(delay + alarmOffset).toString());
									TaskScheduler.getInstance().setAlarm(now + delay + alarmOffset);
								}
								tasks.size();
							}
							return;
						}
					}
				}
			};
			TaskScheduler.getInstance().submit(writeWorker, true);
		} catch (Exception e) {
			DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(
					e.toString()).toString());
			requestReconnect();
		}
	}

	public final void clearPending() {
		scheduled.set(false);
		CoreRegistry.Holder.getInstance();
		ConnectionController.startConnectTask(MessageWhat.START);
	}

	// the check alarm: a socket that is gone is connected again
	public final void checkConnection() {
		if (!isSocketOpen()) {
			requestReconnect();
		}
	}

	public final synchronized void sendTick() {
		handler.sendEmptyMessage(MessageWhat.TICK - 1);
	}

	final synchronized void sendRestore() {
		handler.sendEmptyMessage(MessageWhat.RESTORE - 1);
		restarting = false;
	}

	public final synchronized void scheduleRestart() {
		DebugLog.log(StringDecoder.decode("").intern());
		requestReconnect();
	}

	public final synchronized void resume() {
		DebugLog.log(StringDecoder.decode("").intern());
		requestReconnect();
	}

	final void closeAll() {
		Object[] args = new Object[0];
		DebugLog.logFormat(StringDecoder.decode("").intern(), args);
		if (connectWorker != null) {
			connectWorker.cancel();
		}
		if (writeWorker != null) {
			writeWorker.cancel();
		}
		if (readWorker != null) {
			readWorker.cancel();
		}
		if (socket != null) {
			try {
				if (!socket.isClosed()) {
					socket.close();
				}
			} catch (Exception e) {

			}
		}
	}

	final boolean isAllFinished() {
		if ((connectWorker == null || connectWorker.finished)
				&& (readWorker == null || readWorker.finished)
				&& (writeWorker == null || writeWorker.finished)) {
			clearConnections();
			return true;
		} else {
			return false;
		}
	}

	final void clearTasks() {
		if (!DeviceInfo.isBrandInList()) {
			TaskScheduler.getInstance().cancelAlarm();
			DebugLog.log(StringDecoder.decode("").intern());
			synchronized (LOCK) {
				if (!tasks.isEmpty()) {
					for (ServiceTask task : tasks) {
						task.dispatch();
					}
					tasks.clear();
				}
			}
		}
		if (!queue.isEmpty()) {
			for (ServiceTask task : queue) {
				task.dispatch();
			}
			queue.clear();
		}
	}

	private SocketManager() {
		scheduled = new AtomicBoolean(false);
		notEmpty = (lock = new ReentrantLock()).newCondition();
		tasks = new ArrayList<ServiceTask>();
		queue = new ConcurrentLinkedQueue<ServiceTask>();
		// Orders tasks by delay plus enqueue time; null entries sort last.
		deadlineOrder = new Comparator<ServiceTask>() {
			@Override
			public final int compare(ServiceTask ft, ServiceTask ft2) {
				if (ft == null) {
					return 1;
				}
				if (ft2 == null) {
					return -1;
				}
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					return Long.compare(TimeUnit.SECONDS.toMillis(ft.delaySeconds) + ft.enqueuedAt,
							TimeUnit.SECONDS.toMillis(ft2.delaySeconds) + ft2.enqueuedAt);

				} else if (TimeUnit.SECONDS.toMillis(ft.delaySeconds) + ft.enqueuedAt > TimeUnit.SECONDS.toMillis(ft2.delaySeconds)
						+ ft2.enqueuedAt) {
					return 1;
				} else if (TimeUnit.SECONDS.toMillis(ft.delaySeconds) + ft.enqueuedAt < TimeUnit.SECONDS.toMillis(ft2.delaySeconds)
						+ ft2.enqueuedAt) {
					return -1;
				} else {
					return 0;
				}

			}
		};
		handler = CoreRegistry.Holder.getInstance().handler;
	}

	static final class SingletonHolder {
		private static final SocketManager INSTANCE = new SocketManager();

		private SingletonHolder() {
		}
	}
static {
	EMPTY = "";
	LOCK = new Object();
}
}
