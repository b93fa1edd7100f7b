/*
 * Drives the in-meeting cloud disk panel through SharingTestBase. Disks and documents are seeded
 * in the CloudDisk and DocsServer fakes, a meeting is entered, and openDisk opens the panel from
 * the share menu. Rows are found by their visible names, and waitFor advances time in 500 ms steps
 * so the fake service moves uploads, transcoding and caching forward while the list polls. The
 * tests cover folders, refresh, switching between my disk and the company disk, leaving the
 * company, uploads and refusals, deletion, and caching with cancel and a later clear from
 * settings.
 */
package com.zego.videoconference.sharing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.host.AppDcState;
import com.zego.host.CloudDisk;
import com.zego.host.ConferenceState;
import com.zego.host.DocsServer;
import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoLeaveDialog;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7-J10: the cloud disk: listing, folders, refresh, my / company disk, upload, delete, cache. */
public class CloudDiskTest extends SharingTestBase {

    private RecyclerView files() {
        return view(R.id.cur_dir_file_list);
    }

    /**
     * Finds the laid-out row whose name label equals name. Only attached children are searched,
     * and when none matches it returns null, so callers that use the result fail on a missing row.
     */
    private View row(String name) {
        RecyclerView list = files();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.file_name_textview);
            if (label.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Comma-joined names of the shown rows in list order, for example Reports,Plan.pdf, so one
     * assert checks both content and order.
     */
    private String names() {
        StringBuilder b = new StringBuilder();
        RecyclerView list = files();
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.file_name_textview)).getText());
        }
        return b.toString();
    }

    private void openDisk() {
        // Taps the share menu's middle item, then runs 600 ms of frames so the drawer finishes
        // opening before rows are read.
        clickIn(shareMenu(), R.id.middle);
        frames(600);
    }

    /**
     * Writes the content into the app's external files dir; ISO-8859-1 maps each char to one byte,
     * so the file size equals the string length.
     */
    private File localFile(String name, String content) throws IOException {
        File f = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return f;
    }

    /** Upload menu, then the chooser (file or picture) answers with the file, as the system's picker does. */
    private void upload(int item, File chosen) {
        // Opens the upload popup, taps the file or picture item, then answers the pending
        // for-result request with RESULT_OK and the file's URI. A request must be pending, or
        // request is null.
        click(R.id.upload);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(meeting).getNextStartedActivityForResult();
        shadowOf(meeting).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        idle();
    }

    /** Time passes: the service answers, and the list polls the upload (twice a second on the wall clock). */
    private void waitFor(long ms) {
        // Advances in whole 500 ms steps, so waitFor(1000) runs two steps and waitFor(300) one.
        // Each step runs frames, then userPause and idle, so the twice-a-second poll can run.
        for (long t = 0; t < ms; t += 500) {
            frames(500);
            userPause();
            idle();
        }
    }

    private String state(String name) {
        View r = row(name);
        TextView state = r.findViewById(R.id.file_state);
        // A hidden status label reads as the empty string, which is how a finished file shows; an
        // absent row throws.
        return state.getVisibility() == View.VISIBLE ? state.getText().toString() : "";
    }

    private static DocsServer.Doc doc(String name) {
        // Registers a PDF with fixed attributes in the docs fake; the disks then list it under the
        // given name.
        return DocsServer.addDocument(name, DocsServer.PDF, 20480, 2, 1240, 1754);
    }

    /** The phone's user belongs to a company (its account, as the account service reports it after joining). */
    private void joinCompany(long companyId) throws Exception {
        // Records the membership in the disk fake and pushes an updated account JSON (status 4,
        // the company id and name) to the entry manager.
        CloudDisk.companies.put(ME, companyId);
        AppDcState.Account me = AppDcState.accounts.get(ME);
        org.json.JSONObject account = new org.json.JSONObject(me.toJson())
                .put("status", 4).put("company_id", companyId).put("company_name", "Acme");
        com.zego.zegosdk.manager.entry.ZegoEntryManager.getInstance().updateAccountInfo(account.toString(), me.account());
    }

    @Test
    public void listFoldersRefreshAndSwitchDisk() throws Exception {
        CloudDisk.Disk mine = CloudDisk.myDisk(ME);
        // My disk gets a root folder holding one file and a root file; company disk 7 holds one
        // file.
        CloudDisk.Entry reports = mine.addFolder("", "Reports", AppDcState.accounts.get(ME));
        mine.addFile(reports.id, doc("Q1.pdf"), ME_ID, "Ann");
        mine.addFile("", doc("Plan.pdf"), ME_ID, "Ann");
        CloudDisk.companyDisk(7).addFile("", doc("Handbook.pdf"), "3003", "Carl");
        joinCompany(7);
        enter(1);
        openDisk();
        assertEquals(s(R.string.file_my_cloud_disk), text(R.id.cur_cloud_disk));
        // The folder is listed ahead of the file.
        assertEquals("Reports,Plan.pdf", names());

        userPause();
        tapIn(files(), row("Reports"));
        assertEquals("Q1.pdf", names());
        assertEquals("Reports", text(R.id.cur_file_dir_name));
        // Tapping the folder name in the path bar goes back to the root.
        click(R.id.cur_file_dir_name);
        assertEquals("Reports,Plan.pdf", names());

        // a file added from another device shows after a refresh
        mine.addFile("", doc("New.pdf"), ME_ID, "Ann");
        // Reload fetches the list again, showing the new file and the refresh tip.
        click(R.id.reload);
        assertEquals("Reports,New.pdf,Plan.pdf", names());
        assertEquals(s(R.string.file_tips_refresh_succeeded), topTip());

        // The disk selector switches to the company disk, which lists its own file, and then back
        // to my disk.
        click(R.id.cur_cloud_disk);
        click(R.id.enterprise_disk);
        assertEquals(s(R.string.file_enterprise_cloud_disk), text(R.id.cur_cloud_disk));
        assertEquals("Handbook.pdf", names());
        assertFalse(visible(R.id.upload));           // only the company's admins upload
        click(R.id.cur_cloud_disk);
        click(R.id.my_disk);
        assertEquals("Reports,New.pdf,Plan.pdf", names());
    }

    @Test
    public void companyDiskGoneShowsMyDisk() throws Exception {
        CloudDisk.myDisk(ME).addFile("", doc("Plan.pdf"), ME_ID, "Ann");
        CloudDisk.companyDisk(7).addFile("", doc("Handbook.pdf"), "3003", "Carl");
        joinCompany(7);
        enter(1);
        openDisk();
        click(R.id.cur_cloud_disk);
        click(R.id.enterprise_disk);
        assertEquals("Handbook.pdf", names());
        // Closes the drawer and lets the animation run, so openDisk can open it again after the
        // account changes.
        fragment().closeRightDrawer();
        frames(600);

        // the user leaves the company (the account as the account service reports it then)
        CloudDisk.companies.remove(ME);
        AppDcState.Account me = AppDcState.accounts.get(ME);
        org.json.JSONObject account = new org.json.JSONObject(me.toJson()).put("status", 0);
        com.zego.zegosdk.manager.entry.ZegoEntryManager.getInstance().updateAccountInfo(account.toString(), me.account());
        openDisk();
        // With the company gone, reopening the panel falls back to my disk even though the company
        // disk was last chosen.
        assertEquals(s(R.string.file_my_cloud_disk), text(R.id.cur_cloud_disk));
        assertEquals("Plan.pdf", names());
    }

    @Test
    public void uploadFileAndPicture() throws Exception {
        // Read permission is granted and a gallery app is registered for image picking, so the
        // picture item finds a picker to start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        android.content.pm.ResolveInfo galleryApp = new android.content.pm.ResolveInfo();
        galleryApp.activityInfo = new android.content.pm.ActivityInfo();
        galleryApp.activityInfo.packageName = "com.example.gallery";
        galleryApp.activityInfo.name = "Gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
        enter(1);
        openDisk();

        // A short PDF text with two Page objects, matching the page count of 2 asserted once it is
        // transcoded.
        upload(R.id.upload_file, localFile("Report.pdf",
                "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Pages >> endobj\n"));
        // The upload goes through uploading right after the pick, 50 at 500 ms, transcoding at
        // 1000 ms, and no label (done) after another 1000 ms.
        assertEquals(s(R.string.file_cell_tips_uploading), state("Report.pdf"));
        waitFor(500);
        assertEquals(50, ((ProgressBar) row("Report.pdf").findViewById(R.id.file_progress)).getProgress());
        waitFor(500);
        assertEquals(s(R.string.file_cell_tips_transcoding), state("Report.pdf"));
        waitFor(1000);
        assertEquals("", state("Report.pdf"));
        CloudDisk.Entry report = CloudDisk.myDisk(ME).find("Report.pdf");
        assertEquals(2, DocsServer.docs.get(report.docsFileId).pageCount());

        // A 64x48 image written as PNG; its first page must keep those pixel sizes after the
        // upload.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File photo = new File(app.getExternalFilesDir(null), "Photo.png");
        javax.imageio.ImageIO.write(image, "png", photo);
        upload(R.id.upload_picture, photo);
        waitFor(3000);
        assertEquals("Photo.png,Report.pdf", names());
        int[] page = DocsServer.pageSize(DocsServer.docs.get(CloudDisk.myDisk(ME).find("Photo.png").docsFileId), 0);
        assertEquals("64x48", page[0] + "x" + page[1]);
    }

    @Test
    public void uploadsRefusedBySizeOrType() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConferenceState.Instance c = conference(1);
        // The room's upload limit is set to 1 MiB (1048576 bytes).
        room(c).config.put("max_file_size", 1024 * 1024);
        enter(c);
        openDisk();
        StringBuilder big = new StringBuilder();
        // Grows the text past 1048576 chars, so the file is over the limit; the tip gives the
        // limit as 1, and no row is added.
        while (big.length() <= 1024 * 1024) {
            big.append("%PDF-1.4 padding padding padding\n");
        }
        upload(R.id.upload_file, localFile("Big.pdf", big.toString()));
        assertEquals(s(R.string.file_upload_failed_file_limit, 1), topTip());
        assertEquals(0, files().getChildCount());

        // A zip passes the size check, but its transcoding fails, so the row shows the retry label
        // and nothing reaches my disk.
        upload(R.id.upload_file, localFile("Archive.zip", "PK"));
        waitFor(2000);
        assertEquals(s(R.string.file_cell_tips_transcode_fail_click_retry), state("Archive.zip"));
        assertEquals(0, CloudDisk.myDisk(ME).entries.size());
    }

    @Test
    public void deleteFilesAndPendingUpload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CloudDisk.Disk mine = CloudDisk.myDisk(ME);
        mine.addFile("", doc("Old.pdf"), ME_ID, "Ann");
        mine.addFile("", doc("Keep.pdf"), ME_ID, "Ann");
        enter(1);
        openDisk();
        upload(R.id.upload_file, localFile("Draft.txt", "draft"));

        row("Old.pdf").findViewById(R.id.checkbox_tips).performClick();   // edit mode, Old.pdf checked
        idle();
        // In edit mode a row tap checks that row, so two items are selected: a stored file and the
        // upload still running.
        row("Draft.txt").performClick();
        idle();
        assertEquals(s(R.string.file_select_count, "2"), text(R.id.select_count_view));
        click(R.id.delete);
        // Confirming the delete removes the stored file from the disk and stops the running upload
        // as well.
        clickIn(dialog(ZegoMeetingDialog.class), R.id.right_btn);
        assertEquals(s(R.string.delete_file_succeeded), topTip());
        assertEquals("Keep.pdf", names());
        assertEquals(null, mine.find("Old.pdf"));
        assertTrue(DocsServer.runningUploads().isEmpty());
    }

    @Test
    public void deleteAfterEarlierMeetingsOfTheSameRun() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CloudDisk.Disk mine = CloudDisk.myDisk(ME);
        mine.addFile("", doc("Old.pdf"), ME_ID, "Ann");
        // Two full meetings first: enter, open and close the disk, then leave through back and the
        // leave dialog's first choice. The third meeting's upload and delete must still work after
        // them.
        for (int i = 0; i < 2; i++) {
            enter(1);
            openDisk();
            fragment().closeRightDrawer();
            frames(600);
            meeting.onBackPressed();
            idle();
            clickIn(dialog(ZegoLeaveDialog.class), R.id.first_choice);
            idleFor(200);
        }
        enter(1);
        openDisk();
        upload(R.id.upload_file, localFile("Notes.txt", "notes"));
        waitFor(3000);
        assertEquals("Notes.txt,Old.pdf", names());

        row("Old.pdf").findViewById(R.id.checkbox_tips).performClick();
        idle();
        click(R.id.delete);
        clickIn(dialog(ZegoMeetingDialog.class), R.id.right_btn);
        assertEquals(s(R.string.delete_file_succeeded), topTip());
        assertEquals("Notes.txt", names());
    }

    @Test
    public void cacheCancelAndClear() throws Exception {
        CloudDisk.Disk mine = CloudDisk.myDisk(ME);
        DocsServer.Doc plan = doc("Plan.pdf");
        DocsServer.Doc notes = doc("Notes.pdf");
        mine.addFile("", plan, ME_ID, "Ann");
        mine.addFile("", notes, ME_ID, "Ann");
        enter(1);
        openDisk();

        // Checking a row and tapping cache downloads it. The row shows caching at 500 ms and no
        // label by 2000 ms, and then the cache file exists and the row's cache icon is gone.
        row("Plan.pdf").findViewById(R.id.checkbox_tips).performClick();
        idle();
        click(R.id.cache);
        waitFor(500);
        assertEquals(s(R.string.file_cell_tips_caching), state("Plan.pdf"));
        waitFor(1500);
        assertEquals("", state("Plan.pdf"));
        assertTrue(DocsServer.cacheFile(plan.id).isFile());
        assertEquals(View.GONE, row("Plan.pdf").findViewById(R.id.file_cache).getVisibility());

        // a second download is stopped by its row's close button
        row("Notes.pdf").findViewById(R.id.checkbox_tips).performClick();
        idle();
        click(R.id.cache);
        waitFor(500);
        row("Notes.pdf").findViewById(R.id.close).performClick();
        waitFor(1500);
        // Closing at 500 ms leaves no cache file and shows the row's cache icon again.
        assertFalse(DocsServer.cacheFile(notes.id).isFile());
        assertEquals(View.VISIBLE, row("Notes.pdf").findViewById(R.id.file_cache).getVisibility());

        // after the meeting: settings, clear cache
        leaveOpenMeeting();
        com.zego.videoconference.business.activity.setting.SettingActivity settings =
                org.robolectric.Robolectric.buildActivity(com.zego.videoconference.business.activity.setting.SettingActivity.class).setup().get();
        settings.findViewById(R.id.set_clear_cache_layout).performClick();
        idle();
        // The confirm dialog is taken as the last fragment in the settings fragment list.
        androidx.fragment.app.DialogFragment confirm = (androidx.fragment.app.DialogFragment)
                settings.getSupportFragmentManager().getFragments().get(settings.getSupportFragmentManager().getFragments().size() - 1);
        confirm.getDialog().findViewById(R.id.clear_cache_clear).performClick();
        // Clearing the app cache from settings also removes the cached document.
        idleFor(1000);
        assertFalse(DocsServer.cacheFile(plan.id).isFile());
    }
}
