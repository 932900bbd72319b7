/*
 * Sends one HTTP POST on a background thread and reports the outcome through a caller-supplied
 * Callback on the UI thread. Each exec overload copies the URL, body and callback into shared
 * instance fields and starts a new SendDataTask. The task optionally shows a progress dialog, then
 * runs execRegData on a worker thread and routes a non-null body to onSuccess and null to onError.
 * The fields are read only when the task runs, so a later exec on the same instance replaces what
 * a still-pending task will use.
 */
package jp.co.brisarex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPostWithCallback {
    private static String DEBUG_TAG = "ST";
    private static String ENCODE = "UTF-8";

    private String g_url ;
    private List<NameValuePair> g_postParams;
    private String g_xml;
    private Boolean g_xmlFlag;
    private Callback g_callbackContext = null;
    private Boolean g_displayProgressFlag = false;

    private Context g_context;

    public HttpPostWithCallback(Context _context) {
        g_context = _context;
    }

    public void exec(String _url,List<NameValuePair> _postParams,Callback _callback,Boolean displayProgressFlag){
        g_url = _url;
        g_postParams = _postParams;
        // False selects the form-encoded branch in execRegData; g_xml keeps any earlier value but
        // is not sent.
        g_xmlFlag = false;
        g_callbackContext = _callback;
        g_displayProgressFlag = displayProgressFlag;
        SendDataTask task = new SendDataTask();

        task.execute();
    }

    public void exec(String _url,String _xml,Callback _callback,Boolean displayProgressFlag){
        g_url = _url;
        g_xml = _xml;
        // True makes execRegData send g_xml as a raw string body with an application/xml content
        // type instead of form parameters.
        g_xmlFlag = true;
        g_callbackContext = _callback;
        g_displayProgressFlag = displayProgressFlag;
        SendDataTask task = new SendDataTask();

        task.execute();
    }

    /**
     * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
     * worker thread, so the dialog is touched only from the UI thread.
     */
    public class SendDataTask extends AsyncTask<Object, Integer, String> {
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            if(g_displayProgressFlag){
                progressDialog = new ProgressDialog(g_context);
                progressDialog.setMessage("Logging in");
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            return execRegData();
        }

        @Override
        protected void onPostExecute(String result) {
            if(g_displayProgressFlag){
                progressDialog.dismiss();
            }

            Log.d(DEBUG_TAG,"task end");

            // Null stands for every failure alike: encoding error, I/O error, or any status other
            // than 200.
            if (result == null) onError(); else onSuccess(result);
        }
    }

    private String execRegData() {
        String responsStr = null;
        Log.d(DEBUG_TAG,"start0");

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(g_url);

        Log.d(DEBUG_TAG,"start");


        try {

            if(g_xmlFlag){
                httppost.setEntity(new StringEntity(g_xml,ENCODE));

                httppost.setHeader("Content-Type", "application/xml");
                httppost.setHeader("Connection", "Keep-Alive");
            }
            else{
                httppost.setEntity(new UrlEncodedFormEntity(g_postParams,ENCODE));
            }
            // This call blocks until the server answers, which is why it runs from doInBackground.
            HttpResponse httpResponse = httpclient.execute(httppost);
            ByteArrayOutputStream byteArrayOutputstream = new ByteArrayOutputStream();
            // The body is read in full before the status check, so error responses are also read
            // but then dropped.
            httpResponse.getEntity().writeTo(byteArrayOutputstream);

            //返却されたHTTPステータスをチェック
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                Log.d(DEBUG_TAG,"Ooooookeeeeeei");

                // toString decodes with the platform default charset, not ENCODE.
                responsStr = byteArrayOutputstream.toString();
            }
            else{
                Log.d(DEBUG_TAG,"http status error");
            }
        } catch (UnsupportedEncodingException e) {
            Log.d(DEBUG_TAG,"e1");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(DEBUG_TAG,"e2");

            e.printStackTrace();
        }
        // For example, a 404 reply leaves this null, so the task calls onError.
        return responsStr;
    }

    public interface Callback
    {
        void onSuccess(String responseText);
        void onError();
    }

    /**
     * With no callback set, the result is silently dropped.
     */
    private void onSuccess(String responseText){
        if(g_callbackContext!=null){
            g_callbackContext.onSuccess(responseText);
        }
    }

    private void onError(){
        if(g_callbackContext!=null){
            g_callbackContext.onError();
        }
    }


}
