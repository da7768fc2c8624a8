/*
 * Opens the More tab's screens and the Home tab's flashlight cell in MainActivity under native
 * graphics, and checks what each one loads or starts. The server starts once per class and is used
 * again to add messages; each test gets a fresh OBD service. The messages test turns ShadowView's
 * static animation and draw flags on, and the After method turns them off again. openMoreTab,
 * tapCell, tap and pullDown act as a user would, with a tab switch, a grid cell, a button press
 * and a swipe.
 */
package com.dorritro.artibox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.artibox.body.activity.FeedbackActivity;
import com.dorritro.artibox.body.mine.view.SystemMessageActivity;
import com.dorritro.artibox.body.mine.view.WebViewActivity;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;
import com.dorritro.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's screens (messages, web pages, feedback) and the Home tab's flashlight. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreScreensTest {

    @BeforeClass
    public static void standIns() {
        StandIns.server();
    }

    @Before
    public void obdService() {
        StandIns.obdService();
    }

    @After
    public void shadowAnimations() {
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void systemMessagesListThePushedMessagesOnAPullAndMarkThemRead() {
        // The pull's refresh listener runs when the spinner's view animation ends: frames must
        // really be drawn (set before the screens open).
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        String email = "messages@mail.example";
        // Messages are tied to this email, so the same address is used to log in and to add them
        // below.
        Activity main = openMoreTab(StandIns.logIn(email, "secret1"));
        View messageButton = main.findViewById(R.id.btn_more_sys_message);
        assertEquals(View.VISIBLE, messageButton.getVisibility());
        messageButton.performClick();
        Activity messages = Screens.next(main);
        assertTrue(messages instanceof SystemMessageActivity);
        // The list first loads empty, so the messages added next can only arrive through the pull.
        Screens.waitFor("empty list", () -> Screens.texts(messages).contains("No data"), 10000);

        // Gets the server through StandIns again, and adds two messages for the logged-in email.
        StandInServer server = StandIns.server();
        StandInServer.Message first = server.addMessage(email, "Firmware 1.2 is out");
        server.addMessage(email, "Your report is ready");
        pullDown(messages.findViewById(R.id.pullToRefresh_swipeRefreshLayout));
        Screens.waitFor("messages", () -> Screens.texts(messages).contains("Your report is ready"), 10000);

        List<String> texts = Screens.texts(messages);
        assertTrue(texts.toString(), texts.contains("Firmware 1.2 is out"));
        // The list shows each message's createTime as MM-dd HH:mm in the default time zone.
        assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("MM-dd HH:mm").format(new Date(first.createTime))));
        assertFalse(texts.contains("No data"));
        // After the pull, every message of this email must be marked read on the server.
        for (StandInServer.Message message : server.messages(email)) {
            assertTrue(message.content, message.read);
        }
    }

    @Test
    public void userManualAndOrderSensorOpenTheirPages() {
        Activity main = openMoreTab(Screens.launch(MainActivity.class, new Intent()));
        GridView grid = main.findViewById(R.id.gv_more);

        // Cells 0 and 1 each open a WebViewActivity, which is checked by the URL its WebView last
        // loaded.
        tapCell(grid, 0);
        WebViewActivity manual = Screens.next(main);
        assertEquals("http://203.0.113.10/usermanual/elements.html",
                shadowOf((WebView) manual.findViewById(R.id.webView)).getLastLoadedUrl());

        tapCell(grid, 1);
        WebViewActivity order = Screens.next(main);
        assertEquals("http://203.0.113.10/website/product/productdetail/22.htm",
                shadowOf((WebView) order.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void feedbackRowsStartMailContactPageAndSocialApps() {
        ComponentName pinterest = new ComponentName("com.pinterest", "com.pinterest.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity for that package, so the last feedback row can be checked
        // against the component it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(pinterest);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(pinterest, launcher);
        Activity main = openMoreTab(Screens.launch(MainActivity.class, new Intent()));
        tapCell(main.findViewById(R.id.gv_more), 2);
        FeedbackActivity feedback = Screens.next(main);

        tap(feedback.findViewById(R.id.feedback_email));
        // The email row starts a chooser, and the mail intent itself is wrapped in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());

        tap(feedback.findViewById(R.id.feedback_message));
        WebViewActivity contact = Screens.next(feedback);
        assertEquals("http://203.0.113.10/site/contactus/30.htm",
                shadowOf((WebView) contact.findViewById(R.id.webView)).getLastLoadedUrl());

        // Each row's started intent is taken in turn, and tap idles the looper between them.
        tap(feedback.findViewById(R.id.feedback_facebook));
        assertEquals("http://facebook.com/ExamplePage/", shadowOf(feedback).getNextStartedActivity().getDataString());
        tap(feedback.findViewById(R.id.feedback_twitter));
        assertEquals("market://details?id=com.twitter", shadowOf(feedback).getNextStartedActivity().getDataString());
        tap(feedback.findViewById(R.id.feedback_pinterest));
        assertEquals(pinterest, shadowOf(feedback).getNextStartedActivity().getComponent());
    }

    @Test
    public void flashlightTogglesTheTorchAndGoesOffWhenHomeLeavesTheScreen() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A camera "0" with a flash is registered before MainActivity starts, so the flashlight
        // cell has a torch to switch.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = controller.get().findViewById(R.id.gv_tab_home);
        // The icon's background resource tells the on state from the off state.
        View icon = grid.getChildAt(8).findViewById(R.id.iv_home_grid_mode_item_img);

        tapCell(grid, 8);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.mipmap.home_grid_item_flashlight_press, shadowOf(icon.getBackground()).getCreatedFromResId());
        tapCell(grid, 8);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.mipmap.home_grid_item_flashlight, shadowOf(icon.getBackground()).getCreatedFromResId());

        tapCell(grid, 8);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // Pausing MainActivity while the torch is on must turn it off.
        controller.pause();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    private static Activity openMoreTab(Activity main) {
        main.findViewById(R.id.rb_me).performClick();
        Screens.waitFor("More tab", () -> main.findViewById(R.id.gv_more).isShown(), 5000);
        return main;
    }

    private static void tapCell(GridView grid, int position) {
        // getChildAt counts only the children laid out from the first visible position, so the
        // index is offset: position 8 with first visible 0 is child 8.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getItemIdAtPosition(position));
    }

    /** A tap, then the main loop runs (ButterKnife ignores a second click in the same pass). */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger drawn down the list from its top. */
    private static void pullDown(SwipeRefreshLayout layout) {
        // Every event shares the same down time, and the event times step forward with y.
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Sixteen moves of 40 px, from y 40 to 640, give a long drag down from near the top.
        for (int y = 40; y <= 640; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, x, 640, 0));
        // Idling a second of main-looper time lets the spinner's animation finish and its refresh
        // listener run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
