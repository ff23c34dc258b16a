/*
 * Checks the start screen against the ad server. With the configured answer, it lists three apps
 * in order, turns ads on in AppState with the answer's unit ids, and opens an app's store page on
 * tap. With a refused answer, or with no server at all, it shows no rows and leaves ads off, and
 * its start button still opens HomeActivity. Both appList copies and AppState.enabled are static,
 * so they are reset around every test.
 */
package ixvetro.browserdownloader.allvideodownloader.local_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import adservice.AdServiceStandIn;

import app.download.click.AppState;

import com.browserdownloader.allvideodownloader.R;

import ixvetro.browserdownloader.allvideodownloader.HomeActivity;
import ixvetro.browserdownloader.allvideodownloader.MyApplication;
import ixvetro.browserdownloader.allvideodownloader.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TapToStartActivityTest {
    AdServiceStandIn standIn;

    /**
     * Clearing here keeps apps fetched by an earlier test from adding to the three rows expected,
     * and an earlier enabled flag from passing the ads check.
     */
    @Before
    public void clearAds() {
        MyApplication.appList.clear();
        TapToStartActivity.appList.clear();
        AppState.enabled = false;
    }

    @After
    public void stopStandIn() {
        // standIn is null here when a test has already stopped its server itself, so stop is not
        // called twice.
        if (standIn != null) {
            standIn.stop();
        }
        AppState.enabled = false;
    }

    TapToStartActivity launchWithApps() throws Exception {
        standIn = new AdServiceStandIn(new File("stubs/adservice/ads.json"));
        TapToStartActivity screen = (TapToStartActivity) Waits.launchApp();
        Waits.until(() -> screen.recyclerView.getChildCount() == 3);
        return screen;
    }

    @Test
    public void listsTheConfiguredAppsAndEnablesTheirAds() throws Exception {
        TapToStartActivity screen = launchWithApps();
        String[] names = {"Photo Frames", "Music Player", "Flashlight"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) screen.recyclerView.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        assertTrue(AppState.enabled);
        assertEquals("banner-unit-1", AppState.bannerUnitId);
        assertEquals("inter-unit-1", AppState.interstitialUnitId);
    }

    @Test
    public void tappingAnAppOpensItsStorePage() throws Exception {
        TapToStartActivity screen = launchWithApps();
        screen.recyclerView.getChildAt(1).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=example.musicplayer", store.getDataString());
    }

    @Test
    public void withoutAGoodAnswerNoRowsNoAdsAndStartStillOpensHome() throws Exception {
        // Writes a copy of the data file with each "success": 1 changed to "success": 0, so the
        // server still answers but refuses. The match is exact, including the space after the
        // colon.
        File refused = File.createTempFile("ads", ".json");
        Files.write(refused.toPath(), new String(Files.readAllBytes(new File("stubs/adservice/ads.json").toPath()))
                .replace("\"success\": 1", "\"success\": 0").getBytes());
        standIn = new AdServiceStandIn(refused);
        assertNoAdsAndStartWorks();
        // The second pass runs with nothing listening on port 80, so the fetch fails to connect
        // instead of getting a refusal.
        standIn.stop();
        standIn = null;
        assertNoAdsAndStartWorks();
    }

    void assertNoAdsAndStartWorks() throws Exception {
        TapToStartActivity screen = (TapToStartActivity) Waits.launchApp();
        // The check waits for the fetch to settle rather than for a row count, because a count of
        // zero already holds before the fetch ends.
        Waits.settleFetch();
        assertEquals(0, screen.recyclerView.getChildCount());
        assertFalse(AppState.enabled);
        screen.findViewById(R.id.btn_start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
