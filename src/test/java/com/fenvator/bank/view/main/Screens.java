/*
 * Static helpers for the main tab tests. selectTab clicks a tab and waits until the fragment
 * tagged with that tab's title has been added, started takes the next launched activity and
 * asserts its class, and text reads a TextView's text. tap only delegates to Host.tap.
 */
package com.fenvator.bank.view.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvator.bank.R;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the main tabs' tests: taps and the screens they start. */
final class Screens {

    private Screens() {
    }

    static void tap(View view) {
        Host.tap(view);
    }

    /** Taps the main screen's tab at index (titled title) and returns its fragment once it is added. */
    static Fragment selectTab(final MainActivity main, int index, int title) {
        // The fragment's tag is the tab's title string. If the title does not match the tab at
        // index, the wait below never succeeds.
        final String tag = main.getString(title);
        ((TabHost) main.findViewById(R.id.tabhost_main)).getTabWidget().getChildAt(index).performClick();
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // Looked up again after the wait, when it is known to be non-null.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The screen that from started last, checked to be screen. */
    static Intent started(Activity from, Class<?> screen) {
        // The shadow hands out each started intent once, so consecutive calls see consecutive
        // launches. If nothing was started, the null intent fails at getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View root, int id) {
        // The cast fails if id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
