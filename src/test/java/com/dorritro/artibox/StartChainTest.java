/*
 * Runs the app's start chain under Robolectric. launch() finds the launcher activity in the
 * manifest and starts it as Android would, and Screens.next follows each screen that this activity
 * opens by itself. The first test agrees to the terms, then relaunches to show that the agreement
 * is kept. The second test logs in through StandIns and walks the tab bar. The server is started
 * once for the class, and the OBD service is bound again before each test.
 */
package com.dorritro.artibox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dorritro.artibox.body.mine.view.LoginEmailActivity;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start chain: launcher, terms on a first launch, login screen; with a login, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @BeforeClass
    public static void standIns() {
        StandIns.server();
    }

    @Before
    public void bind() {
        StandIns.obdService();
    }

    /**
     * Each call starts a fresh launcher activity, so a test can relaunch to see the state an
     * earlier screen left behind.
     */
    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            return Screens.launch(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher);
        } catch (ClassNotFoundException e) {
            // A missing launcher class fails the test as an assertion, so no test has to declare
            // the checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstLaunchShowsTheTermsThenTheLoginScreen() {
        Activity terms = Screens.next(launch());
        assertEquals(ClauseActivity.class, terms.getClass());
        Screens.withText(terms, "Agree").performClick();
        assertEquals(LoginEmailActivity.class, Screens.next(terms).getClass());

        // Agreed once: the next start goes straight to the login screen.
        Activity splash = launch();
        assertEquals(LoginEmailActivity.class, Screens.next(splash).getClass());
    }

    @Test
    public void aStoredLoginOpensTheTabs() {
        Screens.withText(Screens.next(launch()), "Agree").performClick();
        StandIns.logIn("start@example.com", "secret12");

        Activity main = Screens.next(launch());
        assertEquals(MainActivity.class, main.getClass());
        ViewPager pages = main.findViewById(R.id.main_viewpager);
        int[] tabs = {R.id.rb_home, R.id.rb_meter, R.id.rb_test, R.id.rb_me};
        // Clicks run from the last tab back to the first. Each click then moves the pager off the
        // page the previous click chose, so every assertion shows a real page change.
        for (int page = tabs.length - 1; page >= 0; page--) {
            main.findViewById(tabs[page]).performClick();
            // The idle lets the click's page change run on the main looper before the pager is
            // read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(page, pages.getCurrentItem());
        }
        assertTrue(Screens.texts(main).contains("Read codes"));
    }
}
