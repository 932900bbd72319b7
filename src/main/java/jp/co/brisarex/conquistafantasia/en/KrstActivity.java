/*
 * Builds the game screen from three JavaScript-enabled WebViews, each with its own
 * KrstWebViewClient and its own KrstJsObject bridge exposed to page scripts as andjs, and loads
 * the server's top page into the first. It then registers for push messages, passing the device's
 * ANDROID_ID as did, and only logs the result. The views, handler, context and billing service sit
 * in public static fields that any class in the app can read or replace; the view fields stay null
 * until onCreate runs, and each later onCreate overwrites them. serverUrlPath must be set before
 * onCreate, because both the first page load and the token-save URL read it there.
 */
package jp.co.brisarex.conquistafantasia.en;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

// アプリの起動 メインwebと2枚のポップアップwebを用意する
public class KrstActivity extends Activity {
    /**
     * Holds the activity itself, not the application context, from onCreate on; null before the
     * first onCreate.
     */
    public static Context context;
    /**
     * Created in onCreate, which Android runs on the main thread, so work posted to this handler
     * runs on the UI thread.
     */
    public static Handler handler;
    public static WebView webview1;
    public static WebView webview2;
    public static WebView webview3;
    public static ProgressBar progressBar;
    public static View maskview;
    public static HorizontalScrollView scrollView;
    /**
     * Not reset by onCreate, so a value set earlier in the same process survives a new activity.
     */
    public static boolean btmButtomEnable = false;
    public static String serverUrlPath = "http://127.0.0.1:8080/";
    public static String apicmdPath = "apicmd";
    public static String popup_param = "";
    public static BillingService billingService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, since they look up ids in
        // this layout.
        setContentView(R.layout.main);
        context = this;
        handler = new Handler();
        billingService = new BillingService();

        scrollView = findViewById(R.id.hScrollView);
        maskview = findViewById(R.id.maskView);
        progressBar = findViewById(R.id.progressBar);
        // Every view gets separate client and bridge instances; a layout without one of these ids
        // makes findViewById return null and setupWebView throw.
        webview1 = setupWebView(R.id.webView1);
        webview2 = setupWebView(R.id.webView2);
        webview3 = setupWebView(R.id.webView3);

        webview1.loadUrl(serverUrlPath);

        // プッシュ通知の登録
        String did = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Outcomes are only logged under tag "c2dm"; a failed save does not stop the game from
        // loading.
        new C2DMSender(this, serverUrlPath + "app_save").registAndSave(did, new C2DMSender.Callback() {
            public void onSuccess() { Log.d("c2dm", "token saved"); }
            public void onError() { Log.d("c2dm", "token save error"); }
            public void onGoogleRegist(String did) { Log.d("c2dm", "google regist " + did); }
        });
    }

    private WebView setupWebView(int id) {
        WebView w = findViewById(id);
        w.getSettings().setJavaScriptEnabled(true);
        w.setWebViewClient(new KrstWebViewClient());
        // "andjs" is the global name page scripts call; the bridge is given the activity.
        w.addJavascriptInterface(new KrstJsObject(this), "andjs");
        return w;
    }

    /**
     * Logs Java heap total and free bytes from Runtime, plus allocated native heap bytes, under
     * tag "krst".
     */
    public static void logHeapInfo() {
        Runtime r = Runtime.getRuntime();
        Log.d("krst", "heap total=" + r.totalMemory() + " free=" + r.freeMemory()
                + " native=" + Debug.getNativeHeapAllocatedSize());
    }
}
