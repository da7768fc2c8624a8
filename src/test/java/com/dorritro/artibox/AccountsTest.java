/*
 * Drives the app's email account screens under Robolectric against one account server that all
 * tests share, and checks both sides: what the user sees (toasts, the next activity, whether a
 * screen is finishing) and what the server holds (its request log, its users and their passwords).
 * Each test makes its own email with freshEmail, so users left on the shared server never collide.
 * Verification codes are read back from the server's log by codeFromServerLog. A log size saved
 * before an action shows whether that action sent any request. The logIn and assertLoginFails
 * steps also check LoginManager's stored login entity.
 */
package com.dorritro.artibox;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritro.artibox.body.activity.SplashActivity;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.body.mine.view.LoginEmailActivity;
import com.dorritro.artibox.body.mine.view.RegisterEmailActivity;
import com.dorritro.artibox.body.mine.view.SettingActivity;
import com.dorritro.artibox.body.mine.view.WebViewActivity;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.standin.server.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts by email against the stand-in account server: log in, register, reset, terms, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Upper bound passed to every Screens.waitFor call here; a condition not met within it fails
     * the test.
     */
    private static final long TIMEOUT = 10000;

    /**
     * Static, so its users and log outlive each test; tests stay apart by fresh emails and by
     * reading only log entries after a saved size.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any test.
        server = StandIns.server();
    }

    @Before
    public void bindObdServiceAndGrantPermissions() {
        // Runs before every test, ahead of any screen launch in it.
        StandIns.obdService();
        // Granted earlier by the user, so no screen stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void logInByEmail() {
        String email = freshEmail();
        StandInServer.User user = server.addUser(email, "secret12");
        Activity login = Screens.launch(LoginEmailActivity.class, new Intent());
        // Log size before logging in, so the subList below holds only the requests this login
        // caused.
        int requests = server.log().size();

        Activity main = logIn(login, email, "secret12");

        assertTrue(main instanceof MainActivity);
        LoginEntity stored = LoginManager.getInstance().getLoginEntity();
        // The stored id must equal the id the server gave the user, and the stored token the one
        // LMS now holds.
        assertEquals(user.id, stored.getData().getId());
        assertEquals(LMS.getInstance().getToken(), stored.getData().getToken());
        // The user-info sync follows the login call and stores what the server returned.
        Screens.waitFor("the user-info sync", () -> LMS.getInstance().getLocalUserInfo() != null, TIMEOUT);
        // The user-info id is the numeric id as text, e.g. id 42 must show as "42".
        assertEquals(String.valueOf(user.id), LMS.getInstance().getLocalUserInfo().getDorritroId());
        List<String> log = server.log().subList(requests, server.log().size());
        int loginCall = log.indexOf("POST /lms/auth/oauth/token");
        // indexOf finds the first token call and lastIndexOf the last user-info call; the check
        // needs the token call present with a user-info call after it, and prints the log slice
        // when it fails.
        assertTrue(log.toString(), loginCall >= 0 && loginCall < log.lastIndexOf("POST /lms/user/info"));
    }

    @Test
    public void registerByEmailThenLogIn() {
        String email = freshEmail();
        Activity login = Screens.launch(LoginEmailActivity.class, new Intent());
        login.findViewById(R.id.tv_login_register).performClick();
        Activity register = Screens.next(login);

        type(register, R.id.et_register_email, email);
        register.findViewById(R.id.btn_email_verification_code).performClick();
        // The register screen's code is logged with type "1"; the reset screen's uses "4".
        type(register, R.id.et_email_verification, codeFromServerLog(email, "1"));
        type(register, R.id.et_register_email_pwd, "secret12");
        // Without the terms ticked, nothing is sent.
        int requests = server.log().size();
        button(register, R.string.mine_register).performClick();
        assertEquals("Please agree to the terms and conditions", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.log().size());
        // Tapping the row, not the box itself, ticks the checkbox.
        register.findViewById(R.id.ll_agree).performClick();
        assertTrue(((CheckBox) register.findViewById(R.id.cb_agree)).isChecked());
        button(register, R.string.mine_register).performClick();

        // Registration answers asynchronously; the screen finishing marks success.
        Screens.waitFor("the registration", register::isFinishing, TIMEOUT);
        assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        // The server stored the password as typed.
        assertEquals("secret12", server.user(email).password);
        // The login screen launched first is still in use, so logging in there proves the new
        // account works.
        logIn(login, email, "secret12");
    }

    @Test
    public void resetPasswordByEmail() {
        String email = freshEmail();
        server.addUser(email, "oldpass1");
        Activity login = Screens.launch(LoginEmailActivity.class, new Intent());
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Activity findPwd = Screens.next(login);

        type(findPwd, R.id.et_find_pwd_email, email);
        findPwd.findViewById(R.id.btn_find_pwd_verifica_code).performClick();
        type(findPwd, R.id.et_find_pwd_verification, codeFromServerLog(email, "4"));
        type(findPwd, R.id.et_pwd, "newpass1");
        findPwd.findViewById(R.id.next_bt).performClick();

        Screens.waitFor("the reset", findPwd::isFinishing, TIMEOUT);
        assertEquals(findPwd.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        // After the reset the old password is refused and the new one accepted.
        assertLoginFails(login, email, "oldpass1");
        logIn(login, email, "newpass1");
    }

    @Test
    public void termsLinksOpenTheirPages() {
        Activity clause = Screens.launch(ClauseActivity.class, new Intent());
        TextView message = clause.findViewById(R.id.clause_msg);
        // Each call gives the link text to tap, the title the page must show and the address it
        // must load.
        assertPage(clause, message, "User Agreement", "User Agreement",
                "http://docs.example/app/en-WW/liability-en-WW.html");
        assertPage(clause, message, "Privacy Policy", "Privacy Policy",
                "http://legal.example/web/BTMLiteTerms.html");

        Activity register = Screens.launch(RegisterEmailActivity.class, new Intent());
        TextView conditions = register.findViewById(R.id.et_register_email_conditions_text);
        // The register screen's conditions text carries its own link, checked the same way.
        assertPage(register, conditions, "Acme Terms & Conditions", "Registration provisions",
                "http://203.0.113.10:8088/automate/using/clause");
    }

    @Test
    public void logOutFromSettings() {
        String email = freshEmail();
        server.addUser(email, "secret12");
        // First start: the terms, then the login screen.
        Activity splash = Screens.launch(SplashActivity.class, new Intent());
        // On this start the splash opens the terms screen, and agreeing leads on to login.
        Activity clause = Screens.next(splash);
        clause.findViewById(R.id.clause_agree).performClick();
        Activity login = Screens.next(clause);
        Activity main = logIn(login, email, "secret12");

        main.findViewById(R.id.rb_me).performClick();
        Screens.tapItem(main, main.getString(R.string.setting));
        Activity settings = Screens.next(main);
        settings.findViewById(R.id.setting_logout).performClick();
        // Once the settings result is back in main, the stored login must be gone, main must have
        // started the email login screen and be finishing.
        Screens.returnResult(settings, main);

        assertNull(LoginManager.getInstance().getLoginEntity());
        assertTrue(Screens.next(main) instanceof LoginEmailActivity);
        assertTrue(main.isFinishing());
        // The next start opens the login screen.
        Activity next = Screens.next(Screens.launch(SplashActivity.class, new Intent()));
        // The class name is the failure message, so a wrong screen shows which one opened.
        assertTrue(next.getClass().getName(), next instanceof LoginEmailActivity);
    }

    @Test
    public void loginFailuresStayOnTheLoginScreen() {
        String email = freshEmail();
        server.addUser(email, "secret12");
        Activity login = Screens.launch(LoginEmailActivity.class, new Intent());

        // A wrong password and an unknown email both fail the same way.
        assertLoginFails(login, email, "wrong123");
        assertLoginFails(login, freshEmail(), "secret12");

        int requests = server.log().size();
        // An empty password and then an empty email are both stopped on the device with the same
        // toast; the unchanged log size and no started activity prove it.
        typeLogin(login, email, "");
        assertEquals(login.getString(R.string.account_can_not_be_null), ShadowToast.getTextOfLatestToast());
        typeLogin(login, "", "secret12");
        assertEquals(login.getString(R.string.account_can_not_be_null), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.log().size());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void wrongCodesChangeNothing() {
        String newEmail = freshEmail();
        Activity register = Screens.launch(RegisterEmailActivity.class, new Intent());
        type(register, R.id.et_register_email, newEmail);
        register.findViewById(R.id.btn_email_verification_code).performClick();
        String code = codeFromServerLog(newEmail, "1");
        // otherCode always differs from the real code, so the server must reject it.
        type(register, R.id.et_email_verification, otherCode(code));
        type(register, R.id.et_register_email_pwd, "secret12");
        register.findViewById(R.id.ll_agree).performClick();
        button(register, R.string.mine_register).performClick();
        // The register screen shows the server's message.
        Screens.waitFor("the register answer", () -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        assertFalse(register.isFinishing());
        // A rejected code leaves no user on the server.
        assertNull(server.user(newEmail));

        String email = freshEmail();
        server.addUser(email, "oldpass1");
        Activity findPwd = Screens.launch(com.dorritro.artibox.body.mine.view.FindPwdEmailActivity.class, new Intent());
        type(findPwd, R.id.et_find_pwd_email, email);
        findPwd.findViewById(R.id.btn_find_pwd_verifica_code).performClick();
        type(findPwd, R.id.et_find_pwd_verification, otherCode(codeFromServerLog(email, "4")));
        type(findPwd, R.id.et_pwd, "newpass1");
        findPwd.findViewById(R.id.next_bt).performClick();
        String fail = findPwd.getString(R.string.change_password_fail);
        Screens.waitFor("the reset answer", () -> fail.equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        assertFalse(findPwd.isFinishing());
        // A rejected code leaves the password as it was.
        assertEquals("oldpass1", server.user(email).password);
    }

    // ---- steps ----

    private static String freshEmail() {
        // System.nanoTime makes each call's address new, so repeated runs against one server never
        // hit an existing user.
        return "user" + System.nanoTime() + "@mail.example";
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills both fields and taps login without waiting; callers wait for the outcome themselves.
     */
    private static void typeLogin(Activity login, String email, String password) {
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_pwd, password);
        login.findViewById(R.id.btn_mine_login).performClick();
    }

    /** Logs in from the login screen and returns the MainActivity it opened. */
    static Activity logIn(Activity login, String email, String password) {
        typeLogin(login, email, password);
        // Waits until the login screen starts any activity, then requires that to be MainActivity.
        Screens.waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null, TIMEOUT);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNotNull(LoginManager.getInstance().getLoginEntity());
        return Screens.next(login);
    }

    /** A failed login shows the screen's failure text and stores nothing. */
    static void assertLoginFails(Activity login, String email, String password) {
        // Clearing toasts first means the wait below sees this attempt's failure text, not an
        // identical one from an earlier attempt.
        ShadowToast.reset();
        typeLogin(login, email, password);
        String fail = login.getString(R.string.login_fail);
        Screens.waitFor("the login answer", () -> fail.equals(ShadowToast.getTextOfLatestToast()), TIMEOUT);
        // A failure starts nothing, keeps the screen open and stores no login.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(LoginManager.getInstance().getLoginEntity());
    }

    /** The code the stand-in server wrote to its log for this email and type (it cannot mail it). */
    private static String codeFromServerLog(String email, String type) {
        // Pattern.quote keeps the dots in the email literal, and matches() needs the whole log
        // entry to fit.
        Pattern line = Pattern.compile("code (\\d+) for email " + Pattern.quote(email) + " type " + type);
        // A one-element array lets the lambda hand the found code out.
        String[] code = new String[1];
        // Each poll scans the whole log and keeps the last match, so a resent code wins over an
        // older one.
        Screens.waitFor("a code for " + email, () -> {
            for (String entry : server.log()) {
                Matcher matcher = line.matcher(entry);
                if (matcher.matches()) {
                    code[0] = matcher.group(1);
                }
            }
            return code[0] != null;
        }, TIMEOUT);
        return code[0];
    }

    private static String otherCode(String code) {
        // Any code but "000000" gives "000000"; "000000" gives "000001"; the result never equals
        // the input.
        return code.equals("000000") ? "000001" : "000000";
    }

    /** Taps the link in the text view and checks the page it opened: title shown, address loaded. */
    private static void assertPage(Activity from, TextView text, String link, String title, String url) {
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(link);
        ClickableSpan[] spans = spanned.getSpans(start, start + link.length(), ClickableSpan.class);
        // Exactly one clickable span must cover the link text; the link names the failing check.
        assertEquals(link, 1, spans.length);
        // Calls the span's click as a tap on the link would.
        spans[0].onClick(text);
        Activity page = Screens.next(from);
        assertTrue(page instanceof WebViewActivity);
        assertTrue(Screens.texts(page).contains(title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private static Button button(Activity screen, int text) {
        // Finds the button by its visible text, searching the whole window from the decor view.
        Button found = findButton(screen.getWindow().getDecorView(), screen.getString(text));
        assertNotNull(found);
        return found;
    }

    private static Button findButton(View view, String text) {
        // contentEquals compares with the CharSequence that getText returns, whatever its type.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Depth-first search in child order: the first matching button wins, and null means none
        // in this subtree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
