package com.zego.videoconference.sharing;

import android.view.View;

import com.zego.host.ConferenceState;
import com.zego.host.Room;
import com.zego.host.RoomServer;
import com.zego.host.Sharing;
import com.zego.videoconference.R;
import com.zego.videoconference.meeting.MeetingTestBase;
import com.zego.videoconference.widget.dialog.ZegoBottomDialog;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

import org.junit.Before;

/**
 * A logged-in user in a meeting (the phone); the room's sharing service; the share menu.
 */
public abstract class SharingTestBase extends MeetingTestBase {

    protected Room room;
    protected Sharing sharing;

    /** The app's session login, as the start screen does it. */
    @Before
    public void sessionLogin() {
        // the device's free memory (the document image cache is sized from it)
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.availMem = 1536L << 20;
        memory.totalMem = 3072L << 20;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ZegoEntryManager.getInstance().login((seq, error, type, userId, userName, json) -> {
        });
        idle();
    }

    /** The conference the phone joined last. */
    protected ConferenceState.Instance joined;

    /** Joins a new conference as host (1) or attendee (2). */
    protected void enter(int role) {
        enter(conference(role));
    }

    /** Joins the conference by its number, as the app does. */
    protected void enter(ConferenceState.Instance c) {
        joined = c;
        join(c);
        room = RoomServer.room(conf);
        sharing = Sharing.of(room);
    }

    /** Bottom bar "share": the menu with whiteboard, file and screen. */
    protected ZegoBottomDialog shareMenu() {
        click(R.id.share);
        return dialog(ZegoBottomDialog.class);
    }

    /** A finger drawn through the points (x0, y0, x1, y1, ...) of a view, then lifted. */
    protected static void drag(View v, int... xy) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i + 1 < xy.length; i += 2) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            touch(v, down, action, xy[i], xy[i + 1]);
            idleFor(20);
        }
        touch(v, down, android.view.MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    /** Two fingers at (x, y) moving apart from distance d0 to d1 (zoom in), then lifted. */
    protected static void pinch(View v, float x, float y, float d0, float d1) {
        long down = android.os.SystemClock.uptimeMillis();
        int steps = 6;
        android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[2];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new android.view.MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new android.view.MotionEvent.PointerCoords();
        }
        for (int s = 0; s <= steps + 1; s++) {
            float d = d0 + (d1 - d0) * Math.min(s, steps) / steps;
            coords[0].x = x - d / 2;
            coords[0].y = y;
            coords[1].x = x + d / 2;
            coords[1].y = y;
            int action;
            int count = 2;
            if (s == 0) {
                action = android.view.MotionEvent.ACTION_DOWN;
                count = 1;
            } else if (s == 1) {
                action = android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            } else if (s <= steps) {
                action = android.view.MotionEvent.ACTION_MOVE;
            } else {
                action = android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            }
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, count,
                    props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            idleFor(20);
        }
        touch(v, down, android.view.MotionEvent.ACTION_UP, x - d1 / 2, y);
        idle();
    }

    protected static void touch(View v, long downTime, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on a view inside a list (as the finger lands on it). */
    protected static void tapIn(androidx.recyclerview.widget.RecyclerView list, View target) {
        int[] at = new int[2];
        int[] base = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(base);
        float x = at[0] - base[0] + target.getWidth() / 2f;
        float y = at[1] - base[1] + target.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        touch(list, down, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(list, down, android.view.MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private android.graphics.Canvas frameCanvas;

    /** The display draws frames for ms (animations such as the drawer's run while frames are drawn). */
    protected void frames(long ms) {
        View decor = meeting.getWindow().getDecorView();
        if (frameCanvas == null) {
            frameCanvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        }
        Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(decor, "mAttachInfo");
        for (long t = 0; t < ms; t += 16) {
            idleFor(16);
            // as the window's frame does before drawing: views that scrolled are reported
            if (org.robolectric.util.ReflectionHelpers.<Boolean>getField(attachInfo, "mViewScrollChanged")) {
                org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mViewScrollChanged", false);
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(decor.getViewTreeObserver(), "dispatchOnScrollChanged");
            }
            decor.draw(frameCanvas);
        }
        idle();
    }

    /** Share menu, file: the cloud disk opens; a tap on the named file. */
    protected void openFile(String name) {
        if (!zegoDrawerOpen()) {
            clickIn(shareMenu(), R.id.middle);
            frames(600);
        }
        androidx.recyclerview.widget.RecyclerView files = view(R.id.cur_dir_file_list);
        for (int i = 0; i < files.getChildCount(); i++) {
            if (texts(files.getChildAt(i)).contains(name)) {
                userPause();
                tapIn(files, files.getChildAt(i));
                frames(600);
                return;
            }
        }
        throw new AssertionError(name + " not in " + texts(files));
    }

    /** Lists take a tap only half a second after the last one (on the wall clock). */
    protected static void userPause() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected boolean zegoDrawerOpen() {
        return ((androidx.drawerlayout.widget.DrawerLayout) view(R.id.drawer_center_layout)).isDrawerOpen(android.view.Gravity.END);
    }

    /** The title bar's "Sharing: ..." line. */
    protected String subtitle() {
        return text(R.id.layout_auto_hide_title_subtitle);
    }

    protected boolean visible(int id) {
        View v = view(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
