/*
 * Home screen whose five buttons each open a feature screen, showing an interstitial ad first when
 * ads are enabled. onCreate pads the toolbar below a translucent status bar. When AppState.enabled
 * is set, it also adds a banner and starts loading an interstitial, then it wires the buttons. A
 * click stores its screen number in pendingTarget. If an interstitial is ready it is shown, and
 * the ad listener's onAdClosed opens that screen and loads the next ad; otherwise the screen opens
 * at once. pendingTarget is the only state the click handlers and the ad listener share.
 */
package ixvetro.browserdownloader.allvideodownloader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.browserdownloader.allvideodownloader.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.download.click.AppState;

import ixvetro.browserdownloader.allvideodownloader.activities.DownloadActivity;
import ixvetro.browserdownloader.allvideodownloader.activities.HistoryActivity;
import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.DownloadQueueActivity;
import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.MainActivityVideoDownloder;

public class HomeActivity extends AppCompatActivity {

   /**
    * Feature buttons looked up in onCreate; each click handler maps its button to one
    * pendingTarget value.
    */
   public LinearLayout webButton,historyButton,queueButton,videoButton,howToUseButton;
    /**
     * Created in every onCreate, but given a unit id, listener and load request only when ads are
     * enabled at that moment.
     */
    public InterstitialAd interstitialAd;

    public Toolbar toolbar;

    // Screen to open once the interstitial is closed (1..5)
    public int pendingTarget;

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }
    /**
     * Returns the system status bar height in pixels, or 0 when the platform defines no such
     * dimension, because getIdentifier returns 0 for an unknown name. For example, a 24dp bar on a
     * density-3 screen gives 72.
     */
    public int getStatusBarHeight() {
        int result = 0;

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // From API 21 the status bar is made translucent, so the layout draws under it; padding
        // the toolbar by the bar height keeps its contents below the bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        // The banner unit id is AppState.bannerUnitId, which MyApplication fills from the first
        // ad entry. Any exception here leaves the screen without a banner.
        try {
            if (AppState.enabled) {
                AdView adView = new AdView(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.setAdUnitId(AppState.bannerUnitId);
                adView.setAdSize(AdSize.BANNER);
                adView.loadAd(adRequest);
                LinearLayout layout = (LinearLayout) this.findViewById(R.id.l_adview);
                // The banner goes into the l_adview container; if that view is missing, addView
                // throws and the catch below leaves the screen without a banner.
                layout.addView(adView);
            }
        } catch (Exception e) {
        }
        // Constructed outside the try so the click handlers can always call isLoaded on it, even
        // when ads are off or the setup below throws.
        interstitialAd = new InterstitialAd(this);
        try {
            if (AppState.enabled) {
                interstitialAd.setAdUnitId(AppState.interstitialUnitId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onAdClosed() {
                        // pendingTarget was set by the click that showed this ad. Each branch
                        // opens that screen and then starts loading a fresh interstitial, since a
                        // shown ad cannot be shown again. Any other value opens nothing.
                        if (pendingTarget == 1) {
                            Intent mainIntent = new Intent(HomeActivity.this, MainActivityVideoDownloder.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            HomeActivity.this.startActivity(mainIntent);
                            loadInterstitialAd();
                        }
                        if (pendingTarget == 2) {
                            Intent historyIntent = new Intent(HomeActivity.this, HistoryActivity.class);
                            historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            HomeActivity.this.startActivity(historyIntent);
                            loadInterstitialAd();
                        }
                        if (pendingTarget == 3) {
                            Intent downloadQueueIntent = new Intent(HomeActivity.this, DownloadQueueActivity.class);
                            downloadQueueIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            HomeActivity.this.startActivity(downloadQueueIntent);
                            loadInterstitialAd();
                        }
                        if (pendingTarget == 4) {
                            Intent downloadIntent = new Intent(HomeActivity.this, DownloadActivity.class);
                            downloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            HomeActivity.this.startActivity(downloadIntent);
                            loadInterstitialAd();
                        }
                        if (pendingTarget == 5) {
                            Intent downloadIntent = new Intent(HomeActivity.this, HowToUseActivity.class);
                            downloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            HomeActivity.this.startActivity(downloadIntent);
                            loadInterstitialAd();
                        }
                    }

                    // Nothing happens on load; the click handlers check isLoaded instead.
                    @Override
                    public void onAdLoaded() {

                    }
                });
                AdRequest adRequest1 = new AdRequest.Builder()
                        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                        .build();
                // Loading is asynchronous, so a click made before it finishes sees isLoaded false
                // and navigates without an ad.
                interstitialAd.loadAd(adRequest1);
            }
        } catch (Exception e) {
        }

        webButton = (LinearLayout) findViewById(R.id.btnWeb);
        historyButton = (LinearLayout) findViewById(R.id.btnHistory);
        queueButton = (LinearLayout) findViewById(R.id.btnQueue);
        videoButton = (LinearLayout) findViewById(R.id.btnVideo);
        howToUseButton = (LinearLayout) findViewById(R.id.btnHowToUse);
        // The five handlers differ only in the pendingTarget number and the target activity. A
        // change to one screen's destination must be made both here and in the matching onAdClosed
        // branch.
        webButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Set before the ad check so onAdClosed knows where to go if the ad is shown.
                pendingTarget = 1;
                if (AppState.enabled) {
                    // With an ad ready, navigation is deferred to onAdClosed; otherwise the screen
                    // opens now and no reload is started.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent mainIntent = new Intent(HomeActivity.this, MainActivityVideoDownloder.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // CLEAR_TOP brings back an existing instance of the target in the task
                        // instead of stacking another one on it.
                        HomeActivity.this.startActivity(mainIntent);
                    }
                }else{
                    // Ads disabled: navigate immediately. AppState.enabled is read on every click,
                    // so it may differ from the value seen in onCreate.
                    Intent mainIntent = new Intent(HomeActivity.this, MainActivityVideoDownloder.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    HomeActivity.this.startActivity(mainIntent);
                }
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                pendingTarget = 2;
                if (AppState.enabled) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent mainIntent = new Intent(HomeActivity.this, HistoryActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        HomeActivity.this.startActivity(mainIntent);
                    }
                }else{
                    Intent mainIntent = new Intent(HomeActivity.this, HistoryActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    HomeActivity.this.startActivity(mainIntent);
                }
            }
        });
        queueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                pendingTarget = 3;
                if (AppState.enabled) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent mainIntent = new Intent(HomeActivity.this, DownloadQueueActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        HomeActivity.this.startActivity(mainIntent);
                    }
                }else{
                    Intent mainIntent = new Intent(HomeActivity.this, DownloadQueueActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    HomeActivity.this.startActivity(mainIntent);
                }
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                pendingTarget = 4;
                if (AppState.enabled) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent mainIntent = new Intent(HomeActivity.this, DownloadActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        HomeActivity.this.startActivity(mainIntent);
                    }
                }else{
                    Intent mainIntent = new Intent(HomeActivity.this, DownloadActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    HomeActivity.this.startActivity(mainIntent);
                }
            }
        });
        howToUseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                pendingTarget = 5;
                if (AppState.enabled) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent mainIntent = new Intent(HomeActivity.this, HowToUseActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        HomeActivity.this.startActivity(mainIntent);
                    }
                }else{
                    Intent mainIntent = new Intent(HomeActivity.this, HowToUseActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    HomeActivity.this.startActivity(mainIntent);
                }
            }
        });
    }

    /**
     * Builds a new request and reloads the same InterstitialAd. It is called from onAdClosed after
     * each shown ad, so a fresh ad is fetched before the next click. It relies on the ad unit id
     * set in onCreate.
     */
    public final void loadInterstitialAd() {
        AdRequest adRequest1 = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest1);
    }
}
