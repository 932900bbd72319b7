/*
 * Runs the whole app once against a GameServer on a free loopback port with a fixed ANDROID_ID,
 * then prints every log line and the URL webview1 loaded. serverUrlPath is set before the activity
 * starts, and recorded services are then run so registration can reach the server. The wait
 * matches both "token saved" and "token save error", so the run finishes whichever way the save
 * goes.
 */
package jp.co.brisarex.conquistafantasia.en;

import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// Starts the app with Robolectric as the host (mvn -q test -Dtest=KrstStart); left out of the tests.
@RunWith(RobolectricTestRunner.class)
public class KrstStart {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        KrstActivity.serverUrlPath = server.url();
        // Fixes the device id, so the token save carries did=device-0001.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-0001");
        Robolectric.setupActivity(KrstActivity.class);
        Host.runStartedServices();
        Host.await(() -> ShadowLog.getLogsForTag("c2dm").stream().anyMatch(l -> l.msg.startsWith("token save")));
        for (ShadowLog.LogItem l : ShadowLog.getLogs())
            System.out.println(l.tag + ": " + l.msg);
        System.out.println("webview1 loaded " + shadowOf(KrstActivity.webview1).getLastLoadedUrl());
        server.stop();
    }
}
