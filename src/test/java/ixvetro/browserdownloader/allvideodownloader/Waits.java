/*
 * Test helpers that repeatedly run the main looper while polling for a condition, so work posted
 * from background threads gets a chance to finish. They can also wait for the ads fetch's thread
 * pool to drain and start the manifest's launcher activity.
 */
package ixvetro.browserdownloader.allvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Waits for the app's own threads (network, AsyncTask, download polling) while running the main looper.
 */
public class Waits {

    public static void until(BooleanSupplier condition) {
        // The wait gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling on every pass runs callbacks that background work has posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The 20 ms sleep lets background threads make progress between checks.
            pause(20);
        }
    }

    /** Lets the ads fetch finish, whatever its outcome, and runs what it posted. */
    public static void settleFetch() {
        // Relies on the HTTP client's pool being a ThreadPoolExecutor so that its task counters
        // can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((MyApplication) RuntimeEnvironment.getApplication()).httpClient.getThreadPool();
        // Equal counts mean no task is queued or running.
        until(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        // Ten rounds of idling and 30 ms pauses, about 300 ms, let callbacks that post further
        // callbacks finish.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(30);
        }
    }

    /** Starts the manifest's launcher as Android would. */
    public static Activity launchApp() throws ClassNotFoundException {
        // The manifest's launcher intent, so the test follows whatever activity the manifest
        // declares.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure.
            throw new AssertionError(e);
        }
    }
}
