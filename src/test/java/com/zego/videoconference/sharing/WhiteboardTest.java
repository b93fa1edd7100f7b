/*
 * Tests blank whiteboards between the phone's screen and the room's sharing service: creating
 * them, the room's count limit and the attendee's missing permission, drawing with each tool,
 * moving, erasing, undoing, and turning pages. Each test joins through enter, acts on the canvas
 * view with drag, touch and click, then checks both what the room stores (room.modules,
 * room.whiteboards, Sharing.Board) and what the phone shows (shown reads the board's graph set
 * from ZegoWhiteboardManager). Bob's actions go through sharing and need idle before the phone
 * sees them.
 */
package com.zego.videoconference.sharing;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.host.ConferenceState;
import com.zego.host.RoomServer;
import com.zego.host.Sharing;
import com.zego.videoconference.R;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.manager.whiteboard.graph.Graph;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2-J4: blank whiteboards: creating, drawing (shared and stored), pages. */
public class WhiteboardTest extends SharingTestBase {

    /** Ids of the graphics the phone shows on a board. */
    private static List<Long> shown(long board) {
        // Ids in the graph set's order; callers compare them with the room's stored ids or test
        // for membership.
        List<Long> ids = new ArrayList<>();
        for (Graph g : ZegoWhiteboardManager.getInstance().getWhiteboardWrapper(board).getGraphSet().getGraphs()) {
            ids.add(g.getId());
        }
        return ids;
    }

    private long createWhiteboard() {
        clickIn(shareMenu(), R.id.left);
        // The first key is the new board only while the room held none before, which holds since
        // each test calls this once.
        return room.whiteboards.keySet().iterator().next();
    }

    @Test
    public void createBlankWhiteboard() {
        enter(1);
        createWhiteboard();

        ZegoCustomModuleModel module = room.modules.values().iterator().next();
        assertEquals(Sharing.TYPE_COURSEWARE, module.type());
        assertEquals(String.valueOf(module.id()), room.currentSharingModule);
        // The room's sharing state control reads "1" once something is shared.
        assertEquals("1", room.control("roomcontrol_sharing_state").value);
        // After one board, named "Whiteboard1", the counter already holds the number the next
        // board would get.
        assertEquals(2, sharing.whiteboardCounter);
        assertTrue(visible(R.id.layout_doc_parent));
        assertEquals(1, ((android.view.ViewGroup) view(R.id.layout_doc_parent)).getChildCount());
        assertEquals(s(R.string.titlebar_subtitle_start) + s(R.string.whiteboard) + "1", subtitle());
        // A new blank board opens on the first of its five pages.
        assertEquals("1/5", text(R.id.within_page_index));
        assertTrue(visible(R.id.sidetool_wb_bar));
    }

    @Test
    public void whiteboardLimitAndPermission() throws Exception {
        ConferenceState.Instance c = conference(1);
        // The limit is put into the room's config before entering, so the phone has it when it
        // joins.
        room(c).config.put("max_sharing_whiteboards_count", 1);
        enter(c);
        createWhiteboard();
        clickIn(shareMenu(), R.id.left);
        // The second request only gets a warning carrying the limit 1, and no board is added.
        assertEquals(s(R.string.file_opened_whiteboard_count_limit_warning, 1), topTip());
        assertEquals(1, room.whiteboards.size());
    }

    @Test
    public void attendeeWithoutPermissionCannotShare() {
        enter(2);
        clickIn(shareMenu(), R.id.left);
        // Role 2 has no sharing permission here: both the whiteboard (left) and the screen (right)
        // entries are refused.
        assertEquals(s(R.string.meetingRoom_no_permission_tips), topTip());
        clickIn(shareMenu(), R.id.right);
        assertEquals(s(R.string.meetingRoom_no_permission_tips), topTip());
        assertEquals(0, room.modules.size());
    }

    @Test
    public void drawingIsSharedStoredAndUndone() {
        enter(1);
        room.join("2002", "Bob", 2);
        long board = createWhiteboard();
        Sharing.Board stored = sharing.board(board);
        View canvas = view(R.id.layout_doc_parent);

        // The pen drag through three points becomes the first stored path with exactly those
        // points.
        drag(canvas, 50, 40, 80, 60, 120, 90);          // pen (selected on opening)
        click(R.id.rectangle_brush);
        drag(canvas, 160, 60, 260, 120);
        click(R.id.oval_brush);
        drag(canvas, 200, 130, 250, 170);
        click(R.id.color_layout_wbtool);
        RecyclerView palette = view(R.id.palette_layout);
        // Palette child 1 picks the second colour, matched with entry 1 of the graffiti_color
        // array.
        tapIn(palette, palette.getChildAt(1));
        int color = getContext().getResources().getIntArray(R.array.graffiti_color)[1];
        click(R.id.paint_brush);
        // The paint brush drag, drawn after the colour change, is the second path.
        drag(canvas, 20, 150, 40, 170);
        click(R.id.text_brush);
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = input.findViewById(R.id.softinput_edittext);
        field.getText().replace(0, field.getText().length(), "Hello");   // typed on the keyboard
        input.findViewById(R.id.message_send_textview).performClick();
        idle();

        // the room stores each graphic as drawn, with the phone's user as its author
        List<Sharing.Graphic> paths = stored.of(Sharing.PATH);
        // Two paths: the pen drag and the paint brush drag.
        assertEquals(2, paths.size());
        assertEquals("[Point(50, 40), Point(80, 60), Point(120, 90)]", paths.get(0).points.toString());
        assertEquals(color, paths.get(1).color);
        Sharing.Graphic rect = stored.of(Sharing.RECT).get(0);
        // The rectangle ends where its drag ended: it started at (160, 60) and finished at (260,
        // 120).
        assertEquals("Point(260, 120)", rect.end.toString());
        assertEquals(1, stored.of(Sharing.ELLIPSE).size());
        assertEquals("Hello", stored.of(Sharing.TEXT).get(0).text);
        assertEquals(ME_ID, rect.operatorId);

        // pointer: the rectangle is moved; eraser: the first path is erased
        click(R.id.pointer);
        drag(canvas, 250, 110, 260, 120, 270, 130);
        // The pointer drag went from (250, 110) to (270, 130), so the rectangle is offset by
        // (270-250, 130-110) = (20, 20).
        assertEquals("Point(20, 20)", rect.pos.toString());
        click(R.id.eraser);
        // One touch at (80, 60), a point of the first path, erases that path.
        drag(canvas, 80, 60);
        // Five graphics were drawn (two paths, rectangle, ellipse, text); one erased leaves four,
        // in the room and on the phone.
        assertEquals(4, stored.graphics.size());
        assertEquals(4, shown(board).size());
        // undo brings the erased path back, here and for everyone
        click(R.id.withdraw_layout);
        // Undo restores the erased path, so the room again holds five.
        assertEquals(5, stored.graphics.size());
        assertTrue(shown(board).contains(paths.get(0).id));

        // another member draws: the phone shows it
        Sharing.Graphic bobs = sharing.drawShape("2002", board, Sharing.ELLIPSE, 0xff0000ff, 10, 10, 60, 60);
        idle();
        // Bob's ellipse reaches the phone only after idle runs the posted update.
        assertTrue(shown(board).contains(bobs.id));

        // entering again, the phone loads the board's drawings from the room
        leaveOpenMeeting();
        join(joined);
        // Comparing as TreeSets ignores the order of the ids, so only which graphics are shown
        // matters.
        assertEquals(new java.util.TreeSet<>(stored.graphics.keySet()), new java.util.TreeSet<>(shown(board)));
    }

    @Test
    public void othersMoveDuringMyDragIsApplied() {
        enter(1);
        room.join("2002", "Bob", 2);
        long board = createWhiteboard();
        View canvas = view(R.id.layout_doc_parent);
        click(R.id.rectangle_brush);
        drag(canvas, 160, 60, 260, 120);
        Sharing.Graphic bobs = sharing.drawShape("2002", board, Sharing.ELLIPSE, 0xff0000ff, 10, 10, 60, 60);
        idle();
        // Stays null if Bob's ellipse is not on the phone, and the next line then fails.
        Graph ellipse = null;
        for (Graph g : ZegoWhiteboardManager.getInstance().getWhiteboardWrapper(board).getGraphSet().getGraphs()) {
            if (g.getId() == bobs.id) {
                ellipse = g;
            }
        }
        // The left edge before Bob's move, so the shift can be checked below.
        int left = ellipse.getRange().left;

        // the phone drags its rectangle with the pointer; meanwhile Bob moves his ellipse
        click(R.id.pointer);
        long down = android.os.SystemClock.uptimeMillis();
        touch(canvas, down, android.view.MotionEvent.ACTION_DOWN, 250, 110);
        // The phone's drag is in progress (down and move sent, no up) when Bob's move arrives.
        touch(canvas, down, android.view.MotionEvent.ACTION_MOVE, 260, 120);
        sharing.moveItem("2002", board, bobs.id, 30, 20);
        // Delivers Bob's move while the phone's finger is still down.
        idle();
        touch(canvas, down, android.view.MotionEvent.ACTION_UP, 260, 120);
        idle();

        // once the drag ends, the phone shows the ellipse where Bob put it
        assertEquals("Point(30, 20)", ellipse.getOffsetPoint().toString());
        assertEquals(left + 30, ellipse.getRange().left);
        assertEquals("Point(30, 20)", sharing.board(board).graphic(bobs.id).pos.toString());
    }

    @Test
    public void pagesAreShared() {
        enter(1);
        room.join("2002", "Bob", 2);
        createWhiteboard();
        ZegoCustomModuleModel module = room.modules.values().iterator().next();

        click(R.id.page_index_right);
        click(R.id.page_index_right);
        // Two steps right from page 1 reach page 3.
        assertEquals("3/5", text(R.id.within_page_index));
        // The stored position of page 3 of 5 is (3 - 1) / 5 = 0.4.
        assertEquals(2 / 5f, ZegoCoursewareWrapper.getHorizontalPercent(module.reserved()), 0.01f);
        click(R.id.page_index_left);
        assertEquals("2/5", text(R.id.within_page_index));

        // Bob sets the position to 4/5, which the phone shows as page 4 + 1 = 5 of 5.
        sharing.setReserved("2002", module.id(), ZegoCoursewareWrapper.makeReserved(4 / 5f, 0, 0));
        idle();
        assertEquals("5/5", text(R.id.within_page_index));
    }

    private android.content.Context getContext() {
        // The meeting activity serves as the context, so the colour array is read from the app's
        // resources.
        return meeting;
    }
}
