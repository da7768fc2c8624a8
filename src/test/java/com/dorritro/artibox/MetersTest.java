/*
 * Drives the Meter tab's pages and the Test tab's run against the ElmAdapter that AdapterInRange
 * installs, and compares what the app shows with values read straight from that adapter's vehicle.
 * Dashboard readings are captured by drawing a view onto a bare Canvas and reading the text that
 * Robolectric's ShadowCanvas recorded; item readings come from their TextViews. The adapter field,
 * set before each test, feeds carReads and its helpers. ShadowView's animation and draw flags are
 * static, so the After method switches them back for later tests. Stored runs are also checked
 * directly in the app's SQLite table.
 */
package com.dorritro.artibox;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dorritro.artibox.body.bean.PerforTestBean;
import com.dorritro.artibox.body.widget.MeterGeneralDashboarView;
import com.dorritro.artibox.body.widget.MeterInstantFuelView;
import com.dorritro.artibox.perftest.PerforTestDao;
import com.dorritro.artibox.testing.AdapterInRange;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;
import com.dorritro.standin.obd.ElmAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Meter tab's pages on the stand-in car, and the Test tab's 0-100 km/h run and its records. */
@RunWith(RobolectricTestRunner.class)
public class MetersTest {

    /**
     * carReads queries the vehicle through this adapter and bypasses the app, so expected values
     * come from the car and not from the app's own decoding.
     */
    private ElmAdapter adapter;

    @BeforeClass
    public static void standIns() {
        StandIns.server();
    }

    @Before
    public void adapter() {
        StandIns.obdService();
        adapter = AdapterInRange.install();
        StandIns.grantMainScreenPermissions();
    }

    @After
    public void outOfRange() {
        // The draw-traversal flag is only reset under real graphics, the mode of the NATIVE test
        // that turns it on.
        if (ShadowView.useRealGraphics()) {
            ShadowView.setUseRealDrawTraversals(false);
        }
        ShadowView.setUseRealViewAnimations(false);
        AdapterInRange.remove();
    }

    @Test
    public void meterPagesShowTheCarsLiveValuesInTheChosenUnits() {
        Activity main = StandIns.logIn("meters@example.com", "secret12");
        AdapterInRange.connect(main);

        // General page, shown first: the speedometer moves with the car, coolant is the car's, in °C.
        View speedometer = main.findViewById(R.id.mgdv_speed_view);
        View coolant = main.findViewById(R.id.mditv_meter_water_temperate);
        // Read before the Meter tab opens, so this is the idle reading; assertMoves then needs two
        // further values that differ from it.
        String stillSpeed = drawn(speedometer).get(0);
        main.findViewById(R.id.rb_meter).performClick();
        assertMoves("the speedometer", stillSpeed, () -> drawn(speedometer).get(0));
        // carCoolant applies the minus-40 offset, so byte A 71 gives 31 °C; the tolerance of 1
        // covers the car changing between the app's poll and this read.
        assertEquals(carCoolant(), Double.parseDouble(value(coolant)), 1);
        assertEquals("℃", unit(coolant));
        // In drawing order the speed text is index 0 and the unit is index 2.
        assertEquals("km/h", drawn(speedometer).get(2));

        // Racing page: the rev counter moves. Fuel page: the air flow moves.
        View revCounter = main.findViewById(R.id.mrdv_racing_view);
        String stillRpm = drawn(revCounter).get(0);
        main.findViewById(R.id.rb_racing_mode).performClick();
        assertMoves("the rev counter", stillRpm, () -> drawn(revCounter).get(0));
        View airFlow = main.findViewById(R.id.mditv_meter_air_flow);
        String stillAirFlow = value(airFlow);
        // stillAirFlow is taken before the page switch, so the reading has to change after this
        // page is shown.
        main.findViewById(R.id.rb_oil_mode).performClick();
        assertMoves("the air flow", stillAirFlow, () -> value(airFlow));

        // Imperial units chosen in Settings: coolant in °F, the speedometer in MPH.
        main.findViewById(R.id.rb_me).performClick();
        // A user takes longer than one reading of the meters here: their polling ends first.
        AdapterInRange.awaitTasks("the meters to stop polling");
        Screens.tapItem(main, main.getString(R.string.setting));
        Activity settings = Screens.next(main);
        settings.findViewById(R.id.unit_rl).performClick();
        Screens.next(settings).findViewById(R.id.unit_english_rb).performClick();
        settings.onBackPressed();
        Screens.returnResult(settings, main);
        main.findViewById(R.id.rb_meter).performClick();
        main.findViewById(R.id.rb_general_mode).performClick();
        // The expected value is converted from the car's own coolant: 31 °C gives 31 × 1.8 + 32 =
        // 87.8 °F. The 1.8 °F allowance equals the 1 °C allowed in the metric check.
        Screens.waitFor("coolant in °F", () -> Math.abs(Double.parseDouble(value(coolant))
                - (carCoolant() * 1.8 + 32)) <= 1.8, 10000);
        assertEquals("°F", unit(coolant));
        assertEquals("MPH", drawn(speedometer).get(2));
    }

    @Test
    public void aSpeedSentMidSweepIsWhereTheNeedleStops() throws InterruptedException {
        Activity main = StandIns.logIn("needle@example.com", "secret12");
        MeterGeneralDashboarView speedometer = main.findViewById(R.id.mgdv_speed_view);
        // Child 1 of the dashboard is taken as the needle, and its rotation is measured from where
        // it began, not from zero.
        View needle = speedometer.getChildAt(1);
        float start = needle.getRotation();
        speedometer.setSpeedAndRpm(40, 1000);
        // The pause lets the sweep toward 40 km/h start, so the second speed arrives while the
        // needle is still moving.
        Thread.sleep(100);
        speedometer.setSpeedAndRpm(100, 2000);
        // 0.75 degrees per km/h
        Screens.waitFor("the needle at 100 km/h", () -> Math.abs(needle.getRotation() - (start + 75)) < 0.5, 5000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWiderInstantFuelReadingIsLaidOutAtTheWidthItNeeds() {
        Activity main = StandIns.logIn("fuel@example.com", "secret12");
        main.findViewById(R.id.rb_meter).performClick();
        main.findViewById(R.id.rb_oil_mode).performClick();
        MeterInstantFuelView instantFuel = main.findViewById(R.id.mifv_instant_fuel);
        // This idle completes the first layout, and the one after setValue lets any relayout it
        // asks for run before the width is read.
        ShadowLooper.idleMainLooper();
        instantFuel.setValue("1888.8");
        ShadowLooper.idleMainLooper();
        int laidOut = instantFuel.getWidth();
        // Measuring with UNSPECIFIED specs gives the width the wider text needs; a layout left at
        // the narrower width would fail the comparison.
        instantFuel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(instantFuel.getMeasuredWidth(), laidOut);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void testTabTimesZeroToHundredThenListsSharesAndDeletesRecords() {
        Application app = RuntimeEnvironment.getApplication();
        // A run recorded on an earlier day.
        PerforTestBean earlier = new PerforTestBean();
        earlier.setStartTime(1700000000000L);
        earlier.setTestTime(9.87);
        // Inserted before logging in, so the Test tab's list already holds this run when it is
        // first shown.
        new PerforTestDao(app).insertRecord(earlier);
        Activity main = StandIns.logIn("perftest@example.com", "secret12");
        AdapterInRange.connect(main);
        // Draw frames as the screen does, so that the countdown's animation runs.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);

        // Start with the car standing: after the countdown the app times the car to 100 km/h, as
        // does a stopwatch watching the car.
        main.findViewById(R.id.rb_test).performClick();
        View records = main.findViewById(R.id.lv_perfor_test_record);
        assertEquals(Arrays.asList("Times Count 1", "9.87"), Screens.texts(records));
        // carSpeed is PID 0x0D's byte A in km/h, read from the vehicle directly; the long limit
        // gives the car time to come to rest.
        Screens.waitFor("the car to stand", () -> carSpeed() == 0, 45000);
        main.findViewById(R.id.btn_perfor_test_start).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        Screens.waitFor("the countdown", () -> !countdown.isShowing(), 10000);
        // Timing starts when the countdown dialog closes. Each poll of the wait below records the
        // first moment the car reads at least 100, and the record row becoming visible ends the
        // run.
        long start = System.currentTimeMillis();
        long[] at100 = {0};
        Screens.waitFor("the run's end", () -> {
            if (at100[0] == 0 && carSpeed() >= 100) {
                at100[0] = System.currentTimeMillis();
            }
            return main.findViewById(R.id.ll_perfor_test_record).getVisibility() == View.VISIBLE;
        }, 60000);
        // Seconds from the countdown's end to 100 km/h: 9870 ms gives 9.87. The 0.5 s tolerance
        // below allows for the gap between polls.
        double stopwatch = (at100[0] - start) / 1000.0;

        // Record it: stored and listed first.
        main.findViewById(R.id.iv_perfor_test_record_or_start).performClick();
        ShadowLooper.idleMainLooper();
        List<String> listed = Screens.texts(records);
        // Each record lists a title and then a time, newest first, so the new run's time is index
        // 1 and the earlier run fills indexes 2 and 3.
        assertEquals(Arrays.asList("Times Count 2", "Times Count 1", "9.87"),
                Arrays.asList(listed.get(0), listed.get(2), listed.get(3)));
        assertEquals(stopwatch, Double.parseDouble(listed.get(1)), 0.5);
        // Ids 1 and 2 follow insertion order, because the earlier run was inserted first.
        assertEquals(Arrays.asList("1: 9.87", "2: " + listed.get(1)), storedRuns(app));

        // Delete the earlier run.
        Screens.tapItem(main, "Times Count 1");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_perfor_test_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Times Count 2", listed.get(1)), Screens.texts(records));
        assertEquals(Arrays.asList("2: " + listed.get(1)), storedRuns(app));

        // Share the new one: the share dialog hands the chosen platform to ShareSDK.
        Screens.tapItem(main, "Times Count 2");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_perfor_test_shared).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Facebook", "Instagram", "Twitter", "Pinterest", "Cancel"),
                Screens.texts(share.getWindow().getDecorView()));
        share.findViewById(R.id.ib_shared_twitter).performClick();
        // Sharing is checked through the last line logged under the OnekeyShare tag, not through a
        // started activity.
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("OnekeyShare");
        assertEquals("share to Twitter: title=标题, text=text, "
                + "image=http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg", shared.get(shared.size() - 1).msg);
    }

    /** Waits until a reading has shown two live values other than the one it showed before. */
    private static void assertMoves(String what, String before, Supplier<String> reading) {
        // before is removed after every add, so it never counts. With before "0" and readings "0",
        // "12", "12", "15", the set ends as {12, 15} and the wait ends.
        Set<String> seen = new HashSet<>();
        Screens.waitFor(what + " to move", () -> {
            seen.add(reading.get());
            seen.remove(before);
            return seen.size() >= 2;
        }, 20000);
    }

    /** The texts a dashboard draws on its canvas, in drawing order. */
    private static List<String> drawn(View view) {
        // A Canvas with no bitmap is enough, because ShadowCanvas keeps each drawn text event, and
        // those events give the list its order.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static String value(View item) {
        return ((TextView) item.findViewById(R.id.tv_meter_data_item_value)).getText().toString();
    }

    private static String unit(View item) {
        return ((TextView) item.findViewById(R.id.tv_meter_data_item_unit)).getText().toString();
    }

    /** A service 01 value byte A, read from the stand-in car itself. */
    private int carReads(int pid) {
        // Sends a service 01 request for pid. The reply's first two bytes are the mode and the PID
        // echo, so byte A sits at index 2, masked to 0–255: 0x41 0x0D 0x78 gives 120.
        return adapter.getVehicle().request(new byte[]{0x01, (byte) pid})[2] & 0xFF;
    }

    private int carSpeed() {
        return carReads(0x0D);
    }

    private int carCoolant() {
        return carReads(0x05) - 40;
    }

    /** Id and time (two decimals) of each run in the perforTest table, in id order. */
    private static List<String> storedRuns(Application app) {
        List<String> runs = new ArrayList<>();
        // Opens DorritroDataBase read-only at the app's database path; try-with-resources closes
        // both the cursor and the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("DorritroDataBase").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select id, testTime from perforTest order by id", null)) {
            while (cursor.moveToNext()) {
                runs.add(String.format("%d: %.2f", cursor.getInt(0), cursor.getDouble(1)));
            }
        }
        return runs;
    }
}
