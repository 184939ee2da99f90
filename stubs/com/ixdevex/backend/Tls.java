// Stands in for the app's backend (its HTTP API can't be had): the https side of the stand-in server.
// The hosts that the code calls with https (stubs/hosts) get a self-signed certificate, made once per run
// with the JDK's keytool, and this JVM's https clients are set to trust it. Port 443, or -Dbackend.tlsPort.
package com.ixdevex.backend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class Tls {

    private static final char[] PASSWORD = "backend".toCharArray();
    private static SSLContext context;

    static HttpsServer start(HttpHandler handler, Executor executor) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}),
                Integer.getInteger("backend.tlsPort", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context()));
        server.createContext("/", handler);
        server.setExecutor(executor);
        server.start();
        return server;
    }

    private static synchronized SSLContext context() throws IOException {
        if (context != null) {
            return context;
        }
        try {
            File store = File.createTempFile("backend", ".p12");
            store.delete();
            store.deleteOnExit();
            StringBuilder names = new StringBuilder("dns:localhost");
            String hosts = System.getProperty("jdk.net.hosts.file");
            if (hosts != null) {
                for (String line : Files.readAllLines(Paths.get(hosts), StandardCharsets.UTF_8)) {
                    if (!line.startsWith("#")) {
                        String[] words = line.trim().split("\\s+");
                        for (int i = 1; i < words.length; i++) {
                            names.append(",dns:").append(words[i]);
                        }
                    }
                }
            }
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "2", "-dname", "CN=backend", "-ext", "SAN=" + names, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // The app's https clients (HttpsURLConnection, and OkHttp through the default context and
            // trust store) trust this certificate.
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLContext.setDefault(ctx);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            context = ctx;
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
