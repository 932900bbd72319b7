/*
 * Robolectric records startService calls without running them and queues main-looper tasks without
 * running them. runStartedServices runs each recorded intent through a fresh C2DMReceiver, and
 * await keeps idling the main looper until a condition holds.
 */
package jp.co.brisarex.conquistafantasia.en;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The host's part under Robolectric: runs the services the app started, and waits for its threads.
final class Host {
    /**
     * Re-polls until no intent is left, so services started while earlier ones run are drained
     * too. Every intent goes to C2DMReceiver, whatever class it names.
     */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            Robolectric.buildService(C2DMReceiver.class, intent).create().startCommand(0, 1);
    }

    /**
     * Up to 1000 rounds of 10 ms, about 10 s; the final assert fails the test if the condition
     * still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
