/*
 * Launches the app under Robolectric with an AdServiceStandIn answering from
 * stubs/adservice/ads.json, waits until the start screen's list has at least one row, and prints
 * each row's app name. The cast assumes Waits.launchApp returns the TapToStartActivity that the
 * app opens first.
 */
package ixvetro.browserdownloader.allvideodownloader.local_ad;

import android.widget.TextView;

import adservice.AdServiceStandIn;

import com.browserdownloader.allvideodownloader.R;

import ixvetro.browserdownloader.allvideodownloader.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start, outside the default test run: mvn -B -ntp test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        AdServiceStandIn standIn = new AdServiceStandIn(new File("stubs/adservice/ads.json"));
        try {
            TapToStartActivity screen = (TapToStartActivity) Waits.launchApp();
            Waits.until(() -> screen.recyclerView.getChildCount() > 0);
            System.out.println("TapToStartActivity lists:");
            for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
                System.out.println("  " + ((TextView) screen.recyclerView.getChildAt(i).findViewById(R.id.appname)).getText());
            }
        } finally {
            // Stopping in finally frees port 80 even when the launch or the wait throws, so the
            // next AdServiceStandIn can bind it.
            standIn.stop();
        }
    }
}
