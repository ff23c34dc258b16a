/*
 * Application object that installs MultiDex and fetches ad settings plus a list of app entries
 * from a remote service. fetchAds posts the package name and fills the static appList. From the
 * first entry it also sets the AppState ad fields, then reports to the registered callback through
 * TapToStartActivity.TapToStartCallback. setCallbackAndFetch stores the callback before starting
 * the request so the response handler finds it.
 */
package ixvetro.browserdownloader.allvideodownloader;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.download.click.AppState;

import ixvetro.browserdownloader.allvideodownloader.local_ad.TapToStartActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Value of the last response's success field; only 1 lets parsing continue.
     */
    public int apiSuccess;
    public AsyncHttpClient httpClient;
    public static class AppInfo {
        public String appName = "";
        public String packageName = "";
        public String appIcon = "";

        public String getAppIcon() {
            return appIcon;
        }

    }

    /**
     * Shared across the process. Each successful fetch appends to it and nothing here clears it,
     * so repeated fetches add repeated entries.
     */
    public static ArrayList<AppInfo> appList = new ArrayList<>();
    /**
     * Must also implement TapToStartActivity.TapToStartCallback, since every report casts it to
     * that type.
     */
    public MyApplication.AdsCallback callback;
    public interface AdsCallback {

    }
    public void setCallbackAndFetch(MyApplication.AdsCallback cb) {
        this.callback = cb;
        fetchAds();
    }
    public MyApplication() {
        this.httpClient = new AsyncHttpClient();
    }

    /**
     * Uses getApplicationContext, so it must run after the base context is attached, not from the
     * constructor.
     */
    public void fetchAds() {
        RequestParams params = new RequestParams();
        params.put("packagename", getApplicationContext().getPackageName());
        httpClient.post("http://adservice.example/prank_adservice/getalladsnew.php", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject adInfoObject = new JSONObject("" + response);
                    apiSuccess = adInfoObject.getInt("success");
                    // Any other value returns before any callback, so neither success nor failure
                    // is reported.
                    if (apiSuccess != 1) {
                        return;
                    }
                    JSONArray dataArray = adInfoObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject ad = dataArray.getJSONObject(i);
                        String appName = ad.getString("app_name");
                        String packageName = ad.getString("package_name");
                        String appIcon = ad.getString("app_icon");
                        // These values are read but not kept; the reads still throw when a key is
                        // absent, which fails the whole parse.
                        ad.getString("privacypolicy");
                        ad.getString("moreapps");
                        String admob_inter = ad.getString("admob_inter");
                        String admob_banner = ad.getString("admob_banner");
                        ad.getString("admob_native");
                        String admob_appid = ad.getString("admob_appid");
                        AppInfo appInfo = new AppInfo();
                        appInfo.appName = appName;
                        appInfo.packageName = packageName;
                        appInfo.appIcon = appIcon;
                        // The first entry supplies the ad unit ids and enables ads
                        if (i == 0) {
                            AppState.interstitialUnitId = admob_inter;
                            AppState.bannerUnitId = admob_banner;
                            AppState.appId = admob_appid;
                            AppState.enabled = true;
                        }
                        // Entries are added one by one, so a parse error partway through keeps the
                        // earlier entries and any AppState values already set.
                        appList.add(appInfo);
                    }
                    // With a null callback the fetch reports nothing, but its results are still
                    // stored.
                    if (callback == null) {
                        return;
                    }
                    ((TapToStartActivity.TapToStartCallback) callback).onLoadSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        ((TapToStartActivity.TapToStartCallback) callback).onLoadFailed();
                    }
                }
            }

            // Failure delivered with a plain string body.
            public void onFailure(int statusCode, Header[] headers, String throwable, Throwable t) {
                if (callback != null) {
                    ((TapToStartActivity.TapToStartCallback) callback).onLoadFailed();
                }
            }

            // A retry is not an outcome: failure is reported only once the retries are spent,
            // through onFailure.
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            // Failure delivered with a JSON error body; both failure overloads report the same
            // onLoadFailed.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (callback != null) {
                    ((TapToStartActivity.TapToStartCallback) callback).onLoadFailed();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before other app code runs, so classes in secondary dex files can load
        // on older platforms.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
