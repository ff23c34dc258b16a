/*
 * Robolectric tests for the home screen. Each button starts its screen, both with ads off and with
 * ads on, where a banner is built and an interstitial stays loaded. A further test checks that the
 * JavaVersion constant matches the running Java. The static ad switch is reset after each test.
 */
package ixvetro.browserdownloader.allvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;


import app.download.click.AppState;
import app.javaversion.JavaVersion;

import com.google.android.gms.ads.AdView;

import ixvetro.browserdownloader.allvideodownloader.activities.DownloadActivity;
import ixvetro.browserdownloader.allvideodownloader.activities.HistoryActivity;
import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.DownloadQueueActivity;
import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.MainActivityVideoDownloder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * SCREENS and BUTTONS are parallel: the button at index i must start the activity at index i.
     */
    static final Class<?>[] SCREENS = {MainActivityVideoDownloder.class, HistoryActivity.class,
            DownloadQueueActivity.class, DownloadActivity.class, HowToUseActivity.class};
    static final int[] BUTTONS = {com.browserdownloader.allvideodownloader.R.id.btnWeb, com.browserdownloader.allvideodownloader.R.id.btnHistory,
            com.browserdownloader.allvideodownloader.R.id.btnQueue, com.browserdownloader.allvideodownloader.R.id.btnVideo,
            com.browserdownloader.allvideodownloader.R.id.btnHowToUse};

    /**
     * AppState is static and survives between tests in the same JVM, so ads are switched off again
     * after each one.
     */
    @After
    public void resetAds() {
        AppState.enabled = false;
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // Confirms that Robolectric built the manifest's application class, which HomeActivity
        // relies on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        for (int i = 0; i < BUTTONS.length; i++) {
            home.findViewById(BUTTONS[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withAdsEachButtonShowsTheInterstitialThenOpensItsScreen() {
        // Ads are switched on before setupActivity so that HomeActivity's creation builds the
        // banner.
        AppState.enabled = true;
        AppState.bannerUnitId = "banner-unit";
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        LinearLayout banner = home.findViewById(com.browserdownloader.allvideodownloader.R.id.l_adview);
        // The banner is the first child of l_adview and carries the unit id set above.
        assertEquals("banner-unit", ((AdView) banner.getChildAt(0)).adUnitId);
        for (int i = 0; i < BUTTONS.length; i++) {
            // Checked before every click, so the interstitial must be loaded again after each use.
            assertTrue(home.interstitialAd.isLoaded());
            home.findViewById(BUTTONS[i]).performClick();
            // pendingTarget is one-based: the first button, btnWeb, gives 1.
            assertEquals(i + 1, home.pendingTarget);
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void javaVersionMatchesTheRunningJava() {
        // Runtime.version().feature() is the major release, for example 17 on Java 17.
        assertEquals(Runtime.version().feature(), JavaVersion.majorVersion);
    }
}
