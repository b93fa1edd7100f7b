/*
 * Checks how the phone follows what another member, Bob, shares: a whiteboard with a drawn line,
 * then a PDF whose page Bob moves and then closes. It also checks the counter of members who
 * loaded the phone's own document. Remote actions go through the sharing helper, and idle() or
 * frames() lets the UI catch up before each assertion. drawsPage compares the bitmap at the top of
 * the list with a fresh render from the docs service, so it checks pixels, not only the page
 * label.
 */
package com.zego.videoconference.sharing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.docsdk.VPRecyclerView;
import com.zego.host.CloudDisk;
import com.zego.host.DocsServer;
import com.zego.host.Sharing;
import com.zego.videoconference.R;
import com.zego.videoconference.business.courseware.ZegoCoursewareView;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.manager.whiteboard.graph.Graph;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14: following what other members share, and the count of members who opened the phone's document. */
public class FollowOthersTest extends SharingTestBase {

    /**
     * Same lookup as in the document tests: the first visible child of the document layout, or
     * null.
     */
    private ZegoCoursewareView shown() {
        ViewGroup layout = view(R.id.layout_doc_parent);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ZegoCoursewareView) layout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * True when the phone's local whiteboard for that board holds a graph with the given id,
     * meaning the remote stroke reached the phone.
     */
    private boolean phoneShows(long board, long graphic) {
        for (Graph g : ZegoWhiteboardManager.getInstance().getWhiteboardWrapper(board).getGraphSet().getGraphs()) {
            if (g.getId() == graphic) {
                return true;
            }
        }
        return false;
    }

    /** Whether the image at the top of the shown document is the docs service's render of that page (from 1). */
    private boolean drawsPage(DocsServer.Doc doc, int page) {
        // Finds the page item that spans the top edge (top at or above 0, bottom below it). It
        // renders the same page again at scale = bitmap width / page width and compares the
        // pixels. For example, a 620-pixel-wide bitmap of a 1240-wide page is rendered again at
        // 0.5.
        VPRecyclerView pages = pageList(shown());
        for (int i = 0; i < pages.getChildCount(); i++) {
            View item = pages.getChildAt(i);
            if (item.getTop() <= 0 && item.getBottom() > 0) {
                Bitmap drawn = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.vPageImageView)).getDrawable()).getBitmap();
                byte[] png = DocsServer.render(doc, page - 1, drawn.getWidth() / (float) DocsServer.pageSize(doc, page - 1)[0]);
                return drawn.sameAs(BitmapFactory.decodeByteArray(png, 0, png.length));
            }
        }
        return false;
    }

    /**
     * Depth-first search for the first VPRecyclerView under v, or null when there is none.
     */
    private static VPRecyclerView pageList(View v) {
        if (v instanceof VPRecyclerView) {
            return (VPRecyclerView) v;
        }
        // The instanceof check in the condition ends the loop at once for leaf views, so the cast
        // is only reached for groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VPRecyclerView found = pageList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void followWhiteboardAndDocumentOfAnotherMember() {
        enter(2);
        room.join("2002", "Bob", 1);
        idle();

        ZegoCustomModuleModel wb = sharing.shareWhiteboard("2002");
        idle();
        // A whiteboard's title is the whiteboard string followed by its number, here 1.
        String title = s(R.string.whiteboard) + "1";
        assertEquals(s(R.string.file_opened_by_other_tips, "Bob", title), topTip());
        assertEquals(s(R.string.titlebar_subtitle_start) + title, subtitle());
        long board = Sharing.whiteboardOf(wb);
        Sharing.Graphic line = sharing.drawPath("2002", board, 0xff00ff00, 10, 10, 40, 40, 80, 30);
        idle();
        assertTrue(phoneShows(board, line.id));
        // Vertical percent 2/5 on a five-page board is zero-based page 2, shown as "3/5".
        sharing.setReserved("2002", wb.id(), ZegoCoursewareWrapper.makeReserved(2 / 5f, 0, 0));
        idle();
        assertEquals("3/5", text(R.id.within_page_index));

        DocsServer.Doc doc = DocsServer.addDocument("Plan.pdf", DocsServer.PDF, 120000, 3, 1240, 1754);
        ZegoCustomModuleModel pdf = sharing.shareDocument("2002", "f-77", "Plan.pdf", DocsServer.PDF, doc.id);
        frames(500);
        assertEquals(s(R.string.titlebar_subtitle_start) + "Plan.pdf", subtitle());
        assertEquals("1/3", text(R.id.within_page_index));
        assertTrue(DocsServer.rendered.get(0).startsWith(doc.id + "/0@"));
        // the phone told Bob its client loaded his document
        String[] loaded = sharing.commands.get(sharing.commands.size() - 1);
        assertEquals(ME_ID + ">2002", loaded[0] + ">" + loaded[1]);
        assertTrue(loaded[2].contains("\"module_id\":\"" + pdf.id() + "\""));

        // Bob jumps from the first to the last page, then back to the second
        sharing.setReserved("2002", pdf.id(), ZegoCoursewareWrapper.makeReserved(0, 0, 0.67f));
        frames(500);
        assertEquals("3/3", text(R.id.within_page_index));
        assertTrue(drawsPage(doc, 3));
        sharing.setReserved("2002", pdf.id(), ZegoCoursewareWrapper.makeReserved(0, 0, 0.34f));
        frames(500);
        assertEquals("2/3", text(R.id.within_page_index));
        assertTrue(drawsPage(doc, 2));

        // Bob closes the document: the phone goes back to the whiteboard
        sharing.destroyModule("2002", pdf.id());
        idle();
        assertEquals(s(R.string.file_closed_share_module_by_other_tips, "Plan.pdf"), topTip());
        // With the document gone, the shown courseware is Bob's whiteboard again.
        assertEquals(wb.id(), shown().getCoursewareId());
    }

    @Test
    public void openCountOfMyDocument() {
        DocsServer.Doc doc = DocsServer.addDocument("Plan.pdf", DocsServer.PDF, 120000, 3, 1240, 1754);
        CloudDisk.myDisk(ME).addFile("", doc, ME_ID, "Ann");
        enter(1);
        room.join("2002", "Bob", 2);
        room.join("3003", "Carl", 2);
        idle();
        openFile("Plan.pdf");
        ZegoCustomModuleModel module = room.modules.values().iterator().next();
        TextView count = shown().getOpenCountView().findViewById(R.id.open_course_count_tv);
        // One of three: the phone itself counts as having opened it, out of the phone, Bob and
        // Carl.
        assertEquals(s(R.string.file_opened_count_tips, 1, 3), count.getText().toString());
        assertTrue(shown().getOpenCountView().getVisibility() == View.VISIBLE);

        sharing.opened("2002", module.id());
        idle();
        assertEquals(s(R.string.file_opened_count_tips, 2, 3), count.getText().toString());
        // Bob's client loads the document again: he is counted once
        sharing.opened("2002", module.id());
        idle();
        assertEquals(s(R.string.file_opened_count_tips, 2, 3), count.getText().toString());
        sharing.opened("3003", module.id());
        idle();
        // Once all three members have loaded it, the counter is hidden and a finish tip is shown.
        assertEquals(View.GONE, shown().getOpenCountView().getVisibility());
        assertEquals(s(R.string.file_opened_finish_tips), topTip());
    }

}
