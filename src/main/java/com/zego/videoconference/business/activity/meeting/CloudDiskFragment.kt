/*
 * Shows a meeting-room file browser over three shared-file spaces, where the user can open folders
 * and documents, upload, cache and delete files, and watch upload and cache progress. onCreateView
 * finds the views, wires the listeners and popups, and registers this fragment as an upload-list
 * observer. The host then calls viewDidAppear, which runs resume to set the adapter type and fetch
 * the current folder, and calls viewDidDisappear to close popups, leave edit mode and stop
 * polling. Folder navigation state lives in the shared-file manager, keyed by the type from
 * getSharedFileType, so every list, enter and upload call reads the current folder id from there
 * and updateListViews redraws from it. While a task is scheduled, a Timer polls progress every 500
 * ms; onDestroy stops it and unregisters the observer.
 */
package com.zego.videoconference.business.activity.meeting

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.videoconference.R
import com.zego.videoconference.ZegoError
import com.zego.videoconference.adapter.RecycleViewDivider
import com.zego.videoconference.utils.FileUtil
import com.zego.videoconference.utils.ToastUtils
import com.zego.videoconference.utils.Utils
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.analytics.ZegoAnalytics
import com.zego.zegosdk.manager.CommonResponse1
import com.zego.zegosdk.manager.CommonStringResponse1
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager
import com.zego.zegosdk.manager.entry.ZegoEntryManager
import com.zego.zegosdk.manager.room.ZegoRoomManager
import com.zego.zegosdk.manager.sharedfiles.FileCacheHolder
import com.zego.zegosdk.manager.sharedfiles.FileCacheStatusInfo
import com.zego.zegosdk.manager.sharedfiles.FileUploadStatusInfo
import com.zego.zegosdk.manager.sharedfiles.IFileCacheHolderListener
import com.zego.zegosdk.manager.sharedfiles.IFileUploadListCallback
import com.zego.zegosdk.manager.sharedfiles.SharedFileInfo
import com.zego.zegosdk.manager.sharedfiles.ZegoSharedFileManager
import com.zego.zegosdk.manager.user.ZegoUserManager
import com.zego.zegosdk.utils.ZegoAndroidUtils
import com.zego.zegosdk.utils.ZegoJavaUtil

import java.util.Timer
import java.util.TimerTask

/*
云盘碎片
*/
class CloudDiskFragment : Fragment(), FileListAdapter.IFileListListener, IFileUploadListCallback {

    private lateinit var close: ImageView //关闭
    private lateinit var upload: ImageView //上传
    internal lateinit var refresh: ImageView //刷新
    private lateinit var cache: TextView //缓存
    private lateinit var titleLayout: ConstraintLayout //标头布局
    private lateinit var curCloudDisk: TextView //云盘标题
    private lateinit var editModeTitleLayout: ConstraintLayout
    private lateinit var cancel: TextView
    private lateinit var selectAll: TextView //全选
    private lateinit var selectCountView: TextView //已选文件数量
    private lateinit var curFileDir: TextView //当前层目录名

    private lateinit var curFileDirGroup: Group

    private lateinit var filesWithinCurDir: RecyclerView //文件列表

    private lateinit var loadingTextView: TextView

    private lateinit var mProgressBarLayout: ConstraintLayout //progress layout

    private lateinit var mPersonalFileEmptyText: TextView // 空文件文本

    private lateinit var bottomBar: ConstraintLayout //底部的栏布局
    private lateinit var delete: TextView //删除

    private lateinit var curCloudDiskIndicator: ImageView //云盘切换 指示图
    private lateinit var fileTypesLayout: ConstraintLayout
    private lateinit var fileTypesList: RecyclerView

    private lateinit var myCloudDiskDrawable: Drawable
    private lateinit var enterpriseCloudDiskDrawable: Drawable
    private lateinit var switchCloudDiskLayout: ConstraintLayout
    private var fileCacheHolder: FileCacheHolder? = null

    /**
     * Time in milliseconds of the last file tap that checkClickTime accepted; a tap that
     * Utils.isValidClick rejects against it is ignored and does not update it.
     */
    private var lastClickTime: Long = 0

    /**
     * Holds the confirm dialog shown when the user's own screen share blocks opening a document.
     */
    private var finishScreenDialog: ZegoMeetingDialog? = null
    private var deleteFileDialog: ZegoMeetingDialog? = null

    /**
     * Package-visible so the upload popup's listeners can start picking; this fragment forwards
     * permission and activity results to it.
     */
    internal lateinit var uploadFileChooser: FileUploadChooser
    /**
     * True for the personal disk and false for the enterprise disk; getSharedFileType reads it
     * only when logged in, and both the permission checks and the delete button's visibility
     * depend on it.
     */
    internal var isMyCloudDiskDisplayed = true

    internal lateinit var fileListAdapter: FileListAdapter
    internal lateinit var uploadPopupWindow: PopupWindow
    /**
     * Set to System.currentTimeMillis() when a manual reload begins; package-visible for helpers
     * that are given this fragment.
     */
    internal var refreshStartTime: Long = 0L

    /**
     * The scheduled polling task, or null when polling is stopped; while it is non-null,
     * startProgressRefresh schedules nothing more, so at most one task runs at a time.
     */
    private var progressTimerTask: TimerTask? = null
    /**
     * One Timer per fragment, running the progress task on its own background thread; once
     * cancelled in onDestroy it accepts no further tasks.
     */
    private val secondTimer = Timer()
    /**
     * False until the first resume, which is the only resume that sets the type unconditionally
     * and shows the loading view.
     */
    private var hasInit = false

    companion object {
        const val TAG = "CloudDiskFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the layout root gets no params from a container; the
        // returned view is attached by the fragment machinery.
        val view = inflater.inflate(R.layout.fragment_cloud_disk, null)

        titleLayout = view.findViewById(R.id.title_layout)!!
        curCloudDisk = view.findViewById(R.id.cur_cloud_disk)!!
        curCloudDiskIndicator = view.findViewById(R.id.cur_cloud_disk_indicator)!!

        refresh = view.findViewById(R.id.reload)
        upload = view.findViewById(R.id.upload)

        editModeTitleLayout = view.findViewById(R.id.edit_mode_title)!!
        cancel = view.findViewById(R.id.cancel)!!
        selectCountView = view.findViewById(R.id.select_count_view)!!
        selectAll = view.findViewById(R.id.select_all)!!

        curFileDir = view.findViewById(R.id.cur_file_dir_name)!!
        curFileDirGroup = view.findViewById(R.id.cur_file_dir_group)!!

        filesWithinCurDir = view.findViewById(R.id.cur_dir_file_list)!!

        loadingTextView = view.findViewById(R.id.tvTips)!!
        mProgressBarLayout = view.findViewById(R.id.fl_loading_layout)!!

        mPersonalFileEmptyText = view.findViewById(R.id.personal_file_empty)!!

        bottomBar = view.findViewById(R.id.bottom_bar)!!
        cache = view.findViewById(R.id.cache)!!
        delete = view.findViewById(R.id.delete)!!

        // Delete handling sits in a separate listener that holds this fragment.
        delete.setOnClickListener(DeleteClickListener(this))

        fileCacheHolder = FileCacheHolder()
        // Caching acts on the adapter's selection and queues only entries that are cloud-disk
        // files and not folders; polling then starts so progress appears, and edit mode closes.
        cache.setOnClickListener { v ->
            trackFileOperation("cache")
            val files = fileListAdapter.getSelectFiles()
            for (file in files) {
                val cloudDiskFileInfo = file.file_info
                if (!cloudDiskFileInfo.isFolder && file.isCloudDiskFile) {
                    ZegoSharedFileManager.getInstance().cacheFile(file)
                }
            }

            startProgressRefresh()
            exitEdit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        uploadFileChooser = FileUploadChooser(this)

        fileTypesLayout = view.findViewById(R.id.file_types_supported_upload)!!
        fileTypesList = view.findViewById(R.id.file_types_supported_upload_list)!!
        // Static list of the uploadable file types, reached from the upload popup's file-types
        // entry.
        fileTypesList.layoutManager = LinearLayoutManager(context)
        fileTypesList.adapter = UploadableFileListAdapter()

        close = view.findViewById(R.id.close)
        cancel.setOnClickListener { v ->
            exitEdit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // Flips the select-all state and tells the adapter to select or clear every row, with the
        // label showing the opposite action; onFileCheckCountChange also keeps this state in step
        // when the adapter reports changes.
        selectAll.setOnClickListener {v: View? ->
            selectAll.isSelected = !selectAll.isSelected
            if (selectAll.isSelected) {
                (filesWithinCurDir.adapter as FileListAdapter).selectAll()
                selectAll.text = getString(R.string.file_deselect_all)
            } else {
                (filesWithinCurDir.adapter as FileListAdapter).deselectAll()
                selectAll.text = getString(R.string.file_select_all)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // Closes the file-types panel and restores the title and list, undoing what the popup's
        // file-types entry did.
        close.setOnClickListener { v: View? ->
            titleLayout.visibility = View.VISIBLE
            filesWithinCurDir.visibility = View.VISIBLE
            fileTypesLayout.visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // Tapping the folder bar moves one level up in the manager's folder stack for the active
        // type, redraws at once from that state, then refetches with the loading view.
        curFileDir.setOnClickListener { v: View? ->
            ZegoSharedFileManager.getInstance()
                .folderBack(getSharedFileType())
            updateListViews()
            requestCurrentFolderFiles(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // initFiles must run before anything calls updateListViews or exitEdit, because
        // fileListAdapter is lateinit and the list's adapter is cast to FileListAdapter.
        initTitle()
        initFiles()
        initUploadPopupWindow()
        initSwitchCloudDiskPopupWindow(view)

        // Each of the three types that getSharedFileType can return gets the same root folder
        // label.
        ZegoSharedFileManager.getInstance()
            .setRootFolderName(
                0,
                getString(R.string.shared_folder)
            )
        ZegoSharedFileManager.getInstance()
            .setRootFolderName(
                1,
                getString(R.string.shared_folder)
            )
        ZegoSharedFileManager.getInstance()
            .setRootFolderName(
                2,
                getString(R.string.shared_folder)
            )

        // Registered so onFileUploadListShouldRefresh refetches the list; removed in
        // viewDidDisappear(true) and again in onDestroy.
        ZegoSharedFileManager.getInstance().addFileUploadListObserver(this)

        return view
    }

    /**
     * Sends one analytics event for the named file operation, tagged with the meeting id and the
     * user's role name.
     */
    internal fun trackFileOperation(operation: String) {
        ZegoAnalytics.track("Meetingroom_Files_Operation",
            "meetingroom_file_operation", operation,
            "meeting_id",
            ZegoRoomManager.getInstance().conferenceTokenId,
            "role",
            ZegoUserManager.getInstance().myUserModel.roleName)
    }

    /**
     * Called by the host when the panel is shown: resume fetches the list, then polling starts,
     * which does nothing if a task is already scheduled.
     */
    fun viewDidAppear() {
        resume()
        startProgressRefresh()
    }

    /**
     * Resets the transient UI (file-types panel, upload popup, disk switcher, edit mode) and stops
     * polling; when willOutRoom is true the upload observer is also removed, because the room is
     * being left.
     */
    fun viewDidDisappear(willOutRoom: Boolean) {
        fileTypesLayout.visibility = View.GONE
        filesWithinCurDir.visibility = View.VISIBLE

        uploadPopupWindow.dismiss()
        switchCloudDiskLayout.visibility = View.GONE
        curCloudDiskIndicator.isSelected = false

        exitEdit()

        stopProgressRefresh()

        if (willOutRoom) {
            ZegoSharedFileManager.getInstance().removeFileUploadListObserver(this)
        }

    }

    /**
     * Shows the overlay with the given string resource; dismissLoading only hides it, so nested
     * calls share one overlay.
     */
    fun showLoading(loadingStrRes: Int) {
        mProgressBarLayout.visibility = View.VISIBLE
        loadingTextView.text = getText(loadingStrRes)
    }

    fun dismissLoading() {
        mProgressBarLayout.visibility = View.GONE
    }

    /**
     * Sets up the list with a 1 dp divider in the divider colour and makes this fragment the
     * adapter's listener for clicks and selection changes.
     */
    private fun initFiles() {
        fileListAdapter = FileListAdapter()

        filesWithinCurDir.layoutManager = LinearLayoutManager(activity)

        val spacing = ZegoAndroidUtils.dp2px(context, 1.0f)
        // Uses context!!, which holds only while the fragment is attached, as it is during
        // onCreateView.
        val color = context!!.resources.getColor(R.color.file_list_divider)

        filesWithinCurDir.addItemDecoration(
            RecycleViewDivider(
                context,
                LinearLayoutManager.HORIZONTAL,
                spacing,
                color
            )
        )
        fileListAdapter.setIFileListListener(this)
        filesWithinCurDir.adapter = fileListAdapter
    }

    private fun initTitle() {
        curCloudDisk.setOnClickListener { v: View? ->
            showSwitchDiskLayout()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Manual reload; it logs the same event trackFileOperation("reload") would send.
        refresh.setOnClickListener { v: View? ->
            reloadCurList()
            ZegoAnalytics.track("Meetingroom_Files_Operation",
                "meetingroom_file_operation", "reload",
                "meeting_id",
                ZegoRoomManager.getInstance().conferenceTokenId,
                "role",
                ZegoUserManager.getInstance().myUserModel.roleName)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        upload.setOnClickListener { v: View? ->
            showUploadPopupWindow()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private fun initSwitchCloudDiskPopupWindow(rootView: View) {
        myCloudDiskDrawable = resources.getDrawable(R.drawable.file_my_cloud_disk)
        myCloudDiskDrawable.setBounds(
            0, 0,
            myCloudDiskDrawable.intrinsicWidth, myCloudDiskDrawable.intrinsicHeight
        )
        enterpriseCloudDiskDrawable =
            resources.getDrawable(R.drawable.file_enterprise_cloud_disk)
        enterpriseCloudDiskDrawable.setBounds(
            0, 0,
            enterpriseCloudDiskDrawable.intrinsicWidth, enterpriseCloudDiskDrawable.intrinsicHeight
        )
        switchCloudDiskLayout = rootView.findViewById(R.id.switch_cloud_disk_layout)!!

        // The personal-disk option starts selected, matching the initial value of
        // isMyCloudDiskDisplayed.
        val myDisk = switchCloudDiskLayout.findViewById<View>(R.id.my_disk)
        myDisk.isSelected = true
        myDisk.setOnClickListener { v: View? ->
            switchCloudDiskLayout.visibility = View.GONE
            isMyCloudDiskDisplayed = true
            onCloudSwitch()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        val enterpriseDisk = switchCloudDiskLayout.findViewById<View>(R.id.enterprise_disk)
        enterpriseDisk.setOnClickListener { v: View? ->
            switchCloudDiskLayout.visibility = View.GONE
            isMyCloudDiskDisplayed = false
            onCloudSwitch()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Tapping the backdrop around the two options hides the switcher and resets the indicator
        // arrow.
        switchCloudDiskLayout.setOnClickListener { v: View? ->
            switchCloudDiskLayout.visibility = View.GONE
            curCloudDiskIndicator.isSelected = false
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Applies the chosen disk to the adapter type and title, then updates the upload button,
     * redraws and refetches with loading. Choosing enterprise while logged out or without a bound
     * company shows a tip, disables the switcher and falls back to the personal disk. Example: a
     * user with a company picks enterprise, giving type 1, the enterprise title and listFolder(1,
     * currentFolderId(1)).
     */
    private fun onCloudSwitch() {
        if (isMyCloudDiskDisplayed) {
            (filesWithinCurDir.adapter as FileListAdapter)
                .setType(0)
            curCloudDisk.text = getString(R.string.file_my_cloud_disk)
        } else {
            if (!ZegoEntryManager.getInstance().isLogin || !ZegoEntryManager.getInstance().currentAccountInfo.hasBindCompany()) {
                ToastUtils.showTopTips(R.string.not_in_a_company)

                curCloudDisk.isClickable = false
                curCloudDiskIndicator.visibility = View.GONE

                isMyCloudDiskDisplayed = true
                curCloudDisk.text = getString(R.string.file_my_cloud_disk)
                (filesWithinCurDir.adapter as FileListAdapter)
                    .setType(0)
            } else {
                (filesWithinCurDir.adapter as FileListAdapter)
                    .setType(1)
                curCloudDisk.text = getString(R.string.file_enterprise_cloud_disk)
            }
        }
        updateUploadView()
        updateListViews()
        requestCurrentFolderFiles(true)
    }

    /**
     * The upload button is shown only when hasUploadPermission allows it, so it is hidden on the
     * enterprise disk for non-admins.
     */
    private fun updateUploadView() {
        if (hasUploadPermission()) {
            upload.visibility = View.VISIBLE
        } else {
            upload.visibility = View.GONE
        }
    }

    /**
     * Builds the upload popup with three entries: file, picture and supported file types. The
     * content is measured with UNSPECIFIED specs so that showUploadPopupWindow can read
     * measuredWidth before the popup has ever been shown.
     */
    private fun initUploadPopupWindow() {
        val view = LayoutInflater.from(activity as Context?)
            .inflate(R.layout.view_upload_file_pic, null, false)
        view.findViewById<View>(R.id.upload_file)
            .setOnClickListener(UploadFileClickListener(this))

        view.findViewById<View>(R.id.upload_picture)
            .setOnClickListener(UploadPictureClickListener(this))
        view.findViewById<View>(R.id.upload_file_types).setOnClickListener { v: View? ->
            uploadPopupWindow.dismiss()
            fileTypesLayout.visibility = View.VISIBLE
            titleLayout.visibility = View.GONE
            filesWithinCurDir.visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        uploadPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT)
        // Being focusable and outside-touchable with a background drawable lets a tap outside or
        // the back key dismiss the popup.
        uploadPopupWindow.isFocusable = true
        uploadPopupWindow.setBackgroundDrawable(ColorDrawable())
        uploadPopupWindow.isOutsideTouchable = true
    }

    /**
     * Uploads into the folder currently open for the active type, redraws so the pending entry
     * appears, then logs the file suffix and location. Example: type 1 logs company_files, while
     * types 0 and 2 log my_files.
     */
    internal fun startUpload(uploadFilePath: String?) {
        val fileType = getSharedFileType()

        ZegoSharedFileManager.getInstance()
            .uploadFile(
                uploadFilePath,
                ZegoSharedFileManager.getInstance().getCurrentFolderId(fileType),
                fileType
            )

        updateListViews()

        var uploadFileLocation = "my_files"
        if (fileType == 1) {
            uploadFileLocation = "company_files"
        }
        val fileFormat = FileUtil.getFileSuffix(uploadFilePath)
        ZegoAnalytics.track("Meetingroom_Files_Upload",
            "file_format", fileFormat,
            "meeting_id",
            ZegoRoomManager.getInstance().conferenceTokenId,
            "file_location",
            uploadFileLocation,
            "role",
            ZegoUserManager.getInstance().myUserModel.roleName)
    }

    /**
     * Opens the disk switcher with the indicator raised and highlights whichever disk is displayed
     * now.
     */
    private fun showSwitchDiskLayout() {
        curCloudDiskIndicator.isSelected = true
        switchCloudDiskLayout.visibility = View.VISIBLE
        val myDisk = switchCloudDiskLayout.findViewById<TextView>(R.id.my_disk)
        val enterpriseDisk = switchCloudDiskLayout.findViewById<TextView>(R.id.enterprise_disk)
        myDisk.isSelected = isMyCloudDiskDisplayed
        enterpriseDisk.isSelected = !isMyCloudDiskDisplayed
    }

    /**
     * Right-aligns the popup with the upload icon: xoff is the icon width minus the popup width,
     * so a 40 px icon with a 200 px popup gives -160, and the popup sits 10 dp below the icon.
     */
    private fun showUploadPopupWindow() {
        val width = upload.width
        val contentView = uploadPopupWindow.contentView
        val xoff = width - contentView.measuredWidth
        val yoff = ZegoAndroidUtils.dp2px(context, 10f)
        uploadPopupWindow.showAsDropDown(upload, xoff, yoff)
    }

    /**
     * Brings the UI in line with the login state: without a bound company the switcher is disabled
     * and the personal disk is forced, using type 0 when logged in and 2 when not.
     */
    fun resume() {
        val loginResult = ZegoEntryManager.getInstance().isLogin
        val hasBindCompany =
            loginResult && ZegoEntryManager.getInstance().currentAccountInfo.hasBindCompany()

        updateUploadView()

        curCloudDisk.isClickable = hasBindCompany

        if (hasBindCompany) {
            curCloudDiskIndicator.visibility = View.VISIBLE
        } else {
            curCloudDiskIndicator.visibility = View.GONE
            curCloudDisk.text = getString(R.string.file_my_cloud_disk)
            isMyCloudDiskDisplayed = true
            (filesWithinCurDir.adapter as FileListAdapter)
                .setType(if (loginResult) 0 else 2)
        }

        // The first resume sets the adapter type: 0 when logged in, 2 otherwise. That first
        // resume also shows the loading view. Later resumes keep the type set by onCloudSwitch,
        // unless the enterprise disk is unavailable, and refresh without loading.
        if (hasInit) {
            requestCurrentFolderFiles(false)
        } else {
            (filesWithinCurDir.adapter as FileListAdapter)
                .setType(if (loginResult) 0 else 2)

            hasInit = true
            requestCurrentFolderFiles(true)
        }
    }

    /**
     * On the enterprise disk only admins pass; on the personal disk, which includes the logged-out
     * case, it always passes.
     */
    private fun hasDeletePermission() : Boolean {
        if (!isMyCloudDiskDisplayed &&
                !ZegoEntryManager.getInstance().currentAccountInfo.isAdmin) {
            return false
        }
        return true
    }

    /**
     * Uploading follows the same rule as deleting.
     */
    private fun hasUploadPermission() : Boolean {
        return hasDeletePermission()
    }

    /**
     * Spins the refresh icon and blocks further taps, then lists the current folder; the reply
     * goes to ReloadCurListResponse, which holds this fragment.
     */
    private fun reloadCurList() {
        val fileType = getSharedFileType()

        val rotate = AnimationUtils.loadAnimation(context, R.anim.rotate)
        val lin =
            LinearInterpolator()
        rotate.interpolator = lin

        refresh.isClickable = false
        refresh.setImageResource(R.drawable.file_refresh_rotate)
        refresh.startAnimation(rotate)
        refreshStartTime = System.currentTimeMillis()
        ZegoSharedFileManager.getInstance()
            .listFolder(
                fileType,
                ZegoSharedFileManager.getInstance().getCurrentFolderId(fileType),
                ReloadCurListResponse(this)
            )
    }

    /**
     * Fetches the manager's current folder for the active type. The reply always redraws and hides
     * the overlay, and shows a toast on a nonzero error; passing false gives a background refresh
     * with no overlay.
     */
    private fun requestCurrentFolderFiles(showLoading: Boolean) {
        val fileType = getSharedFileType()
        if (showLoading) {
            showLoading(R.string.file_open_folder)
        }
        ZegoSharedFileManager.getInstance()
            .listFolder(
                fileType,
                ZegoSharedFileManager.getInstance().getCurrentFolderId(fileType),
                object : CommonStringResponse1 {
                    override fun onCommonResult(seq: Int, errorCode: Int, jsonResult: String?) {
                        Logger.i(
                            TAG,
                            "seq = $seq, errorCode = $errorCode, jsonResult = $jsonResult"
                        )
                        // Redraws even on error, so the list shows whatever state the manager now
                        // holds.
                        updateListViews()
                        dismissLoading()
                        if (errorCode != 0) {
                            ToastUtils.showTopTips(R.string.update_list_failed)
                        }

                    }
                })
    }

    // 2: not logged in (in-room files), 0: my cloud disk, 1: enterprise cloud disk
    internal fun getSharedFileType(): Int {
        return if (!ZegoEntryManager.getInstance().isLogin) {
            2
        } else if (isMyCloudDiskDisplayed) {
            0
        } else {
            1
        }
    }

    /**
     * Redraws from manager state: an empty folder id means the root, which hides the folder bar,
     * and otherwise the folder's name is shown. With no rows, the list is hidden and the empty
     * text shown instead.
     */
    internal fun updateListViews() {
        val folderId = ZegoSharedFileManager.getInstance().getCurrentFolderId(getSharedFileType())

        if (folderId.isNotEmpty()) {
            val folderName = ZegoSharedFileManager.getInstance().getFolderName(getSharedFileType(), folderId)
            curFileDir.text = folderName
            curFileDirGroup.visibility = View.VISIBLE
        } else {
            curFileDir.text = ""
            curFileDirGroup.visibility = View.GONE
        }

        // Reloads the adapter before itemCount is read, so the empty check sees the fresh data.
        fileListAdapter.reloadData()

        val isEmptyFilesList = filesWithinCurDir.adapter?.itemCount == 0
        filesWithinCurDir.visibility = if (isEmptyFilesList) View.GONE else View.VISIBLE
        mPersonalFileEmptyText.visibility = if (isEmptyFilesList) View.VISIBLE else View.GONE

        // Restarts polling in case new uploads appeared; nothing happens if a task is already
        // scheduled.
        startProgressRefresh()
    }

    private fun startProgressRefresh() {
        // After onDestroy the Timer is cancelled and takes no new task; a late list reply no
        // longer starts polling.
        if (progressTimerTask == null && lifecycle.currentState != Lifecycle.State.DESTROYED) {
            val task = ProgressRefreshTask(this)
            progressTimerTask = task
            // Runs first with no delay, then every 500 ms until the task is cancelled.
            secondTimer.schedule(task, 0, 500)
        }
    }

    /**
     * Cancels only the task; the Timer stays usable until onDestroy.
     */
    fun stopProgressRefresh() {
        if (progressTimerTask != null) {
            progressTimerTask!!.cancel()
            progressTimerTask = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes permission results on so the chooser can resume a pick that waited for storage
        // access.
        uploadFileChooser.handleRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes picker results to the chooser, which turns a picked file into an upload.
        uploadFileChooser.handleActivityResult(requestCode, resultCode, data)
    }


    // IFileListListener
    override fun onFileClick(sharedFileType: Int, sharedFileInfo: SharedFileInfo) {
        // Returns early for a tap that checkClickTime rejects as too close to the last accepted
        // one.
        if (checkClickTime()) {
            return
        }
        val cloudDiskFile = sharedFileInfo.file_info

        // folder type
        if (cloudDiskFile.type == 268435456) {
            // A folder is entered with the loading view shown; only on success is the list
            // redrawn, and a failure leaves the old list with a warning.
            showLoading(R.string.file_open_folder)
            ZegoSharedFileManager.getInstance()
                .enterFolder(sharedFileType, cloudDiskFile.id,
                             object : CommonStringResponse1 {
                                 override fun onCommonResult(
                                     seq: Int,
                                     errorCode: Int,
                                     jsonResult: String?
                                 ) {
                                     dismissLoading()
                                     if (errorCode == 0) {
                                         updateListViews()
                                     } else {
                                         ToastUtils.showTopWarning(getString(R.string.open_folder_failed))
                                     }
                                 }
                             })
        } else {
            // Entries not yet on the cloud disk are local uploads: a tap retries the upload only
            // when it is uploadable and not in progress, and the method returns in every case.
            if (!sharedFileInfo.isCloudDiskFile) {
                if (sharedFileInfo.uploadStatusInfo.uploadable() && !sharedFileInfo.uploadStatusInfo.process()) {
                    val fileType = getSharedFileType()
                    ZegoSharedFileManager.getInstance()
                        .reUploadFile(
                            sharedFileInfo,
                            ZegoSharedFileManager.getInstance().getCurrentFolderId(
                                fileType
                            ),
                            fileType
                        )
                    fileListAdapter.reloadData()
                    startProgressRefresh()
                }
                return
            }

            // An interrupted upload is started again from its local path as a new upload.
            if (sharedFileInfo.uploadStatusInfo.interrupt()) {
                startUpload(sharedFileInfo.filePath)
            }
            else {
                // Opening a document needs the user's room permission.
                if (!ZegoUserManager.getInstance().myUserModel.hasPermission()) {
                    ToastUtils.showTopTips(R.string.meetingRoom_no_permission_tips)
                    return
                }

                // While a screen share is active nothing is opened: the sharer gets a confirm
                // dialog, and everyone else gets a tip naming the sharer.
                val screenSharedModule =
                    ZegoVideoModuleManager.getInstance().screenSharedModule
                if (screenSharedModule != null) {
                    if (ZegoUserManager.getInstance()
                            .isSelf(screenSharedModule.creatorId)
                    ) {
                        finishScreenDialog = ZegoMeetingDialog.newInstance(
                            getString(R.string.share_screen_sharing_share_other_title),
                            getString(R.string.share_screen_sharing_share_other_tips)
                        )
                        if (finishScreenDialog != null) {
                            finishScreenDialog!!.setConfirmListener(ShareConfirmListener)
                        }
                        if (finishScreenDialog != null) {
                            // Uses fragmentManager!!, which holds only while the fragment is
                            // attached.
                            finishScreenDialog!!.show(fragmentManager!!, "")
                        }
                    } else {
                        ToastUtils.showTopTips(
                            getString(
                                R.string.share_screen_other_sharing_tips,
                                screenSharedModule.creatorName
                            )
                        )
                    }
                    return
                }

                // Only files with a document id are opened. The limit applies only to files not
                // already open as courseware; example: with a limit of 5 and 5 open, a new file
                // shows the tip, while one already open proceeds.
                if (ZegoJavaUtil.strHasContent(sharedFileInfo.zegodocs_file_id)) {
                    val coursewareManager = ZegoCoursewareManager.getInstance()
                    val docCoursewareCount = coursewareManager.docCoursewareList.size()
                    val courseware =
                        coursewareManager.getCoursewareByFileId(cloudDiskFile.id)
                    val maxSharedFilesCount = ZegoRoomManager.getInstance()
                        .attendConferenceConfig.max_shared_files_count
                    Logger.i(
                        TAG,
                        "onMyDocumentClick,docCourseCount: $docCoursewareCount，maxSharedFilesCount ：$maxSharedFilesCount"
                    )

                    if (docCoursewareCount >= maxSharedFilesCount && courseware == null) {
                        ToastUtils.showTopTips(
                            getString(
                                R.string.file_opened_count_limit_warning,
                                maxSharedFilesCount
                            )
                        )
                        return
                    }

                    showLoading(R.string.opening_file)
                    ZegoSharedFileManager.getInstance()
                        .openFile(sharedFileType, sharedFileInfo,
                                  object : CommonResponse1<ZegoCoursewareWrapper> {
                                      override fun onCommonResult(
                                          seq: Int,
                                          errCode: Int,
                                          coursewareWrapper: ZegoCoursewareWrapper?
                                      ) {
                                          Logger.i(TAG,
                                                  String.format(
                                                      "onMyDocumentClick ZegoSharedFileManager openFile err:%d",
                                                      errCode
                                                  )
                                          )
                                          dismissLoading()
                                          if (errCode == 60021 /*file was deleted*/) {
                                              ToastUtils.showTopWarning(R.string.file_cell_tips_open_failed_deleted)
                                              requestCurrentFolderFiles(false)
                                          } else if (errCode == -200) {
                                              // no warning for this code
                                          } else if (errCode != 0) {
                                              ToastUtils.showTopWarning(getString(R.string.open_file_failed))
                                          }
                                      }
                                  })
                }

                // Closes the drawer for every file that reaches here, including files with no
                // document id, and before openFile replies.
                drawerCloseHandler.closeDrawer(Gravity.END)
            }
        }
    }


    /**
     * Long press switches the bars into edit mode; the adapter reports selection through
     * onFileCheckCountChange.
     */
    override fun onFileLongClick(sharedFileType: Int, sharedFileInfo: SharedFileInfo) {
        enterEdit()
    }


    /**
     * Mirrors the adapter's selection in the count label and select-all state; delete is enabled
     * for a nonzero count only while it is visible, and cache follows the adapter's cacheable
     * check.
     */
    override fun onFileCheckCountChange(
        count: Int,
        wholeSelected: Boolean
    ) {
        selectCountView.text = getString(R.string.file_select_count, count.toString() + "")
        selectAll.isSelected = wholeSelected
        if (selectAll.isSelected) {
            selectAll.text = getString(R.string.file_deselect_all)
        } else {
            selectAll.text = getString(R.string.file_select_all)
        }
        if (delete.visibility == View.VISIBLE) {
            delete.isEnabled = count != 0
        }

        cache.isEnabled = fileListAdapter.cacheable()
    }

    override fun fillFileUploadStatusInfo(
        uploadId: Int,
        uploadStatusInfo: FileUploadStatusInfo
    ) {
        // These callbacks pass adapter queries to the shared-file manager, so the adapter reads
        // upload and cache status through this listener.
        ZegoSharedFileManager.getInstance().fillFileUploadStatusInfo(uploadId, uploadStatusInfo)
    }

    override fun queryFileCacheStatus(
        docId: String,
        creatorId: String,
        callback: IFileCacheHolderListener
    ) {
        ZegoSharedFileManager.getInstance().queryFileCacheStatus(docId, creatorId, callback)
    }

    override fun fillFileCacheStatusInfo(
        docId: String,
        cacheStatusInfo: FileCacheStatusInfo
    ) {
        ZegoSharedFileManager.getInstance().fillFileCacheStatusInfo(docId, cacheStatusInfo)
    }

    override fun cancelCache(docId: String, cacheStatusInfo: FileCacheStatusInfo) {
        ZegoSharedFileManager.getInstance().cancelCache(docId, cacheStatusInfo)
    }


    /**
     * Shows the edit bars with the count label starting at 1 and disables the folder bar so
     * navigation cannot change the selection; delete is shown on the personal disk or to admins,
     * matching hasDeletePermission.
     */
    private fun enterEdit() {
        titleLayout.visibility = View.INVISIBLE
        editModeTitleLayout.visibility = View.VISIBLE
        bottomBar.visibility = View.VISIBLE
        curFileDir.isEnabled = false
        selectCountView.text = getString(R.string.file_select_count, "1")
        cache.isEnabled = fileListAdapter.cacheable()
        delete.visibility = if (isMyCloudDiskDisplayed
            || ZegoEntryManager.getInstance()
                    .currentAccountInfo.isAdmin) View.VISIBLE else View.GONE
    }

    /**
     * Restores the title, re-enables the folder bar and tells the adapter to leave edit mode.
     */
    internal fun exitEdit() {
        titleLayout.visibility = View.VISIBLE
        editModeTitleLayout.visibility = View.GONE
        bottomBar.visibility = View.GONE
        curFileDir.isEnabled = true
        (filesWithinCurDir.adapter as FileListAdapter)
            .exitEdit()
    }

    /**
     * Returns true when the tap should be ignored; only accepted taps move lastClickTime forward.
     */
    private fun checkClickTime(): Boolean {
        val currentClickTime = System.currentTimeMillis()
        if (!Utils.isValidClick(System.currentTimeMillis(), lastClickTime)) {
            return true
        }
        lastClickTime = currentClickTime
        return false
    }

    /**
     * Maps the error code to a message through ZegoError, falling back to the given default
     * string.
     */
    internal fun showDocumentErrorToast(errCode: Int, defaultErrorStringRes: Int) {
        Logger.i(TAG, "showDocumentErrorToast errCode =$errCode")
        if (errCode == 2) {
            // this code always uses the default message
            ToastUtils.showTopWarning(defaultErrorStringRes)

        } else {
            ToastUtils.showTopWarning(ZegoError.getErrorStringID(errCode, defaultErrorStringRes))
        }
    }

    /**
     * Must be set before any document is opened, otherwise onFileClick throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var drawerCloseHandler: DrawerCloseHandler
    fun setDrawerCloseHandler(listener: DrawerCloseHandler) {
        drawerCloseHandler = listener
    }

    override fun onFileUploadListShouldRefresh() {
        Logger.i(TAG, "onFileUploadListShouldRefresh()")
        // Upload list changes refetch in the background without the loading view.
        requestCurrentFolderFiles(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Lifecycle overrides like this one only forward the event to the analytics auto-tracking
        // helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onDestroy() {
        // Stops the task before cancelling the Timer and removes the observer, so a late reply
        // cannot reschedule polling (startProgressRefresh checks for DESTROYED).
        stopProgressRefresh()
        secondTimer.cancel()
        ZegoSharedFileManager.getInstance().removeFileUploadListObserver(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(
            this,
            view,
            savedInstanceState
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(
            this,
            isVisibleToUser
        )
    }
}
