/*
 * Drives the report features through Robolectric against the StandIns server and a simulated OBD
 * adapter, then checks three things: the PDF written to external storage, the records kept by
 * DtcPdfManager and PdfRecordManager, and the reports the server holds. Each test reaches the
 * codes or live-data screen through the TroubleCodesTest helpers. It then makes a report with
 * dtcReport or liveDataReport, which wait until the record's uploaded flag is set before the test
 * reads the file. Server reports are queried by user e-mail and a type number: 0 for trouble-code
 * reports and 1 for live-data reports. The liveDataReport helper keeps its value screen's
 * controller in a field that the per-test teardown destroys.
 */
package com.dorritro.artibox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritro.artibox.body.activity.ContinuousMonitorActivity;
import com.dorritro.artibox.body.activity.DsReadValueActivity;
import com.dorritro.artibox.body.pdf.DtcPdfBean;
import com.dorritro.artibox.body.pdf.LiveDataPdfBean;
import com.dorritro.artibox.body.pdf.PdfActivity;
import com.dorritro.artibox.diagnosis.data.DtcPdfManager;
import com.dorritro.artibox.diagnosis.data.PdfRecordManager;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.testing.AdapterInRange;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;
import com.dorritro.standin.obd.SimulatedVehicle;
import com.dorritro.standin.server.StandInServer;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reports: the trouble-code report from the codes screen, the live-data report from the value
 * screen, and Home's "Saved reports" (list, open, delete), on this device and on the stand-in
 * server; the upload at start of a report left behind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ReportsTest {

    /**
     * The description the simulated car gives for P0133, shared by the checks on the printed
     * report and on the downloaded copy shown in the viewer.
     */
    private static final String P0133 = "O2 sensor circuit slow response, bank 1 sensor 1";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by liveDataReport and destroyed in outOfRange; a test that destroys it itself must also
     * null it, so the teardown skips it.
     */
    private ActivityController<DsReadValueActivity> values;

    @BeforeClass
    public static void standIns() {
        // The server is started once for the whole class and its state persists across tests, so
        // each test logs in with its own e-mail to keep its reports apart.
        StandIns.server();
    }

    @Before
    public void adapter() {
        // Each test gets a fresh OBD service, an adapter in range and the main screen's
        // permissions. Because outOfRange removes the adapter, a test can swap in another vehicle
        // by removing and reinstalling it.
        StandIns.obdService();
        AdapterInRange.install();
        StandIns.grantMainScreenPermissions();
    }

    @After
    public void outOfRange() {
        // Null when the test made no live-data report, or when it has already destroyed and
        // cleared the controller itself.
        if (values != null) {
            values.destroy();
        }
        AdapterInRange.remove();
    }

    @Test
    public void troubleCodeReportIsPrintedSavedAndUploaded() throws Exception {
        // connectedHome logs the user in and connects to the adapter, and readCodes opens the
        // codes screen from Home.
        Activity dtc = TroubleCodesTest.readCodes(TroubleCodesTest.connectedHome("dtcreport@example.com"));

        DtcPdfBean record = dtcReport(dtc);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        File pdf = new File(record.getUrl());
        // The file lands under artibox/DTCsReport on external storage, named by the record's
        // pdfName.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "artibox/DTCsReport/" + record.getPdfName()), pdf);
        String text = pdfText(Files.readAllBytes(pdf.toPath()));
        // The extracted text puts each code, its status and its description on one line, separated
        // by spaces; the three codes cover the statuses Current, Pending and Permanent.
        assertTrue(text, text.contains("P0133 Current " + P0133));
        assertTrue(text, text.contains("P0420 Pending Catalyst efficiency below threshold, bank 1"));
        assertTrue(text, text.contains("P0300 Permanent Random or multiple cylinder misfire detected"));

        // Type 0 selects trouble-code reports; the server must hold exactly one for this user,
        // with the same name and byte-for-byte the same content as the local file.
        List<StandInServer.Report> kept = StandIns.server().reports("dtcreport@example.com", 0);
        assertEquals(1, kept.size());
        assertEquals(record.getPdfName(), kept.get(0).fileName);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), kept.get(0).bytes);
    }

    @Test
    public void liveDataReportIsPrintedSavedAndUploadedAsType1() throws Exception {
        Activity main = TroubleCodesTest.connectedHome("livereport@example.com");

        LiveDataPdfBean record = liveDataReport(main, "Vehicle speed", "Engine coolant temperature");
        File pdf = new File(record.getUrl());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "artibox/LiveData/" + record.getPdfName()), pdf);
        String text = pdfText(Files.readAllBytes(pdf.toPath()));
        // With (?s), .* also matches across newlines; the items are numbered in the order they
        // were chosen, each value is digits followed by its unit, and the coolant value may be
        // negative.
        assertTrue(text, text.matches("(?s).*1\\. Vehicle speed \\d+ km/h\\s+2\\. Engine coolant temperature -?\\d+ °C\\s.*"));

        // Type 1 selects live-data reports.
        List<StandInServer.Report> kept = StandIns.server().reports("livereport@example.com", 1);
        assertEquals(1, kept.size());
        assertEquals(record.getPdfName(), kept.get(0).fileName);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), kept.get(0).bytes);
        // Once uploaded, the value screen closes.
        assertTrue(values.get().isFinishing());
    }

    @Test
    public void savedReportsListsOpensAndDeletesTheUsersReportsOnTheServer() throws Exception {
        String email = "saved@example.com";
        Activity main = TroubleCodesTest.connectedHome(email);
        Activity dtc = TroubleCodesTest.readCodes(main);
        DtcPdfBean dtcRecord = dtcReport(dtc);
        // Closing the codes screen leaves Home as the screen whose next started activity the
        // live-data helper reads.
        dtc.finish();
        LiveDataPdfBean liveRecord = liveDataReport(main, "Vehicle speed");
        // Destroyed here, and nulled so the teardown does not destroy it a second time.
        values.destroy();
        values = null;

        Activity saved = savedReports(main);
        // The server's list, by the names as the upload sent them (Gson-encoded, so quoted).
        String dtcName = "\"" + dtcRecord.getPdfName() + "\"";
        String liveName = "\"" + liveRecord.getPdfName() + "\"";
        Screens.waitFor("the trouble-code reports", () -> Screens.texts(saved).contains(dtcName), 10000);
        // The first tab lists only trouble-code reports.
        assertFalse(Screens.texts(saved).contains(liveName));
        // A tap downloads the report from the server and shows it.
        Screens.tapItem(saved, dtcName);
        // The tap starts PdfActivity, and pdfShown returns its text view.
        TextView shown = pdfShown(Screens.next(saved));
        Screens.waitFor("the download", () -> shown.getText().toString().contains(P0133), 10000);
        // The viewer's text begins with the page count; a three-code report fits on one page.
        assertTrue(shown.getText().toString().startsWith("1 pages"));

        // The right-hand tab switches the list to live-data reports.
        saved.findViewById(R.id.rb_right_continuous_monitoring).performClick();
        Screens.waitFor("the live-data reports", () -> Screens.texts(saved).contains(liveName), 10000);
        assertFalse(Screens.texts(saved).contains(dtcName));

        // Edit, tick the report, Delete: gone on the server and on this device.
        Screens.withText(saved, saved.getString(R.string.title_bar_other_edit)).performClick();
        Screens.tapItem(saved, liveName);
        saved.findViewById(R.id.bt_continuous_delete).performClick();
        Screens.waitFor("the delete", () -> saved.findViewById(R.id.continuous_no_data).isShown(), 10000);
        // Deleting the live-data report marks it deleted on the server and empties the local
        // live-data list, while the trouble-code report stays, both on the server and on the
        // device.
        assertTrue(StandIns.server().reports(email, 1).get(0).deleted);
        assertTrue(PdfRecordManager.getInstance().listForUser(app).isEmpty());
        assertFalse(StandIns.server().reports(email, 0).get(0).deleted);
        assertEquals(1, DtcPdfManager.getInstance().listReports(app).size());

        // Edit, Select all, Delete on the other tab.
        saved.findViewById(R.id.rb_left_continuous_monitoring).performClick();
        Screens.waitFor("the trouble-code reports", () -> Screens.texts(saved).contains(dtcName), 10000);
        Screens.withText(saved, saved.getString(R.string.title_bar_other_edit)).performClick();
        Screens.withText(saved, saved.getString(R.string.title_bar_left_select_all)).performClick();
        saved.findViewById(R.id.bt_continuous_delete).performClick();
        Screens.waitFor("the delete", () -> saved.findViewById(R.id.continuous_no_data).isShown(), 10000);
        assertTrue(StandIns.server().reports(email, 0).get(0).deleted);
        assertTrue(DtcPdfManager.getInstance().listReports(app).isEmpty());
    }

    /**
     * Without a network the report stays on this device: Saved reports lists it from there and
     * opens the file kept here, once the user lets the app read storage. The next start of the
     * app, online, uploads it and marks it.
     */
    @Test
    public void aReportMadeOfflineIsListedFromTheDeviceAndUploadedAtTheNextStart() throws Exception {
        String email = "offline@example.com";
        Activity main = TroubleCodesTest.connectedHome(email);
        Activity dtc = TroubleCodesTest.readCodes(main);
        // The active network is saved so it can be restored later; with no active network the app
        // behaves as offline.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The report icon is pressed directly, not through dtcReport, because that helper waits
        // for an upload that cannot happen offline.
        dtc.findViewById(R.id.ib_another).performClick();
        Screens.waitFor("the report", () -> !DtcPdfManager.getInstance().listReports(app).isEmpty(), 10000);
        DtcPdfBean record = DtcPdfManager.getInstance().listReports(app).get(0);
        // The record is not flagged as uploaded, and the server has nothing for this user.
        assertFalse(record.getIsUpdate());
        assertTrue(StandIns.server().reports(email, 0).isEmpty());
        dtc.finish();

        // Storage reads are denied, so the viewer has to ask for the permission before it can open
        // the local file.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity saved = savedReports(main);
        // Offline, the list comes from the device and shows the bare file name, not the quoted
        // name the server list shows.
        assertTrue(Screens.texts(saved).contains(record.getPdfName()));
        Screens.tapItem(saved, record.getPdfName());
        Activity pdf = Screens.next(saved);
        TextView shown = pdfShown(pdf);
        // Nothing is shown until the permission is granted.
        assertEquals("", shown.getText().toString());
        String[] asked = shadowOf(pdf).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Grants the permissions and then delivers the result by hand, with request code 1 and a
        // granted entry for each; the viewer then loads the local file.
        pdf.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("P0133 Current " + P0133));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Rerunning Application.onCreate with the network restored acts as the next start of the
        // app, which uploads local records not yet uploaded and sets their flag.
        RuntimeEnvironment.getApplication().onCreate();
        Screens.waitFor("the upload at start", () -> DtcPdfManager.getInstance().listReports(app).get(0).getIsUpdate(), 10000);
        List<StandInServer.Report> kept = StandIns.server().reports(email, 0);
        assertEquals(1, kept.size());
        // The uploaded bytes equal the file that was kept on the device.
        assertArrayEquals(Files.readAllBytes(new File(record.getUrl()).toPath()), kept.get(0).bytes);
    }

    /** A car without codes: the codes screen says so, and its report is one blank page. */
    @Test
    public void aCarWithoutCodesGetsABlankPageReport() throws Exception {
        AdapterInRange.remove();
        // The default vehicle is removed first, then replaced by one that reports no codes, as
        // this test expects.
        AdapterInRange.install(new SimulatedVehicle(System::currentTimeMillis, false));
        Activity dtc = TroubleCodesTest.readCodes(TroubleCodesTest.connectedHome("nocodes@example.com"));
        // The codes screen shows its no-codes view.
        assertTrue(dtc.findViewById(R.id.ll_not_dtc).isShown());

        DtcPdfBean record = dtcReport(dtc);
        byte[] pdf = Files.readAllBytes(new File(record.getUrl()).toPath());
        // The report is still produced: one page with no text on it, and it is uploaded unchanged.
        assertEquals(1, new PdfReader(pdf).getNumberOfPages());
        assertEquals("", pdfText(pdf).trim());
        assertArrayEquals(pdf, StandIns.server().reports("nocodes@example.com", 0).get(0).bytes);
    }

    /** A user keeps twenty trouble-code reports on this device: a new one replaces the oldest. */
    @Test
    public void aReportBeyondTwentyReplacesTheOldest() {
        Activity dtc = TroubleCodesTest.readCodes(TroubleCodesTest.connectedHome("twenty@example.com"));
        // The user id ties the pre-filled records to the logged-in user, so they count toward this
        // user's limit.
        int userId = LoginManager.getInstance().getLoginEntity().getData().getId();
        for (int i = 0; i < 20; i++) {
            // Fills the limit with twenty records named 20200101000000.pdf up to
            // 20200101000019.pdf.
            DtcPdfManager.getInstance().saveReport(app, new DtcPdfBean(null, String.format("202001010000%02d.pdf", i),
                    "/nowhere", true, userId));
        }

        DtcPdfBean record = dtcReport(dtc);
        List<DtcPdfBean> kept = DtcPdfManager.getInstance().listReports(app);
        // With 20 + 1 records, the list stays at 20: the new report is first and the last entry is
        // ...01, so ...00, the oldest, was dropped.
        assertEquals(20, kept.size());
        assertEquals(record.getPdfName(), kept.get(0).getPdfName());
        assertEquals("20200101000001.pdf", kept.get(19).getPdfName());
    }

    /** Home's "Saved reports" cell. */
    private static Activity savedReports(Activity main) {
        // Taps the Saved reports cell and checks that it opened ContinuousMonitorActivity.
        Screens.tapItem(main, main.getString(R.string.save_reports));
        Activity saved = Screens.next(main);
        assertEquals(ContinuousMonitorActivity.class, saved.getClass());
        return saved;
    }

    /** The PDF viewer of the report screen. */
    private static TextView pdfShown(Activity pdf) {
        assertEquals(PdfActivity.class, pdf.getClass());
        // The viewer shows the PDF's text in the pdfView TextView, which the tests read.
        return pdf.findViewById(R.id.pdfView);
    }

    /**
     * Home's "Live data" cell, the given items, then the value screen's "Report"; returns the new
     * record once it is uploaded.
     */
    private LiveDataPdfBean liveDataReport(Activity main, String... items) {
        Screens.tapItem(main, main.getString(R.string.live_data));
        Activity support = Screens.next(main);
        // The appearance of "Control module voltage" shows that the list of supported items has
        // loaded.
        Screens.waitFor("the supported items", () -> Screens.texts(support).contains("Control module voltage"), 10000);
        for (String item : items) {
            View row = Screens.withText(support, item);
            // Climbs from the matched text view to the list row, because the row is what takes the
            // click that selects the item.
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            row.performClick();
        }
        Screens.withText(support, support.getString(R.string.complete)).performClick();
        // Robolectric does not launch the started intent itself, so the value screen is built from
        // that intent and its controller is kept in values.
        Intent start = shadowOf(support).getNextStartedActivity();
        values = Robolectric.buildActivity(DsReadValueActivity.class, start).setup();
        // "- -" is shown until the first values are read, so the wait ensures the report contains
        // real numbers.
        Screens.waitFor("the values", () -> !Screens.texts(values.get()).contains("- -"), 10000);
        Screens.withText(values.get(), values.get().getString(R.string.live_data_report)).performClick();
        // Relies on the newest record coming first in the list, and waits until it is flagged as
        // uploaded.
        Screens.waitFor("the report to be uploaded", () -> !PdfRecordManager.getInstance().listForUser(app).isEmpty()
                && PdfRecordManager.getInstance().listForUser(app).get(0).getIsUpdate(), 10000);
        return PdfRecordManager.getInstance().listForUser(app).get(0);
    }

    /** The report icon of the codes screen; returns the new record once it is uploaded. */
    private DtcPdfBean dtcReport(Activity dtc) {
        // Remembers the current newest name so the wait recognises a new record, not an older
        // uploaded one still at the top; when the list is empty the name is null, and any record
        // counts as new.
        List<DtcPdfBean> before = DtcPdfManager.getInstance().listReports(app);
        String newest = before.isEmpty() ? null : before.get(0).getPdfName();
        dtc.findViewById(R.id.ib_another).performClick();
        Screens.waitFor("the report to be uploaded", () -> {
            List<DtcPdfBean> now = DtcPdfManager.getInstance().listReports(app);
            return !now.isEmpty() && !now.get(0).getPdfName().equals(newest) && now.get(0).getIsUpdate();
        }, 10000);
        return DtcPdfManager.getInstance().listReports(app).get(0);
    }

    /** The text of each page of a PDF. */
    private static String pdfText(byte[] pdf) throws Exception {
        // Pages are numbered from 1, and each page's text is followed by a newline.
        PdfReader reader = new PdfReader(pdf);
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        reader.close();
        return text.toString();
    }
}
