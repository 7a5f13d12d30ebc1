/*
 * Covers the launch route and the main screen's frame. The launch page opens either the four-page
 * guide or MainActivity, depending on the saved isFirstLaunch flag, and the guide's button acts
 * only on its last page. MainActivity is checked for its tabs, sliding cursor, login icon,
 * double-back exit and update dialog. setUp resets the server and clears preferences so every test
 * starts as a first launch. tearDown clears Umeng's test update so no later main screen shows the
 * dialog.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RadioButton;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's start: launch page, first-launch guide, and the main screen's frame. */
@RunWith(RobolectricTestRunner.class)
public class LaunchMainJobsTest {

    private DRApplication app;

    @Before
    public void setUp() {
        DuorouSession.freshServer();
        app = (DRApplication) RuntimeEnvironment.getApplication();
        app.editor.clear().commit();
    }

    @After
    public void tearDown() {
        UmengUpdateAgent.setTestUpdate(null);
    }

    /**
     * Builds the launch page and returns the screen it started.
     */
    private Activity launch() {
        return Host.next(Robolectric.buildActivity(LaunchPageActivity.class).setup().get());
    }

    /**
     * Each child of tab_content is a container whose first child is the RadioButton; the cursor is
     * measured against the container's left edge.
     */
    private static RadioButton tab(MainActivity main, int i) {
        return (RadioButton) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_content)).getChildAt(i)).getChildAt(0);
    }

    @Test
    public void firstLaunchShowsGuideWhoseLastPageOpensMainThenLaterLaunchesOpenMain() {
        Activity guide = launch();
        assertTrue(guide instanceof GuidePageActivity);
        ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(R.id.parallax_container)).getChildAt(0);
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(guide.findViewById(R.id.iv_title_1).isShown());
        guide.findViewById(R.id.b).performClick();
        // On the first page the button starts nothing.
        assertNull(shadowOf(guide).getNextStartedActivity());

        // Jumps without animation to index 3, the last of the four pages.
        pages.setCurrentItem(3, false);
        assertTrue(guide.findViewById(R.id.iv_title_4).isShown());
        assertFalse(guide.findViewById(R.id.iv_title_1).isShown());
        guide.findViewById(R.id.b).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(app.sharedPreferences.getBoolean("isFirstLaunch", true));
        assertTrue(Host.next(guide) instanceof MainActivity);
        // the main screen's first requests reach the older program's server, which answers HTTPS alone
        Host.waitFor(() -> !StubServer.duorou().requests().isEmpty());

        // The flag is now false, so a second launch skips the guide.
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void mainTabsCursorLoginIconDoubleBackAndUpdateCheck() {
        MainActivity main = (MainActivity) Host.start(new Intent(app, MainActivity.class));
        // With no test update set, no dialog appears at start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        View cursor = main.findViewById(R.id.cursor);
        String[] titles = {"首页", "产品", "保障"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tab(main, i).getText().toString());
        }
        assertTrue(tab(main, 0).isChecked());
        // The cursor is one tab wide.
        assertEquals(tab(main, 0).getWidth(), cursor.getWidth());

        tab(main, 2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(tab(main, 0).isChecked());
        // The slide is stepped by hand: initialized with zero sizes, then sampled at now and at
        // now plus 1000 ms, by which time it has ended. Its x translation must then match tab 2's
        // container left to within 0.5 px.
        Animation slide = cursor.getAnimation();
        slide.initialize(0, 0, 0, 0);
        Transformation moved = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        slide.getTransformation(now, moved);
        slide.getTransformation(now + 1000, moved);
        float[] values = new float[9];
        moved.getMatrix().getValues(values);
        assertEquals(((View) tab(main, 2).getParent()).getLeft(), values[Matrix.MTRANS_X], 0.5);
        // Paging the pager also checks the matching tab.
        pager.setCurrentItem(1);
        assertTrue(tab(main, 1).isChecked());

        main.findViewById(R.id.ll_top_right_corner_icon).performClick();
        assertEquals(SJHLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first back only toasts; a second back finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        // A test update response makes a new main screen show the update dialog, which is polled
        // for.
        UmengUpdateAgent.setTestUpdate(new UpdateResponse());
        Host.start(new Intent(app, MainActivity.class));
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
