// Start command's host (stubs/, no part of the apps): `./start bank` or `./start old` runs this under
// Robolectric, which stands in for the device. It starts the replacement server, starts the
// program's launcher screen with the program's own Application, lets the start flow run, then
// prints the visible texts of the screen it lands on and writes that screen to target/<program>.png.
package stubserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void bank() throws Exception {
        run("bank", "com.fenvator.bank.view.SplashActivity");
    }

    @Test
    @Config(manifest = "com/melvolio/duorouandroid/AndroidManifest.xml")
    public void old() throws Exception {
        run("old", "com.melvolio.duorouandroid.activity.LaunchPageActivity");
    }

    private void run(String program, String launcher) throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(context, launcher);
        Activity screen = Host.follow(Host.start(launch));
        System.out.println("== " + program + ": " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/" + program + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/" + program + ".png");
    }

    private static void printTexts(View view) {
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
