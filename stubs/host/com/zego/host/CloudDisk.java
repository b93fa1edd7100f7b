// Stand-in for the shared-file (cloud disk) service behind the ZegoAppDC library: my disk of each user, the disk of
// each company, and the temporary disk of each meeting room; files, folders, sharing.
package com.zego.host;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Disks by key: type 0 (my disk) per user, 1 (company disk) per company, 2 (files of a meeting,
 * used without an account) per room. Entries are files (with the converted document behind them)
 * and folders; the root folder's id is "".
 */
public final class CloudDisk {

    public static final int MY_DISK = 0, COMPANY_DISK = 1, ROOM_DISK = 2;
    public static final int FOLDER = 268435456;
    /** Sharing a file that is no longer on the disk. */
    public static final int ERROR_FILE_DELETED = 60021;
    /** A request about a disk the session cannot use (no account, no company). */
    public static final int ERROR_NO_DISK = 60001;

    /** Company of each user (0: none). */
    public static final Map<Long, Long> companies = new HashMap<>();

    /** A file or folder. */
    public static final class Entry {
        public final String id;
        public String parentId;
        public String name;
        /** Docs type, or FOLDER. */
        public final int type;
        public final long size;
        public final long timestamp;
        public final String creatorId;
        public final String creatorName;
        /** The converted document; null for folders. */
        public final String docsFileId;

        Entry(String id, String parentId, String name, int type, long size, String creatorId, String creatorName, String docsFileId) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
            this.type = type;
            this.size = size;
            this.timestamp = System.currentTimeMillis() * 1000 + (++order % 1000);
            this.creatorId = creatorId;
            this.creatorName = creatorName;
            this.docsFileId = docsFileId;
        }

        public boolean isFolder() {
            return type == FOLDER;
        }

        JSONObject toJsonObject() throws JSONException {
            JSONObject info = new JSONObject().put("id", id).put("parent_id", parentId).put("name", name)
                    .put("type", type).put("size", size).put("timestamp", timestamp / 1000);
            JSONObject json = new JSONObject().put("file_info", info)
                    .put("creator", new JSONObject().put("id", creatorId).put("name", creatorName));
            if (docsFileId != null) {
                json.put("zegodocs_file_id", docsFileId);
            }
            return json;
        }

        public String toJson() {
            try {
                return toJsonObject().toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One disk. */
    public static final class Disk {
        public final String key;
        public final Map<String, Entry> entries = new LinkedHashMap<>();

        Disk(String key) {
            this.key = key;
        }

        /** A folder in parentId ("" = root). */
        public Entry addFolder(String parentId, String name, AppDcState.Account by) {
            Entry e = new Entry(newId(), parentId, name, FOLDER, 0, by == null ? "" : String.valueOf(by.id),
                    by == null ? "" : by.name, null);
            entries.put(e.id, e);
            return e;
        }

        /** A file in parentId holding a converted document. */
        public Entry addFile(String parentId, DocsServer.Doc doc, String creatorId, String creatorName) {
            Entry e = new Entry(newId(), parentId, doc.name, doc.type, doc.size, creatorId, creatorName, doc.id);
            entries.put(e.id, e);
            return e;
        }

        public Entry find(String name) {
            for (Entry e : entries.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        /** Children of a folder: folders first, then newest first. */
        public List<Entry> list(String folderId) {
            List<Entry> list = new ArrayList<>();
            for (Entry e : entries.values()) {
                if (e.parentId.equals(folderId)) {
                    list.add(e);
                }
            }
            Collections.sort(list, (a, b) -> a.isFolder() != b.isFolder() ? (a.isFolder() ? -1 : 1)
                    : Long.compare(b.timestamp, a.timestamp));
            return list;
        }

        /** Removes an entry; a folder with all it holds. */
        public void delete(String id) {
            Entry e = entries.remove(id);
            if (e != null && e.isFolder()) {
                for (Entry child : new ArrayList<>(entries.values())) {
                    if (child.parentId.equals(id)) {
                        delete(child.id);
                    }
                }
            }
        }
    }

    private static final Map<String, Disk> DISKS = new HashMap<>();
    private static int lastId;
    private static int order;

    private CloudDisk() {
    }

    static synchronized String newId() {
        return "f" + (++lastId);
    }

    static synchronized void reset() {
        DISKS.clear();
        companies.clear();
    }

    public static synchronized Disk disk(String key) {
        Disk d = DISKS.get(key);
        if (d == null) {
            d = new Disk(key);
            DISKS.put(key, d);
        }
        return d;
    }

    /** A user's own disk. */
    public static Disk myDisk(long userId) {
        return disk("0|" + userId);
    }

    /** A company's disk. */
    public static Disk companyDisk(long companyId) {
        return disk("1|" + companyId);
    }

    /** The disk a meeting's guests share. */
    public static Disk roomDisk(String roomId) {
        return disk("2|" + roomId);
    }

    /** The disk of that type the phone's session reaches, or null when it reaches none. */
    public static Disk sessionDisk(int type) {
        AppDcState.Account me = AppDcState.session;
        if (type == MY_DISK) {
            return me == null ? null : myDisk(me.id);
        }
        if (type == COMPANY_DISK) {
            Long company = me == null ? null : companies.get(me.id);
            return company == null || company == 0 ? null : companyDisk(company);
        }
        Room room = RoomServer.phoneRoom();
        return room == null ? null : roomDisk(room.id);
    }
}
