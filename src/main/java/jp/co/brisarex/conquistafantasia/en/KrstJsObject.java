/*
 * Lets script in the pages drive the app's views, which it reaches as static fields on
 * KrstActivity. Most methods start a thread whose only job is to post a Runnable to
 * KrstActivity.handler, so the view work runs on that handler's thread. webview1 is the main page,
 * and webview2 and webview3 are two popup layers: opening uses webview2 first and then webview3,
 * and closing starts with webview3. KrstActivity.btmButtomEnable guards mwPost and pwPost, and
 * popup_param carries a value from popup to get_popup_param.
 */
package jp.co.brisarex.conquistafantasia.en;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

public class KrstJsObject
{
    /**
     * Set once by the constructor and used only by makeToast; openBrowser uses
     * KrstActivity.context instead.
     */
    private Context con;

    public KrstJsObject(Context c) { con = c;}

    /**
     * Lets page script write to the debug log under the same "krst" tag the other methods use.
     */
    public void log(String m) { Log.d("krst", m); }

    public void makeToast(){
        Toast.makeText(con, "だだだだだ！", Toast.LENGTH_LONG).show();
    }

    /**
     * Hides each visible popup, upper layer first, on the calling thread, so callers run it inside
     * their posted Runnable. Unlike pwClose it checks both views for null.
     */
    private void closePopup(){
        if (KrstActivity.webview3 != null
         && KrstActivity.webview3.getVisibility() == View.VISIBLE) {
            KrstActivity.webview3.stopLoading();
            KrstActivity.webview3.clearView();
            KrstActivity.webview3.setVisibility(View.INVISIBLE);
        }
        if (KrstActivity.webview2 != null
         && KrstActivity.webview2.getVisibility() == View.VISIBLE) {
            KrstActivity.webview2.stopLoading();
            KrstActivity.webview2.clearView();
            KrstActivity.webview2.setVisibility(View.INVISIBLE);
        }
    }

    // jsからのリクエスト 最前面のポップアップを閉じる
    public void pwClose(){
        // The thread only posts, and the Runnable does the work on the handler's thread.
        new Thread(new Runnable(){
            public void run() {
                KrstActivity.handler.post(new Runnable() {
                    public void run() {
                        WebView pw = null;
                        // webview3 is tested first as the upper layer, and focus moves to the view
                        // beneath. Closing webview3 focuses webview2, and closing webview2 focuses
                        // webview1. If neither popup is visible, nothing is hidden but the heap is
                        // still logged.
                        if (KrstActivity.webview3.getVisibility() == View.VISIBLE) {
                            pw = KrstActivity.webview3;
                            KrstActivity.webview2.requestFocus();
                        } else if (KrstActivity.webview2.getVisibility() == View.VISIBLE) {
                            pw = KrstActivity.webview2;
                            KrstActivity.webview1.requestFocus();
                        }
                        if (pw != null) {
                            pw.stopLoading();
                            pw.clearView();
                            pw.setVisibility(View.INVISIBLE);
                            if (KrstActivity.progressBar != null) {
                                KrstActivity.progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                        KrstActivity.logHeapInfo();
                    }
                });
	        }
        }).start();
	}

    /**
     * Returns the value that popup, or KrstActivity's onReceivedError, last stored.
     */
    public String get_popup_param(){ return KrstActivity.popup_param; }
    public void dbg_popup_param(String pp){ Log.d("krst", "POPUP :" + pp); }

    // jsからのリクエスト POSTポップアップを開く
    public void popup(final int num, final String pp){
        new Thread(new Runnable(){
            public void run() {
                KrstActivity.handler.post(new Runnable() {
                    public void run() {
                        // ポップアップ用webからあいてる方をとりだす
                        WebView popup_webview = null;
                        // Takes the first hidden popup view. If both are visible, the request is
                        // dropped and popup_param keeps its old value.
                        if (KrstActivity.webview2.getVisibility() != View.VISIBLE)
                            popup_webview = KrstActivity.webview2;
                        else if (KrstActivity.webview3.getVisibility() != View.VISIBLE)
                            popup_webview = KrstActivity.webview3;
                        if (popup_webview != null) {
                            popup_webview.clearView();
                            // Stored before loadUrl so the value is in place before the new page
                            // starts loading.
                            KrstActivity.popup_param = pp;
                            String u = String.format("file:///android_asset/page/popup%1$02d.html", num);
                            popup_webview.loadUrl(u);
                            popup_webview.setVisibility(View.VISIBLE);
                            popup_webview.requestFocus();
                        }
                        KrstActivity.logHeapInfo();
                    }
                });
            }
        }).start();
    }

    // jsからのリクエスト メインwebにPOST
	public void mwPost(final String postparam){
        // The flag is tested and cleared on the calling thread before anything is posted. A second
        // mwPost or pwPost call before the flag is set true again, as onPageFinished does, is
        // logged and dropped.
        if (KrstActivity.btmButtomEnable) {
            KrstActivity.btmButtomEnable = false;
            new Thread(new Runnable(){
                public void run() {
                    KrstActivity.handler.post(new Runnable() {
                        public void run() {
                            // Popups are hidden first so the main view's response is not left
                            // covered.
                            closePopup();
                            // The target is serverUrlPath followed by apicmdPath. The body is
                            // postparam encoded in the platform default charset.
                            KrstActivity.webview1.postUrl(
                                    KrstActivity.serverUrlPath + KrstActivity.apicmdPath,
                                    postparam.getBytes());
                            KrstActivity.webview1.requestFocus();
                            KrstActivity.logHeapInfo();
                        }
                    });
                }
            }).start();
        }else{
            Log.d("krst", "========================================== mwPost btmButtomEnable::FALSE");
        }
    }

    // jsからのリクエスト POSTポップアップにPOST
    public void pwPost(final String postparam){
        // Shares one flag with mwPost, so a pending main-view post also blocks this one.
        if (KrstActivity.btmButtomEnable) {
            KrstActivity.btmButtomEnable = false;
            new Thread(new Runnable(){
                public void run() {
                    KrstActivity.handler.post(new Runnable() {
                        public void run() {
                            // ポップアップ用webからあいてる方をとりだす
                            WebView popup_webview = null;
                            // Uses the same choice as popup, but the view is made visible before
                            // posting, and neither clearView nor popup_param is touched. If both
                            // popups are open, nothing is posted, and the flag stays cleared by
                            // the check above.
                            if (KrstActivity.webview2.getVisibility() != View.VISIBLE)
                                popup_webview = KrstActivity.webview2;
                            else if (KrstActivity.webview3.getVisibility() != View.VISIBLE)
                                popup_webview = KrstActivity.webview3;
                            if (popup_webview != null) {
                                popup_webview.setVisibility(View.VISIBLE);
                                popup_webview.postUrl(
                                        KrstActivity.serverUrlPath + KrstActivity.apicmdPath,
                                        postparam.getBytes());
                                popup_webview.requestFocus();
                            }
                            KrstActivity.logHeapInfo();
                        }
                    });
                }
            }).start();
        }else{
            Log.d("krst", "========================================== pwPost btmButtomEnable::FALSE");
        }
    }

    // jsからのリクエスト google purchase
    public void pwPurchase(final String id){
        // Runs directly on the calling thread, with no handler post, and passes null as the second
        // argument.
        KrstActivity.billingService.requestPurchase(id, null);
    }


	// メインwebにjs実行
	public void mwJavaScript(final String js_str){
        // js_str goes to webview1.loadUrl unchanged, so it runs as script only when it carries the
        // "javascript:" scheme, as the string built in onPageFinished does. Popups are closed
        // first.
        new Thread(new Runnable(){
	        public void run() {
                KrstActivity.handler.post(new Runnable() {
	                public void run() {
                        closePopup();

                        Log.d("krst", js_str);
                        KrstActivity.webview1.loadUrl(js_str);

                        KrstActivity.webview1.requestFocus();
                        KrstActivity.logHeapInfo();
                    }
	            });
	        }
	    }).start();
	}

	
    /**
     * visibility must parse as an int. Any nonzero value, such as "1" or "-1", shows the tab bar,
     * and "0" hides it with GONE so it gives up its layout space. A non-numeric string throws
     * NumberFormatException on the handler's thread.
     */
    public void tabBarVisibility(final String visibility){
        new Thread(new Runnable(){
            public void run() {
                KrstActivity.handler.post(new Runnable() {
                    public void run() {
                        Log.d("krst", visibility);
                        if (Integer.parseInt(visibility) != 0) {
                            KrstActivity.scrollView.setVisibility(View.VISIBLE);
                        } else {
                            KrstActivity.scrollView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Parses the same way as tabBarVisibility, but it toggles the progress bar and mask together,
     * and it hides them with INVISIBLE so their space is kept.
     */
    public void spinnerVisibility(final String visibility){
        new Thread(new Runnable(){
	        public void run() {
                KrstActivity.handler.post(new Runnable() {
	                public void run() {
                        Log.d("krst", visibility);
                        if (Integer.parseInt(visibility) != 0) {
                            if (KrstActivity.progressBar != null)
                                KrstActivity.progressBar.setVisibility(View.VISIBLE);
                            if (KrstActivity.maskview != null)
                                KrstActivity.maskview.setVisibility(View.VISIBLE);
                        } else {
                            if (KrstActivity.progressBar != null)
                                KrstActivity.progressBar.setVisibility(View.INVISIBLE);
                            if (KrstActivity.maskview != null)
                                KrstActivity.maskview.setVisibility(View.INVISIBLE);
                        }
                    }
	            });
	        }
	    }).start();
    }

    // jsからのリクエスト アプリ独自コマンド
    public void krstCommand(final String command){
        // The command text is only logged. Every call toggles the tab bar, so two calls in a row
        // leave it as it was.
        new Thread(new Runnable(){
            public void run() {
                KrstActivity.handler.post(new Runnable() {
                    public void run() {
                        // タブバーの表示を切り替える
                        if (KrstActivity.scrollView.getVisibility() == View.VISIBLE) {
                            KrstActivity.scrollView.setVisibility(View.GONE);
                        } else {
                            KrstActivity.scrollView.setVisibility(View.VISIBLE);
                        }
                        Log.d("krst", command);
                        KrstActivity.logHeapInfo();
                    }
                });
            }
        }).start();
    }

    // jsからのリクエスト ネットワークエラーポップアップ
    public void dispNetworkError(final String param){
        // Clears the gate, clears all three caches including disk files, and leaves only webview3
        // showing the error page. param becomes the query string, so "txt00=x" loads
        // termerr.html?txt00=x; onReceivedError passes its text through popup_param instead.
        new Thread(new Runnable(){
            public void run() {
                KrstActivity.handler.post(new Runnable() {
                    public void run() {
                        KrstActivity.btmButtomEnable = false;
                        KrstActivity.webview1.clearCache(true);
                        KrstActivity.webview2.clearCache(true);
                        KrstActivity.webview3.clearCache(true);

                        KrstActivity.webview1.setVisibility(View.INVISIBLE);
                        KrstActivity.webview2.setVisibility(View.INVISIBLE);
                        KrstActivity.webview3.setVisibility(View.VISIBLE);

                        String url = "file:///android_asset/page/termerr.html";
                        url = url + '?' + param;

                        KrstActivity.webview3.requestFocus();
                        KrstActivity.webview3.loadUrl(url);
                    }
                });
            }
        }).start();
    }


    // ストアブラウザを開く
    public void openBrowser(final String url){
        // The URL is opened with an ACTION_VIEW intent started from KrstActivity.context. If no
        // app can handle it, startActivity throws ActivityNotFoundException.
        new Thread(new Runnable(){
            public void run() {
                KrstActivity.handler.post(new Runnable() {
                    public void run() {

                        //ブラウザ関連
                        Uri uri = Uri.parse(url);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        KrstActivity.context.startActivity(i);
                    }
                });
            }
        }).start();
    }
    
}
