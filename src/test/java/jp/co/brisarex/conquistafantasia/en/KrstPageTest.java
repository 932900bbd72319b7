/*
 * Each test starts a fresh KrstActivity pointed at port 1, takes the andjs bridge and page client
 * from webview1, and drives them directly. It then checks visibility, loaded URLs, posted data and
 * KrstActivity's static state, read through the static import. View changes are waited for with
 * Host.await. Flags that a call changes before returning, such as btmButtomEnable after mwPost,
 * are checked at once. PostShadow replaces Robolectric's WebView shadow for this class so postUrl
 * can be checked.
 */
package jp.co.brisarex.conquistafantasia.en;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static jp.co.brisarex.conquistafantasia.en.KrstActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// The test plays the page: it calls the bridge andjs and the page client as the WebView would.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KrstPageTest.PostShadow.class)
public class KrstPageTest {
    /**
     * Popup pages use two-digit numbers: popup(1) loads popup01.html and popup(12) loads
     * popup12.html.
     */
    private static final String PAGE = "file:///android_asset/page/";
    private KrstActivity activity;
    private KrstJsObject andjs;
    private KrstWebViewClient client;

    // Robolectric's WebView does not record postUrl: this one does.
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * Only the latest post per view is kept; null until the first post.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Before
    public void start() {
        // onCreate does not reset btmButtomEnable or popup_param, so those static values carry
        // over from earlier tests.
        serverUrlPath = "http://127.0.0.1:1/";
        activity = Robolectric.setupActivity(KrstActivity.class);
        andjs = (KrstJsObject) shadowOf(webview1).getJavascriptInterface("andjs");
        client = (KrstWebViewClient) shadowOf(webview1).getWebViewClient();
    }

    private static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    private static PostShadow posts(WebView view) {
        return (PostShadow) Shadow.extract(view);
    }

    /**
     * Page start is expected to show the mask and spinner and lock the bottom buttons. Page finish
     * hides both, loads a javascript: URL that calls andjs.krstCommand, and unlocks.
     */
    @Test
    public void pageStartShowsMaskAndLocksFinishHidesScansAndUnlocks() {
        client.onPageStarted(webview1, serverUrlPath, null);
        assertEquals(VISIBLE, maskview.getVisibility());
        assertEquals(VISIBLE, progressBar.getVisibility());
        assertFalse(btmButtomEnable);

        client.onPageFinished(webview1, serverUrlPath);
        assertEquals(INVISIBLE, maskview.getVisibility());
        assertEquals(INVISIBLE, progressBar.getVisibility());
        assertTrue(loaded(webview1).startsWith("javascript:") && loaded(webview1).contains("andjs.krstCommand"));
        assertTrue(btmButtomEnable);
    }

    @Test
    public void loadErrorShowsTermErrAloneAndSslErrorCancels() {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the code is expected to appear in parentheses at
        // the end of popup_param.
        client.onReceivedError(webview1, -2, "host lookup", serverUrlPath);
        assertEquals(INVISIBLE, webview1.getVisibility());
        assertEquals(INVISIBLE, webview2.getVisibility());
        assertEquals(VISIBLE, webview3.getVisibility());
        assertEquals(PAGE + "termerr.html", loaded(webview3));
        assertTrue(popup_param.startsWith("txt00=") && popup_param.endsWith("(-2)"));
        assertFalse(btmButtomEnable);

        boolean[] canceled = {false};
        // Only cancel is recorded; the error itself is passed as null.
        client.onReceivedSslError(webview1, new SslErrorHandler() {
            @Override
            public void cancel() { canceled[0] = true; }
        }, null);
        assertTrue(canceled[0]);
    }

    @Test
    public void popupsOpenInFreeViewsCloseTopmostFirstAndPwPostUsesFreeView() throws Exception {
        andjs.popup(1, "txt00=first");
        Host.await(() -> webview2.getVisibility() == VISIBLE);
        assertEquals(PAGE + "popup01.html", loaded(webview2));
        assertEquals("txt00=first", andjs.get_popup_param());
        andjs.popup(12, "txt00=second");
        Host.await(() -> webview3.getVisibility() == VISIBLE);
        assertEquals(PAGE + "popup12.html", loaded(webview3));
        assertEquals("txt00=second", andjs.get_popup_param());

        andjs.pwClose();
        Host.await(() -> webview3.getVisibility() == INVISIBLE);
        assertEquals(VISIBLE, webview2.getVisibility());
        andjs.pwClose();
        Host.await(() -> webview2.getVisibility() == INVISIBLE);

        btmButtomEnable = true;
        andjs.pwPost("cmd=item");
        Host.await(() -> posts(webview2).postedUrl != null);
        assertEquals(serverUrlPath + apicmdPath, posts(webview2).postedUrl);
        assertEquals("cmd=item", posts(webview2).postedData);
        assertEquals(VISIBLE, webview2.getVisibility());
    }

    /**
     * mwPost while unlocked clears the lock before returning, posts in webview1 and closes the
     * popup. The second mwPost comes while locked; the awaited popup after it lets queued work
     * finish before checking that the posted data is still "cmd=home".
     */
    @Test
    public void mwPostWhileUnlockedOnlyAndMwJavaScriptCloseThePopups() throws Exception {
        andjs.popup(1, "txt00=x");
        Host.await(() -> webview2.getVisibility() == VISIBLE);
        btmButtomEnable = true;
        andjs.mwPost("cmd=home");
        assertFalse(btmButtomEnable);
        Host.await(() -> posts(webview1).postedUrl != null);
        assertEquals(serverUrlPath + apicmdPath, posts(webview1).postedUrl);
        assertEquals("cmd=home", posts(webview1).postedData);
        assertEquals(INVISIBLE, webview2.getVisibility());

        andjs.mwPost("cmd=shop");
        andjs.popup(1, "txt00=x");
        Host.await(() -> webview2.getVisibility() == VISIBLE);
        assertEquals("cmd=home", posts(webview1).postedData);

        // mwJavaScript is expected to load the given URL into webview1 and close the open popup.
        andjs.mwJavaScript("javascript:go()");
        Host.await(() -> "javascript:go()".equals(loaded(webview1)));
        assertEquals(INVISIBLE, webview2.getVisibility());
    }

    @Test
    public void barsShowAndHide() throws Exception {
        andjs.tabBarVisibility("0");
        Host.await(() -> scrollView.getVisibility() == GONE);
        andjs.krstCommand("tabbar");
        Host.await(() -> scrollView.getVisibility() == VISIBLE);
        andjs.krstCommand("tabbar");
        Host.await(() -> scrollView.getVisibility() == GONE);
        andjs.tabBarVisibility("1");
        Host.await(() -> scrollView.getVisibility() == VISIBLE);

        andjs.spinnerVisibility("1");
        Host.await(() -> progressBar.getVisibility() == VISIBLE && maskview.getVisibility() == VISIBLE);
        andjs.spinnerVisibility("0");
        Host.await(() -> progressBar.getVisibility() == INVISIBLE && maskview.getVisibility() == INVISIBLE);
    }

    @Test
    public void dispNetworkErrorShowsTermErrAloneWithParam() throws Exception {
        // The parameter is appended after "?" to termerr.html, every view's cache is cleared and
        // the bottom buttons stay locked.
        andjs.dispNetworkError("txt00=down");
        Host.await(() -> webview3.getVisibility() == VISIBLE);
        assertEquals(PAGE + "termerr.html?txt00=down", loaded(webview3));
        assertEquals(INVISIBLE, webview1.getVisibility());
        assertEquals(INVISIBLE, webview2.getVisibility());
        for (WebView view : new WebView[] {webview1, webview2, webview3})
            assertTrue(shadowOf(view).wasClearCacheCalled());
        assertFalse(btmButtomEnable);
    }

    @Test
    public void browserPurchaseToastAndLogs() throws Exception {
        andjs.openBrowser("https://store.example/app");
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://store.example/app", browser.getDataString());

        andjs.pwPurchase("gem_100");
        assertEquals("requestPurchase gem_100: unpaid", ShadowLog.getLogsForTag("billing").get(0).msg);

        andjs.makeToast();
        assertEquals("だだだだだ！", ShadowToast.getTextOfLatestToast());
        andjs.log("hello");
        andjs.dbg_popup_param("txt00=x");
        assertTrue(ShadowLog.getLogsForTag("krst").stream().anyMatch(l -> l.msg.equals("hello")));
        assertTrue(ShadowLog.getLogsForTag("krst").stream().anyMatch(l -> l.msg.equals("POPUP :txt00=x")));
    }

    @Test
    public void assetPagesShowTheirTextThroughTheBridge() throws Exception {
        // The bundled pages must read their text through andjs.get_popup_param() and use the txt00
        // key that the popup parameters carry.
        for (String page : new String[] {"page/termerr.html", "page/popup01.html"}) {
            String html = new String(activity.getAssets().open(page).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, html.contains("andjs.get_popup_param()") && html.contains("txt00"));
        }
    }
}
