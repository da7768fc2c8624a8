/*
 * Runs the trouble-code screens end to end against a simulated vehicle. Each screen test first
 * logs in a fresh user and connects the adapter through the Bluetooth screens (connectedHome),
 * then opens the codes screen from Home and waits for its read (readCodes), in that order. The
 * vehicle field comes from the adapter installed before each test, so a test can check the car's
 * own codes after the app has read or cleared them. The adapter is taken out of range after each
 * test, so no polling task runs on into the next one. One test parses a raw mode 03 reply
 * directly, without any screen.
 */
package com.dorritro.artibox;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorritro.artibox.body.activity.DtcActivity;
import com.dorritro.artibox.body.activity.DtcChildActivity;
import com.dorritro.artibox.body.activity.SearchDtcActivity;
import com.dorritro.artibox.testing.AdapterInRange;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;
import com.dorritro.obdsdk.eml.commands.TroubleCodeCommand;
import com.dorritro.obdsdk.io.DtcEntity;
import com.dorritro.standin.obd.SimulatedVehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trouble codes from Home's "Read codes" cell: read, detail, clear, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class TroubleCodesTest {

    /**
     * These are the descriptions the screens must show for P0133 and P0420; both are used by more
     * than one test.
     */
    private static final String P0133 = "O2 sensor circuit slow response, bank 1 sensor 1";
    private static final String P0420 = "Catalyst efficiency below threshold, bank 1";

    /**
     * This is the car behind the adapter from adapter(), new for each test. As the first test
     * asserts, it starts with stored codes 0133 and 0300 and pending code 0420.
     */
    private SimulatedVehicle vehicle;

    @BeforeClass
    public static void standIns() {
        StandIns.server();
    }

    @Before
    public void adapter() {
        // The OBD service is bound before install(), the order AdapterInRange asks for.
        // Permissions are granted before any login opens MainActivity.
        StandIns.obdService();
        vehicle = AdapterInRange.install().getVehicle();
        StandIns.grantMainScreenPermissions();
    }

    @After
    public void outOfRange() {
        AdapterInRange.remove();
    }

    @Test
    public void readCodesListsCurrentPendingAndPermanentCodesWithDescriptions() {
        Activity dtc = readCodes(connectedHome("read@example.com"));

        List<String> texts = Screens.texts(dtc);
        // The comparison runs from the current-codes heading to the end, so whatever sits above
        // the list does not matter. The permanent section repeats the two stored codes.
        assertEquals(Arrays.asList(
                dtc.getString(R.string.curr_dtc), dtc.getString(R.string.curr_dtc_type_des),
                "P0133", P0133, "P0300", "Random or multiple cylinder misfire detected",
                dtc.getString(R.string.pending_fault_code), dtc.getString(R.string.history_dtc_des),
                "P0420", P0420,
                dtc.getString(R.string.parmanent_fault_code), dtc.getString(R.string.history_dtc_des),
                "P0133", P0133, "P0300", "Random or multiple cylinder misfire detected"),
                texts.subList(texts.indexOf(dtc.getString(R.string.curr_dtc)), texts.size()));
        // Reading leaves the car's codes as they were.
        assertEquals(Arrays.asList(0x0133, 0x0300), vehicle.getStoredCodes());
        assertEquals(Arrays.asList(0x0420), vehicle.getPendingCodes());
    }

    @Test
    public void tappingACodeShowsItsCodeTypeAndDescription() {
        Activity dtc = readCodes(connectedHome("detail@example.com"));

        Screens.tapItem(dtc, "P0420");
        Activity detail = Screens.next(dtc);
        assertEquals(DtcChildActivity.class, detail.getClass());
        assertTrue(Screens.texts(detail).containsAll(Arrays.asList("P0420", P0420)));
        ImageView type = detail.findViewById(R.id.child_dtc_code_img);
        assertEquals(R.mipmap.ic_dtc_warning, shadowOf(type.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmptySlotInAReplyDoesNotHideTheCodesAfterIt() throws Exception {
        TroubleCodeCommand stored = new TroubleCodeCommand("03");
        // After the echoed command, the reply is 43 followed by three two-byte slots: 0000, 0133
        // and 0300. The empty first slot is skipped, and the two slots after it still come out as
        // P0133 and P0300.
        stored.readResult("03\r43 00 00 01 33 03 00\r>".getBytes());
        assertEquals(Arrays.asList("P0133", "P0300"), stored.getFormattedResult());
    }

    @Test
    public void clearingSends04AndTheNextReadListsNoStoredCodes() {
        Activity main = connectedHome("clear@example.com");
        Activity dtc = readCodes(main);

        dtc.findViewById(R.id.btn_clear_dtc).performClick();
        // The clear button opens a dialog. It first shows only the erasing text, then the erased
        // text once the command has gone through.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList(dtc.getString(R.string.code_erasing)), Screens.texts(dialog.getWindow().getDecorView()));
        Screens.waitFor("the clear to finish", () -> Screens.texts(dialog.getWindow().getDecorView())
                .contains(dtc.getString(R.string.erased)), 10000);
        // With no stored or pending codes left and the MIL off, the clear is shown to have reached
        // the car, not just the screen.
        assertTrue(vehicle.getStoredCodes().isEmpty());
        assertTrue(vehicle.getPendingCodes().isEmpty());
        assertFalse(vehicle.isMilOn());
        // Half a second of main-looper time lets the dialog close by itself before the screen is
        // checked for the no-codes text.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        assertTrue(Screens.texts(dtc).contains(dtc.getString(R.string.no_dtc)));

        dtc.finish();
        // The codes screen is opened afresh from the same MainActivity, so the second list comes
        // from a new read of the car.
        Activity again = readCodes(main);
        List<String> texts = Screens.texts(again);
        assertFalse(texts.contains(again.getString(R.string.curr_dtc)));
        assertFalse(texts.contains(again.getString(R.string.pending_fault_code)));
        // Permanent codes stay until their monitors pass.
        assertTrue(texts.containsAll(Arrays.asList(again.getString(R.string.parmanent_fault_code), "P0133", "P0300")));
    }

    @Test
    public void searchFindsACodesDescriptionInTheDataFile() {
        Activity dtc = readCodes(connectedHome("search@example.com"));
        dtc.findViewById(R.id.ib_other).performClick();
        Activity search = Screens.next(dtc);
        assertEquals(SearchDtcActivity.class, search.getClass());
        // The search needs no adapter.
        AdapterInRange.remove();
        EditText field = search.findViewById(R.id.et_search_content);
        ListView results = search.findViewById(R.id.lv_history_search_dtc);

        // A known code must give exactly one row: the code and its description.
        type(field, "P0420");
        assertEquals(Arrays.asList("P0420", P0420), Screens.texts(results));

        // A code the file does not hold finds nothing; an empty field lists the file's first ten.
        type(field, "P0999");
        assertEquals(0, results.getCount());
        type(field, "");
        assertEquals(10, results.getCount());
        assertEquals("P0100", ((DtcEntity) results.getItemAtPosition(0)).getDtcIdStr());
    }

    /** Empties the field key by key, then types the text. */
    private static void type(EditText field, String text) {
        // Characters are deleted one at a time through the field's Editable, so text watchers see
        // each change as from a keyboard. Idling afterwards lets the search run before the results
        // are read.
        while (field.length() > 0) {
            field.getText().delete(field.length() - 1, field.length());
        }
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs a fresh user in and connects the stand-in adapter; returns MainActivity on Home. */
    static Activity connectedHome(String email) {
        // connect() starts from MainActivity, which logIn returns. A distinct email per test keeps
        // each user fresh.
        Activity main = StandIns.logIn(email, "secret12");
        AdapterInRange.connect(main);
        return main;
    }

    /** Home's "Read codes" cell: the codes screen, once its read has ended. */
    static Activity readCodes(Activity main) {
        // The cell is tapped by its label text, and the screen it opens must be DtcActivity.
        Screens.tapItem(main, main.getString(R.string.read_codes));
        Activity dtc = Screens.next(main);
        assertEquals(DtcActivity.class, dtc.getClass());
        // The read has ended when either the code list or the no-codes panel is shown. Up to 20 s
        // are allowed.
        Screens.waitFor("the codes to be read", () -> dtc.findViewById(R.id.rl_dtc).isShown()
                || dtc.findViewById(R.id.ll_not_dtc).isShown(), 20000);
        return dtc;
    }
}
