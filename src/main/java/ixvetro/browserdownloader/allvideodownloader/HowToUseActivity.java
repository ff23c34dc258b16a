/*
 * Walks the user through four instruction pages in a ViewPager, with a row of dot indicators and
 * skip/next buttons. onCreate fills layouts first, because updateDots, the adapter and the next
 * button all size themselves from it. Each page change rebuilds the dots and toggles the buttons.
 * Skip, or next on the last page, returns to HomeActivity through openHome.
 */
package ixvetro.browserdownloader.allvideodownloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.browserdownloader.allvideodownloader.R;

public class HowToUseActivity extends AppCompatActivity {
    /**
     * Layout ids of the pages in order; its length is the page count used throughout this class.
     */
    public int[] layouts;
    public LinearLayout dotsLayout;
    public Button skipButton, nextButton;
    public SlidePagerAdapter adapter;
    public ViewPager viewPager;
    public Toolbar toolbar;
    public TextView[] dots;
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {


        @Override
        public void onPageScrollStateChanged(int position) {

        }

        // Page selected: refresh the dots and swap the skip/next buttons on the last page
        @Override
        @SuppressLint("WrongConstant")
        public void onPageSelected(int position) {
            updateDots(position);
            // Only the last page shows next; every other page shows skip. With four pages,
            // position 3 shows next and hides skip.
            if (position == layouts.length - 1) {
                skipButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    /**
     * Rebuilds the dot row from scratch on each call instead of recoloring, so the view count
     * always matches layouts.length. Both color arrays are indexed by the current page, so each
     * must hold at least one entry per page. Every dot takes that page's inactive color, and the
     * current dot then takes its active color.
     */
    public void updateDots(int currentPage) {
        dots = new TextView[layouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active_how);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive_how);
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        // Guards an empty page list, where dots[currentPage] would not exist.
        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    /**
     * Page index offset from the one shown; it is not clamped, so the caller checks the range.
     */
    public int getRelativePage(final int relOffset) {
        return viewPager.getCurrentItem() + relOffset;
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtouse);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);
        layouts = new int[]{
                R.layout.howto1,
                R.layout.howto2,
                R.layout.howto3,
                R.layout.howto4};

        // The page listener only reacts to later page changes, so the first page's dots are drawn
        // here.
        updateDots(0);
        adapter = new SlidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on page 2 of 4, next is 3 and the pager advances; on page 3, next is 4,
                // which fails the range check, and the guide closes.
                int next = getRelativePage(1);

                if (next < layouts.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    openHome();
                }
            }
        });
    }

    /**
     * Pager adapter that inflates each page from layouts on demand; the inflated view itself
     * serves as the page key.
     */
    public class SlidePagerAdapter extends PagerAdapter {


        public LayoutInflater inflater;

        public SlidePagerAdapter() {

        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so the view can be added to the container explicitly, as
            // PagerAdapter expects the adapter to add its own pages.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // An identity match works because instantiateItem returns the page view itself as the
            // key.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes each page the pager drops, so offscreen pages do not pile up in the
            // container.
            container.removeView(view);
        }

    }

    /**
     * This activity finishes after starting HomeActivity, so it does not stay on the back stack. The
     * home screen that opened it is brought back rather than a second one stacked on it.
     */
    public void openHome() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }
}
