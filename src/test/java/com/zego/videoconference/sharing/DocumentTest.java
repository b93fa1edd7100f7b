/*
 * Checks opening documents from the phone's cloud disk: seed() puts a three-page PDF on the disk
 * and sets pdf, then each test enters a conference and opens files by name. The tests then check
 * the visible courseware view, the page index, the title subtitle and the room's shared modules.
 * Every test calls seed() before enter(), so the file is on the disk before the conference screen
 * appears. shown() and pageImageShown() read the UI state after an open.
 */
package com.zego.videoconference.sharing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.host.CloudDisk;
import com.zego.host.ConferenceState;
import com.zego.host.DocsServer;
import com.zego.host.RoomServer;
import com.zego.videoconference.R;
import com.zego.videoconference.business.courseware.ZegoCoursewareView;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J5, J6: documents from the cloud disk: opening, pages, scrolling, zoom, sheets; the open limit. */
public class DocumentTest extends SharingTestBase {

    /**
     * Set only by seed(); a test that reads pdf.id without calling seed() first gets a
     * NullPointerException.
     */
    private DocsServer.Doc pdf;

    private void seed() {
        // Three pages, which the "1/3", "2/3" and "3/3" page index assertions below depend on.
        pdf = DocsServer.addDocument("Plan.pdf", DocsServer.PDF, 120000, 3, 1240, 1754);
        CloudDisk.myDisk(ME).addFile("", pdf, ME_ID, "Ann");
    }

    /** The shown document view. */
    private ZegoCoursewareView shown() {
        // Returns the first visible child of the document layout, cast to ZegoCoursewareView, or
        // null when no child is visible; callers dereference the result, so they assume a document
        // is shown.
        ViewGroup layout = view(R.id.layout_doc_parent);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ZegoCoursewareView) layout.getChildAt(i);
            }
        }
        return null;
    }

    private boolean pageImageShown() {
        // True as soon as one item currently laid out in the page list has a drawable on its page
        // image; items not attached to the RecyclerView are not checked.
        RecyclerView pages = shown().findViewById(R.id.vpListview);
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView image = pages.getChildAt(i).findViewById(R.id.vPageImageView);
            if (image != null && image.getDrawable() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openDocumentFromCloudDisk() {
        seed();
        enter(1);
        openFile("Plan.pdf");

        assertFalse(zegoDrawerOpen());
        ZegoCoursewareView doc = shown();
        // The progress text reads 100% and the bar is gone, so loading finished rather than
        // stalled.
        assertEquals("100%", ((TextView) doc.getOpenFileProgressBar().findViewById(R.id.tvProgress)).getText().toString());
        assertEquals(View.GONE, doc.getOpenFileProgressBar().getVisibility());
        assertTrue(pageImageShown());
        assertEquals("1/3", text(R.id.within_page_index));
        assertEquals(s(R.string.titlebar_subtitle_start) + "Plan.pdf", subtitle());
        // the room holds the document for everyone, rendered from the docs service
        ZegoCustomModuleModel module = room.modules.values().iterator().next();
        assertTrue(module.content().contains(pdf.id));
        assertEquals(String.valueOf(module.id()), room.currentSharingModule);
        // The docs service's first render starts with the document id and page index 0, the first
        // page.
        assertTrue(DocsServer.rendered.get(0).startsWith(pdf.id + "/0@"));
    }

    @Test
    public void pagesScrollZoomAndSheets() {
        seed();
        DocsServer.Doc xls = DocsServer.addDocument("Budget.xlsx", DocsServer.XLS, 9000, 3, 1600, 900);
        CloudDisk.myDisk(ME).addFile("", xls, ME_ID, "Ann");
        enter(1);
        openFile("Plan.pdf");
        ZegoCustomModuleModel module = room.modules.values().iterator().next();

        click(R.id.page_index_right);
        frames(500);
        assertEquals("2/3", text(R.id.within_page_index));
        // Page 2 of 3 is stored as a vertical percent of 1/3: zero-based page 1 divided by 3
        // pages.
        assertEquals(1 / 3f, ZegoCoursewareWrapper.getVerticalPercent(module.reserved()), 0.01f);

        // a finger scrolls the document up to the last page
        drag(view(R.id.layout_doc_parent), 150, 300, 150, 250, 150, 200, 150, 150);
        frames(800);
        assertEquals("3/3", text(R.id.within_page_index));
        // Above 2/3 means the shared position is inside the third page.
        assertTrue(ZegoCoursewareWrapper.getVerticalPercent(module.reserved()) > 2 / 3f);

        pinch(view(R.id.layout_doc_parent), 160, 200, 180, 300);
        frames(300);
        assertFalse(shown().isOriginalSize());

        openFile("Budget.xlsx");
        assertEquals("Sheet1", text(R.id.page_excel));
        click(R.id.page_excel);
        frames(600);
        RecyclerView sheets = view(R.id.excel_sheet_list);
        assertEquals("[Sheet1, Sheet2, Sheet3]", texts(sheets).toString());
        tapIn(sheets, sheets.getChildAt(1));
        frames(600);
        assertEquals("Sheet2", text(R.id.page_excel));
        // The spreadsheet is now the shared module; its id is kept as a string, so it is parsed to
        // look it up in the module map.
        ZegoCustomModuleModel sheetModule = room.modules.get(Long.parseLong(room.currentSharingModule));
        // Sheet2 is the second child tapped, so its zero-based horizontal page is 1.
        assertEquals(1, ZegoCoursewareWrapper.getHorizontalPage(sheetModule.reserved()));
    }

    @Test
    public void deletedFileAndOpenLimit() throws Exception {
        seed();
        CloudDisk.Entry notes = CloudDisk.myDisk(ME).addFile("", DocsServer.addDocument("Notes.pdf", DocsServer.PDF, 5000, 1, 1240, 1754), ME_ID, "Ann");
        CloudDisk.myDisk(ME).addFile("", DocsServer.addDocument("Extra.pdf", DocsServer.PDF, 5000, 1, 1240, 1754), ME_ID, "Ann");
        ConferenceState.Instance c = conference(1);
        // The limit is set on the room before entering, so the phone reads a limit of one open
        // file.
        room(c).config.put("max_shared_files_count", 1);
        enter(c);
        clickIn(shareMenu(), R.id.middle);
        frames(600);
        // the file is deleted on another device while the list still shows it
        CloudDisk.myDisk(ME).delete(notes.id);
        openFile("Notes.pdf");
        assertEquals(s(R.string.file_cell_tips_open_failed_deleted), topTip());
        // A failed open must not leave a module behind.
        assertEquals(0, room.modules.size());

        openFile("Plan.pdf");
        assertEquals(1, room.modules.size());
        openFile("Extra.pdf");
        // The second file is refused with the limit in the warning, and the module count stays at
        // one.
        assertEquals(s(R.string.file_opened_count_limit_warning, 1), topTip());
        assertEquals(1, room.modules.size());
    }
}
