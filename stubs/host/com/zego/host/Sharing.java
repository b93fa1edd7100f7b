// Stand-in for the room service behind the ZegoMeetingRoom library: what a room's members share (shared modules,
// whiteboards and their drawings, the current sharing module, the whiteboard counter, commands between members).
package com.zego.host;

import android.graphics.Point;

import com.zego.customcommand.IZegoCustomCommandCallback;
import com.zego.custommodule.IZegoCustomModuleCallback;
import com.zego.custommodule.ZegoCustomModule;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.room.IZegoRoomCallback;
import com.zego.whiteboard.IZegoWhiteboardCallback;
import com.zego.whiteboard.IZegoWhiteboardCanvasCallback;
import com.zego.whiteboard.ShadowZegoWhiteboard;
import com.zego.whiteboard.ZegoWhiteboard;
import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboard.ZegoWhiteboardModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sharing part of one room (key: the room). Modules and whiteboards are kept in the room's
 * maps (Room.modules / Room.whiteboards); the drawings of each board, undo histories and the
 * counters are kept here. Every action names the member who acts; the others hear of it, the
 * phone through the callbacks its app registered. A test plays another member's client by calling
 * these methods with that member's id (the helpers at the end build what a desktop client sends).
 */
public final class Sharing {

    /** Module types: video (camera, screen share, shared media) and courseware (whiteboards, documents). */
    public static final int TYPE_VIDEO = 1001;
    public static final int TYPE_COURSEWARE = 1002;
    /** Creating a second screen share while one runs. */
    public static final int ERROR_SCREEN_SHARE_EXISTS = 52000201;
    /** The module or whiteboard does not exist (any more). */
    public static final int ERROR_MODULE_NOT_FOUND = 112001101;

    /** Graphic types. */
    public static final int PATH = 1;
    public static final int TEXT = 2;
    public static final int LINE = 4;
    public static final int RECT = 8;
    public static final int ELLIPSE = 16;

    private static final Map<String, Sharing> BY_ROOM = new HashMap<>();
    private static long lastId;

    public final Room room;
    /** Number of the next whiteboard ("Canvas_<n>"), raised by each board created with the counter flag. */
    public int whiteboardCounter = 1;
    /** Drawings by whiteboard id. */
    public final Map<Long, Board> boards = new LinkedHashMap<>();
    /** Creator (member id) of each module. */
    public final Map<Long, String> moduleCreators = new HashMap<>();
    /** Commands members sent: {from, to (comma-separated, "" = everyone), content}. */
    public final List<String[]> commands = new ArrayList<>();

    private Sharing(Room room) {
        this.room = room;
    }

    public static synchronized Sharing of(Room room) {
        Sharing s = BY_ROOM.get(room.id);
        if (s == null || s.room != room) {
            s = new Sharing(room);
            BY_ROOM.put(room.id, s);
        }
        return s;
    }

    static synchronized long nextId() {
        return ++lastId;
    }

    static synchronized void reset() {
        BY_ROOM.clear();
    }

    // ---------------------------------------------------------------- whiteboards

    /** A whiteboard with its graphics and each member's undo history. */
    public static final class Board {
        public final long id;
        public final Map<Long, Graphic> graphics = new LinkedHashMap<>();
        /** Canvas size the board was last shown at (resize), and its aspect. */
        public int width;
        public int height;
        final Map<String, Deque<Op>> undo = new HashMap<>();
        final Map<String, Graphic> drawing = new HashMap<>();
        long zOrder;

        Board(long id) {
            this.id = id;
        }

        public Graphic graphic(long id) {
            return graphics.get(id);
        }

        /** Graphics of a type, in drawing order. */
        public List<Graphic> of(int type) {
            List<Graphic> list = new ArrayList<>();
            for (Graphic g : graphics.values()) {
                if (g.type == type) {
                    list.add(g);
                }
            }
            return list;
        }
    }

    /** One drawn item: a path (points), a line/rectangle/ellipse (start, end) or a text (start, text). */
    public static final class Graphic {
        public final long id;
        public final int type;
        public final List<Point> points = new ArrayList<>();
        public Point start;
        public Point end;
        public String text = "";
        /** Offset the item was moved by. */
        public Point pos = new Point(0, 0);
        public int size;
        public int color;
        public long zOrder;
        public final String operatorId;
        public final String operatorName;

        Graphic(long id, int type, int x, int y, int size, int color, long zOrder, Room.Member by) {
            this.id = id;
            this.type = type;
            this.start = new Point(x, y);
            this.end = new Point(x, y);
            this.points.add(new Point(x, y));
            this.size = size;
            this.color = color;
            this.zOrder = zOrder;
            this.operatorId = by == null ? "" : by.id;
            this.operatorName = by == null ? "" : by.name;
        }

        Graphic copy() {
            Graphic g = new Graphic(id, type, start.x, start.y, size, color, zOrder, null);
            ReflectionHelpers.setField(g, "operatorId", operatorId);
            ReflectionHelpers.setField(g, "operatorName", operatorName);
            g.points.clear();
            for (Point p : points) {
                g.points.add(new Point(p));
            }
            g.end = new Point(end);
            g.text = text;
            g.pos = new Point(pos);
            return g;
        }

        ZegoWhiteboardGraphicProperties properties() {
            ZegoWhiteboardGraphicProperties p = ReflectionHelpers.callConstructor(ZegoWhiteboardGraphicProperties.class);
            ReflectionHelpers.setField(p, "mSize", size);
            ReflectionHelpers.setField(p, "mPos", new Point(pos));
            ReflectionHelpers.setField(p, "mColor", color);
            ReflectionHelpers.setField(p, "mZOrder", zOrder);
            ReflectionHelpers.setField(p, "mOperatorId", operatorId);
            ReflectionHelpers.setField(p, "mOperatorName", operatorName);
            return p;
        }

        /** Tells a client of this graphic as it is now. */
        void deliver(long boardId, IZegoWhiteboardCanvasCallback cb) {
            switch (type) {
                case PATH:
                    Point[] array = new Point[points.size()];
                    for (int i = 0; i < array.length; i++) {
                        array[i] = new Point(points.get(i));
                    }
                    cb.onPathUpdated(boardId, id, properties(), array);
                    break;
                case TEXT:
                    cb.onTextUpdated(boardId, id, properties(), new Point(start), text);
                    break;
                case LINE:
                    cb.onLineUpdated(boardId, id, properties(), new Point(start), new Point(end));
                    break;
                case RECT:
                    cb.onRectUpdated(boardId, id, properties(), new Point(start), new Point(end));
                    break;
                default:
                    cb.onEllipseUpdated(boardId, id, properties(), new Point(start), new Point(end));
                    break;
            }
        }
    }

    /** An undoable change: what to put back. */
    static final class Op {
        static final int ADD = 1, DELETE = 2, MOVE = 3, CLEAR = 4, EDIT = 5;
        final int kind;
        final List<Graphic> before;

        Op(int kind, List<Graphic> before) {
            this.kind = kind;
            this.before = before;
        }
    }

    /** The drawings of a whiteboard of this room, made on first use. */
    public Board board(long boardId) {
        Board b = boards.get(boardId);
        if (b == null) {
            b = new Board(boardId);
            boards.put(boardId, b);
        }
        return b;
    }

    /**
     * A member creates a whiteboard: it gets its id; the others hear of it. Returns the stored
     * board's model.
     */
    public ZegoWhiteboardModel createWhiteboard(String by, ZegoWhiteboardModel request) {
        ZegoWhiteboardModel model = copy(request);
        ReflectionHelpers.setField(model, "mId", nextId());
        room.whiteboards.put(model.id(), model);
        board(model.id());
        if (request.isUpdateCounterWhenCreated()) {
            whiteboardCounter++;
        }
        ZegoWhiteboardModel added = copy(model);
        room.toOthers(by, IZegoWhiteboardCallback.class, cb -> cb.onAdded(added));
        HostState.log("room " + room.id + ": whiteboard " + model.name() + " (" + model.id() + ") created by " + by);
        return copy(model);
    }

    /** A member destroys a whiteboard. Returns the error (0, or ERROR_MODULE_NOT_FOUND). */
    public int destroyWhiteboard(String by, long boardId) {
        if (room.whiteboards.remove(boardId) == null) {
            return ERROR_MODULE_NOT_FOUND;
        }
        boards.remove(boardId);
        room.toOthers(by, IZegoWhiteboardCallback.class, cb -> cb.onRemoved(boardId));
        return 0;
    }

    /** The room's whiteboards as new model objects. */
    public ZegoWhiteboardModel[] whiteboardList() {
        List<ZegoWhiteboardModel> list = new ArrayList<>();
        for (ZegoWhiteboardModel m : room.whiteboards.values()) {
            list.add(copy(m));
        }
        return list.toArray(new ZegoWhiteboardModel[0]);
    }

    static ZegoWhiteboardModel copy(ZegoWhiteboardModel m) {
        int mode = ReflectionHelpers.getField(m, "mMode");
        ZegoWhiteboardModel c = ZegoWhiteboard.getInstance().createModel(mode);
        ReflectionHelpers.setField(c, "mId", m.id());
        c.setName(m.name());
        c.setAspectRatio(m.aspectRatioWidth(), m.aspectRatioHeight());
        c.setUpdateCounterWhenCreated(m.isUpdateCounterWhenCreated());
        return c;
    }

    // ---------------------------------------------------------------- drawing

    /** A member starts a graphic at (x, y) with its pen size and colour; returns the graphic id. */
    public long beginDraw(String by, long boardId, int type, int x, int y, int size, int color) {
        Board b = board(boardId);
        Graphic g = new Graphic(nextId(), type, x, y, size, color, ++b.zOrder, room.member(by));
        b.drawing.put(by, g);
        return g.id;
    }

    /** Next point of the member's path, or the end point of its line, rectangle or ellipse. */
    public void drawTo(String by, long boardId, int x, int y) {
        Graphic g = board(boardId).drawing.get(by);
        if (g == null) {
            return;
        }
        if (g.type == PATH) {
            g.points.add(new Point(x, y));
        }
        g.end = new Point(x, y);
    }

    public void drawText(String by, long boardId, String text) {
        Graphic g = board(boardId).drawing.get(by);
        if (g != null) {
            g.text = text;
        }
    }

    /** The member's graphic is done: stored, and the others see it. */
    public Graphic endDraw(String by, long boardId) {
        Board b = board(boardId);
        Graphic g = b.drawing.remove(by);
        if (g == null) {
            return null;
        }
        b.graphics.put(g.id, g);
        push(b, by, new Op(Op.ADD, single(g)));
        Graphic shown = g.copy();
        toOthersCanvas(by, cb -> shown.deliver(boardId, cb));
        HostState.log("room " + room.id + ": " + by + " drew graphic " + g.id + " (type " + g.type + ") on board " + boardId);
        return g;
    }

    public void editText(String by, long boardId, long graphicId, String text) {
        Board b = board(boardId);
        Graphic g = b.graphics.get(graphicId);
        if (g == null) {
            Graphic drawing = b.drawing.get(by);
            if (drawing != null && drawing.id == graphicId) {
                drawing.text = text;
            }
            return;
        }
        push(b, by, new Op(Op.EDIT, single(g.copy())));
        g.text = text;
        Graphic shown = g.copy();
        toOthersCanvas(by, cb -> shown.deliver(boardId, cb));
    }

    /** Moves a graphic to the offset (x, y). A run of moves of one graphic is undone as one. */
    public void moveItem(String by, long boardId, long graphicId, int x, int y) {
        Board b = board(boardId);
        Graphic g = b.graphics.get(graphicId);
        if (g == null) {
            Graphic drawing = b.drawing.get(by);
            if (drawing != null && drawing.id == graphicId) {
                drawing.pos = new Point(x, y);
            }
            return;
        }
        Deque<Op> history = b.undo.get(by);
        Op last = history == null ? null : history.peek();
        if (last == null || last.kind != Op.MOVE || last.before.size() != 1 || last.before.get(0).id != graphicId) {
            push(b, by, new Op(Op.MOVE, single(g.copy())));
        }
        g.pos = new Point(x, y);
        Point to = new Point(x, y);
        Room.Member m = room.member(by);
        toOthersCanvas(by, cb -> cb.onItemMoved(boardId, graphicId, to, by, m == null ? "" : m.name));
    }

    public void deleteItem(String by, long boardId, long graphicId) {
        Board b = board(boardId);
        Graphic g = b.graphics.remove(graphicId);
        if (g == null) {
            return;
        }
        push(b, by, new Op(Op.DELETE, single(g)));
        Room.Member m = room.member(by);
        toOthersCanvas(by, cb -> cb.onItemDeleted(boardId, graphicId, by, m == null ? "" : m.name));
    }

    public void clear(String by, long boardId) {
        Board b = board(boardId);
        push(b, by, new Op(Op.CLEAR, new ArrayList<>(b.graphics.values())));
        b.graphics.clear();
        Room.Member m = room.member(by);
        toOthersCanvas(by, cb -> cb.onClear(boardId, by, m == null ? "" : m.name));
    }

    /** Takes back the member's last change; everyone, the member too, sees the result. */
    public void undo(String by, long boardId) {
        Board b = board(boardId);
        Deque<Op> history = b.undo.get(by);
        Op op = history == null ? null : history.poll();
        if (op == null) {
            return;
        }
        Room.Member m = room.member(by);
        String name = m == null ? "" : m.name;
        for (Graphic before : op.before) {
            if (op.kind == Op.ADD) {
                if (b.graphics.remove(before.id) != null) {
                    toEveryoneCanvas(cb -> cb.onItemDeleted(boardId, before.id, by, name));
                }
            } else if (op.kind == Op.MOVE) {
                Graphic g = b.graphics.get(before.id);
                if (g != null) {
                    g.pos = new Point(before.pos);
                    Point to = new Point(before.pos);
                    toEveryoneCanvas(cb -> cb.onItemMoved(boardId, before.id, to, by, name));
                }
            } else {
                b.graphics.put(before.id, before);
                Graphic shown = before.copy();
                toEveryoneCanvas(cb -> shown.deliver(boardId, cb));
            }
        }
    }

    /** The board's graphics as a client loads them (the phone's canvas load), then onLoad. */
    public void loadTo(long boardId) {
        Board b = boards.get(boardId);
        List<Graphic> list = new ArrayList<>();
        if (b != null) {
            for (Graphic g : b.graphics.values()) {
                list.add(g.copy());
            }
            list.sort((x, y) -> Long.compare(x.zOrder, y.zOrder));
        }
        if (!RoomServer.phoneConnectedTo(room)) {
            return;
        }
        postCanvas(cb -> {
            for (Graphic g : list) {
                g.deliver(boardId, cb);
            }
            cb.onLoad(boardId, 0);
        });
    }

    private static List<Graphic> single(Graphic g) {
        List<Graphic> list = new ArrayList<>();
        list.add(g);
        return list;
    }

    private static void push(Board b, String by, Op op) {
        Deque<Op> history = b.undo.get(by);
        if (history == null) {
            history = new ArrayDeque<>();
            b.undo.put(by, history);
        }
        history.push(op);
    }

    private void toOthersCanvas(String actor, RoomServer.Event<IZegoWhiteboardCanvasCallback> event) {
        if (!RoomServer.isPhone(room, actor)) {
            toEveryoneCanvas(event);
        }
    }

    private void toEveryoneCanvas(RoomServer.Event<IZegoWhiteboardCanvasCallback> event) {
        if (RoomServer.phoneConnectedTo(room)) {
            postCanvas(event);
        }
    }

    private static void postCanvas(RoomServer.Event<IZegoWhiteboardCanvasCallback> event) {
        HostState.post(() -> {
            IZegoWhiteboardCanvasCallback cb = ShadowZegoWhiteboard.canvasCallback();
            if (cb != null) {
                event.deliver(cb);
            }
        });
    }

    // ---------------------------------------------------------------- shared modules

    /**
     * A member creates a module: it gets an id and its creation time; the others hear of it.
     * Returns the error (0, or ERROR_SCREEN_SHARE_EXISTS for a second screen share); created[0]
     * is the stored module.
     */
    public int createModule(String by, ZegoCustomModuleModel request, ZegoCustomModuleModel[] created) {
        if (request.type() == TYPE_VIDEO && request.subType() == 1 && screenShare() != null) {
            created[0] = request;
            return ERROR_SCREEN_SHARE_EXISTS;
        }
        ZegoCustomModuleModel model = copy(request);
        model.setId(nextId());
        ReflectionHelpers.setField(model, "mCreateTime", System.currentTimeMillis());
        room.modules.put(model.id(), model);
        moduleCreators.put(model.id(), by);
        ZegoCustomModuleModel added = copy(model);
        room.toOthers(by, IZegoCustomModuleCallback.class, cb -> cb.onAdded(added));
        HostState.log("room " + room.id + ": module " + model.type() + "/" + model.subType() + " '" + model.title()
                + "' (" + model.id() + ") created by " + by);
        created[0] = copy(model);
        return 0;
    }

    /** A member closes a module; the others see it removed. Returns the error. */
    public int destroyModule(String by, long moduleId) {
        if (room.modules.remove(moduleId) == null) {
            return ERROR_MODULE_NOT_FOUND;
        }
        moduleCreators.remove(moduleId);
        if (room.currentSharingModule.equals(String.valueOf(moduleId))) {
            room.currentSharingModule = "0";
        }
        room.toOthers(by, IZegoCustomModuleCallback.class, cb -> cb.onRemoved(moduleId));
        HostState.log("room " + room.id + ": module " + moduleId + " closed by " + by);
        return 0;
    }

    /** A member sets a module's reserved value (page, scroll, play state); the others follow. */
    public int setReserved(String by, long moduleId, int reserved) {
        ZegoCustomModuleModel m = room.modules.get(moduleId);
        if (m == null) {
            return ERROR_MODULE_NOT_FOUND;
        }
        m.setReserved(reserved);
        room.toOthers(by, IZegoCustomModuleCallback.class, cb -> cb.onReservedChanged(moduleId, reserved));
        return 0;
    }

    /** The room's modules of a type, as new model objects. */
    public ZegoCustomModuleModel[] modules(int type) {
        List<ZegoCustomModuleModel> list = new ArrayList<>();
        for (ZegoCustomModuleModel m : room.modules.values()) {
            if (m.type() == type) {
                list.add(copy(m));
            }
        }
        return list.toArray(new ZegoCustomModuleModel[0]);
    }

    /** The running screen share module, or null. */
    public ZegoCustomModuleModel screenShare() {
        for (ZegoCustomModuleModel m : room.modules.values()) {
            if (m.type() == TYPE_VIDEO && m.subType() == 1) {
                return m;
            }
        }
        return null;
    }

    /** Modules a leaving member created with the delete flag (screen shares) end with it. */
    public void memberLeft(String uid) {
        for (Iterator<Map.Entry<Long, String>> it = moduleCreators.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, String> e = it.next();
            ZegoCustomModuleModel m = room.modules.get(e.getKey());
            if (uid.equals(e.getValue()) && m != null && (int) ReflectionHelpers.getField(m, "mDeleteFlag") == 1) {
                it.remove();
                destroyModule(uid, m.id());
            }
        }
    }

    static ZegoCustomModuleModel copy(ZegoCustomModuleModel m) {
        ZegoCustomModuleModel c = ZegoCustomModule.getInstance().createModel(m.type(), m.subType());
        c.setId(m.id());
        ReflectionHelpers.setField(c, "mCreateTime", m.createTime());
        c.setDeleteFlag(ReflectionHelpers.getField(m, "mDeleteFlag"));
        c.setTitle(m.title());
        c.setContent(m.content());
        c.setReserved(m.reserved());
        c.setExtraInfo(m.extraInfo());
        c.setWidth(m.width());
        c.setHeight(m.height());
        c.setPosition(m.position() == null ? null : new Point(m.position()));
        c.setZOrder(m.zOrder());
        c.setEnabled(m.isEnabled());
        c.setVisible(m.isVisible());
        c.setWindowState(m.windowState());
        return c;
    }

    // ---------------------------------------------------------------- room state

    /** A member makes a module the one everyone is shown; the others switch to it. */
    public void setCurrentSharingModule(String by, String moduleId) {
        room.currentSharingModule = moduleId;
        String json = currentModuleJson(moduleId);
        room.toOthers(by, IZegoRoomCallback.class, cb -> cb.onCurrentSharingModuleChanged(room.id, json));
    }

    public static String currentModuleJson(String moduleId) {
        try {
            return new JSONObject().put("key", "current_sharing_module").put("value", moduleId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String whiteboardCounterJson() {
        try {
            return new JSONObject().put("key", "whiteboard_counter").put("value", String.valueOf(whiteboardCounter)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member sends a command to some members (null: everyone); the phone, when named, receives it. */
    public void sendCommand(String from, String[] to, String content) {
        commands.add(new String[]{from, to == null ? "" : String.join(",", to), content});
        boolean toPhone = to == null;
        if (to != null) {
            for (String uid : to) {
                toPhone |= RoomServer.isPhone(room, uid);
            }
        }
        if (toPhone) {
            Room.Member m = room.member(from);
            String name = m == null ? "" : m.name;
            room.toOthers(from, IZegoCustomCommandCallback.class, cb -> cb.onReceiveCommand(room.id, from, name, content));
        }
    }
    // ---------------------------------------------------------------- what a desktop client sends

    /** Sharing params of a module created by a member (extra info). */
    private JSONObject sharingParams(String by, JSONObject more) throws JSONException {
        Room.Member m = room.member(by);
        JSONObject p = more == null ? new JSONObject() : more;
        p.put("creator_id", by).put("creator_name", m == null ? "" : m.name).put("creator_role", m == null ? 2 : m.role);
        return new JSONObject().put("sharing_params", p);
    }

    /** Makes the module the shown one and the room's state "sharing", as a client does after creating it. */
    private void show(String by, long moduleId) {
        room.setControl(by, "roomcontrol_sharing_state", "1");
        setCurrentSharingModule(by, String.valueOf(moduleId));
    }

    /** A member opens a blank whiteboard of 5 pages of 1280 x 720 ("Canvas_<counter>"); returns its module. */
    public ZegoCustomModuleModel shareWhiteboard(String by) {
        ZegoWhiteboardModel request = ZegoWhiteboard.getInstance().createModel(1);
        request.setName("Canvas_" + whiteboardCounter);
        request.setAspectRatio(1280 * 5, 720);
        request.setUpdateCounterWhenCreated(true);
        ZegoWhiteboardModel board = createWhiteboard(by, request);
        try {
            JSONObject wb = new JSONObject().put("whiteboard_id", String.valueOf(board.id())).put("canvas_name", board.name())
                    .put("page_count", 5).put("width", board.aspectRatioWidth()).put("height", board.aspectRatioHeight());
            JSONObject style = new JSONObject().put("scroll_mode", 4);
            return shareCourseware(by, board.name(), new JSONObject().put("whiteboard_metadata", wb).toString(),
                    sharingParams(by, new JSONObject().put("default_style", style)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A member opens a document of a cloud disk (its file id, name, docs type and docs file id);
     * the docs service grants the room access to it. Returns its module.
     */
    public ZegoCustomModuleModel shareDocument(String by, String fileId, String fileName, int fileType, String docsFileId) {
        ZegoWhiteboardModel request = ZegoWhiteboard.getInstance().createModel(1);
        request.setName(fileId);
        ZegoWhiteboardModel board = createWhiteboard(by, request);
        try {
            JSONObject file = new JSONObject().put("file_id", fileId).put("file_name", fileName).put("file_type", fileType)
                    .put("docs_file_id", docsFileId).put("page_count", 0).put("width", 0).put("height", 0)
                    .put("share_token", DocsServer.grant(docsFileId));
            JSONObject wb = new JSONObject().put("whiteboard_id", String.valueOf(board.id())).put("canvas_name", board.name())
                    .put("page_count", 0).put("width", 0).put("height", 0);
            JSONObject style = new JSONObject().put("scroll_mode", 2).put("payload", "pdf");
            return shareCourseware(by, fileName, new JSONObject().put("file_metadata", file).put("whiteboard_metadata", wb).toString(),
                    sharingParams(by, new JSONObject().put("default_style", style)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private ZegoCustomModuleModel shareCourseware(String by, String title, String content, String extraInfo) {
        ZegoCustomModuleModel request = ZegoCustomModule.getInstance().createModel(TYPE_COURSEWARE, 10);
        request.setTitle(title);
        request.setContent(content);
        request.setExtraInfo(extraInfo);
        request.setPosition(new Point(0, 0));
        ZegoCustomModuleModel[] created = new ZegoCustomModuleModel[1];
        createModule(by, request, created);
        show(by, created[0].id());
        return created[0];
    }

    /** A member shares its screen (w x h): the module, then its screen stream. Returns the module (null: one runs). */
    public ZegoCustomModuleModel shareScreen(String by, int width, int height) {
        try {
            JSONObject screen = new JSONObject().put("sharing_target_type", 1).put("sharing_target_name", "Screen")
                    .put("width", width).put("height", height);
            String streamId = room.streamId(by, 1);
            ZegoCustomModuleModel module = shareVideo(by, 1, "Screen", screen,
                    sharingParams(by, new JSONObject().put("stream_id", streamId)).toString());
            if (module != null) {
                room.publish(by, 1, streamId);
            }
            return module;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member stops its screen share: its stream ends, then the module. */
    public void stopScreenShare(String by) {
        ZegoCustomModuleModel m = screenShare();
        room.stopPublish(by, 1);
        if (m != null) {
            destroyModule(by, m.id());
        }
    }

    /** A member plays a video file on stage (its player's stream); returns the module. Playing from the start. */
    public ZegoCustomModuleModel shareMedia(String by, String fileName, int durationMs, int width, int height) {
        try {
            JSONObject media = new JSONObject().put("file_name", fileName).put("width", width).put("height", height)
                    .put("audio_only", 0).put("duration", durationMs);
            String streamId = "a_media_" + by + "_" + room.id;
            ZegoCustomModuleModel module = shareVideo(by, 2, fileName, media,
                    sharingParams(by, new JSONObject().put("stream_id", streamId)).toString());
            room.publish(by, 1, streamId);
            setReserved(by, module.id(), mediaReserved(2, 0));
            return module;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reserved value of a media module: play state (1 stopped, 2 playing, 3 paused) and position (ms). */
    public static int mediaReserved(int state, int positionMs) {
        return (state << 24) | (positionMs & 0xffffff);
    }

    private ZegoCustomModuleModel shareVideo(String by, int subType, String title, JSONObject metadata, String extraInfo)
            throws JSONException {
        ZegoCustomModuleModel request = ZegoCustomModule.getInstance().createModel(TYPE_VIDEO, subType);
        request.setDeleteFlag(1);
        request.setTitle(title);
        request.setContent(new JSONObject().put("video_metadata", metadata).toString());
        request.setExtraInfo(extraInfo);
        request.setVisible(true);
        request.setEnabled(true);
        request.setWindowState(2);
        request.setWidth(100000);
        request.setHeight(47968);
        request.setPosition(new Point(0, 0));
        ZegoCustomModuleModel[] created = new ZegoCustomModuleModel[1];
        if (createModule(by, request, created) != 0) {
            return null;
        }
        room.setControl(by, "roomcontrol_sharing_state", "1");
        return created[0];
    }

    /** A member's client has loaded a document the phone's user opened, and tells its creator (open count). */
    public void opened(String by, long moduleId) {
        String creator = moduleCreators.get(moduleId);
        try {
            String content = new JSONObject().put("cmd", "10001")
                    .put("data", new JSONObject().put("module_id", String.valueOf(moduleId))).toString();
            sendCommand(by, new String[]{creator}, content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member draws a path through the points (x0, y0, x1, y1, ...) with a pen; returns the graphic. */
    public Graphic drawPath(String by, long boardId, int color, int... xy) {
        beginDraw(by, boardId, PATH, xy[0], xy[1], 4, color);
        for (int i = 2; i + 1 < xy.length; i += 2) {
            drawTo(by, boardId, xy[i], xy[i + 1]);
        }
        return endDraw(by, boardId);
    }

    /** A member draws a line, rectangle or ellipse from one corner to the other; returns the graphic. */
    public Graphic drawShape(String by, long boardId, int type, int color, int x0, int y0, int x1, int y1) {
        beginDraw(by, boardId, type, x0, y0, 4, color);
        drawTo(by, boardId, x1, y1);
        return endDraw(by, boardId);
    }

    /** The whiteboard id a courseware module shows. */
    public static long whiteboardOf(ZegoCustomModuleModel module) {
        try {
            return Long.parseLong(new JSONObject(module.content()).getJSONObject("whiteboard_metadata").getString("whiteboard_id"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
