/*
 * Ties page-load events to the shared views and to the btmButtomEnable gate. A load start shows
 * the mask and progress bar and clears the gate. A finished load hides them, sets the gate again,
 * and runs script that forwards krst-command inputs. A load error shows only the error page in
 * webview3.
 */
package jp.co.brisarex.conquistafantasia.en;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// ページ読み込みに関するイベントをハンドル
public class KrstWebViewClient extends WebViewClient {
    private void dismissDialog(){ KrstActivity.progressBar.setVisibility(View.INVISIBLE); }

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        KrstActivity.logHeapInfo();
        KrstActivity.maskview.setVisibility(View.VISIBLE);
        KrstActivity.progressBar.setVisibility(View.VISIBLE);
        KrstActivity.btmButtomEnable = false;
	}

    @Override
    public void onPageFinished(WebView view, String url){
	    dismissDialog();

        // javascriptで返した krstCommand に対応する
        String s = "javascript:"
            + "elements = document.getElementsByTagName('input');"
            + "for(i=0;i<elements.length;i++)"
            + "if(elements[i].name=='krst-command') "
            + "andjs.krstCommand(elements[i].value);";

        // Runs in the view that just finished loading. Each input named krst-command makes one
        // andjs.krstCommand call with its value, and each call toggles the tab bar.
        view.loadUrl(s);

        // Only this line sets the gate true again; the other handlers here clear it.
        KrstActivity.btmButtomEnable = true;
        KrstActivity.maskview.setVisibility(View.INVISIBLE);
        KrstActivity.logHeapInfo();
    }

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    dismissDialog();

        KrstActivity.btmButtomEnable = false;
	    KrstActivity.webview1.clearCache (true);
	    KrstActivity.webview2.clearCache (true);
	    KrstActivity.webview3.clearCache (true);

	    KrstActivity.webview1.setVisibility(View.INVISIBLE);
	    KrstActivity.webview2.setVisibility(View.INVISIBLE);
	    KrstActivity.webview3.setVisibility(View.VISIBLE);

        String url = "file:///android_asset/page/termerr.html";
        // The message goes through popup_param rather than the URL, with errorCode appended in
        // parentheses, so -2 ends in "(-2)".
        KrstActivity.popup_param = "txt00=A communication error has occurred. Please review the application and restart the network connection environment.(" + errorCode + ")";
        KrstActivity.webview3.requestFocus();
	    KrstActivity.webview3.loadUrl(url);
	    
	}

    /**
     * cancel stops the load, so no page behind a certificate error is shown.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 証明書エラー時は読み込みを中止する
        handler.cancel();
    }

}
