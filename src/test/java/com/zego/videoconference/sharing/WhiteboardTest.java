package com.zego.videoconference.sharing;

import android.app.Dialog;
import android.widget.EditText;

import com.zego.host.Sharing;
import com.zego.videoconference.R;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.manager.whiteboard.graph.Graph;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class WhiteboardTest extends SharingTestBase {

    private List<Graph> shown(long board) {
        return ZegoWhiteboardManager.getInstance().getWhiteboardWrapper(board).getGraphSet().getGraphs();
    }

    @Test
    public void drawOnWhiteboard() {
        enter(1);
        clickIn(shareMenu(), R.id.left);
        long board = room.whiteboards.keySet().iterator().next();
        android.view.View canvas = view(R.id.layout_doc_parent);
        Sharing.Board b = sharing.board(board);
        drag(canvas, 50, 40, 80, 60, 120, 90);
        click(R.id.rectangle_brush);
        drag(canvas, 60, 60, 160, 120);
        click(R.id.oval_brush);
        drag(canvas, 200, 50, 250, 100);
        // colour: the palette's first swatch
        click(R.id.color_layout_wbtool);
        androidx.recyclerview.widget.RecyclerView palette = view(R.id.palette_layout);
        tapIn(palette, palette.getChildAt(0));
        drag(canvas, 20, 150, 40, 170);
        // text: placed, then typed in its input box
        click(R.id.text_brush);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText et = d.findViewById(R.id.softinput_edittext);
        et.getText().replace(0, et.getText().length(), "Hello");
        d.findViewById(R.id.message_send_textview).performClick();
        idle();
        for (Sharing.Graphic g : b.graphics.values()) System.out.println(g.id + " " + g.type + " " + g.points + " " + g.start + " " + g.end + " text " + g.text + " pos " + g.pos + " color " + Integer.toHexString(g.color));
        // pointer: move the rectangle
        click(R.id.pointer);
        drag(canvas, 60, 90, 70, 100, 80, 110);
        System.out.println("after move " + b.graphics.size() + " local " + shown(board).size());
        for (Sharing.Graphic g : b.graphics.values()) System.out.println(g.id + " " + g.type + " pos " + g.pos);
        click(R.id.eraser);
        drag(canvas, 80, 60);
        System.out.println("after erase " + b.graphics.size() + " local " + shown(board).size());
        click(R.id.withdraw_layout);
        idle();
        System.out.println("after undo " + b.graphics.size() + " local " + shown(board).size());
        shot("wb2");
    }
}
