/*
 * Drives C2DM registration and reports the resulting registration id to an application server.
 * registAndSave either reuses a stored registration id or asks the library to register; in the
 * second case the id arrives later through the static handler, which C2DMReceiver feeds. Either
 * way the id goes to the caller's onGoogleRegist and is then posted with the caller's app id to
 * the save URL. The HTTP result ends the run with onSuccess or onError. A status field makes
 * registAndSave reject a second request while one is still registering or saving.
 */
package jp.co.brisarex.conquistafantasia.en;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.android.c2dm.C2DMessaging;

import java.util.ArrayList;
import java.util.List;

import jp.co.brisarex.util.HttpPostWithCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class C2DMSender {
	
	private String g_urlAppSave = "";
	
	private String DEBUG_TAG = "c2dm";
	
	static private int STATUS_NONE = 0;
	static private int STATUS_REGING = 1;
	static private int STATUS_SAVING = 2;
	/**
	 * Reset to STATUS_NONE only in onSuccess and onError; while it is anything else, registAndSave
	 * reports an error at once.
	 */
	private int g_status = STATUS_NONE;
	
	private Context g_context;
	private Callback g_callbackContext = null;
	
	private String g_appId = "";
	
	public C2DMSender(Context _context,String _urlAppSave) {
		
		g_context = _context;
		
		g_urlAppSave = _urlAppSave;
		
		// Each construction replaces the shared handler, so receiver events reach the most
		// recently created sender, on the looper of the thread that built it.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				android.util.Log.d(DEBUG_TAG, "C2DMManager Handler");
				int type = msg.getData().getInt("eventType");
				if (type == C2DMReceiver.EVENT_ON_REGIST) {
					android.util.Log.d(DEBUG_TAG, "registed");
					String registrationId = msg.getData().getString("messageString");
					C2DMSender.this.onGoogleRegist(registrationId);
					C2DMSender.this.saveAppId(registrationId);
				} else if (type == C2DMReceiver.EVENT_ON_UNREGIST) {
					android.util.Log.d(DEBUG_TAG, "unregisted");
				} else if (type == C2DMReceiver.EVENT_ON_ERROR) {
					android.util.Log.d(DEBUG_TAG, "error");
					C2DMSender.this.onError();
				}

			};
		};
	}

	public static Handler myHandler;

	public interface Callback {
		public void onSuccess();
		public void onError();
		public void onGoogleRegist(String did);
	}

	public void registAndSave(String _appId,Callback _callback) {
		// Below Froyo C2DM is unavailable, so the request is reported as a success without
		// registering or saving.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			android.util.Log.d(DEBUG_TAG, "cannot use c2dm version skip");
			g_callbackContext = _callback;
			onSuccess();
		} else {
			if (g_status != STATUS_NONE) {
				if (_callback != null) _callback.onError();
				return;
			}
	
			String registrationId = C2DMessaging.getRegistrationId(g_context);
	
			g_status = STATUS_REGING;
			g_callbackContext = _callback;
			g_appId = _appId;
	
			// An empty stored id means no earlier registration. The library is asked to register,
			// and the flow resumes in the handler when C2DMReceiver reports the id.
			if ("".equals(registrationId)) {
	
				String gmailAddress = C2DMDefine.SENDER_GOOGLE_ACCOUNT;
				C2DMessaging.register(g_context, gmailAddress);
	
			} else {
				android.util.Log.d(DEBUG_TAG, "C2DMessaging.register skip");
				onGoogleRegist(registrationId);
				saveAppId(registrationId);
	
			}
		}

	}

	/**
	 * Unregisters only when an id is stored; the resulting EVENT_ON_UNREGIST is only logged by the
	 * handler and leaves g_status unchanged.
	 */
	public void unRegist() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			String registrationId = C2DMessaging.getRegistrationId(g_context);
			if (!"".equals(registrationId)) {
				C2DMessaging.unregister(g_context);
			}
		}

	}

	private void onGoogleRegist(String registrationId) {
		if (g_callbackContext != null)
			g_callbackContext.onGoogleRegist(registrationId);
	}

	private void onSuccess() {
		g_status = STATUS_NONE;
		if (g_callbackContext != null)
			g_callbackContext.onSuccess();
	}

	private void onError() {
		g_status = STATUS_NONE;
		if (g_callbackContext != null)
			g_callbackContext.onError();
	}

	/**
	 * Posts did (the app id given to registAndSave) and token (the registration id) to
	 * g_urlAppSave. Status stays STATUS_SAVING until the HTTP callback ends the run.
	 */
	private void saveAppId(String registrationId) {

		g_status = STATUS_SAVING;

		String did = g_appId;

		List<NameValuePair> postParams = new ArrayList<NameValuePair>(1);
		postParams.add(new BasicNameValuePair("did", did));
		postParams.add(new BasicNameValuePair("token", registrationId));

		android.util.Log.d(DEBUG_TAG, "send post param did=" + did + ",token=" + registrationId);

		HttpPostWithCallback hpwd = new HttpPostWithCallback(g_context);
		HttpPostWithCallback.Callback callback = new HttpPostWithCallback.Callback() {
			public void onSuccess(String responseText) {
				C2DMSender.this.onSuccess();
			}

			public void onError() {
				C2DMSender.this.onError();
			}
		};
		hpwd.exec(g_urlAppSave, postParams, callback ,false);

	}

}
