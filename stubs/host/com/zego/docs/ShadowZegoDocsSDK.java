// Stand-in for the native side of com.zego.docs.ZegoDocsSDK (library ZegoDocs): settings, uploads, documents, page images, cache.
package com.zego.docs;

import com.zego.docs.callback.IZegoDocsCancelCacheCallback;
import com.zego.docs.callback.IZegoDocsCancelUploadCallback;
import com.zego.docs.callback.IZegoDocsConvertStatusCallback;
import com.zego.docs.callback.IZegoDocsDownloadCacheCallback;
import com.zego.docs.callback.IZegoDocsDownloadingCallback;
import com.zego.docs.callback.IZegoDocsGetPageImageCallback;
import com.zego.docs.callback.IZegoDocsLoadCallback;
import com.zego.docs.callback.IZegoDocsQueryCacheExistCallback;
import com.zego.docs.callback.IZegoDocsQueryFileInfoCallback;
import com.zego.docs.callback.IZegoDocsUploadingCallback;
import com.zego.docs.model.ZegoDocsConvertInfo;
import com.zego.docs.model.ZegoDocsFileInfo;
import com.zego.docs.model.ZegoDocsPageInfo;
import com.zego.docs.model.ZegoDocsPageReply;
import com.zego.docs.model.ZegoDocsSubFile;
import com.zego.docs.model.ZegoDocsVirtualPageInfo;
import com.zego.docs.model.ZegoPdfProgress;
import com.zego.docs.model.ZegoSize;
import com.zego.host.DocsServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone's document client. Request ids are positive; answers come on the main looper after
 * the call, as (request id, error, ...). Uploads and cache downloads report their progress
 * DocsServer.TICK_MS apart.
 */
@Implements(ZegoDocsSDK.class)
public class ShadowZegoDocsSDK {

    /** No log files are written. */
    @Implementation
    protected void native_setLog(String logDir, int debug) {
    }

    /** The folder of the phone's document cache. */
    @Implementation
    protected int native_setCache(String path) {
        DocsServer.cacheDir = path;
        return 0;
    }

    @Implementation
    protected void native_setExternVersion(String zegoVersion, String extVersion) {
    }

    @Implementation
    protected void native_setDeviceId(String deviceId) {
    }

    @Implementation
    protected void native_setUserId(String userId) {
    }

    /**
     * The token and user id are ignored; access is decided per document in native_load by
     * DocsServer.grants instead.
     */
    @Implementation
    protected void native_initWithToken(String token, String userId) {
    }

    @Implementation
    protected void native_log(String log) {
    }

    /**
     * The split size is ignored, so page sizes come only from what DocsServer stores for each
     * document.
     */
    @Implementation
    protected void native_setSplitSize(int width, int height) {
    }

    @Implementation
    protected long native_getDocsMaxBuffer() {
        return DocsServer.MAX_BUFFER;
    }

    // ---------------------------------------------------------------- upload

    /** Uploads a local file: progress at 50 % and 100 %, conversion, then converted (or failed). */
    @Implementation
    protected int native_upload(String filePath, IZegoDocsUploadingCallback uploading, IZegoDocsConvertStatusCallback converting) {
        int id = DocsServer.nextSeq();
        File file = new File(filePath);
        long t = DocsServer.TICK_MS;
        // Derived from the path string alone, so the same path gives the same value whatever the
        // file holds.
        String hash = Integer.toHexString(filePath.hashCode());
        long size = file.length();
        int type = DocsServer.typeOf(filePath);
        // Steps are timed in ticks: with a TICK_MS of 100, progress comes at 100 and 200 ms,
        // converting at 300 and the result at 500, each skipped once the upload is cancelled.
        DocsServer.later(t, () -> running(id, () -> uploading.onUploading(id, 0, hash, new ZegoPdfProgress(0.5f, t))));
        DocsServer.later(2 * t, () -> running(id, () -> uploading.onUploading(id, 0, hash, new ZegoPdfProgress(1f, 0))));
        DocsServer.later(3 * t, () -> running(id, () -> converting.onConvertStatus(id, 0,
                new ZegoDocsConvertInfo(DocsServer.CONVERTING, size, 1.0, file.getName(), null, hash, type, type))));
        DocsServer.later(5 * t, () -> running(id, () -> {
            DocsServer.Doc doc = DocsServer.convert(file);
            if (doc == null) {
                converting.onConvertStatus(id, 0, new ZegoDocsConvertInfo(DocsServer.CONVERT_FAILED, size, 0, file.getName(), null, hash, type, type));
            } else {
                converting.onConvertStatus(id, 0, new ZegoDocsConvertInfo(DocsServer.CONVERTED, size, 0, doc.name, doc.id, hash, type, type));
            }
        }));
        DocsServer.startUpload(id, filePath);
        return id;
    }

    private static void running(int id, Runnable answer) {
        if (!DocsServer.cancelledUpload(id)) {
            answer.run();
        }
    }

    @Implementation
    protected int native_cancelUpload(int taskId, IZegoDocsCancelUploadCallback callback) {
        // Answers 0 even for a task id that was never started or has already finished.
        int seq = DocsServer.nextSeq();
        DocsServer.cancelUpload(taskId);
        if (callback != null) {
            DocsServer.later(0, () -> callback.onCancelUpload(seq, 0));
        }
        return seq;
    }

    @Implementation
    protected int native_queryFileInfo(String fileId, IZegoDocsQueryFileInfoCallback callback) {
        int seq = DocsServer.nextSeq();
        DocsServer.Doc doc = DocsServer.docs.get(fileId);
        DocsServer.later(0, () -> {
            if (doc == null) {
                callback.onQueryFileInfo(seq, DocsServer.ERROR_NO_ACCESS, null);
            } else {
                callback.onQueryFileInfo(seq, 0, new ZegoDocsFileInfo(doc.size, doc.type));
            }
        });
        return seq;
    }

    // ---------------------------------------------------------------- viewing

    /**
     * Loads a document the token grants: its sub-files (sheets) with their pages, numbered from 1
     * within the sub-file, and virtual pages numbered from 1 over the whole document.
     */
    @Implementation
    protected int native_load(String fileId, String accessToken, IZegoDocsLoadCallback callback) {
        int seq = DocsServer.nextSeq();
        DocsServer.Doc doc = DocsServer.docs.get(fileId);
        if (doc == null || !DocsServer.grants(accessToken, fileId)) {
            DocsServer.later(0, () -> callback.onLoad(seq, DocsServer.ERROR_NO_ACCESS, 0, null));
            return seq;
        }
        DocsServer.loaded.add(fileId);
        List<ZegoDocsSubFile> subFiles = new ArrayList<>();
        int virtualPage = 0;
        for (Map.Entry<String, List<int[]>> sub : doc.subFiles.entrySet()) {
            List<ZegoDocsPageInfo> pages = new ArrayList<>();
            for (int[] p : sub.getValue()) {
                ZegoSize size = new ZegoSize(p[0], p[1]);
                ZegoDocsVirtualPageInfo[] virtual = {new ZegoDocsVirtualPageInfo(++virtualPage, size)};
                pages.add(new ZegoDocsPageInfo(pages.size() + 1, size, 0, virtual));
            }
            subFiles.add(new ZegoDocsSubFile(pages.toArray(new ZegoDocsPageInfo[0]), sub.getKey()));
        }
        ZegoDocsSubFile[] array = subFiles.toArray(new ZegoDocsSubFile[0]);
        DocsServer.later(0, () -> callback.onLoad(seq, 0, doc.type, array));
        return seq;
    }

    /**
     * A page image of a loaded document (page: its virtual page number, from 1): a render at the
     * scale asked for; userData comes back as given.
     */
    @Implementation
    protected int native_getPageImage(String fileId, int page, float scale, Object userData, IZegoDocsGetPageImageCallback callback) {
        int seq = DocsServer.nextSeq();
        DocsServer.Doc doc = DocsServer.docs.get(fileId);
        if (doc == null || !DocsServer.loaded.contains(fileId)) {
            DocsServer.later(0, () -> callback.onGetPageImage(page, -112, 0, 0, null, userData));
            return seq;
        }
        DocsServer.later(0, () -> {
            byte[] png = DocsServer.render(doc, page - 1, scale);
            int[] size = DocsServer.pageSize(doc, page - 1);
            callback.onGetPageImage(page, 0, 0, 0,
                    new ZegoDocsPageReply(page, new ZegoSize(size[0], size[1]), png.length, 0, png, fileId, null), userData);
        });
        return seq;
    }

    @Implementation
    protected int native_unload(String fileId) {
        DocsServer.loaded.remove(fileId);
        return 0;
    }

    // ---------------------------------------------------------------- cache

    @Implementation
    protected int native_queryCacheExist(String fileId, String creatorId, IZegoDocsQueryCacheExistCallback callback) {
        int seq = DocsServer.nextSeq();
        // Existence depends only on a file at DocsServer.cacheFile on disk; creatorId is ignored.
        boolean exists = DocsServer.cacheFile(fileId).isFile();
        DocsServer.later(0, () -> callback.onQueryCacheExist(seq, 0, exists));
        return seq;
    }

    /** Downloads a document into the phone's cache: 50 %, 100 %, then done. */
    @Implementation
    protected int native_downloadCache(String fileId, String creatorId, IZegoDocsDownloadingCallback downloading,
                                       IZegoDocsDownloadCacheCallback done) {
        int seq = DocsServer.nextSeq();
        DocsServer.Doc doc = DocsServer.docs.get(fileId);
        long t = DocsServer.TICK_MS;
        if (doc == null) {
            DocsServer.later(0, () -> done.onDownloadCache(seq, DocsServer.ERROR_NO_ACCESS));
            return seq;
        }
        DocsServer.startCache(fileId);
        DocsServer.later(t, () -> {
            if (DocsServer.isCaching(fileId)) {
                downloading.onDownloading(seq, 0, new ZegoPdfProgress(0.5f, t));
            }
        });
        DocsServer.later(2 * t, () -> {
            if (DocsServer.isCaching(fileId)) {
                downloading.onDownloading(seq, 0, new ZegoPdfProgress(1f, 0));
            }
        });
        // This step runs even after cancelCache, but done fires only when finishCache returns
        // true.
        DocsServer.later(3 * t, () -> {
            if (DocsServer.finishCache(doc)) {
                done.onDownloadCache(seq, 0);
            }
        });
        return seq;
    }

    /** Stops a running download of the document into the phone's cache. */
    @Implementation
    protected int native_cancelCache(String fileId, IZegoDocsCancelCacheCallback callback) {
        int seq = DocsServer.nextSeq();
        DocsServer.cancelCache(fileId);
        if (callback != null) {
            DocsServer.later(0, () -> callback.onCancelCache(seq, 0));
        }
        return seq;
    }
}
