/*
 * Lists the files and folders of the current folder for one file type, including pending uploads,
 * in a RecyclerView, and shows each row's upload, transcoding or cache progress. reloadData
 * rebuilds displayFileList from ZegoSharedFileManager and starts asynchronous cache queries. The
 * caller polls refreshProgressIfNeeds, which pulls fresh status into the same SharedFileInfo
 * objects and rebinds only the changed rows with payload 1. Edit mode is one adapter flag that
 * turns row clicks into selection toggles and reports counts through IFileListListener.
 * FileViewHolder works out every row visibility from the status objects and sends checkbox, tips
 * and close clicks back to the adapter.
 */
package com.zego.videoconference.business.activity.meeting

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.docs.callback.IZegoDocsCancelUploadCallback
import com.zego.videoconference.R
import com.zego.videoconference.utils.FileSizeUtil
import com.zego.videoconference.utils.FileUtil
import com.zego.videoconference.utils.Utils
import com.zego.videoconference.widget.DotLoadingTextView
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.sharedfiles.FileCacheStatusInfo
import com.zego.zegosdk.manager.sharedfiles.FileUploadStatusInfo
import com.zego.zegosdk.manager.sharedfiles.IFileCacheHolderListener
import com.zego.zegosdk.manager.sharedfiles.SharedFileInfo
import com.zego.zegosdk.manager.sharedfiles.ZegoSharedFileManager
import com.zego.zegosdk.utils.ZegoAndroidUtils

class FileListAdapter : RecyclerView.Adapter<FileListAdapter.FileViewHolder> (){
    /**
     * Must be assigned through setIFileListListener before setType, reloadData, enterEdit or any
     * click. Reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var iFileLisListener: IFileListListener
    /**
     * Passed to ZegoSharedFileManager for folder and file lookups and to every listener callback.
     * Changing it through setType reloads the list.
     */
    internal var fileType: Int =0

    private val TAG : String = "FileListAdapter"

    /**
     * Read by every bind. While true, checkboxes show and row clicks toggle isChecked instead of
     * opening the file.
     */
    private var isEditMode = false

    /**
     * Row positions given to RecyclerView index into this list, so every change to it is followed
     * by a notify call. The isChecked and status fields of its items are changed in place.
     */
    private val displayFileList = ArrayList<SharedFileInfo>()


    /**
     * Rebuilds the list for the current folder of fileType. For each non-folder cloud disk file it
     * starts a cache-status query, then redraws all rows. Query answers arrive later and refresh
     * single rows.
     */
    internal fun reloadData(){
        displayFileList.clear()
        val folderId = ZegoSharedFileManager.getInstance().getCurrentFolderId(fileType)
        displayFileList.addAll(ZegoSharedFileManager.getInstance().getFolderFilesWithPendingUploads(fileType, folderId))
        for (index in 0 until displayFileList.size) {
            val sharedFileInfo = displayFileList[index]
            val fileInfo = sharedFileInfo.file_info
            if (!fileInfo.isFolder && sharedFileInfo.isCloudDiskFile) {
                // 云盘文件异步获取缓存状态
                if (!sharedFileInfo.isCloudDiskFile) {
                    iFileLisListener.fillFileUploadStatusInfo(sharedFileInfo.uploadId, sharedFileInfo.uploadStatusInfo)
                } else {
                    val file_id = sharedFileInfo.zegodocs_file_id
                    val creator = sharedFileInfo.creator
                    // index is captured when the query starts, so the row refreshed is whatever
                    // sits at that position when the answer arrives. The callback ignores its own
                    // arguments and reads the status again through fillFileCacheStatusInfo.
                    iFileLisListener.queryFileCacheStatus(file_id, creator.id, object : IFileCacheHolderListener {
                        override fun onCacheQuery(docId: String, status: Int, bDownloading: Boolean) {
                            iFileLisListener.fillFileCacheStatusInfo(
                                    sharedFileInfo.zegodocs_file_id,
                                    sharedFileInfo.cacheStatusInfo
                            )
                            // Payload 1 goes to the three-argument onBindViewHolder, which redraws
                            // the row without reinstalling the item click listeners.
                            notifyItemChanged(index, 1)
                        }
                    })
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setType(type: Int){
        fileType = type
        reloadData()
    }

    fun setIFileListListener(listener :IFileListListener){
        iFileLisListener = listener
    }

    /**
     * Returns early if edit mode is already on. Otherwise it checks only the first item whose id
     * equals item, reports it through onFileLongClick and redraws all rows so the checkboxes
     * appear. No count is reported here.
     */
    internal fun enterEdit(item: String) {
        if (isEditMode) {
            return
        }
        isEditMode = true
        for (sharedFileInfo in displayFileList) {
            val fileInfo = sharedFileInfo.file_info
            if (fileInfo.id == item) {
                sharedFileInfo.isChecked = true
                iFileLisListener.onFileLongClick(fileType, sharedFileInfo)
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Clears every check and redraws. No count is reported through the listener.
     */
    fun exitEdit() {
        if (!isEditMode) {
            return
        }
        isEditMode = false
        for (it in displayFileList) {
                it.isChecked = false
            }

            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.item_file_list,parent,false)
        return FileViewHolder(view)
    }

    override fun getItemCount(): Int {
        return displayFileList.size
    }


    /**
     * Sets the flag on every item with that id, then reports the new count and whether all rows
     * are selected.
     */
    fun onItemCheckChange(fileId: String, checked: Boolean) {
        Logger.i(TAG,"onItemCheckChange()")
        for (it in displayFileList) {
            val fileInfo = it.file_info
            if (fileInfo.id == fileId) {
                it.isChecked = checked
            }
        }
        updateSelectCount()
    }

    /**
     * Selecting nothing gives false. With three selected files where one has isCacheable false,
     * the loop returns false at that file.
     */
    fun cacheable() : Boolean{
        val files = getSelectFiles()
        if (files.isEmpty()) {
            return false
        }
        // 多选的情况下，所有选中的文件都可缓存才认为可以缓存
        for (sharedFileInfo in files) {
            if (!sharedFileInfo.isCacheable) {
                return false
            }
        }
        return true
    }

    // 全选
    fun selectAll() {
        // Only the flags and the views change here; no count is sent through the listener.
        for (index in displayFileList.indices){
            displayFileList[index].isChecked = true
        }
        notifyDataSetChanged()
    }

    // 取消全选
    fun deselectAll() {
        for (index in displayFileList.indices){
            displayFileList[index].isChecked = false
        }
        notifyDataSetChanged()
    }

    /**
     * Counts checked items and compares the count with the list size. An empty list reports count
     * 0 and wholeSelected true, because 0 equals 0.
     */
    private fun updateSelectCount() {
        Logger.i(TAG,"updateSelectCount()")
        var count = 0
        for (sharedFileInfo in displayFileList) {
            if (sharedFileInfo.isChecked) {
                count++
            }
        }
        iFileLisListener.onFileCheckCountChange(count, count == displayFileList.size)
    }

    // 获取选中的文件
    fun getSelectFiles(): List<SharedFileInfo>{
        val files = ArrayList<SharedFileInfo>()
        for (sharedFileInfo in displayFileList) {
            if (sharedFileInfo.isChecked) {
                files.add(sharedFileInfo)
            }
        }
        return files
    }


    /**
     * Full bind: draws the row and installs the item listeners. Both listeners capture this bind's
     * sharedFileInfo. The click listener reads the position again from adapterPosition when it
     * fires.
     */
    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val sharedFileInfo = displayFileList[position]
            holder.bind(position,sharedFileInfo,isEditMode,this)
            holder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val position = holder.adapterPosition
                    // In edit mode a click flips the check, reports the count and redraws just
                    // this row. Outside edit mode the file opens only while the row is still
                    // attached.
                    if (isEditMode) {
                        Logger.i(TAG,"onItemClick()")
                        sharedFileInfo.isChecked = !sharedFileInfo.isChecked
                        updateSelectCount()
                        notifyItemChanged(position)
                    } else if (position != RecyclerView.NO_POSITION) {
                        iFileLisListener.onFileClick(
                            fileType,
                            sharedFileInfo
                        )
                    }
                    // The analytics call runs for every click, in both modes.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }

            })
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                // Starts edit mode with this row preselected. Returning true consumes the long
                // press, so no ordinary click follows.
                if (holder.adapterPosition != RecyclerView.NO_POSITION){
                    enterEdit(sharedFileInfo.file_info.id)
                }
                return true
            }
        })
    }
    override fun onBindViewHolder(
        holder: FileViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // An empty payload falls through to super, which calls the full two-argument bind. Any
        // payload only redraws the row through holder.bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val sharedFileInfo = displayFileList[position]
            holder.bind(position, sharedFileInfo, isEditMode, this)
        }
    }

    // 刷新进度
    internal fun refreshProgressIfNeeds(): Boolean {
        // 返回值表示是否还有需要刷新的任务
        Logger.i(TAG,"refreshProgressIfNeeds()")
        var bHasDownloadingOrUploading = false
        for (index in displayFileList.indices) {
            val sharedFileInfo = displayFileList[index]
            val fileInfo = sharedFileInfo.file_info
            if (fileInfo.isFolder) {
                continue
            }

            // 上传中的文件
            if (!sharedFileInfo.isCloudDiskFile) {
                // 上传中
                if (sharedFileInfo.uploadStatusInfo.process()) {
                    bHasDownloadingOrUploading = true
                    iFileLisListener.fillFileUploadStatusInfo(
                        sharedFileInfo.uploadId,
                        sharedFileInfo.uploadStatusInfo
                    )
                    // 任务完成或取消的情况下需要刷新页面
                    if (sharedFileInfo.uploadStatusInfo.finish()
                        || sharedFileInfo.uploadStatusInfo.cancel()) {
                        // 刷新整个页面
                        reloadData()
                        // A finished or cancelled upload rebuilds the whole list, and the
                        // remaining rows are not visited. Returning true makes the caller poll
                        // once more on the new list.
                        return true
                    } else {
                        notifyItemChanged(index, 1)
                    }
                }
            }
            // 缓存文件
            else {
                // 缓存中
                if (sharedFileInfo.cacheStatusInfo.process()) {
                    bHasDownloadingOrUploading = true
                    iFileLisListener.fillFileCacheStatusInfo(
                        sharedFileInfo.zegodocs_file_id,
                        sharedFileInfo.cacheStatusInfo
                    )
                    notifyItemChanged(index, 1)
                }
            }
        }
        return bHasDownloadingOrUploading
    }

    /**
     * Code 0 gives an empty string. Code 256 picks the text or spreadsheet size-limit message
     * depending on whether the file type is 32. Any other code without its own branch falls back
     * to the network message.
     */
    fun getUploadInterruptReason(context: Context, sharedFileInfo: SharedFileInfo): String {
        var title = ""
        when (sharedFileInfo.uploadStatusInfo.interruptCode()) {
            // 未中断
            0 -> {
            }
            256 -> {
                val file_info = sharedFileInfo.file_info
                // 32 为文本文件
                if (file_info.type == 32) {
                    title = context.getString(R.string.file_txt_size_limit)
                } else {
                    title = context.getString(R.string.file_excel_size_limit)
                }
            }
            512 -> title = context.getString(R.string.file_excel_sheet_limit)
            128 -> title = context.getString(R.string.file_password_protection)
            else -> title = context.getString(R.string.network_inaccess)
        }
        return title
    }

    /**
     * Ignores sharedFileInfo and always returns the network message.
     */
    fun getCacheInterruptReason(context: Context, sharedFileInfo: SharedFileInfo): String {
        // 统一返回网络不可用提示
        return context.getString(R.string.network_inaccess)
    }

    /**
     * Looks up all row views once. bind sets every visibility each time because holders are reused
     * for different rows.
     */
    class FileViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        private val type:ImageView = itemView.findViewById(R.id.file_type_imageview)
        private val name :TextView = itemView.findViewById(R.id.file_name_textview)
        private val time :TextView= itemView.findViewById(R.id.file_time)
        private val size : TextView = itemView.findViewById(R.id.file_size)
        private val cache:ImageView =itemView.findViewById(R.id.file_cache)
        private val state:TextView= itemView.findViewById(R.id.file_state)
        private val dotLoadingTextView:DotLoadingTextView = itemView.findViewById(R.id.dot_loading_view)
        private val progress :ProgressBar= itemView.findViewById(R.id.file_progress)
        private val checkBoxTips:ImageView=itemView.findViewById(R.id.checkbox_tips)
        private val close :ImageView= itemView.findViewById(R.id.close)
        private val fileCheckBox:CheckBox=itemView.findViewById(R.id.file_checkbox)

        internal val TAG:String ="FileListAdapter"
        /**
         * isCacheFile is true for items that are not cloud disk files, which are the upload rows.
         * For an upload row that is not interrupted and not in edit mode: close, state and
         * progress show, the size is hidden, the time becomes invisible and the tips icon is
         * hidden. For a cloud file that is not caching, only the tips icon, the size and the time
         * show.
         */
        fun bind(position: Int, sharedFileInfo: SharedFileInfo, isEditMode: Boolean,fileListAdapter: FileListAdapter){
            val fileInfo = sharedFileInfo.file_info
            name.text = fileInfo.name
            type.setImageResource(FileUtil.getFileIcon(fileInfo.type))
            time.text = Utils.getFileTime(fileInfo.timestamp, time.context)

            // 268435456 为文件夹类型
            val isFolder: Boolean = fileInfo.type == 268435456
            val name = fileInfo.name
            Logger.i(TAG,"bind() name = $name isFolder = $isFolder, size = ${fileInfo.size}")
            if (isFolder) {
                size.text = ""
            } else {
                size.text = FileSizeUtil.formatFileSize(fileInfo.size)
            }
            val isCacheFile = !sharedFileInfo.isCloudDiskFile
            val bInterrupt = sharedFileInfo.uploadStatusInfo.interrupt()
            val bCaching = sharedFileInfo.cacheStatusInfo.process()
            // 上传中的文件或缓存中的云盘文件显示状态
            val bHasDownloadingOrUploading = isCacheFile || bCaching
            val bShowClose =
                !isEditMode && (isCacheFile && !bInterrupt || bCaching)
            val bShowCheckBoxTips = !isEditMode && !bShowClose
            val bShowProgress = bHasDownloadingOrUploading && !bInterrupt
            val bSupportCache = sharedFileInfo.isCacheable
            val bShowCache = bSupportCache
            val bShowSize = !bHasDownloadingOrUploading && !fileInfo.isFolder

            fileCheckBox.visibility = if (isEditMode) View.VISIBLE else View.GONE
            checkBoxTips.visibility = if (bShowCheckBoxTips) View.VISIBLE else View.GONE
            close.visibility = if (bShowClose) View.VISIBLE else View.GONE
            state.visibility = if (bHasDownloadingOrUploading) View.VISIBLE else View.GONE
            progress.visibility = if (bShowProgress) View.VISIBLE else View.GONE
            size.visibility = if (bShowSize) View.VISIBLE else View.GONE
            // INVISIBLE keeps the time's layout space while the status text is shown, which GONE
            // would not.
            time.visibility = if (bHasDownloadingOrUploading) View.INVISIBLE else View.VISIBLE
            cache.visibility = if (bShowCache) View.VISIBLE else View.GONE
            // 为缓存图标留出位置
            if (bShowCache) {
                // Adds 14dp of right padding so the cache icon has room next to the name.
                this.name.setPadding(0, 0, ZegoAndroidUtils.dp2px(this.name.context, 14f), 0)
            } else {
                this.name.setPadding(0, 0, 0, 0)
            }
            if (isCacheFile) {
                // 中断的情况下显示错误提示
                if (bInterrupt) {
                    // This overrides the progress visibility set above, because an interrupted row
                    // shows only the red error text.
                    progress.visibility = View.GONE
                    state.text = getErrorTips(sharedFileInfo)
                    dotLoadingTextView.visibility = View.GONE
                    state.setTextColor(state.context.resources.getColor(R.color.red_in_dark))
                } else {
                    state.setTextColor(state.context.resources.getColor(R.color.blue_in_dark))
                    // 收到文件上传完成后，进入转码过程(状态 2)，提示为转码中
                    if (sharedFileInfo.uploadStatusInfo.status() != 2) {
                        state.text = state.context.getString(R.string.file_cell_tips_uploading)
                        dotLoadingTextView.visibility = View.GONE
                        progress.visibility = View.VISIBLE
                        // A wholeRate of 0.42 gives progress 42.
                        progress.progress = (sharedFileInfo.uploadStatusInfo.wholeRate * 100).toInt()
                    } else {
                        state.text = state.context.getString(R.string.file_cell_tips_transcoding)
                        dotLoadingTextView.visibility = View.VISIBLE
                        progress.visibility = View.GONE
                    }
                }
            } else if (bCaching) {
                // 下载中，更新进度
                state.text = state.context.getString(R.string.file_cell_tips_caching)
                dotLoadingTextView.visibility = View.GONE
                // Uses the progress bar that bShowProgress already made visible for caching rows.
                progress.progress = (sharedFileInfo.cacheStatusInfo.rate * 100).toInt()
            } else {
                // 不在下载中
                dotLoadingTextView.visibility = View.GONE
            }
            // The checked state is applied on a later main-loop turn, after the listener below is
            // installed. If the value changes, that listener fires and reports the count again.
            Handler(Looper.getMainLooper()).post(object :Runnable{
                override fun run() {
                    fileCheckBox.isChecked = sharedFileInfo.isChecked
                }

            })

            checkBoxTips.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {

                    // The tips icon enters edit mode with this row preselected, the same as a long
                    // press.
                    fileListAdapter.enterEdit(fileInfo.getId())
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)

                }
            })

            fileCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(
                    buttonView: CompoundButton?,
                    isChecked: Boolean
                ) {
                    Logger.i(TAG,"OnCheckedChange()")

                    // Writes the new state into the items by id and reports the count.
                    fileListAdapter.onItemCheckChange(fileInfo.id, isChecked)

                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
                }

            })

            close.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {

                    // 云盘类型的情况
                    if (sharedFileInfo.isCloudDiskFile) {
                        // Cloud files cancel caching and redraw the row at the position captured
                        // in bind, not the current adapterPosition.
                        fileListAdapter.iFileLisListener.cancelCache(
                            sharedFileInfo.zegodocs_file_id,
                            sharedFileInfo.cacheStatusInfo
                        )
                        fileListAdapter.notifyItemChanged(position, 1)
                    } else {
                        // The upload is cancelled and the list reloaded right away. The callback
                        // only logs and does not wait for the result.
                        ZegoSharedFileManager.getInstance().cancelUpload(
                            fileListAdapter.fileType,
                            ZegoSharedFileManager.getInstance().getCurrentFolderId(fileListAdapter.fileType),
                            sharedFileInfo.uploadId,
                            object : IZegoDocsCancelUploadCallback {
                                override fun onCancelUpload(cancelSeq: Int, errCode: Int) {
                                    Logger.i(
                                        TAG,
                                        "onCancelUpload() cancelSeq = $cancelSeq, errCode = $errCode"
                                    )
                                }
                            })
                        fileListAdapter.reloadData()
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)

                }

            })



        }
        /**
         * Starts from the transcode-fail message. Codes 128 and 512 get their own messages, and
         * code 32 keeps the default. Any other code, including 0, shows the upload-fail message
         * unless the status is 2. For example, code 256 with status 1 gives upload-fail, and code
         * 256 with status 2 gives transcode-fail.
         */
        private fun getErrorTips(sharedFileInfo: SharedFileInfo): String {
            var resId = R.string.file_cell_tips_transcode_fail_click_retry
            when (sharedFileInfo.uploadStatusInfo.interruptCode()) {
                128 -> resId =
                    R.string.file_upload_failed_file_encrypt
                512 -> resId =
                    R.string.file_upload_failed_sheet_limit
                32 -> resId =
                    R.string.file_cell_tips_transcode_fail_click_retry
                else -> {
                    Logger.i(
                        TAG,
                        "getErrorTips() errorCode = " + sharedFileInfo.uploadStatusInfo.interruptCode()
                                .toString() + ", status = " + sharedFileInfo.uploadStatusInfo.status
                            .toString()
                    )
                    // 不在转码阶段(状态 2)时按上传失败提示
                    if (sharedFileInfo.uploadStatusInfo.status != 2) {
                        resId = R.string.file_cell_tips_upload_fail_click_retry
                    }
                }
            }
            return itemView.context.getString(resId)
        }
    }

    /**
     * The adapter reads the status objects it passes to the fill methods right after the call,
     * using process, finish and cancel. So those methods set the current state on the objects
     * passed in.
     */
    interface IFileListListener {
        fun onFileCheckCountChange(count: Int, wholeSelected: Boolean)
        fun onFileClick(sharedFileType: Int, sharedFileInfo: SharedFileInfo)
        fun onFileLongClick(sharedFileType: Int, sharedFileInfo: SharedFileInfo)
        // 查询文件缓存
        fun queryFileCacheStatus(docId: String, creatorId: String, callback: IFileCacheHolderListener)

        // 取消文件缓存
        fun cancelCache(docId: String, cacheStatusInfo: FileCacheStatusInfo)

        // 填充上传状态
        fun fillFileUploadStatusInfo(uploadId: Int, uploadStatusInfo: FileUploadStatusInfo)

        // 填充缓存状态
        fun fillFileCacheStatusInfo(docId: String, cacheStatusInfo: FileCacheStatusInfo)
    }
}
