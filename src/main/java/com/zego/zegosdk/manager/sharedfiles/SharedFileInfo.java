package com.zego.zegosdk.manager.sharedfiles;

/**
 * Cloud-disk entry: one file or folder as the shared-file service lists it, or a local upload.
 * A listed entry is read by Gson (keys file_info / zegodocs_file_id / creator); an upload placeholder
 * is made by ZegoSharedFileManager.uploadFile (it has a local file path and no docs file id yet).
 * The transient fields are client state and never read from or written to JSON.
 */
public class SharedFileInfo {
    /**
     * file_info.type of a folder.
     */
    public static final int TYPE_FOLDER = 268435456;

    private FileInfo file_info = new FileInfo();
    private String zegodocs_file_id;
    private Creator creator = new Creator();

    /**
     * Docs SDK upload id of a placeholder; 0 for a listed cloud-disk entry.
     */
    public transient int uploadId;
    public transient FileUploadStatusInfo uploadStatusInfo = new FileUploadStatusInfo();
    public transient FileCacheStatusInfo cacheStatusInfo = new FileCacheStatusInfo();
    private transient boolean checked;
    /**
     * Local path of the file being uploaded; null for cloud-disk entries.
     */
    private transient String filePath;

    public FileInfo getFile_info() {
        return file_info;
    }

    public String getZegodocs_file_id() {
        return zegodocs_file_id;
    }

    public Creator getCreator() {
        return creator;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * False only for local upload placeholders.
     */
    public boolean isCloudDiskFile() {
        return filePath == null;
    }

    /**
     * A cloud-disk document (not a folder) with a docs file id whose cache is neither running nor
     * complete.
     */
    public boolean isCacheable() {
        return isCloudDiskFile() && !file_info.isFolder()
                && zegodocs_file_id != null && !zegodocs_file_id.isEmpty()
                && cacheStatusInfo.cacheable();
    }

    /**
     * Turns a failed placeholder into a fresh one for the upload started again under uploadId.
     */
    public void resetForUpload(int uploadId) {
        this.uploadId = uploadId;
        file_info.setId(String.valueOf(uploadId));
        uploadStatusInfo = new FileUploadStatusInfo();
    }

    public static class FileInfo {
        private String id;
        private String parent_id;
        private String name;
        /**
         * Docs type (ZegoDocsConsts kZegoDocsType*) or TYPE_FOLDER.
         */
        private int type;
        /**
         * Bytes.
         */
        private long size;
        /**
         * Milliseconds.
         */
        private long timestamp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getSize() {
            return size;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isFolder() {
            return type == TYPE_FOLDER;
        }
    }

    public static class Creator {
        private String id;

        public String getId() {
            return id;
        }
    }
}
