// Stand-in for the app-update service behind the ZegoAppDC library: the published release of the app, and its
// package file served over HTTP on this machine (a free port of the loopback address).
package com.zego.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * None published by default. A check from an app whose version is older than the release answers
 * the release (version, notes, force flag, remind type, red dot, where to fetch the package); any
 * other check answers "" (no newer version).
 */
public final class UpdateServer {

    /** Size of a release's package file (zeros): more than the 8 MB the app takes for a whole package. */
    static final int PACKAGE_SIZE = 9 << 20;

    public static final class Release {
        /** As the app shows it, "2.9.2.0". */
        public final String version;
        public final String notes;
        public final boolean force;
        /** 0: only on a manual check (or a red dot), 1: at the first start of an app version, 2: at every start. */
        public final int remindType;
        public final boolean redDot;

        public Release(String version, String notes, boolean force, int remindType, boolean redDot) {
            this.version = version;
            this.notes = notes;
            this.force = force;
            this.remindType = remindType;
            this.redDot = redDot;
        }

        /** The version number the app and the library use: a.b.c.d as 4, 4, 4 and 20 bits. */
        long code() {
            String[] p = version.split("\\.");
            return (Long.parseLong(p[0]) << 28) | (Long.parseLong(p[1]) << 24) | (Long.parseLong(p[2]) << 20)
                    | Long.parseLong(p[3]);
        }
    }

    private static Release release;
    private static File packageFile;
    private static HttpServer http;

    private UpdateServer() {
    }

    /** Publishes the release: its package file is made and served from now on. */
    public static synchronized void publish(Release r) {
        try {
            File file = File.createTempFile("release-" + r.version + "-", ".apk");
            file.deleteOnExit();
            try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
                f.setLength(PACKAGE_SIZE);
            }
            if (http == null) {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                http.createContext("/", UpdateServer::serve);
                http.start();
            }
            release = r;
            packageFile = file;
            HostState.log("update: release " + r.version + " published");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The answer to a check from an app of the given version: the release as JSON when it is newer, else "". */
    public static synchronized String check(long appVersion) {
        Release r = release;
        if (r == null || r.code() <= appVersion) {
            return "";
        }
        try {
            return new JSONObject().put("target_version", (int) r.code()).put("release_notes", r.notes)
                    .put("force_update", r.force).put("remind_type", r.remindType).put("show_red_dot", r.redDot)
                    .put("target_file_url", "http://" + http.getAddress().getAddress().getHostAddress() + ":"
                            + http.getAddress().getPort() + "/" + packageFile.getName())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET /<package file>: the file, sent 1 MB at a time as a line of about 20 MB/s would, so its download takes a while. */
    private static void serve(HttpExchange exchange) throws IOException {
        File file;
        synchronized (UpdateServer.class) {
            file = packageFile;
        }
        if (file == null || !exchange.getRequestURI().getPath().equals("/" + file.getName())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = exchange.getResponseBody()) {
            byte[] buf = new byte[1 << 20];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static synchronized void reset() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (packageFile != null) {
            packageFile.delete();
            packageFile = null;
        }
        release = null;
    }
}
