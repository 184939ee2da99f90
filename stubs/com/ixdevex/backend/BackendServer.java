// Stands in for the app's backend (its HTTP API at the hosts in the DAO classes can't be had): a small
// HTTP server on 127.0.0.1 that keeps its state in memory and answers each endpoint from the request.
// stubs/hosts (-Djdk.net.hosts.file) points the code's hosts here. Port 80, or -Dbackend.port.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public final class BackendServer {

    /** A data file beside these classes (read from the project's root), as JSON. */
    static JSONObject dataFile(String name) {
        try {
            return JSON.parseObject(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/com/ixdevex/backend/" + name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }


    /** The classes whose @Api methods answer requests; each area of the app adds its own. */
    private static final Class<?>[] ENDPOINTS = {SystemApi.class, UserApi.class, MallApi.class, FriendsApi.class, GroupApi.class, ProfileApi.class, FeedApi.class, GameApi.class, MainApi.class, ChatApi.class};

    public static final String OK = "N000000";

    private static HttpServer server;
    private static HttpServer tls;
    private static ExecutorService executor;
    private static Store store;
    private static final Map<String, Method> routes = new HashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        if (routes.isEmpty()) {
            for (Class<?> c : ENDPOINTS) {
                for (Method m : c.getDeclaredMethods()) {
                    Api api = m.getAnnotation(Api.class);
                    if (api != null && Modifier.isStatic(m.getModifiers())) {
                        m.setAccessible(true);
                        for (String path : api.value()) {
                            routes.put(path, m);
                        }
                    }
                }
            }
        }
        int port = Integer.getInteger("backend.port", 80);
        store = new Store();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        server.createContext("/", BackendServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        tls = Tls.start(BackendServer::handle, executor);
    }

    /** The state of the running server, or null (for tests' own setup through an endpoint class). */
    static synchronized Store store() {
        return store;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tls.stop(0);
            executor.shutdownNow();
            server = null;
            store = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject(true);
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            Method route = null;
            String base = path;
            while (route == null && !base.isEmpty()) {
                route = routes.get(base);
                if (route == null) {
                    base = base.substring(0, Math.max(0, base.lastIndexOf('/')));
                }
            }
            if (route == null) {
                System.err.println("[backend] no endpoint for " + ex.getRequestMethod() + " " + path);
                status = 404;
                throw new Call.Fail("E000404", "no endpoint " + path);
            }
            checkSignature(ex.getRequestHeaders().getFirst("Authorization"), body);
            synchronized (BackendServer.class) {
                Call call = new Call(store, ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Host"), path,
                        query, body, ex.getRequestHeaders().getFirst("userToken"));
                for (String s : path.substring(base.length()).split("/")) {
                    if (!s.isEmpty()) {
                        call.rest.add(java.net.URLDecoder.decode(s, "UTF-8"));
                    }
                }
                Object data = route.invoke(null, call);
                if (data instanceof byte[]) {
                    // a file (a download), sent as it is
                    ex.sendResponseHeaders(200, ((byte[]) data).length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write((byte[]) data);
                    }
                    return;
                }
                answer.put("code", OK);
                if (data != null) {
                    answer.put("data", data);
                }
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Call.Fail) {
                fail(answer, (Call.Fail) cause);
            } else {
                cause.printStackTrace();
                status = 500;
                answer.put("code", "E000500");
                answer.put("msg", String.valueOf(cause));
            }
        } catch (Call.Fail f) {
            fail(answer, f);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer.put("code", "E000500");
            answer.put("msg", String.valueOf(e));
        }
        byte[] out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void fail(JSONObject answer, Call.Fail f) {
        answer.put("code", f.code);
        answer.put("msg", f.getMessage());
        if (f.data != null) {
            answer.put("data", f.data);
        }
    }

    /** The app signs a body as "signed/A/" + its CRC32 in hex; a signature that doesn't match is refused. */
    private static void checkSignature(String authorization, byte[] body) {
        if (authorization != null && authorization.startsWith("signed/A/")) {
            CRC32 crc = new CRC32();
            crc.update(body);
            if (!Long.toHexString(crc.getValue()).equalsIgnoreCase(authorization.substring(9))) {
                throw new Call.Fail(Call.BAD_REQUEST, "bad signature");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
