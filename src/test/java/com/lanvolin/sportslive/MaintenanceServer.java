package com.lanvolin.sportslive;

import com.lanvolin.sportslive.utilities.ServiceLocator;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Test support: a server under maintenance, which answers every call with a message where the app
 * expects its data, so the app's calls fail in parsing rather than in the network.
 */
public final class MaintenanceServer {
    private static HttpServer server;

    private MaintenanceServer() {
    }

    /** Points the app's own service client (ServiceLocator) at the server under maintenance. */
    public static void use() throws Exception {
        if (server == null) {
            // Port 0 takes any free port. The server is created once and reused by later calls.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // A JSON string where the app expects objects or arrays, so Gson parsing fails and
                // the network call itself succeeds.
                byte[] body = "\"Server under maintenance\"".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        // Retrofit requires the base URL to end in "/".
        setClient(new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/MainService/")
                .addConverterFactory(GsonConverterFactory.create()).build());
    }

    /** Back to the client ServiceLocator builds from main_url. */
    public static void stop() throws Exception {
        setClient(null);
    }

    private static void setClient(Retrofit client) throws Exception {
        // The private static field is found by name, so renaming it breaks only at run time.
        Field field = ServiceLocator.class.getDeclaredField("client");
        field.setAccessible(true);
        field.set(null, client);
    }
}
