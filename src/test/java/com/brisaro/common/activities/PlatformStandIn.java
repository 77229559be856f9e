package com.brisaro.common.activities;

import com.brisaro.common.platform.Constants;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;

import standin.platform.PlatformServer;

/**
 * The stand-in platform server for these tests. The app reads the platform address once, when
 * Constants loads: a free port is put in the property before that, and the server listens where
 * Constants points.
 */
public final class PlatformStandIn {

    private PlatformStandIn() {
    }

    public static void pointAtFreePort() throws IOException {
        if (System.getProperty(Constants.PLATFORM_URL_PROPERTY) == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty(Constants.PLATFORM_URL_PROPERTY, "http://127.0.0.1:" + free.getLocalPort() + "/platform");
            }
        }
    }

    public static void start() throws IOException {
        pointAtFreePort();
        PlatformServer.start(URI.create(Constants.PLATFORM_RELEASE_LOAD_BALANCER_URL).getPort());
    }
}
