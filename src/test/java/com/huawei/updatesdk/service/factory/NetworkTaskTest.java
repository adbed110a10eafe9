/*
 * Tests NetworkTask on how a request becomes a Bean and how the answer reaches the caller. A task
 * created through TaskManager reports to its TaskCallback twice: onBackgroundResult runs off the
 * main looper, then onResult runs on it. UpdateTestSupport.settle() is called after createTask and
 * the callbacks have finished by the next line. The second test calls runWithRetry directly, with
 * no callback.
 */
package com.huawei.updatesdk.service.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.huawei.updatesdk.UpdateTestSupport;
import com.huawei.updatesdk.core.service.factory.bean.Bean;
import com.huawei.updatesdk.core.service.factory.bean.TaskCallback;
import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;
import com.huawei.updatesdk.service.appmgr.bean.ApkBean;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeRequest;
import com.huawei.updatesdk.task.TaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkTaskTest {
    @Before
    public void setUp() throws Exception {
        // settle is what makes queued work finish in these tests, so calling it here keeps work
        // from earlier tests out of this one.
        UpdateTestSupport.settle();
    }

    // U2: a store request (method "") gets its ApkBean, failed with code 1 (IO error); the worker hears it first, then the
    // main thread, and the task leaves the task list.
    @Test
    public void createTaskAnswersOnWorkerThenMainThread() throws Exception {
        List<String> calls = new ArrayList<>();
        List<Bean> beans = new ArrayList<>();
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onResult(TaskRequest request, Bean bean) {
                // Records whether this runs on the main looper; the expected list needs true here.
                calls.add("main:" + (Looper.myLooper() == Looper.getMainLooper()));
                beans.add(bean);
            }

            @Override
            public void onBackgroundResult(TaskRequest request, Bean bean) {
                // Records false when run off the main looper; its place first in the list proves
                // it runs before onResult.
                calls.add("worker:" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        // An UpgradeRequest for country DE is the store request whose ApkBean answer is inspected
        // below.
        NetworkTask task = TaskManager.createTask(new UpgradeRequest("DE"), callback);
        UpdateTestSupport.settle();
        assertEquals(List.of("worker:false", "main:true"), calls);
        Bean bean = beans.get(0);
        assertTrue(bean instanceof ApkBean);
        assertEquals(1, bean.getResponseCode());
        assertFalse(bean.isResponseSucc());
        // A finished task must leave TaskManager's list, or the list would grow with every
        // request.
        assertFalse(TaskManager.getTasks().contains(task));
    }

    // U2: a method BeanFactory does not know gives a plain Bean with code 5 (parameter error).
    @Test
    public void unknownMethodIsParameterError() {
        // Runs on the test thread with a null callback; the anonymous TaskRequest carries a method
        // name that no factory entry matches.
        Bean bean = new NetworkTask(new TaskRequest("unknown") { }, null).runWithRetry();
        // An exact class check: a Bean subclass would fail, so the unknown method must produce the
        // base type.
        assertEquals(Bean.class, bean.getClass());
        assertEquals(5, bean.getResponseCode());
    }
}
