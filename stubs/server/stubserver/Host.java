// Stand-in for the device (stubs/, no part of the apps): under Robolectric it lets a program run as
// Android would, starting the screens the program starts and giving background work its time.
package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    private Host() {
    }

    /**
     * Taps a view as a user would. Between a user's taps the main looper runs, which lets
     * ButterKnife's debouncer take the next tap; a test that ended right after a tap left it
     * waiting, so it is let go first.
     */
    public static void tap(View view) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // performClick calls the click listener directly, with no touch events, unlike a real tap,
        // which first passes through the view's touch handling.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work (network, timers) goes on, until done holds. */
    public static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                sleep();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the screen that from starts next and starts it, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) {
        return (T) start(nextStart(from));
    }

    /**
     * Waits for the start that from makes of a singleTask screen still running, and hands it to
     * that screen as the system does: the same screen takes it through onNewIntent.
     */
    public static void bringBack(Activity from, Activity running) {
        Intent started = nextStart(from);
        if (!started.getComponent().getClassName().equals(running.getClass().getName())) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, started);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStart(final Activity from) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Runs a program from the screen given as the system runs it: each screen it starts is started
     * in turn, until none starts another for a while. Returns the screen it lands on.
     */
    public static Activity follow(Activity screen) {
        while (true) {
            // A screen that waits more than three quiet seconds before starting another is taken
            // as the end, which the system never assumes.
            long quietUntil = System.currentTimeMillis() + 3000;
            Intent started = null;
            while (started == null && System.currentTimeMillis() < quietUntil) {
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(screen).getNextStartedActivity();
                sleep();
            }
            if (started == null) {
                return screen;
            }
            screen = start(started);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen an intent names, through create, start and resume. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Each intent gets a new screen whatever its flags or launch mode, unlike the system,
            // which reuses a running singleTask screen.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
