// Stand-in for the device (stubs/, no part of the apps): the system starts each run of a program in
// a new process, where nothing of an earlier run goes on. Robolectric runs every test in one JVM, so
// before a test sets up its program this ends what the program of the test before left running:
// its Rx timers and background threads, and the ticks of its own java.util.Timer tasks (the
// countdowns of the home list, pending payments, product pages and SMS buttons). A tick already
// posted is dropped when Robolectric then resets the main looper.
package stubserver;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.TimerTask;

import io.reactivex.schedulers.Schedulers;

/**
 * Before each test's application setup, restarts RxJava's schedulers and cancels program-owned
 * tasks on every live java.util.Timer thread.
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Schedulers.shutdown();
        Schedulers.start();
        try {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getClass().getName().equals("java.util.TimerThread")) {
                    cancelProgramTasks(thread);
                }
            }
            Thread.sleep(50);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Cancels the tasks of a Timer thread that are the programs' own (a library's timers go on). */
    private static void cancelProgramTasks(Thread timerThread) throws ReflectiveOperationException {
        Object queue = field(timerThread, "queue");
        synchronized (queue) {
            for (Object task : (Object[]) field(queue, "queue")) {
                // Null slots in the Timer's task array are skipped, and tasks from other packages
                // keep running.
                if (task != null && task.getClass().getName().matches("com\\.(fenvator|melvolio)\\..*")) {
                    ((TimerTask) task).cancel();
                }
            }
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
