/*
 * Checks the Home screens that read a connected car. Each screen test logs in a user, connects the
 * adapter and taps a Home cell through connectAndOpen, then waits for a text that appears only
 * once the screen's reads have finished. Expected texts match what the simulated vehicle behind
 * elm reports, or are computed in the test where the screen derives them, as with the CVN. The
 * last test feeds raw mode 06 replies to MonitoringCommand, with no screen. An adapter is
 * installed before each test and removed after it.
 */
package com.dorritro.artibox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritro.artibox.body.activity.DiscontinuousReadValueActivity;
import com.dorritro.artibox.testing.AdapterInRange;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;
import com.dorritro.obdsdk.eml.commands.MonitoringCommand;
import com.dorritro.obdsdk.eml.entity.MonitorTestBean;
import com.dorritro.standin.obd.ElmAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Vehicle information, freeze frame, smog check, mode 6 and MIL status, each from its Home cell
 * with the stand-in adapter connected (text mode), and the rules of the mode 06 records. A tall
 * screen lays out every list row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VehicleScreensTest {

    /**
     * This is the adapter installed before each test. Its getVehicle() gives the stored-code count
     * that the MIL status screen must show.
     */
    private ElmAdapter elm;

    @BeforeClass
    public static void standIns() {
        StandIns.server();
    }

    @Before
    public void adapter() {
        // The OBD service is bound before install(), the order AdapterInRange requires. The main
        // screen's permissions are granted before any login opens MainActivity.
        StandIns.obdService();
        elm = AdapterInRange.install();
        StandIns.grantMainScreenPermissions();
    }

    @After
    public void outOfRange() {
        AdapterInRange.remove();
    }

    @Test
    public void vehicleInformationShowsTheMode09Items() {
        Activity info = connectAndOpen(StandIns.logIn("vin@example.com", "secret12"), R.string.vehicle_info);
        TextView vin = info.findViewById(R.id.vin_vehicle);
        // The VIN field stays empty until the mode 09 reads have finished, so text in it marks the
        // end of the read.
        Screens.waitFor("the vehicle information", () -> vin.length() > 0, 30000);

        assertEquals("1SMEL327XR0000042", vin.getText().toString());
        assertEquals("SMECM-1.4.2", text(info, R.id.calid_vehicle));
        // The expected CVN is a CRC-32 over the calibration ID padded with zero bytes to 16,
        // written as eight upper-case hex digits.
        CRC32 cvn = new CRC32();
        cvn.update(Arrays.copyOf("SMECM-1.4.2".getBytes(StandardCharsets.US_ASCII), 16));
        assertEquals(String.format("%08X", cvn.getValue()), text(info, R.id.cvn_vehicle));
        // The ECU name is shown as sent: acronym, '-', name, padded with 0 bytes.
        assertEquals("ECM-EngineControl", text(info, R.id.ecuname_vehicle).replace("\0", ""));
        // Items the car does not report stay empty.
        assertEquals("", text(info, R.id.vin_count_vehicle));
        assertEquals("", text(info, R.id.ipt_vehicle));
        assertFalse(Screens.texts(info).contains(info.getString(R.string.no_vehicle_info)));
    }

    @Test
    public void freezeFrameShowsTheStoredCodeAndItsValuesInTheChosenUnits() {
        Activity main = StandIns.logIn("freeze@example.com", "secret12");
        // English units are set before connecting: More tab, Settings, the unit row, then the
        // English choice. Going back and returning the settings result to MainActivity makes the
        // freeze frame show °F, psi and lb/min.
        main.findViewById(R.id.rb_me).performClick();
        Screens.tapItem(main, main.getString(R.string.setting));
        Activity settings = Screens.next(main);
        settings.findViewById(R.id.unit_rl).performClick();
        Screens.next(settings).findViewById(R.id.unit_english_rb).performClick();
        settings.onBackPressed();
        Screens.returnResult(settings, main);

        Activity frame = connectAndOpen(main, R.string.freeze_frame);
        // P0133 appearing marks the freeze frame as read; the list is then checked for each name
        // with its value and unit.
        Screens.waitFor("the freeze frame", () -> Screens.texts(frame).contains("P0133"), 30000);
        List<String> texts = Screens.texts(frame);
        // The whole list is passed as the message, so a failure shows every text on the screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "O2 sensor circuit slow response, bank 1 sensor 1", "P0133",
                "Calculated engine load", "34.90%",
                "Engine coolant temperature", "194.00°F",
                "Fuel pressure", "45.24psi",
                "Intake manifold absolute pressure", "6.96psi",
                "Timing advance", "16.00°",
                "Intake air temperature", "82.40°F",
                "Mass air flow rate", "3.30lb/min",
                "Absolute throttle position", "20.00%",
                "Run time since engine start", "00:25:34")));
    }

    @Test
    public void smogCheckShowsTheReadinessOfTheEmissionMonitors() {
        Activity smog = connectAndOpen(StandIns.logIn("smog@example.com", "secret12"), R.string.smog_check);
        Screens.waitFor("the readiness list", () -> Screens.texts(smog).contains("MIL status"), 30000);

        // MIL on (two stored codes); a spark-ignition engine whose supported monitors have all
        // completed since the codes were last cleared.
        assertEquals(R.mipmap.emission_light_on, icon(smog, "MIL status"));
        for (String pass : Arrays.asList("Misfire monitoring supported", "Misfire monitoring complete",
                "Catalyst monitoring supported", "Catalyst monitoring complete",
                "Evaporative system monitoring supported", "Oxygen sensor heater monitoring complete")) {
            // The row name is the assertion message, so a failure names the row whose icon
            // differs.
            assertEquals(pass, R.mipmap.emission_pass, icon(smog, pass));
        }
        for (String off : Arrays.asList("Compression ignition engine", "Heated catalyst monitoring supported",
                "EGR system monitoring supported")) {
            // These rows do not apply to this engine or are not supported, so they must show the
            // off icon.
            assertEquals(off, R.mipmap.emission_light_off, icon(smog, off));
        }
    }

    @Test
    public void mode6ListsTheMonitorTestsAndATapOpensOne() {
        Activity mode6 = connectAndOpen(StandIns.logIn("mode6@example.com", "secret12"), R.string.mode6);
        // TID:$0B is the last group header, so its appearance means the whole list is on screen.
        // Decimal places differ by unit: four for the O2 threshold, three for the switch times,
        // two for the catalyst and six for the misfire count.
        Screens.waitFor("the monitor tests", () -> Screens.texts(mode6).contains("TID:$0B"), 30000);

        // O2 sensor (MID 01): switch threshold in range, both switch times over their limit;
        // catalyst (MID 21) and misfire (MID A2) over theirs.
        assertEquals(Arrays.asList(
                "TID:$01",
                "Mid:1", "Tid:1", "Value:0.4503", "Min:0.3750", "Max:0.5000",
                "Mid:1", "Tid:5", "Value:0.120", "Min:0.000", "Max:0.100",
                "Mid:1", "Tid:6", "Value:0.108", "Min:0.000", "Max:0.100",
                "TID:$80",
                "Mid:33", "Tid:128", "Value:0.82", "Min:0.00", "Max:0.75",
                "TID:$0B",
                "Mid:162", "Tid:11", "Value:40.000000", "Min:0.000000", "Max:30.000000"),
                Screens.texts(mode6).subList(Screens.texts(mode6).indexOf("TID:$01"), Screens.texts(mode6).size()));

        // Tapping the catalyst group queues the detail screen. Its byte extra "tid" holds 0x21,
        // the row's Mid 33, and it is read from the started intent without launching the screen.
        Screens.tapItem(mode6, "TID:$80");
        Intent detail = shadowOf(mode6).getNextStartedActivity();
        assertEquals(DiscontinuousReadValueActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0x21, detail.getByteExtra("tid", (byte) 0));
    }

    @Test
    public void milStatusShowsTheCodeCountAndTheDistanceAndTimeItems() {
        Activity im = connectAndOpen(StandIns.logIn("mil@example.com", "secret12"), R.string.mil_status);
        Screens.waitFor("the MIL status", () -> Screens.texts(im).contains("Number of confirmed DTCs"), 30000);

        List<String> texts = Screens.texts(im);
        // The count is the text just after its label, and it must equal the number of codes stored
        // in the vehicle.
        assertEquals(String.valueOf(elm.getVehicle().getStoredCodes().size()),
                texts.get(texts.indexOf("Number of confirmed DTCs") + 1));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Distance traveled with MIL on",
                "Distance traveled since codes cleared", "Run time since engine start", "Time run with MIL on",
                "Time since trouble codes cleared")));
        assertFalse(texts.contains("Vehicle not supported"));
        // The expected formats are: distances in whole kilometres, run time as hh:mm:ss, and time
        // since clear in minutes with an optional decimal point.
        assertTrue(texts.get(texts.indexOf("Distance traveled with MIL on") + 1).matches("\\d+ km"));
        assertTrue(texts.get(texts.indexOf("Run time since engine start") + 1).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(texts.get(texts.indexOf("Time since trouble codes cleared") + 1).matches("[\\d.]+ min"));
    }

    @Test
    public void mode6RecordsOfOneMonitorAreSplitNamedAndScaled() throws Exception {
        // Two 9-byte records of monitor $A1 as an ELM327 shows them (CAN, headers off): TID 01 in
        // ms (UASID 10) with a value byte above 7F, TID 02 in counts (UASID 24).
        MonitoringCommand command = new MonitoringCommand("a1");
        // After the echo, 013 gives 0x13 = 19 bytes over frames 0 to 2. That is 46, then two
        // 9-byte records of MID A1, TID, UASID, and a two-byte value, min and max. TID 01 holds
        // 0BE0 = 3040, 0 and 0FA0 = 4000, shown as 3.040 and 4.000. TID 02 holds 0090 = 144, shown
        // unsigned, with limits 0 and 00FF = 255. The trailing 00 is frame padding.
        command.readResult(("06a1\r013\r0: 46 A1 01 10 0B E0\r1: 00 00 0F A0 A1 02 24\r"
                + "2: 00 90 00 00 00 FF 00\r\r>").getBytes(StandardCharsets.US_ASCII));
        List<MonitorTestBean> tests = command.getFormattedResult();

        assertEquals(2, tests.size());
        assertEquals(Arrays.asList("TID:$01", "3.040", "0.000", "4.000"), Arrays.asList(tests.get(0).getName(),
                tests.get(0).getTestValue(), tests.get(0).getMinValue(), tests.get(0).getMaxValue()));
        assertEquals(Arrays.asList("TID:$02", "144.000000", "0.000000", "255.000000"), Arrays.asList(tests.get(1).getName(),
                tests.get(1).getTestValue(), tests.get(1).getMinValue(), tests.get(1).getMaxValue()));

        // A temperature (UASID 16) counts tenths of a degree from -40.
        MonitoringCommand temperature = new MonitoringCommand("a1");
        // Here 00A gives 10 bytes, one record with UASID 16. It holds value 0000, min 02A8 = 680
        // and max 044C = 1100, and tenths counted from -40 give -40.0, 28.0 and 70.0.
        temperature.readResult("06a1\r00A\r0: 46 A1 03 16 00 00\r1: 02 A8 04 4C 00 00 00\r\r>".getBytes(StandardCharsets.US_ASCII));
        MonitorTestBean degrees = temperature.getFormattedResult().get(0);
        assertEquals(Arrays.asList("-40.0", "28.0", "70.0"),
                Arrays.asList(degrees.getTestValue(), degrees.getMinValue(), degrees.getMaxValue()));
    }

    /** Connects the adapter from MainActivity, then taps the Home cell labelled {@code cell}. */
    private static Activity connectAndOpen(Activity main, int cell) {
        // The connect ends back on the Home tab, so the cell tap that follows finds the Home list.
        AdapterInRange.connect(main);
        Screens.tapItem(main, main.getString(cell));
        return Screens.next(main);
    }

    private static String text(Activity screen, int id) {
        // The cast has no check, so id must name a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The status icon in the smog check row named {@code name}. */
    private static int icon(Activity smog, String name) {
        // The label's parent is its row, and the icon is looked up inside that row, so the icon
        // read is that row's and not the first one on the screen.
        View row = (View) Screens.withText(smog, name).getParent();
        ImageView icon = row.findViewById(R.id.iv_smog_status_icon);
        // The result is the resource id the drawable was created from, which the tests compare
        // with mipmap ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
