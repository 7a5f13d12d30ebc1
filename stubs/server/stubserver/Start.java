// Start command's host (stubs/, no part of the apps): `./start bank` or `./start old` runs this under
// Robolectric, which stands in for the device. It starts the replacement server, starts the
// program's launcher screen with the program's own Application, lets the start flow run (passing
// the program's first-launch guide as a user would), then prints the visible texts of the
// screen it lands on and writes that screen to target/<program>.png.
package stubserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Each test opens a program's launcher through run, which starts the stub server first, then
 * finishes the guide by paging and clicking and hands the screen it lands on to show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void bank() throws Exception {
        Activity guide = run("com.fenvator.bank.view.SplashActivity");
        // A first launch lands on the guide: the user pages to its last page and presses its button.
        ((BGABanner) guide.findViewById(com.fenvator.bank.R.id.banner_guide)).getViewPager().setCurrentItem(3);
        guide.findViewById(com.fenvator.bank.R.id.btn_guide_enter).performClick();
        show("bank", Host.follow(guide));
    }

    @Test
    @Config(manifest = "com/melvolio/duorouandroid/AndroidManifest.xml", shadows = DuorouApk.class)
    public void old() throws Exception {
        Activity guide = run("com.melvolio.duorouandroid.activity.LaunchPageActivity");
        // A first launch lands on the guide: the user pages to its last page and presses its button.
        ViewGroup pages = guide.findViewById(com.melvolio.duorouandroid.R.id.parallax_container);
        ((ViewPager) pages.getChildAt(0)).setCurrentItem(3);
        guide.findViewById(com.melvolio.duorouandroid.R.id.b).performClick();
        show("old", Host.follow(guide));
    }

    private Activity run(String launcher) {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(context, launcher);
        return Host.follow(Host.start(launch));
    }

    private void show(String program, Activity screen) throws Exception {
        System.out.println("== " + program + ": " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        // The decor's size comes from Robolectric's layout pass, and PNG ignores the quality
        // argument.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/" + program + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/" + program + ".png");
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree, and empty texts are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
