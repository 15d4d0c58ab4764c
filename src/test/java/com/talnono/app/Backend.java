package com.talnono.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnono.backend.BackendStandIn;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.ServerConfig;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;

import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The backend stand-in for a test: answers the API paths given to {@link #answer}, points the
 * app at itself, and lets a test wait until the app has what it asked for.
 */
public class Backend extends ExternalResource {

    private File folder;
    private BackendStandIn server;

    @Override
    protected void before() throws IOException {
        // The signed-in user is kept in a static field: start each test signed out, as a new
        // process would with fresh preferences.
        UserManager.refreshUserInfo(RuntimeEnvironment.getApplication());
        // Each test gets its own empty answer folder, so one test's answers never reach the next.
        folder = Files.createTempDirectory("backend").toFile();
        server = new BackendStandIn(folder);
        // The server is started before its URL is published to the app.
        server.start();
        System.setProperty("znm.server", server.url());
        ServerConfig.updateServerAddress();
    }

    @Override
    protected void after() {
        server.shutdown();
        System.clearProperty("znm.server");
        ServerConfig.updateServerAddress();
    }

    /** Answers the API path ("tripIndex/homeData2") with the given JSON body. */
    public Backend answer(String path, String json) throws IOException {
        // Nested paths become subfolders: "tripIndex/homeData2" is written to
        // tripIndex/homeData2.json. Answering the same path again replaces the earlier answer.
        File file = new File(folder, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public List<BackendStandIn.Request> requests() {
        return server.requests();
    }

    /** The last request for the API path, or null; waits for it a few seconds first. */
    public BackendStandIn.Request request(String path) {
        // This polls up to 100 rounds, and each round settles once.
        for (int i = 0; i < 100; i++) {
            List<BackendStandIn.Request> requests = server.requests();
            // Searching from the newest request means a path requested twice returns its latest
            // request.
            for (int j = requests.size() - 1; j >= 0; j--) {
                if (requests.get(j).path.equals(path)) {
                    // Settling after the match lets the app handle the answer before the caller
                    // looks.
                    settle();
                    return requests.get(j);
                }
            }
            settle();
        }
        return null;
    }

    /**
     * Lets the main looper and the network threads run for a moment, and on until the app's
     * requests under way have been answered and handed to the main looper (at most a few seconds).
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 3000;
        // This always runs 10 rounds. It then goes on only while HTTP calls are running or queued,
        // and for no more than 3 seconds of wall time from the start.
        for (int i = 0; i < 10 || (callsUnderWay() && System.currentTimeMillis() < end); i++) {
            // Each round moves the looper clock 100 ms so that delayed posts fire. The sleep gives
            // the network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // This runs whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app's HTTP client still has calls running or waiting. */
    private static boolean callsUnderWay() {
        try {
            // The private static field is read by name. If it is renamed, this fails loudly
            // instead of reporting the calls as idle.
            Field field = BaseHttpQuery.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            // A client not made yet counts as nothing under way.
            return client != null && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
