/*
 * Walks through the how-to screen opened from home. It checks four pages with four dots, that the
 * current dot differs from the others, and that skip and next swap visibility on the last page.
 * Next, skip and the toolbar's first child each finish the screen, and next and skip also start
 * HomeActivity.
 */
package ixvetro.browserdownloader.allvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToUseActivityTest {

    @Test
    public void walkthroughPagesThroughToHome() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.howToUseButton.performClick();
        // Built from the intent HomeActivity started, so the walkthrough gets exactly what the
        // button sent.
        HowToUseActivity walkthrough = Robolectric.buildActivity(HowToUseActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(0, walkthrough.viewPager.getCurrentItem());
        assertEquals(4, walkthrough.viewPager.getAdapter().getCount());
        assertEquals(4, walkthrough.dotsLayout.getChildCount());
        // Page 0's dot must be coloured differently from page 1's.
        assertNotEquals(((TextView) walkthrough.dotsLayout.getChildAt(0)).getCurrentTextColor(),
                ((TextView) walkthrough.dotsLayout.getChildAt(1)).getCurrentTextColor());
        assertEquals(View.VISIBLE, walkthrough.skipButton.getVisibility());
        assertEquals(View.GONE, walkthrough.nextButton.getVisibility());

        // Index 3 is the last of the four pages.
        walkthrough.viewPager.setCurrentItem(3);
        // Lets the page-change callback run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, walkthrough.skipButton.getVisibility());
        assertEquals(View.VISIBLE, walkthrough.nextButton.getVisibility());
        walkthrough.nextButton.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(walkthrough).getNextStartedActivity().getComponent().getClassName());
        assertTrue(walkthrough.isFinishing());

        // A fresh activity, so skip is tried from page 0.
        HowToUseActivity skipped = Robolectric.setupActivity(HowToUseActivity.class);
        skipped.skipButton.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        HowToUseActivity backed = Robolectric.setupActivity(HowToUseActivity.class);
        // Clicking the toolbar's first child must finish the activity.
        backed.toolbar.getChildAt(0).performClick();
        assertTrue(backed.isFinishing());
    }
}
