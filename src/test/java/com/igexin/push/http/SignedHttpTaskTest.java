package com.igexin.push.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.PushConfig2;
import com.igexin.stub.HttpApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// T11: the signed HTTP task drops an oversized body; otherwise its request method is a hidden
// string (""), so no request leaves, and after three tries the caller gets the error.
@RunWith(RobolectricTestRunner.class)
public class SignedHttpTaskTest {
    static final class Recording extends TaskParams {
        final List<byte[]> replies = new ArrayList<byte[]>();
        int errors;

        Recording(String url) {
            super(url);
        }

        @Override
        public void onResponse(byte[] reply) {
            replies.add(reply);
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            errors++;
        }

        @Override
        public int getTaskId() {
            return 1;
        }
    }

    @Test
    public void oversizedBodyIsDroppedAndAnUnsentRequestEndsInOneError() throws Exception {
        HttpApiServer server = new HttpApiServer();
        try {
            Recording big = new Recording(server.url("/upload"));
            big.data = new byte[PushConfig2.maxDataSizeKb * 1024 + 1];
            TaskScheduler.getInstance().runTask(new SignedHttpTask(big), true, false);
            assertEquals(0, big.errors);
            assertNull(big.error);

            Recording get = new Recording(server.url("/config"));
            TaskScheduler.getInstance().runTask(new SignedHttpTask(get), true, false);
            assertEquals(1, get.errors);
            assertEquals("", get.error.getMessage());
            assertTrue(get.replies.isEmpty());
            assertTrue(server.requests.isEmpty());

            // a cancelled task makes no further attempt and reports no error
            Recording cancelled = new Recording(server.url("/config"));
            SignedHttpTask task = new SignedHttpTask(cancelled);
            task.cancel();
            task.run();
            assertEquals(0, cancelled.errors);
        } finally {
            server.close();
        }
    }
}
