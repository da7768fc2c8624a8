package com.dorritro.artibox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorritro.artibox.testing.AdapterInRange;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not one of the tests): starts the app as Android does, the
 * Application from the manifest and then the launcher activity, with the stand-in server and
 * adapter running; follows the screens that open by themselves, then prints the texts of the
 * screen reached and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @BeforeClass
    public static void standIns() {
        StandIns.server();
    }

    @Test
    public void start() throws Exception {
        AdapterInRange.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Screens.launch(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        while (true) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            if (shadowOf(screen).peekNextStartedActivity() == null) {
                break;
            }
            screen = Screens.next(screen);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        Screens.screenshot(screen, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
