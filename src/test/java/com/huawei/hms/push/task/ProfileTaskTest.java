/*
 * Tests ProfileTask both through PushClient.execute and by calling doExecute directly with a host
 * result code. PushBiUtil records each call as "package|api name|code", and lastRecord reads the
 * newest entry. A host version of 50004300 runs the call, while one below it fails with the
 * low-version error; an unknown result code fails the task but keeps its code and message.
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Assumes at least one record exists; an empty list would throw when reading its last index.
     */
    private static String lastRecord() {
        List<String> records = PushBiUtil.getRecords();
        return records.get(records.size() - 1);
    }

    // H25: the host runs the profile call; code 0 completes it, a known code fails it with that code
    @Test
    public void hostResultCompletesTheTask() {
        ProfileTask task = new ProfileTask("app-1", "subject-1", "push.profile.add");
        // Host version 50004300 is high enough, so the task completes with a null result and no
        // exception.
        Task<Void> ok = new PushClient(app, 2, 50004300).execute(task);
        assertNull(ok.getException());
        assertNull(ok.getResult());
        assertEquals(app.getPackageName() + "|push.profile.add|0", lastRecord());

        // 50004299 is one below the accepted version, so the task fails before any host call.
        Task<Void> old = new PushClient(app, 2, 50004299).execute(task);
        ApiException error = (ApiException) old.getException();
        assertEquals(ErrorEnum.ERROR_SERVICE_VERSION_LOW.getExternalCode(), error.getStatusCode());
    }

    @Test
    public void unknownCodeKeepsCodeAndReason() {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        new ProfileTask("a", "s", "push.profile.delete")
            .doExecute(new PushClient(app, 2, 50004300), new ResponseErrorCode(907, "odd"), "x", tcs);
        ApiException error = (ApiException) tcs.getTask().getException();
        assertEquals(907, error.getStatusCode());
        assertEquals("odd", error.getStatus().getStatusMessage());
        assertEquals(app.getPackageName() + "|push.profile.delete|907", lastRecord());
    }
}
