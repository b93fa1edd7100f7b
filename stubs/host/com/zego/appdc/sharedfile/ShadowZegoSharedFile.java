// Stand-in for the native side of com.zego.appdc.sharedfile.ZegoSharedFile (library ZegoAppDC): the cloud disk (list, add, delete, share).
package com.zego.appdc.sharedfile;

import com.zego.host.AppDcState;
import com.zego.host.CloudDisk;
import com.zego.host.DocsServer;
import com.zego.host.HostState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Requests take JSON parameters; answers come as (request id, error, ...) on the main looper. */
@Implements(ZegoSharedFile.class)
public class ShadowZegoSharedFile {

    private IZegoSharedFileCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoSharedFileCallback callback) {
        this.callback = callback;
    }

    private void answer(Answer a) {
        HostState.post(() -> {
            IZegoSharedFileCallback cb = callback;
            if (cb != null) {
                a.deliver(cb);
            }
        });
    }

    private interface Answer {
        void deliver(IZegoSharedFileCallback cb);
    }

    /** {"file_id": folder ("" = root), ...}: the folder's entries. */
    @Implementation
    protected int native_listFolder(int type, String params) {
        int seq = AppDcState.nextSeq();
        CloudDisk.Disk disk = CloudDisk.sessionDisk(type);
        String folder = obj(params).optString("file_id", "");
        if (disk == null) {
            answer(cb -> cb.onListFolder(seq, CloudDisk.ERROR_NO_DISK, ""));
        } else {
            String json = listJson(disk, folder);
            answer(cb -> cb.onListFolder(seq, 0, json));
        }
        return seq;
    }

    private static String listJson(CloudDisk.Disk disk, String folder) {
        try {
            JSONArray array = new JSONArray();
            for (CloudDisk.Entry e : disk.list(folder)) {
                array.put(obj(e.toJson()));
            }
            return new JSONObject().put("file_list", array).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"file_info":{parent_id, name, type, size}} of an uploaded, converted document: the new entry. */
    @Implementation
    protected int native_createFile(int type, String docsFileId, String params) {
        int seq = AppDcState.nextSeq();
        CloudDisk.Disk disk = CloudDisk.sessionDisk(type);
        DocsServer.Doc doc = DocsServer.docs.get(docsFileId);
        if (disk == null || doc == null) {
            answer(cb -> cb.onCreateFile(seq, CloudDisk.ERROR_NO_DISK, ""));
            return seq;
        }
        JSONObject info = obj(params).optJSONObject("file_info");
        String parent = info == null ? "" : info.optString("parent_id", "");
        AppDcState.Account me = AppDcState.session;
        CloudDisk.Entry e = disk.addFile(parent, doc, me == null ? "" : String.valueOf(me.id), me == null ? "" : me.name);
        if (info != null && info.has("name")) {
            e.name = info.optString("name");
        }
        String json = e.toJson();
        HostState.log("cloud disk " + disk.key + ": " + e.name + " added");
        answer(cb -> cb.onCreateFile(seq, 0, json));
        return seq;
    }

    /** {"file_list":[{file_id, parent_file_id}]} or {"file_id_list":[id]}: removed (folders with their content). */
    @Implementation
    protected int native_delete(int type, String params) {
        int seq = AppDcState.nextSeq();
        CloudDisk.Disk disk = CloudDisk.sessionDisk(type);
        if (disk == null) {
            answer(cb -> cb.onDelete(seq, CloudDisk.ERROR_NO_DISK));
            return seq;
        }
        JSONObject json = obj(params);
        JSONArray list = json.optJSONArray("file_list");
        JSONArray ids = json.optJSONArray("file_id_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            disk.delete(list.optJSONObject(i).optString("file_id"));
        }
        for (int i = 0; ids != null && i < ids.length(); i++) {
            disk.delete(ids.optString(i));
        }
        answer(cb -> cb.onDelete(seq, 0));
        return seq;
    }

    /** Shares a file for validTo seconds: an access token to its document (60021 when it is gone). */
    @Implementation
    protected int native_share(int type, String fileId, long validTo) {
        int seq = AppDcState.nextSeq();
        CloudDisk.Disk disk = CloudDisk.sessionDisk(type);
        CloudDisk.Entry e = disk == null ? null : disk.entries.get(fileId);
        if (e == null || e.docsFileId == null) {
            answer(cb -> cb.onShare(seq, CloudDisk.ERROR_FILE_DELETED, ""));
        } else {
            String token = DocsServer.grant(e.docsFileId);
            answer(cb -> cb.onShare(seq, 0, token));
        }
        return seq;
    }

    private static JSONObject obj(String json) {
        try {
            return new JSONObject(json == null || json.isEmpty() ? "{}" : json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
