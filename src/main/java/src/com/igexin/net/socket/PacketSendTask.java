/*
 * A writer task that drains SocketManager's shared queue on its own thread, encoding each
 * ServiceTask payload with the Coder and writing it to the PacketOutput stream. The loop waits on
 * the manager's notEmpty condition under its lock; cancel clears running and signals that
 * condition so a waiting run can leave. A throwable ends the loop and, unless the task was
 * cancelled, marks it FAILED with the error text. disableLog then reports that to the listener as
 * onError, or otherwise calls onClosed.
 */
package com.igexin.net.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

import com.igexin.log.DebugLog;
import com.igexin.base.framework.net.Coder;
import com.igexin.base.core.task.net.socket.callback.TaskCallback;

public final class PacketSendTask
  extends AbstractTask
{
  private static final String TAG = "";
  public static final int TYPE = -2036;
  protected Coder encoder;
  TaskCallback listener;
  protected PacketOutput output;

  public PacketSendTask(PacketOutput output, Coder encoder)
  {
    // Type code -2036 goes to the base class and is also what initLogger returns.
    super(-2036, encoder);
    this.encoder = encoder;
    this.output = output;
  }

  private void setListener(TaskCallback listener)
  {
    this.listener = listener;
  }

  @Override
  public final void disableLog()
  {
    super.disableLog();
    DebugLog.log(H9fdfa14b._se_v1("").intern());
    if (this.listener != null)
    {
      if (this.state == State.FAILED)
      {
        // A failure with an empty message notifies the listener of nothing.
        if (!TextUtils.isEmpty(this.errorMessage))
          this.listener.onError(new Exception(this.errorMessage));
      }
      else
        this.listener.onClosed();
    }
    // The listener is dropped so it is told at most once.
    this.listener = null;
  }

  @Override
  public final int initLogger()
  {
    return -2036;
  }

  @Override
  public final void run()
  {
    super.run();
    Thread thread = Thread.currentThread();
    String prefix = H9fdfa14b._se_v1("").intern();
    DebugLog.log(prefix + thread + H9fdfa14b._se_v1("").intern());
    SocketManager manager = SocketManager.getInstance();
    // Takes queued packets and writes them out until stopped or interrupted
    while ((this.running) && (!thread.isInterrupted()) && (!this.finished))
    {
      try
      {
        manager.lock.lock();
        // Waits only while the queue is empty; after waking, poll can still return null (for
        // example, after cancel signals), and that case is skipped.
        if ((manager.queue.isEmpty()) && (this.running))
          manager.notEmpty.await();
        ServiceTask packet = manager.queue.poll();
        if ((packet != null) && (this.running) && (this.output != null) && (this.running))
        {
          this.state = AbstractTask.State.RUNNING;
          if ((this.listener != null) && (this.running))
            this.listener.onTask(packet);
          if (packet.payload != null)
          {
            PacketOutput out = this.output;
            byte[] bytes = (byte[])this.encoder.encode(null, packet.payload);
            out.stream.write(bytes, 0, bytes.length);
            out.stream.flush();
          }
          if (packet.payload != null)
            DebugLog.log(prefix + packet.payload.getClass().getName() + H9fdfa14b._se_v1("").intern());
        }
      }
      catch (Throwable e)
      {
        this.running = false;
        if (this.state != AbstractTask.State.CANCELLED)
        {
          this.state = AbstractTask.State.FAILED;
          this.errorMessage = e.toString();
        }
      }
      finally
      {
        try
        {
          // Unlock has its own try: if lock() threw, this thread holds no lock, and the resulting
          // IllegalMonitorStateException is swallowed.
          manager.lock.unlock();
        }
        catch (Exception e)
        {
        }
      }
    }
    this.finished = true;
    DebugLog.log(H9fdfa14b._se_v1("").intern());
  }

  @Override
  public final void cancel()
  {
    boolean wasRunning = this.running;
    boolean wasFinished = this.finished;
    this.running = false;
    this.state = AbstractTask.State.CANCELLED;
    SocketManager manager = SocketManager.getInstance();
    try
    {
      // Signals only if run has not finished, since a finished run has no thread waiting.
      if (!this.finished)
      {
        manager.lock.lock();
        manager.notEmpty.signalAll();
      }
    }
    catch (Exception e)
    {
      return;
    }
    finally
    {
      try
      {
        manager.lock.unlock();
      }
      catch (Exception e)
      {
      }
    }
  }
}
