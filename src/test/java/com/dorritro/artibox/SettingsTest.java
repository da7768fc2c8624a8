/*
 * Drives the settings and profile screens, opened by position from the grid on the More tab,
 * against the StandIns server. Each check looks both at the server's User record and at what the
 * screens show afterwards. The tests rely on grid position 4 opening SettingActivity and position
 * 5 opening PersonInfoActivity. The avatar test uses native graphics and a MediaStore shadow that
 * decodes the picked file, so uCrop receives a real image. Its crop is uploaded and fetched back
 * by URL to check its size. The server is shared by the whole class, and each test logs in with
 * its own e-mail.
 */
package com.dorritro.artibox;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.body.mine.view.PersonInfoActivity;
import com.dorritro.artibox.body.mine.view.SettingActivity;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.standin.server.StandInServer;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (nickname, e-mail, phone, password), units, and the profile's avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SettingsTest.DecodingMediaStore.class)
public class SettingsTest {

    /** MediaStore.Images.Media.getBitmap as Android runs it (Robolectric's answers a blank square). */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        /**
         * Decodes whatever the resolver opens for the Uri, so the picked file's real pixels reach
         * uCrop; the stream is closed when decoding ends.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static StandInServer server;

    @BeforeClass
    public static void standIns() {
        server = StandIns.server();
    }

    @Before
    public void bind() {
        // Each test gets a fresh OBD service binding.
        StandIns.obdService();
    }

    /** Taps a cell of the More tab's grid and returns the screen it opened. */
    private static <T extends Activity> T openMoreCell(Activity main, int position) {
        // Switches to the "me" tab and idles the main looper so the grid is laid out; getChildAt
        // returns only children that exist on screen, and the position is also passed as the item
        // id.
        main.findViewById(R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GridView grid = main.findViewById(R.id.gv_more);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return Screens.next(main);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void settingsChangeNicknameEmailPhoneAndPassword() {
        Activity main = StandIns.logIn("settings@example.com", "secret12");
        StandInServer.User user = server.user("settings@example.com");
        // The generic return type makes the caller's type the cast, so a wrong position fails with
        // a ClassCastException.
        SettingActivity settings = openMoreCell(main, 4);
        // While nothing is bound, the rows show the bind prompts.
        assertTrue(Screens.texts(settings).containsAll(Arrays.asList("Bind phone number", "Bind email")));

        settings.findViewById(R.id.setting_nickname_rl).performClick();
        Activity nickname = Screens.next(settings);
        type(nickname, R.id.et_nickname, "Roadrunner");
        nickname.findViewById(R.id.btn_update_nicename).performClick();
        // Delivers the nickname screen's result back to settings, which then shows the new name.
        Screens.returnResult(nickname, settings);
        assertEquals("Roadrunner", user.nickname);
        Screens.withText(settings, "Roadrunner");

        settings.findViewById(R.id.setting_email_rl).performClick();
        Activity email = Screens.next(settings);
        type(email, R.id.et_email, "bound@example.com");
        email.findViewById(R.id.btn_confirm).performClick();
        Screens.returnResult(email, settings);
        assertEquals("bound@example.com", user.email);
        Screens.withText(settings, "bound@example.com");

        settings.findViewById(R.id.setting_phone_number_rl).performClick();
        Activity phone = Screens.next(settings);
        type(phone, R.id.et_update_phone, "5551234567");
        phone.findViewById(R.id.btn_update_phone_verifica_code).performClick();
        // The server logs each code it sends; the wait ends when a line names this number with the
        // +86 prefix and type 1.
        Screens.waitFor("the code sent", () -> server.log().stream()
                .anyMatch(line -> line.endsWith("for sms +86 5551234567 type 1")), 10000);
        phone.findViewById(R.id.btn_update_phone).performClick();
        Screens.returnResult(phone, settings);
        assertEquals("5551234567", user.phone);
        Screens.withText(settings, "5551234567");

        settings.findViewById(R.id.setting_alter_login_password).performClick();
        Activity password = Screens.next(settings);
        type(password, R.id.et_reset_new_pwd, "newpass99");
        password.findViewById(R.id.confirm_bt).performClick();
        // The server stores the password in the form the app sends, and that stored string must
        // equal the fixed expected value for newpass99.
        Screens.waitFor("password saved", () -> user.apiPassword != null, 10000);
        assertEquals("7fee4c339bd4d8eb84ea04fe0b5af2b9", user.apiPassword);

        // Bound rows no longer open their screens; new settings and profile screens show the kept
        // values.
        while (shadowOf(settings).getNextStartedActivity() != null) {
        }
        // The loop above drains every started intent, so the null check below sees only what these
        // two taps start; once bound, these rows start nothing.
        settings.findViewById(R.id.setting_email_rl).performClick();
        settings.findViewById(R.id.setting_phone_number_rl).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        // A freshly opened settings screen and profile screen both show the kept values.
        assertTrue(Screens.texts(openMoreCell(main, 4))
                .containsAll(Arrays.asList("Roadrunner", "5551234567", "bound@example.com")));
        Screens.withText(openMoreCell(main, 5), "Roadrunner");

        // After a logout, the bound e-mail logs in with the new password, and not with the old.
        settings.findViewById(R.id.setting_logout).performClick();
        Screens.returnResult(settings, main);
        Activity login = Screens.next(main);
        AccountsTest.assertLoginFails(login, "bound@example.com", "secret12");
        AccountsTest.logIn(login, "bound@example.com", "newpass99");
    }

    @Test
    public void malformedEntriesGetTheScreensPrompts() {
        // Creates a second account whose address is used later; logging in as prompts afterwards
        // makes that the current session.
        StandIns.logIn("taken@example.com", "secret12");
        Activity main = StandIns.logIn("prompts@example.com", "secret12");
        StandInServer.User user = server.user("prompts@example.com");
        SettingActivity settings = openMoreCell(main, 4);

        settings.findViewById(R.id.setting_email_rl).performClick();
        Activity email = Screens.next(settings);
        type(email, R.id.et_email, "not-an-address");
        email.findViewById(R.id.btn_confirm).performClick();
        // Format checks happen on the device and show a toast without calling the server.
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        // Another account's address: the server's message.
        type(email, R.id.et_email, "taken@example.com");
        email.findViewById(R.id.btn_confirm).performClick();
        Screens.waitFor("the server's answer",
                () -> "email already in use".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the server refuses, the e-mail screen stays open.
        assertFalse(email.isFinishing());

        settings.findViewById(R.id.setting_phone_number_rl).performClick();
        Activity phone = Screens.next(settings);
        type(phone, R.id.et_update_phone, "12ab");
        phone.findViewById(R.id.btn_update_phone_verifica_code).performClick();
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_alter_login_password).performClick();
        Activity password = Screens.next(settings);
        type(password, R.id.et_reset_new_pwd, "abc");
        password.findViewById(R.id.confirm_bt).performClick();
        assertEquals("Password of 6-18 number and letters", ShadowToast.getTextOfLatestToast());

        // Lets any queued work finish before checking that the server record is unchanged.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("prompts@example.com", user.email);
        assertNull(user.phone);
        assertNull(user.apiPassword);

        // A session the server no longer takes: it refuses the nickname with an error code.
        LoginEntity session = LoginManager.getInstance().getLoginEntity();
        session.getData().setToken("expired");
        LoginManager.getInstance().saveLoginEntity(session);
        settings.findViewById(R.id.setting_nickname_rl).performClick();
        Activity nickname = Screens.next(settings);
        type(nickname, R.id.et_nickname, "Refused");
        nickname.findViewById(R.id.btn_update_nicename).performClick();
        Screens.waitFor("the failure shown",
                () -> nickname.getString(R.string.change_fail).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(nickname.isFinishing());
        // The login entity stored under "login_entity" keeps its old nickname.
        assertFalse("Refused".equals(((LoginEntity) PrefsUtils.readObject(nickname, "login_entity")).getData().getNickname()));
    }

    @Test
    public void unitChoiceIsStoredAndTheMetersUseIt() {
        Activity main = StandIns.logIn("units@example.com", "secret12");
        SettingActivity settings = openMoreCell(main, 4);
        settings.findViewById(R.id.unit_rl).performClick();
        Activity units = Screens.next(settings);
        // Choosing English closes the unit screen and stores 1 under "unit", which defaults to 0.
        units.findViewById(R.id.unit_english_rb).performClick();
        assertTrue(units.isFinishing());
        assertEquals(1, PrefsUtils.getValue("unit", 0));

        // Back on Home, the meter tab shows the English units.
        settings.onBackPressed();
        Screens.returnResult(settings, main);
        main.findViewById(R.id.rb_meter).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("MPG", "°F")));
    }

    /** On a phone's screen, whose size sets how large uCrop loads the photo. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void profileAvatarFromGalleryOrCameraIsCroppedUploadedAndShown() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = StandIns.logIn("avatar@example.com", "secret12");
        StandInServer.User user = server.user("avatar@example.com");
        // The permissions are granted up front, so the menu buttons start their intents directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonInfoActivity profile = openMoreCell(main, 5);

        // Gallery: the picked photo opens on the crop screen, whose square crop, at most 400 px,
        // is uploaded.
        Intent pick = choosePhoto(profile, R.id.album_to_get);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 1200 x 800 red JPEG in the cache plays the photo the gallery returns.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            jpeg(out, 1200, 800, Color.RED);
        }
        // Delivers the gallery's answer, carrying the file Uri, to the profile screen.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAndReturn(profile);
        Screens.waitFor("the upload",
                () -> LoginManager.getInstance().getLoginEntity().getData().getBgImg() != null, 10000);
        assertEquals(user.bgImg, LoginManager.getInstance().getLoginEntity().getData().getBgImg());
        // Fetches the upload from the server's URL: the crop is square, 400 x 400.
        try (InputStream in = new URL(user.bgImg).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(400, uploaded.getWidth());
            assertEquals(400, uploaded.getHeight());
        }
        ImageView head = profile.findViewById(R.id.iv_head_img);
        Screens.waitFor("the new avatar shown", () -> shows(head, Color.RED), 10000);

        // Camera: the camera writes its shot to the FileProvider Uri it was given, which then
        // opens on the crop screen, also when the profile screen was recreated meanwhile.
        Intent shot = choosePhoto(profile, R.id.take_pictures);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The capture intent carries its output Uri from the app's FileProvider authority.
        Uri shotUri = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dorritro.artibox.fileProvider", shotUri.getAuthority());
        // Writing through the content resolver plays the camera saving its shot.
        try (OutputStream out = app.getContentResolver().openOutputStream(shotUri)) {
            jpeg(out, 480, 640, Color.BLUE);
        }
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity recreated = controller.get();
        // The result carries no data intent, so the recreated screen must find the shot without a
        // Uri being returned.
        shadowOf(recreated).receiveResult(shot, Activity.RESULT_OK, null);
        // Keeps the first URL so the wait can tell when the second upload has replaced it.
        String first = user.bgImg;
        cropAndReturn(recreated);
        Screens.waitFor("the second upload", () -> !first.equals(user.bgImg), 10000);
        ImageView recreatedHead = recreated.findViewById(R.id.iv_head_img);
        Screens.waitFor("the camera's avatar shown", () -> shows(recreatedHead, Color.BLUE), 10000);

        // A reply that arrives after the screen has closed is still stored.
        Intent again = choosePhoto(recreated, R.id.album_to_get);
        shadowOf(recreated).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String second = user.bgImg;
        cropAndReturn(recreated);
        // The screen is destroyed right after the crop returns, before the upload reply arrives,
        // yet the stored login entity must still take the new image.
        controller.pause().stop().destroy();
        Screens.waitFor("the third upload stored",
                () -> !second.equals(LoginManager.getInstance().getLoginEntity().getData().getBgImg()), 10000);
        assertEquals(user.bgImg, LoginManager.getInstance().getLoginEntity().getData().getBgImg());
    }

    /** The crop screen that {@code profile} opened: once the photo shows, its crop action. */
    private static void cropAndReturn(Activity profile) {
        // Opens the crop screen started by profile, waits until the photo is drawn, taps the crop
        // menu item and returns the result to profile.
        Activity crop = Screens.next(profile);
        assertEquals(UCropActivity.class, crop.getClass());
        ImageView image = crop.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
        Screens.waitFor("the photo on the crop screen", () -> image.getDrawable() != null, 10000);
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        Screens.returnResult(crop, profile);
    }

    private static boolean shows(ImageView view, int color) {
        // Anything other than a bitmap, such as a placeholder drawable, counts as not showing the
        // colour.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        // Samples pixel (10, 10) and allows each channel to differ by less than 60, because JPEG
        // compression and scaling shift colours; for example, a pixel of (250, 5, 3) passes for
        // red.
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
        return Math.abs(Color.red(pixel) - Color.red(color)) < 60 && Math.abs(Color.green(pixel) - Color.green(color)) < 60
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
    }

    /** Taps the avatar, then a button of the menu it opens; returns the screen asked for. */
    private static Intent choosePhoto(Activity profile, int button) {
        profile.findViewById(R.id.iv_head_img).performClick();
        // The menu is the latest popup window the application has shown; the tapped button's
        // started intent is returned.
        shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    /** A JPEG of one colour, as a camera writes one. */
    private static void jpeg(OutputStream out, int width, int height, int color) {
        // Fills an ARGB bitmap with one colour and writes it as a JPEG at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
}
