package com.dorritro.artibox.testing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.dorritro.artibox.R;
import com.dorritro.artibox.body.mine.view.LoginEmailActivity;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.obdsdk.io.TComm;
import com.dorritro.standin.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for every test of a run (state is kept between tests: give each test its
 * own account). Call {@link #server()} from a @BeforeClass, before the application builds its
 * addresses and before any Retrofit call.
 */
public final class StandIns {

    private static StandInServer server;

    private StandIns() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            // Retrofit hands Call callbacks to the main thread only on the device's VM (it reads
            // java.vm.name); on a desktop JVM it would run them on OkHttp's threads.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each Robolectric sandbox (one per configuration) has its own server: point the app at
        // this one again, as another sandbox may have moved the addresses.
        System.setProperty("lms.api.base", server.lmsBaseUrl());
        System.setProperty("artibox.api.base", server.apiBaseUrl());
        return server;
    }

    /**
     * What Android does when the app binds TComm: creates the service and hands its binder to
     * the app's connection. Call from a @Before of each test whose screens reach MainActivity.
     */
    public static TComm obdService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TComm.class);
        TComm service = Robolectric.buildService(TComm.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, TComm.class), service.onBind(intent));
        return service;
    }

    /**
     * A user who granted what the main screen asks for on an earlier start (location and storage),
     * so that no permission request stands among the started screens. Call before MainActivity.
     */
    public static void grantMainScreenPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * An account on the stand-in server, logged in through the login screen as a user does.
     * Returns the screen that the login opened (MainActivity).
     */
    public static Activity logIn(String email, String password) {
        server().addUser(email, password);
        // A user who gave the login screen the permission it asks for on an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = Screens.launch(LoginEmailActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_mine_login).performClick();
        Screens.waitFor("login", () -> LoginManager.getInstance().getLoginEntity() != null
                && shadowOf(login).peekNextStartedActivity() != null, 10000);
        return Screens.next(login);
    }
}
