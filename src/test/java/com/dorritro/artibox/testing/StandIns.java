package com.dorritro.artibox.testing;

import com.dorritro.standin.server.StandInServer;

import java.io.IOException;

/**
 * The stand-in server for every test of a run (state is kept between tests: give each test its
 * own account). Call {@link #server()} from a @BeforeClass, before the application builds its
 * addresses.
 */
public final class StandIns {

    private static StandInServer server;

    private StandIns() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("lms.api.base", server.lmsBaseUrl());
            System.setProperty("artibox.api.base", server.apiBaseUrl());
        }
        return server;
    }
}
