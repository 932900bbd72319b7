/*
 * Starts KrstActivity under Robolectric and checks that the top page is requested from
 * serverUrlPath, and that each of the three WebViews gets the andjs bridge and a
 * KrstWebViewClient. Robolectric's WebView only records loadUrl, so port 1 is never contacted.
 */
package jp.co.brisarex.conquistafantasia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KrstActivityTest {
    @Test
    public void startLoadsTopPageAndRegistersBridgeOnAllViews() {
        // Must be set before setupActivity, because onCreate reads it; being static, the value
        // stays for later tests.
        KrstActivity.serverUrlPath = "http://127.0.0.1:1/";
        Robolectric.setupActivity(KrstActivity.class);
        assertEquals("http://127.0.0.1:1/", shadowOf(KrstActivity.webview1).getLastLoadedUrl());
        for (WebView view : new WebView[] {KrstActivity.webview1, KrstActivity.webview2, KrstActivity.webview3}) {
            assertTrue(shadowOf(view).getJavascriptInterface("andjs") instanceof KrstJsObject);
            assertTrue(shadowOf(view).getWebViewClient() instanceof KrstWebViewClient);
        }
    }
}
