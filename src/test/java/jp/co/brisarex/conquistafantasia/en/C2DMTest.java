package jp.co.brisarex.conquistafantasia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.c2dm.C2DMessaging;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import jp.co.brisarex.util.HttpPostWithCallback;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class C2DMTest {
    /**
     * Started once before all tests and stopped after all of them; every test shares its port.
     */
    private static GameServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so this list starts empty in each test and keeps
     * callbacks in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * onGoogleRegist is recorded together with its id, so a test can compare it with the id stored
     * by C2DMessaging.
     */
    private final C2DMSender.Callback callback = new C2DMSender.Callback() {
        public void onSuccess() { events.add("success"); }
        public void onError() { events.add("error"); }
        public void onGoogleRegist(String did) { events.add("regist " + did); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearServer() {
        server.received.clear();
    }

    /**
     * The first call finds no stored id, so a registration service is started and must run before
     * the token reaches the server. The second call must start no service yet still report the
     * same stored id and then success.
     */
    @Test
    public void registAndSaveRegistersSavesTokenThenReusesId() throws Exception {
        C2DMSender sender = new C2DMSender(app, server.url() + "app_save");
        sender.registAndSave("device-1", callback);
        Host.runStartedServices();
        Host.await(() -> events.contains("success"));
        String id = C2DMessaging.getRegistrationId(app);
        assertEquals(List.of("regist " + id, "success"), events);
        // The server URL-decodes form bodies, so the expected record shows the plain text
        // did=device-1&token=<id>.
        assertEquals("POST /app_save application/x-www-form-urlencoded; charset=UTF-8 did=device-1&token=" + id,
                server.received.poll());

        events.clear();
        sender.registAndSave("device-1", callback);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Host.await(() -> events.contains("success"));
        assertEquals(List.of("regist " + id, "success"), events);
    }

    /**
     * Binding port 0 picks a free port and closing the socket leaves nothing listening there, so
     * every save fails. The second call, made while the first is still waiting for registration,
     * must report error at once; the first then yields regist followed by error, three events in
     * all.
     */
    @Test
    public void failedSaveAndBusyCallGiveOnError() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        C2DMSender sender = new C2DMSender(app, "http://127.0.0.1:" + closedPort + "/app_save");
        sender.registAndSave("device-1", callback);
        sender.registAndSave("device-1", callback);
        assertEquals(List.of("error"), events);

        Host.runStartedServices();
        Host.await(() -> events.size() == 3);
        String id = C2DMessaging.getRegistrationId(app);
        assertEquals(List.of("error", "regist " + id, "error"), events);
    }

    @Test
    public void deviceWithoutC2dmGetsOnSuccess() {
        // With SDK_INT at 7, below the API level 8 that C2DM needs, the sender must report success
        // at once without starting any service.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7);
        new C2DMSender(app, server.url() + "app_save").registAndSave("device-1", callback);
        assertEquals(List.of("success"), events);
    }

    @Test
    public void registrationWithNoSenderWaitingDoesNotCrash() throws Exception {
        // A registration that arrives when no sender is waiting must not throw.
        C2DMSender.myHandler = null;
        Robolectric.buildService(C2DMReceiver.class).create().get().onRegistered(app, "id-1");
    }

    @Test
    public void pushedMessageNotifiesAndOpensKrstActivity() throws Exception {
        // A RECEIVE intent is routed to onMessage. The test expects a notification whose text is
        // the "message" extra and whose content intent opens KrstActivity in this package.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Troops are back");
        Robolectric.buildService(C2DMReceiver.class, push).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Host.await(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Troops are back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("jp.co.brisarex.conquistafantasia.en", open.getComponent().getPackageName());
        assertEquals("jp.co.brisarex.conquistafantasia.en.KrstActivity", open.getComponent().getClassName());
    }

    @Test
    public void unRegistForgetsStoredId() throws Exception {
        C2DMSender sender = new C2DMSender(app, server.url() + "app_save");
        sender.registAndSave("device-1", callback);
        Host.runStartedServices();
        Host.await(() -> events.contains("success"));

        sender.unRegist();
        Host.runStartedServices();
        Host.await(() -> "".equals(C2DMessaging.getRegistrationId(app)));
    }

    @Test
    public void xmlPostReachesServerAndAnswerComesBack() throws Exception {
        // An XML body is not URL-decoded by the server, so "d+1" arrives unchanged, where a form
        // body would turn + into a space. The final true is expected to show a ProgressDialog that
        // is dismissed by the time "OK" comes back.
        new HttpPostWithCallback(app).exec(server.url() + "xml", "<save did=\"d+1\"/>", new HttpPostWithCallback.Callback() {
            public void onSuccess(String responseText) { events.add(responseText); }
            public void onError() { events.add("error"); }
        }, true);
        Host.await(() -> !events.isEmpty());
        assertEquals(List.of("OK"), events);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("POST /xml application/xml <save did=\"d+1\"/>", server.received.poll());
    }
}
