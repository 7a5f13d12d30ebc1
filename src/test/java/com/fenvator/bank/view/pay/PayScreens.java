/*
 * All helpers are static and hold no state. payMethod calls the order API and blocks with
 * blockingFirst, so the stub server must be running first. tapRow and started poll through
 * Host.waitFor instead of failing at once. fromPage blocks until its own thread ends and rethrows
 * on the test thread whatever the bridge threw.
 */
package com.fenvator.bank.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvator.bank.api.ApiServer;
import com.fenvator.http.RxHttpUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import stubserver.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the pay, recharge and web screens: an order made as the invest screen makes it,
 * the payment screen started with the extras the invest screen sends, rows of the method lists,
 * and calls into a page's "sh" bridge from a thread of its own, as the WebView makes them.
 */
public final class PayScreens {

    private PayScreens() {
    }

    /** The invest screen's order call, then PayMethodActivity with the extras it sends. */
    public static PayMethodActivity payMethod(String title, String productId, String amount) {
        Map<String, String> order = new HashMap<>();
        // The order request carries the product id as targetId and the amount as investAmount.
        order.put("targetId", productId);
        order.put("investAmount", amount);
        // blockingFirst waits for the server's answer, so the order exists before the screen is
        // built.
        String orderId = RxHttpUtils.createApi(ApiServer.class).createInvestOrder(order).blockingFirst().getInvestmentOrderId();
        // The amount goes under the key "investmentMoey", which the payment screen reads.
        Intent intent = new Intent().putExtra("title", title).putExtra("investmentMoey", amount)
                .putExtra("investmentOrderId", orderId);
        return Robolectric.buildActivity(PayMethodActivity.class, intent).setup().get();
    }

    /** Waits until the list shows this text and taps the row (or footer) that holds it. */
    public static void tapRow(final RecyclerView list, final String text) {
        // A one-element array lets the polling lambda hand the found view back.
        final View[] found = new View[1];
        Host.waitFor(() -> {
            // Each poll measures and lays out the list at 480 pixels wide and up to 4000 tall, so
            // newly bound rows exist as views to search. Rows that would fall beyond that height
            // are not found.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            found[0] = withText(list, text);
            return found[0] != null;
        });
        View view = found[0];
        // Climbs from the matching TextView to the nearest ancestor with a click listener, which
        // is the row or footer that handles the tap.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first and in child order: the first view whose whole text equals text is returned, and
     * null if none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the screen that from starts, without starting it. */
    public static Intent started(final Activity from) {
        final Intent[] intent = new Intent[1];
        // The intent is saved inside the condition because getNextStartedActivity hands each
        // intent out only once.
        Host.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Calls the page's "sh" bridge method on a thread of its own, as the WebView does. */
    public static void fromPage(WebView webView, String name, Object... args) {
        // The object the activity registered under "sh", or null if none was registered.
        final Object bridge = shadowOf(webView).getJavascriptInterface("sh");
        final Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                // Every declared method with this name and argument count is invoked. The
                // arguments go in as given, so their boxed types must fit the parameters.
                for (Method method : bridge.getClass().getDeclaredMethods()) {
                    if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                        method.setAccessible(true);
                        method.invoke(bridge, args);
                    }
                }
            } catch (InvocationTargetException e) {
                // The bridge's own exception is unwrapped so the failure shows it, not the
                // reflection wrapper.
                failure[0] = e.getCause();
            } catch (ReflectiveOperationException e) {
                failure[0] = e;
            }
        });
        thread.start();
        try {
            // join makes the call synchronous. Work the bridge hands to the main thread may still
            // be pending, which is why callers wait afterwards.
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // An exception on the other thread would not fail the test by itself, so it is rethrown
        // here.
        if (failure[0] != null) {
            throw new AssertionError("sh." + name + " failed", failure[0]);
        }
    }
}
