package com.dorritro.artibox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorritro.artibox.body.activity.DsReadValueActivity;
import com.dorritro.artibox.body.activity.DsSupportActivity;
import com.dorritro.artibox.testing.AdapterInRange;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;
import com.dorritro.obdsdk.eml.commands.LiveDataCommand;
import com.dorritro.obdsdk.obd.service.DataStreamTool;
import com.dorritro.standin.obd.ElmAdapter;
import com.dorritro.standin.obd.SimulatedVehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live data: choosing items from Home's cell and watching their values, in either unit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LiveDataTest {

    /** The open value screen, if any. */
    private ActivityController<DsReadValueActivity> values;

    @BeforeClass
    public static void standIns() {
        StandIns.server();
    }

    @Before
    public void adapter() {
        StandIns.obdService();
        AdapterInRange.install();
        StandIns.grantMainScreenPermissions();
    }

    @After
    public void outOfRange() {
        // The user leaves the value screen: its polling ends.
        if (values != null) {
            values.destroy();
            values = null;
        }
        AdapterInRange.remove();
    }

    @Test
    public void chosenItemsRefreshAndShowTheChosenUnit() {
        Activity main = StandIns.logIn("livedata@example.com", "secret12");
        AdapterInRange.connect(main);

        // Metric: four items chosen; names and units of the DATAFirst file, values that move.
        watch(main, "Engine coolant temperature", "Long term fuel trim bank 1",
                "Intake manifold absolute pressure", "Vehicle speed");
        List<String> first = Screens.texts(values.get());
        assertTrue(first.toString(), first.contains("4.69   %"));
        assertTrue(first.toString(), first.stream().anyMatch(t -> t.endsWith("   °C")));
        assertTrue(first.toString(), first.stream().anyMatch(t -> t.endsWith("   kPa")));
        assertTrue(first.toString(), first.stream().anyMatch(t -> t.endsWith("   km/h")));
        Screens.waitFor("the values to refresh", () -> !Screens.texts(values.get()).equals(first), 10000);
        values.destroy();
        values = null;

        // More tab, Settings, unit: US units; then Live data again, all items.
        main.findViewById(R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GridView grid = main.findViewById(R.id.gv_more);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Activity settings = Screens.next(main);
        settings.findViewById(R.id.unit_rl).performClick();
        Screens.next(settings).findViewById(R.id.unit_american_rb).performClick();
        settings.onBackPressed();
        Screens.returnResult(settings, main);
        main.findViewById(R.id.rb_home).performClick();

        watch(main);
        List<String> shown = Screens.texts(values.get());
        assertTrue(shown.toString(), shown.contains("4.69   %"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("   °F")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("   psi")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("   mph")));
    }

    /**
     * The decoder's formulas and unit conversions against the stand-in car's state, cruising at
     * 120 km/h 20 s after a cold start: metric, then imperial.
     */
    @Test
    public void decodedValuesMatchTheCarInEitherUnit() throws Exception {
        long[] clock = {0};
        ElmAdapter elm = new ElmAdapter(new SimulatedVehicle(() -> clock[0]));
        clock[0] = 20000;
        assertEquals(Arrays.asList("31", "87.80"), read(elm, "05"));
        assertEquals(Arrays.asList("4.69", "4.69"), read(elm, "07"));
        assertEquals(Arrays.asList("312", "45.24"), read(elm, "0A"));
        assertEquals(Arrays.asList("48", "6.96"), read(elm, "0B"));
        assertEquals(Arrays.asList("3120", "3120"), read(elm, "0C"));
        assertEquals(Arrays.asList("120", "74.56"), read(elm, "0D"));
        assertEquals(Arrays.asList("24.98", "3.30"), read(elm, "10"));
    }

    @Test
    public void boxFormulasReadReplyBytesAsUnsigned() {
        // Coolant 0xA0 is 120 °C, engine speed 0x0C 0x80 is 800 rpm, fuel trim 0x90 is +12.5 %.
        assertEquals("120", DataStreamTool.OBD_DSFormula(0x0500, new byte[]{(byte) 0xA0, 0, 0, 0}, false));
        assertEquals("800.00", DataStreamTool.OBD_DSFormula(0x0C00, new byte[]{0x0C, (byte) 0x80, 0, 0}, false));
        assertEquals("12.50", DataStreamTool.OBD_DSFormula(0x0600, new byte[]{(byte) 0x90, 0, 0, 0}, false));
    }

    @Test
    public void boxFormulasFollowTheStandardsFlagsOffsetsAndUnits() {
        // Fuel system 1 in closed loop (flag 0x02), system 2 open for a fault (flag 0x08).
        assertEquals("CL", DataStreamTool.OBD_DSFormula(0x0300, new byte[]{0x02, 0x08}, false));
        assertEquals("OL-Fault", DataStreamTool.OBD_DSFormula(0x0301, new byte[]{0x02, 0x08}, false));
        // Long-term fuel trim, bank 3 in the second byte.
        assertEquals("-50.00", DataStreamTool.OBD_DSFormula(0x0701, new byte[]{(byte) 0x80, 0x40}, false));
        // Fuel pressure 300 kPa is 43.50 psi.
        assertEquals("43.50", DataStreamTool.OBD_DSFormula(0x0A00, new byte[]{100}, true));
        // Wideband sensor currents: 128 mA is the zero point.
        assertEquals("-2.00", DataStreamTool.OBD_DSFormula(0x3603, new byte[]{0, 0, 0x7E, 0}, false));
        assertEquals("2.00", DataStreamTool.OBD_DSFormula(0x3803, new byte[]{0, 0, (byte) 0x82, 0}, false));
        // Injection timing 26880 / 128 is 210 degrees less the offset, in either unit.
        assertEquals("0.00", DataStreamTool.OBD_DSFormula(0x5D00, new byte[]{0x69, 0}, true));
    }

    /** One PID's values read as the value screen does, metric then imperial. */
    private static List<String> read(ElmAdapter elm, String pid) throws Exception {
        List<String> both = new ArrayList<>();
        for (boolean imperial : new boolean[]{false, true}) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            elm.setNotificationListener(reply::writeBytes);
            LiveDataCommand command = new LiveDataCommand(pid);
            command.useImperialUnits(imperial);
            elm.write((command.getCommand() + "\r").getBytes(StandardCharsets.US_ASCII));
            command.readResult(reply.toByteArray());
            both.addAll(command.getFormattedResult());
        }
        return both;
    }

    /**
     * Home's Live data cell: the supported items (of 0100, 0120, 0140) are listed; the given
     * ones, or all when none is given, are chosen and opened. Returns once values show.
     */
    private void watch(Activity main, String... items) {
        Screens.tapItem(main, main.getString(R.string.live_data));
        Activity support = Screens.next(main);
        assertEquals(DsSupportActivity.class, support.getClass());
        Screens.waitFor("the supported items", () -> Screens.texts(support).contains("Control module voltage"), 10000);
        assertTrue(Screens.texts(support).containsAll(Arrays.asList("Engine speed", "Fuel tank level")));
        if (items.length == 0) {
            Screens.withText(support, support.getString(R.string.select_all)).performClick();
        }
        for (String item : items) {
            View row = Screens.withText(support, item);
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            row.performClick();
        }
        Screens.withText(support, support.getString(R.string.complete)).performClick();
        Intent start = shadowOf(support).getNextStartedActivity();
        values = Robolectric.buildActivity(DsReadValueActivity.class, start).setup();
        Screens.waitFor("the values", () -> !Screens.texts(values.get()).contains("- -"), 10000);
    }
}
