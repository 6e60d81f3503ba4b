/*
 * Drives DownloadService through Robolectric. Each test builds a task for a file that
 * DownloadServer serves over local HTTP, puts it in an intent under the key DownloadService.z[6],
 * and lets the service handle it. The test then checks the toast, the downloaded bytes, the static
 * queue DownloadService.a and the value of DownloadService.a(). The queue is static, so setUp
 * empties it before every test. tearDown stops the server so the next setUp can bind the same port
 * again.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.data.c;
import cn.jpush.android.data.i;
import cn.jpush.android.data.s;
import stubserver.DownloadServer;

/** The push download service, its queue, and its downloads from the download server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private Application app;
    private File served;
    private DownloadServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server answers from this folder, and sdk.bin's text is the content the download test
        // compares against.
        served = Files.createTempDirectory("served").toFile();
        Files.write(new File(served, "sdk.bin").toPath(), "downloaded bytes".getBytes());
        server = new DownloadServer(served, DownloadServer.PORT);
        // The queue is a static field, so tasks offered in one test would otherwise still be
        // waiting in the next.
        DownloadService.a.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call makes its own temporary directory for the target path held in I, so two tasks
     * never share a file. The url points at sdk.bin on the server's port.
     */
    private s fileTask(String id, boolean silent) throws Exception {
        s task = new s();
        task.c = id;
        task.url = "http://127.0.0.1:" + DownloadServer.PORT + "/sdk.bin";
        task.I = new File(Files.createTempDirectory("download").toFile(), "sdk.bin").getPath();
        task.silent = silent;
        return task;
    }

    private void handle(c task) {
        // create() followed by handleIntent() runs the service's handling on the test thread.
        // Idling the main looper afterwards runs work the service posted, such as toasts, before
        // the assertions.
        Intent intent = new Intent(app, DownloadService.class).putExtra(DownloadService.z[6], task);
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutStorageTheTaskWaitsAndTheHandlerSaysSo() throws Exception {
        handle(fileTask("t1", true));
        // No storage state is set in this test, and the handler toasts this text instead of
        // downloading.
        assertEquals("No storage for the download", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadService.a());
    }

    @Test
    public void withStorageATaskIsQueuedAndDownloaded() throws Exception {
        // Setting the storage state to z[5] is what lets this handling go on to the download.
        ShadowEnvironment.setExternalStorageState(DownloadService.z[5]);
        s task = fileTask("t2", true);
        handle(task);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("downloaded bytes", new String(Files.readAllBytes(new File(task.I).toPath())));
        assertFalse(DownloadService.a());

        i app_task = new i();
        app_task.c = "t3";
        app_task.url = task.url;
        app_task.P = task.I + ".apk";
        try {
            handle(app_task); // its progress notification goes to the manager of the empty service name
            fail("no NotificationManager under the empty name");
        } catch (NullPointerException expected) {
        }
        // After this second task, a() reads true, unlike after the first one.
        assertTrue(DownloadService.a());
    }

    @Test
    public void waitingTasksAreHandedOn() throws Exception {
        s waiting = fileTask("t4", false);
        // Only the first task has w set, and both are queued in this order before a(app) runs.
        waiting.w = true;
        s notYet = fileTask("t5", false);
        DownloadService.a.offer(waiting);
        DownloadService.a.offer(notYet);
        DownloadService.a(app);
        Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), handedOn.getComponent().getClassName());
        assertEquals("t4", ((c) handedOn.getSerializableExtra(DownloadService.z[6])).c);
        assertTrue(DownloadService.a());
        // The second task is still at the head of the queue, so a(app) removed and handed on the
        // first one only.
        assertSame(notYet, DownloadService.a.peek());
    }
}
