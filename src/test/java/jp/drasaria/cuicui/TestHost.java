package jp.drasaria.cuicui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import de.greenrobot.event.EventBus;

import host.BillingService;
import host.ShopServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.drasaria.cuicui.util.CCUtils;

/**
 * What the tests do as the system and the user: run the main thread until work posted from the
 * app's background threads is done, and tap views.
 */
final class TestHost {

    private TestHost() {
    }

    /** Runs the main looper (animations included) until the condition holds, 20 s at most. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round runs the main looper's tasks that fall due within the next 100 ms of its
            // clock and then tests the condition, so a condition that turns true in the last round
            // still passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // idleFor moves only the looper's clock, so this real pause gives the app's
                // background threads time to finish and post back. The 20 s limit is wall time,
                // which caps the loop at about 2000 rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap, later than the app's click delay after the previous one. */
    static void click(View view) {
        // With the stored last-click time at 0, the app sees this tap as long after any other, so
        // the click delay never drops it. The field is set by name, so renaming it makes this
        // throw.
        ReflectionHelpers.setStaticField(CCUtils.class, "mOldClickTime", 0L);
        view.performClick();
        // idle() runs only what is already due on the main thread; work handed to other threads
        // still needs idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in store's billing service, as the system binds the app to it. */
    static BillingService store(Application app) throws IOException {
        BillingService billing = new BillingService(app);
        // Robolectric answers any bindService to this component with this binder, so the app gets
        // the object itself and IInAppBillingService.Stub.asInterface can cast it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "BillingService"), billing);
        return billing;
    }

    /** A fresh event bus, so no screen of an earlier test hears this test's events. */
    static void newEventBus() {
        // EventBus.getDefault() builds a new bus when this cached instance is null, so screens
        // registered by earlier tests stop hearing events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * A fresh event bus and the stand-in shop server up, as the app's start talks to it. The server
     * holds its port for the JVM: tests in another Robolectric sandbox (another graphics mode)
     * must not start it again.
     */
    static ShopServer reset() throws IOException {
        newEventBus();
        // start() reuses the server already running in this sandbox, so calling reset() in every
        // test is fine.
        return ShopServer.start();
    }
}
