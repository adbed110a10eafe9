/*
 * Tests the TaskScheduler singleton in four ways: running a Task inline, repeating a periodic
 * async task on its worker, the compare order that its TaskQueue uses, and the event path. On that
 * path, events enter through enqueuePacket or recordFailure and processEvents hands them to
 * registered EventHandlers. Counting is a Task whose execute only counts calls, so runs shows how
 * often the scheduler ran it.
 */
package com.igexin.base.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.event.Event;
import com.igexin.base.core.task.event.EventHandler;
import com.igexin.push.message.FlagMessage;
import com.igexin.push.message.HeartbeatPacket;
import com.igexin.push.protocol.event.ConnectEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// T12, T13: the scheduler's queue order, inline runs, and the event bus with its connect block.
@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    static class Counting extends Task {
        int runs;

        @Override
        public void execute() {
            runs++;
        }
    }

    @Test
    public void inlineRunExecutesOnceAndFinishes() {
        Counting task = new Counting();
        // The call returns only after execute has run, since runs is already 1 and the task is
        // finished.
        assertTrue(TaskScheduler.getInstance().runTask(task, true, false));
        assertEquals(1, task.runs);
        assertTrue(task.finished);
        // A finished task is not accepted again: addTask returns false.
        assertFalse(TaskScheduler.getInstance().addTask(task, false));
    }

    @Test
    public void periodicWorkerTaskWaitsForItsNextTime() throws Exception {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        // The scheduler must be started before an async task can run at all; the loop below waits
        // at most 10 s (200 × 50 ms) for the first run.
        scheduler.start(RuntimeEnvironment.getApplication());
        Counting task = new Counting() {
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public void execute() {
                super.execute();
                // Each run moves the task's next time 300 ms ahead, and the periodic flag makes
                // the scheduler queue it again.
                setDelay(300, TimeUnit.MILLISECONDS);
            }
        };
        task.periodic = true;
        assertTrue(scheduler.addTask(task, false));
        for (int i = 0; i < 200 && task.runs == 0; i++) {
            Thread.sleep(50);
        }
        int first = task.runs;
        Thread.sleep(700);
        task.cancel();
        // In 700 ms a 300 ms period allows about two more runs; the bound of 4 leaves room for
        // timing, yet still catches a task that ignores its delay.
        assertTrue(first >= 1 && task.runs - first <= 4);
    }

    @Test
    public void queueOrdersByTimeThenPriorityThenSequence() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        Counting later = new Counting();
        later.setDelay(1, TimeUnit.HOURS);
        Counting first = new Counting();
        Counting urgent = new Counting();
        urgent.priority = 5;
        // With equal times, priority decides: urgent, with priority 5, sorts ahead of first, which
        // keeps its default priority.
        first.executeTime = urgent.executeTime = 0L;
        assertTrue(scheduler.compare(urgent, first) < 0);
        assertTrue(scheduler.compare(first, later) < 0);
        Counting second = new Counting();
        assertTrue(scheduler.compare(first, second) < 0);
        // The queue is built with the scheduler, and its poll order follows compare: urgent, then
        // first, while later stays queued.
        TaskQueue<Task> queue = new TaskQueue<Task>(scheduler, null);
        queue.offer(later);
        queue.offer(first);
        queue.offer(urgent);
        assertSame(urgent, queue.poll());
        assertSame(first, queue.poll());
        // later is still in the queue, so containsType finds the Counting class.
        assertTrue(queue.containsType(Counting.class));
    }

    @Test
    public void eventsReachTheHandlerAndAConnectBlocksAllButFlags() {
        final List<Event> seen = new ArrayList<Event>();
        final boolean[] open = {true}; // closed at the end: later tests' events go on to the core
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.registerHandler(new EventHandler() {
            @Override
            public long getId() {
                return 0L; // first taker, ahead of a started core's dispatcher
            }

            @Override
            public boolean handle(Event event) {
                // Returns true, which consumes the event, only while open is set; add on a list
                // always returns true.
                return open[0] && seen.add(event);
            }
        });
        HeartbeatPacket packet = new HeartbeatPacket();
        scheduler.enqueuePacket(packet);
        scheduler.processEvents();
        assertTrue(seen.contains(packet));
        assertTrue(packet.isConsumed());
        // A consumed packet is not taken again: recordFailure returns false for it.
        assertFalse(scheduler.recordFailure(packet));

        ConnectEvent connect = new ConnectEvent();
        // Once a ConnectEvent is recorded, the next processEvents does not pass it to the handler.
        scheduler.recordFailure(connect);
        HeartbeatPacket waiting = new HeartbeatPacket();
        scheduler.recordFailure(waiting);
        scheduler.processEvents();
        assertFalse(seen.contains(connect));
        FlagMessage flag = new FlagMessage();
        // A FlagMessage is delivered despite the block, and with it the held connect and heartbeat
        // reach the handler.
        scheduler.recordFailure(flag);
        scheduler.processEvents();
        assertTrue(seen.contains(flag));
        assertTrue(seen.contains(connect));
        assertTrue(seen.contains(waiting));
        try {
            // recordFailure casts its argument to an event type, so a String throws
            // ClassCastException.
            scheduler.recordFailure("not an event");
            throw new AssertionError("no exception");
        } catch (ClassCastException expected) {
        }
        open[0] = false;
    }
}
