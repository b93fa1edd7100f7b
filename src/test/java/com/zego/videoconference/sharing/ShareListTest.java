/*
 * Drives the meeting screen as host to check the share menu and the list of shared items. The
 * first test compares the menu's entries before and after the phone and Bob each share a
 * whiteboard, then opens the list through the menu's title. The second switches the shown item by
 * tapping a row and closes items through edit mode and a confirm dialog, checking the room's
 * modules and whiteboards afterwards. Both rely on the base class: enter sets room and sharing,
 * frames lets the drawer animate, and tapIn sends touches through the list.
 */
package com.zego.videoconference.sharing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.host.Sharing;
import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoBottomDialog;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1 and J11: the share menu, the list of shared items; switching the shown item, closing items. */
public class ShareListTest extends SharingTestBase {

    private RecyclerView list() {
        return view(R.id.opened_view_recycleview);
    }

    /**
     * Scans only the rows the list currently holds as children, so a row scrolled out is not
     * found; an absent name fails the test with every row's text instead of returning null.
     */
    private View row(String name) {
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView label = list().getChildAt(i).findViewById(R.id.file_name_textview);
            if (label.getText().toString().equals(name)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + texts(list()));
    }

    @Test
    public void shareMenuAndSharedItems() {
        enter(1);
        room.join("2002", "Bob", 1);
        ZegoBottomDialog menu = shareMenu();
        View items = menu.getDialog().getWindow().getDecorView();
        // Before anything is shared, the menu offers the three share types but no title leading to
        // shared files.
        assertTrue(texts(items).containsAll(java.util.Arrays.asList("Whiteboard", "File", "Screen")));
        assertFalse(texts(items).contains(s(R.string.file_sharing)));
        clickIn(menu, R.id.left);
        // The phone's board, created by the click above, gets number 1 and Bob's gets 2; idle
        // delivers Bob's share to the phone.
        sharing.shareWhiteboard("2002");
        idle();

        // with shared items, the menu's title leads to their list
        menu = shareMenu();
        assertTrue(texts(menu.getDialog().getWindow().getDecorView()).contains(s(R.string.file_sharing)));
        clickIn(menu, R.id.top);
        // Lets the drawer finish opening so its rows are laid out before they are read.
        frames(600);
        String mine = s(R.string.whiteboard) + "1";
        String bobs = s(R.string.whiteboard) + "2";
        // The expected order puts Bob's later board ahead of the phone's.
        assertEquals("[" + bobs + ", " + mine + "]", texts(list()).toString());
        // Bob's board is selected because his share came last and is the one shown.
        assertTrue(row(bobs).findViewById(R.id.file_name_textview).isSelected());   // the one shown
        assertFalse(row(mine).findViewById(R.id.file_name_textview).isSelected());
    }

    @Test
    public void switchAndCloseSharedItems() {
        enter(1);
        room.join("2002", "Bob", 2);
        clickIn(shareMenu(), R.id.left);
        // Taken before shareMedia adds a second module, so this is the phone's whiteboard.
        ZegoCustomModuleModel mine = room.modules.values().iterator().next();
        ZegoCustomModuleModel media = sharing.shareMedia("2002", "Intro.mp4", 90_000, 1280, 720);
        idle();
        click(R.id.share_open_course_list);
        frames(600);
        String wb = s(R.string.whiteboard) + "1";

        // switch: everyone is shown the whiteboard again
        userPause();
        // The pause before this tap is needed because the list ignores a tap within half a second
        // of the last one on the wall clock.
        tapIn(list(), row(wb));
        assertEquals(String.valueOf(mine.id()), room.currentSharingModule);
        assertEquals(s(R.string.titlebar_subtitle_start) + wb, subtitle());

        // close the video: edit mode, stop, confirm
        tapIn(list(), row("Intro.mp4").findViewById(R.id.checkbox_tips));
        // Tapping a row's checkbox enters edit mode with that item marked; stop opens a
        // ZegoMeetingDialog whose right button confirms.
        click(R.id.edit_mode_bottom_stop);
        clickIn(dialog(ZegoMeetingDialog.class), R.id.right_btn);
        assertEquals(null, room.modules.get(media.id()));
        // Only the whiteboard module is left.
        assertEquals(1, room.modules.size());

        // close all that is left
        click(R.id.share_open_course_list);
        frames(600);
        tapIn(list(), row(wb).findViewById(R.id.checkbox_tips));
        // Marks every remaining item, so stop closes them all.
        click(R.id.share_edit_all);
        click(R.id.edit_mode_bottom_stop);
        clickIn(dialog(ZegoMeetingDialog.class), R.id.right_btn);
        // Lets the closing finish before the room and the tip are checked.
        frames(300);
        assertTrue(room.modules.isEmpty());
        assertTrue(room.whiteboards.isEmpty());
        // The tip names the item that was closed, here whiteboard 1.
        assertEquals(s(R.string.file_closed_share_module_by_myself_tips, wb), topTip());
    }
}
