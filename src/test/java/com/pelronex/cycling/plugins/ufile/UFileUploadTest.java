/*
 * Drives the UFile "upload" method channel of a Robolectric-built MainActivity against a local
 * UFileStubServer whose buckets are subdirectories of a temporary store. The store and server last
 * for the whole class, and each test gets a fresh activity with a 200,000-byte file in its cache
 * dir. upload() sends the call, then pumps the main looper until the reply arrives. The tests then
 * compare the answered URL or error code with what landed in the store.
 */
package com.pelronex.cycling.plugins.ufile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelronex.cycling.MainActivity;
import com.pelronex.cycling.stubs.ufile.UFileStubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class UFileUploadTest {
    private static final String BASE_URL = "https://img.cycling.test";
    private static File store;
    private static UFileStubServer server;
    private MainActivity activity;
    private File file;
    private byte[] bytes;

    @BeforeClass
    public static void startServer() throws Exception {
        store = Files.createTempDirectory("ufile-store").toFile();
        // Only "photos" is created, so it is the one bucket the server accepts; the refused-upload
        // test relies on "missing" having no directory.
        new File(store, "photos").mkdir();
        server = UFileStubServer.start(store);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bytes = new byte[200_000];
        // A fixed seed gives the same content on every run; the bytes are kept to compare with the
        // stored copy.
        new Random(7).nextBytes(bytes);
        file = new File(activity.getCacheDir(), "ride.png");
        Files.write(file.toPath(), bytes);
    }

    /**
     * Builds the channel arguments with every key the handler reads; callers remove a key to test
     * incomplete input.
     */
    private HashMap<String, Object> args(String bucket, String name) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("filePath", file.getPath());
        args.put("uFileName", name);
        args.put("bucketName", bucket);
        args.put("bucketPublicKey", "app-public-key");
        args.put("fileAddressEncryptServer", "https://sign.ufile.test/address");
        args.put("fileOperateEncryptServer", "https://sign.ufile.test/sign");
        args.put("imageBaseUrl", BASE_URL);
        args.put("proxySuffix", "ufile.test");
        args.put("region", "cn-test");
        return args;
    }

    private DartExecutor.Reply upload(HashMap<String, Object> args) throws InterruptedException {
        DartExecutor.Reply reply = activity.getFlutterEngine().getDartExecutor()
                .call("com.pelronex.cycling/UFile", "upload", args);
        // Polls at most 400 times with a 50 ms sleep, about 20 seconds, idling the main looper
        // each round so an answer posted there is delivered; a reply still unanswered after that
        // is returned as is and fails the caller's assertions.
        for (int i = 0; i < 400 && !reply.isAnswered(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return reply;
    }

    @Test
    public void uploadLandsInTheBucketAndAnswersItsUrl() throws Exception {
        DartExecutor.Reply reply = upload(args("photos", "rides/2024 ride.png"));

        // The URL is the base URL, a slash and the object name unchanged, space included, while
        // the slash in the name becomes a subdirectory of the bucket in the store.
        assertEquals(reply.toString(), BASE_URL + "/rides/2024 ride.png", reply.getResult());
        assertArrayEquals(bytes, Files.readAllBytes(new File(store, "photos/rides/2024 ride.png").toPath()));
    }

    @Test
    public void blockingUploadAnswersOnTheMainThread() throws Exception {
        Object[] answer = new Object[2];
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object value) {
                answer[0] = value;
                answer[1] = Thread.currentThread();
            }

            // An error is recorded through success, so its code shows up in the assertion message
            // instead of a null.
            public void error(String code, String message, Object details) {
                success(code);
            }

            public void notImplemented() {
            }
        };
        Thread upload = new Thread(() -> Ufile.INSTANCE.upload(file.getPath(), "blocking.png", "photos",
                "app-public-key", "https://sign.ufile.test/address", "https://sign.ufile.test/sign", BASE_URL, "ufile.test",
                "cn-test", result));
        // The call runs on its own thread; after join the answer may still be queued, so the main
        // looper is idled before the value and the thread that delivered it are checked.
        upload.start();
        upload.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(BASE_URL + "/blocking.png", Looper.getMainLooper().getThread()), Arrays.asList(answer));
    }

    @Test
    public void refusedOrIncompleteUploadAnswersAnError() throws Exception {
        // The store holds no bucket "missing": it refuses, and its ErrMsg comes back as details.
        DartExecutor.Reply refused = upload(args("missing", "ride.png"));
        assertEquals("EXCEPTION", refused.getErrorCode());
        assertEquals("no such bucket: missing", refused.getErrorDetails());

        // A missing argument fails in the handler itself, before any request leaves.
        HashMap<String, Object> args = args("photos", "incomplete.png");
        args.remove("region");
        // The looper is not idled here, yet the reply is already answered when call returns, so
        // the failure happens synchronously in the handler.
        DartExecutor.Reply reply = activity.getFlutterEngine().getDartExecutor()
                .call("com.pelronex.cycling/UFile", "upload", args);
        assertTrue(reply.isAnswered());
        assertEquals("error", reply.getErrorCode());
        assertFalse(new File(store, "photos/incomplete.png").exists());
    }
}
