// Stand-in for the document service behind the ZegoDocs library: uploads and their conversion, converted documents
// (pages, sheets), access tokens, page images (plain renders) and the phone's local document cache.
package com.zego.host;

import android.os.Handler;
import android.os.Looper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Converted documents by docs file id. An upload reads the local file, reports its progress and
 * then its conversion; the converted document gets pages: a PDF one page per page object, a text
 * file one page per 40 lines, an image one page of its own size, other office files one page
 * (spreadsheets one sheet). Conversion and rendering are a renderer's work: a page image is a plain
 * white PNG of the page size (times the requested scale) with its page number.
 * Answers come on the main looper after the call, timed as a slow link shows them (TICK_MS apart).
 */
public final class DocsServer {

    /** Docs types. */
    public static final int PPT = 1, DOC = 2, XLS = 4, PDF = 8, IMG = 16, TXT = 32;
    /** Conversion states. */
    public static final int CONVERTING = 8, CONVERTED = 16, CONVERT_FAILED = 32;
    /** Load with a token that grants no access to the document. */
    public static final int ERROR_NO_ACCESS = -110;
    /** Time between two answers of a running upload or cache download. */
    public static final long TICK_MS = 300;
    /** Largest render the service makes (bytes of a 4-byte-pixel image). */
    public static final long MAX_BUFFER = 64L * 1024 * 1024;

    /** A converted document. */
    public static final class Doc {
        public final String id;
        public final String name;
        public final int type;
        public final long size;
        /** Sub-files (sheets of a spreadsheet, else one) with their page sizes {w, h}. */
        public final Map<String, List<int[]>> subFiles = new LinkedHashMap<>();

        Doc(String id, String name, int type, long size) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.size = size;
        }

        public int pageCount() {
            int n = 0;
            for (List<int[]> pages : subFiles.values()) {
                n += pages.size();
            }
            return n;
        }
    }

    /** A running upload. */
    static final class Upload {
        final int id;
        final String path;
        boolean cancelled;

        Upload(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    public static final Map<String, Doc> docs = new LinkedHashMap<>();
    /** Access tokens (share tokens) by value: the document they open. */
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<Integer, Upload> uploads = new HashMap<>();
    /** Cache downloads running (docs file id) and the folder the phone keeps its cache in. */
    static final Set<String> caching = new HashSet<>();
    public static String cacheDir;
    /** Documents the phone has loaded (unload drops them). */
    public static final Set<String> loaded = new HashSet<>();
    /** Page images rendered, for tests: "docsFileId/page". */
    public static final List<String> rendered = new ArrayList<>();

    private static int lastSeq;
    private static int lastDoc;
    private static Handler handler;

    private DocsServer() {
    }

    public static synchronized int nextSeq() {
        return ++lastSeq;
    }

    static synchronized void reset() {
        docs.clear();
        tokens.clear();
        uploads.clear();
        caching.clear();
        loaded.clear();
        rendered.clear();
    }

    /** Runs an answer on the main looper after delayMs (0: after the call returns). */
    public static void later(long delayMs, Runnable answer) {
        if (delayMs <= 0) {
            HostState.post(answer);
            return;
        }
        synchronized (DocsServer.class) {
            if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.postDelayed(() -> HostState.post(answer), delayMs);
    }

    // ---------------------------------------------------------------- documents

    /** A converted document of count pages of w x h (a spreadsheet gets count sheets of one page). */
    public static Doc addDocument(String name, int type, long size, int count, int w, int h) {
        Doc doc = new Doc(newId(), name, type, size);
        if (type == XLS) {
            for (int i = 1; i <= count; i++) {
                List<int[]> pages = new ArrayList<>();
                pages.add(new int[]{w, h});
                doc.subFiles.put("Sheet" + i, pages);
            }
        } else {
            List<int[]> pages = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                pages.add(new int[]{w, h});
            }
            doc.subFiles.put(name, pages);
        }
        docs.put(doc.id, doc);
        return doc;
    }

    private static synchronized String newId() {
        return "docs-" + (++lastDoc);
    }

    /** An access token to a document (what the cloud disk hands out when a file is shared). */
    public static synchronized String grant(String docsFileId) {
        String token = "share-" + docsFileId + "-" + (tokens.size() + 1);
        tokens.put(token, docsFileId);
        return token;
    }

    public static boolean grants(String token, String docsFileId) {
        return token != null && docsFileId != null && docsFileId.equals(tokens.get(token));
    }

    /** Docs type of a file by its extension (0: not a type the service converts). */
    public static int typeOf(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "ppt": case "pptx": return PPT;
            case "doc": case "docx": return DOC;
            case "xls": case "xlsx": return XLS;
            case "pdf": return PDF;
            case "jpg": case "jpeg": case "png": case "bmp": return IMG;
            case "txt": return TXT;
            default: return 0;
        }
    }

    /** Converts an uploaded file; null when the service cannot convert it. */
    public static Doc convert(File file) {
        int type = typeOf(file.getName());
        if (type == 0 || !file.isFile()) {
            return null;
        }
        Doc doc = new Doc(newId(), file.getName(), type, file.length());
        List<int[]> pages = new ArrayList<>();
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (type == PDF) {
                String text = new String(bytes, StandardCharsets.ISO_8859_1);
                int n = text.split("/Type\\s*/Page(?!s)", -1).length - 1;
                for (int i = 0; i < Math.max(1, n); i++) {
                    pages.add(new int[]{1240, 1754});
                }
            } else if (type == TXT) {
                int lines = new String(bytes, StandardCharsets.UTF_8).split("\n", -1).length;
                for (int i = 0; i < Math.max(1, (lines + 39) / 40); i++) {
                    pages.add(new int[]{1240, 1754});
                }
            } else if (type == IMG) {
                BufferedImage image = ImageIO.read(file);
                if (image == null) {
                    return null;
                }
                pages.add(new int[]{image.getWidth(), image.getHeight()});
            } else {
                pages.add(type == PPT ? new int[]{1600, 900} : new int[]{1240, 1754});
            }
        } catch (IOException e) {
            return null;
        }
        doc.subFiles.put(type == XLS ? "Sheet1" : file.getName(), pages);
        docs.put(doc.id, doc);
        return doc;
    }

    /** A plain render of a page: white, with its number, of the page size times scale. */
    public static byte[] render(Doc doc, int page, float scale) {
        int[] size = pageSize(doc, page);
        float s = scale;
        while (size[0] * s * size[1] * s * 4 > MAX_BUFFER) {
            s /= 2;
        }
        int w = Math.max(1, Math.round(size[0] * s));
        int h = Math.max(1, Math.round(size[1] * s));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, h / 20)));
        g.drawString(doc.name + " " + (page + 1), w / 20, h / 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        rendered.add(doc.id + "/" + page + "@" + w + "x" + h);
        return out.toByteArray();
    }

    /** Size {w, h} of a page, counted over all sub-files from 0. */
    public static int[] pageSize(Doc doc, int page) {
        int i = 0;
        for (List<int[]> pages : doc.subFiles.values()) {
            for (int[] p : pages) {
                if (i++ == page) {
                    return p;
                }
            }
        }
        return new int[]{1, 1};
    }

    // ---------------------------------------------------------------- uploads

    public static synchronized void startUpload(int id, String path) {
        uploads.put(id, new Upload(id, path));
    }

    public static synchronized boolean cancelledUpload(int id) {
        Upload u = uploads.get(id);
        return u == null || u.cancelled;
    }

    public static synchronized void cancelUpload(int id) {
        Upload u = uploads.get(id);
        if (u != null) {
            u.cancelled = true;
        }
    }

    /** Paths of the uploads started and not cancelled. */
    public static synchronized List<String> runningUploads() {
        List<String> list = new ArrayList<>();
        for (Upload u : uploads.values()) {
            if (!u.cancelled) {
                list.add(u.path);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- the phone's cache

    public static synchronized void startCache(String docsFileId) {
        caching.add(docsFileId);
    }

    public static synchronized boolean isCaching(String docsFileId) {
        return caching.contains(docsFileId);
    }

    /** A download done: the document is written into the cache (false when it was cancelled). */
    public static synchronized boolean finishCache(Doc doc) {
        if (!caching.remove(doc.id)) {
            return false;
        }
        storeCache(doc);
        return true;
    }

    /** Stops a running download (nothing of it is kept); a finished cache stays. */
    public static synchronized void cancelCache(String docsFileId) {
        caching.remove(docsFileId);
    }

    /** The cache file of a document on the phone. */
    public static File cacheFile(String docsFileId) {
        return new File(cacheDir == null ? System.getProperty("java.io.tmpdir") : cacheDir, docsFileId + ".cache");
    }

    /** Writes the downloaded document into the phone's cache. */
    static void storeCache(Doc doc) {
        File f = cacheFile(doc.id);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write((doc.id + "\n" + doc.name + "\n" + doc.pageCount() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
