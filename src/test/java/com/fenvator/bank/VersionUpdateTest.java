package com.fenvator.bank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvator.bank.app.App;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.SplashActivity;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.bank.widget.DownloadDialog;
import com.fenvator.bank.widget.VersionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update prompt: version info from the server, the dialog, the download and the hand-off to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @Before
    public void setUp() {
        SPUtils.clear();
        // The guide was passed on an earlier launch, so the start goes on to the main tabs.
        SPUtils.putBoolean("is_show_guide", false);
        BankSession.freshServer();
        App.setVersionInfo(null);
    }

    /** The last dialog of this type shown (the home tab's loading dialog may come after it). */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? type.cast(dialog) : found;
        }
        return found;
    }

    /** Taps update on the prompt shown and waits for the download it starts to end. */
    private static DownloadDialog update(VersionDialog prompt) {
        prompt.findViewById(R.id.update_btn).performClick();
        assertFalse(prompt.isShowing());
        final DownloadDialog download = shown(DownloadDialog.class);
        Host.waitFor(() -> "下载完成".contentEquals(((TextView) download.findViewById(R.id.download_tip)).getText()));
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.download_progress)).getProgress());
        return download;
    }

    /** Taps update on the prompt shown, whose download fails: the dialog says so and can be closed. */
    private static void updateFails(VersionDialog prompt) {
        prompt.findViewById(R.id.update_btn).performClick();
        final DownloadDialog download = shown(DownloadDialog.class);
        Host.waitFor(() -> "下载失败".contentEquals(((TextView) download.findViewById(R.id.download_tip)).getText()));
        assertTrue(shadowOf(download).isCancelable());
    }

    @Test
    public void newVersionAtStartIsOfferedAndDownloaded() {
        StubServer.bank().publishVersion("1.0.1", 0);
        Activity main = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        VersionDialog prompt = shown(VersionDialog.class);
        assertTrue(prompt.isShowing());
        assertTrue(prompt.findViewById(R.id.cancel_btn).isShown());
        DownloadDialog download = update(prompt);
        assertTrue(shadowOf(download).isCancelable());
        // The file served is not a package signed as this app, so MainActivity does not install it.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mandatoryVersionCannotBeClosedNorItsDownload() {
        StubServer.bank().publishVersion("1.0.1", 1);
        Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        VersionDialog prompt = shown(VersionDialog.class);
        assertFalse(prompt.findViewById(R.id.cancel_btn).isShown());
        assertFalse(shadowOf(prompt).isCancelable());
        assertFalse(shadowOf(update(prompt)).isCancelable());
    }

    @Test
    public void backAfterOverAnHourChecksAgainAndInstalls() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shown(VersionDialog.class));
        StubServer.bank().publishVersion("1.0.1", 0);
        main.pause().stop();
        App.lastActiveTime -= 60 * 60 * 1000L + 1;
        main.start().resume();
        Host.waitFor(() -> shown(VersionDialog.class) != null);
        VersionDialog prompt = shown(VersionDialog.class);
        update(prompt);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("ym_bank.apk"));
    }

    @Test
    public void failedDownloadOfAMandatoryVersionSaysSoAndCanBeClosed() {
        StubServer.bank().publishVersion("1.0.1", 1);
        StubServer.bank().removePackage();
        Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        updateFails(shown(VersionDialog.class));
    }

    @Test
    public void failedDownloadAfterAnHourSaysSoToo() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.bank().publishVersion("1.0.1", 1);
        StubServer.bank().removePackage();
        main.pause().stop();
        App.lastActiveTime -= 60 * 60 * 1000L + 1;
        main.start().resume();
        Host.waitFor(() -> shown(VersionDialog.class) != null);
        updateFails(shown(VersionDialog.class));
    }
}
