package com.igexin.push.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.igexin.base.codec.ByteCodec;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.net.socket.PushConnectionTest;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.message.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.SignedHttpTask;
import com.igexin.push.http.TaskParams;
import com.igexin.stub.HttpApiServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// C29-C31: the HTTP request tasks, queued on the started core's scheduler in the signed HTTP
// runner against the loopback HTTP hosts; then the replies the runner would hand them. The
// hidden strings are "": the runner's request method "" is refused, so no request leaves and
// every task ends in its error path; JSON keys are "".
@RunWith(RobolectricTestRunner.class)
public class RequestTasksTest {
    private HttpApiServer server;
    private long quota;
    private String imageCacheDir;
    private String idcUrl;

    @Before
    public void start() throws Exception {
        new PushConnectionTest().connect(); // one started core for the test JVM
        server = new HttpApiServer();
        quota = CoreConstants.quota;
        imageCacheDir = CoreConstants.imageCacheDir;
        idcUrl = SDKUrlConfig.getIdcConfigUrl();
    }

    @After
    public void stop() {
        server.close();
        CoreConstants.quota = quota;
        CoreConstants.imageCacheDir = imageCacheDir;
        SDKUrlConfig.setIdcConfigUrl(idcUrl);
    }

    private static void run(TaskParams params) {
        TaskScheduler.getInstance().schedule(new SignedHttpTask(params), false, true);
    }

    private static byte[] packed(String json) {
        return Base64.encode(ByteCodec.compress(json.getBytes()), Base64.DEFAULT);
    }

    // C29: the failed fetch stamps the fetch time
    @Test
    public void configFetchErrorStampsTheTime() throws Exception {
        CoreConstants.quota = 0;
        long before = System.currentTimeMillis();
        run(new ConfigFetchTask(server.url("/config"), new JSONArray()));
        for (int i = 0; i < 200 && CoreConstants.quota == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(CoreConstants.quota >= before);
        assertTrue(server.requests.isEmpty());
    }

    // C29: a reply is Base64 of gzip of the config JSON; it is kept and applied, the time cleared,
    // the server list kept and its first entry made the config URL; without a list only the config;
    // a reply that does not unpack stamps the time and fails
    @Test
    public void configReplyIsUnpackedAppliedAndItsServerListKept() throws Exception {
        CoreConstants.quota = 1;
        JSONArray idc = new JSONArray().put(server.url("/idc"));
        new ConfigFetchTask(server.url("/config"), idc).onData(packed("{\"\":\"a\"}"));
        assertEquals("{\"\":\"a\"}", PushConfig.getInstance().configJson);
        assertEquals(idc.toString(), PushConfig.getInstance().idcJson);
        assertEquals(server.url("/idc"), SDKUrlConfig.getIdcConfigUrl());
        assertEquals(0, CoreConstants.quota);

        CoreConstants.quota = 1;
        new ConfigFetchTask(server.url("/config"), null).onData(packed("{}"));
        assertEquals("{}", PushConfig.getInstance().configJson);
        assertEquals(0, CoreConstants.quota);

        long before = System.currentTimeMillis();
        try {
            new ConfigFetchTask(server.url("/config"), idc).onData("{}".getBytes());
            fail();
        } catch (Exception expected) {
            assertTrue(CoreConstants.quota >= before);
        }
    }

    // C30: the body's text form names charset "", so no body is set and the runner tries a GET,
    // which is refused: the task gets the error
    @Test
    public void biUploadHasNoBodyAndEndsInTheError() throws Exception {
        BiUploadTask upload = new BiUploadTask(server.url("/bi"), "report".getBytes());
        assertNull(upload.data);
        run(upload);
        for (int i = 0; i < 200 && upload.error == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("", upload.error.getMessage());
        assertFalse(upload.success);
        assertTrue(server.requests.isEmpty());
    }

    // C30: success only when the result field ("") holds the success value ("")
    @Test
    public void biUploadSucceedsOnlyOnTheSuccessResult() throws Exception {
        BiUploadTask other = new BiUploadTask(server.url("/bi"), new byte[0]);
        other.onData("{\"\":\"ok\"}".getBytes());
        other.onData("{}".getBytes());
        assertFalse(other.success);
        BiUploadTask done = new BiUploadTask(server.url("/bi"), new byte[0]);
        done.onData("{\"\":\"\"}".getBytes());
        assertTrue(done.success);
    }

    static final class Callback implements ImageDownloadCallback {
        final CountDownLatch done = new CountDownLatch(1);
        BaseActionBean saved;
        boolean failed;

        @Override
        public void onSuccess(BaseActionBean action) {
            saved = action;
            done.countDown();
        }

        @Override
        public void onFailure() {
            failed = true;
            done.countDown();
        }
    }

    // C31: the image GET is refused: the builder is told of the failure
    @Test
    public void imageDownloadErrorReachesTheCallback() throws Exception {
        Callback callback = new Callback();
        run(new ImageDownloadTask(server.url("/img.png"), "icon", server.url("/img.png"), new ActionConfig(), 8, callback));
        assertTrue(callback.done.await(10, TimeUnit.SECONDS));
        assertTrue(callback.failed);
        assertTrue(server.requests.isEmpty());
    }

    // C31: image bytes are saved as a PNG under the image cache and the path goes to the large
    // (8: group) or small (2: tag) icon field
    @Test
    public void imageReplyIsSavedAsPngForItsIcon() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
        CoreConstants.imageCacheDir = dir.getPath() + File.separator;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);

        ActionConfig large = new ActionConfig();
        Callback callback = new Callback();
        new ImageDownloadTask(server.url("/a"), "large", server.url("/a"), large, 8, callback).onData(png.toByteArray());
        assertSame(large, callback.saved);
        assertEquals(new File(dir, "large").getPath(), large.group);
        assertTrue(new File(large.group).length() > 0);
        assertNull(large.tag);

        ActionConfig small = new ActionConfig();
        new ImageDownloadTask(server.url("/a"), "small", server.url("/a"), small, 2, new Callback()).onData(png.toByteArray());
        assertEquals(new File(dir, "small").getPath(), small.tag);
    }
}
