package com.solberen.certmake;

import com.solberen.certmake.service.BaseService;

import java.net.URI;

import backend.BackendServer;

/**
 * Starts the backend stand-in (stubs/backend) once, on the port of the address the app calls
 * (BaseService.url, set by the pom's certmake.server).
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = BackendServer.start(URI.create(BaseService.url).getPort());
        }
    }
}
