package com.zenbetra.benben;

import com.zenbetra.benben.network.retrofit.ServiceGenerator;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Test helper: a local server that the app's API host setting points at, with a fresh ServiceGenerator
 * and event bus.
 */
public final class ApiServer {
    private ApiServer() {
    }

    public static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        System.setProperty("benben.api.host", url.substring(0, url.length() - 1));
        Field instance = ServiceGenerator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Screens left over from earlier tests stay registered on the old bus and hear nothing new.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        return server;
    }
}
