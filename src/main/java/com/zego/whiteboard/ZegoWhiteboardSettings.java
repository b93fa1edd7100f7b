/*
 * Gets and sets the size and color kept per graphic type, each method returning its native
 * counterpart's result unchanged. ZegoWhiteboard.getSettings hands out one static shared instance.
 */
package com.zego.whiteboard;

public final class ZegoWhiteboardSettings {

    public int getGraphicSize(int graphicType) {
        return native_getGraphicSize(graphicType);
    }

    public int setGraphicSize(int graphicType, int size) {
        return native_setGraphicSize(graphicType, size);
    }

    public int getGraphicColor(int graphicType) {
        return native_getGraphicColor(graphicType);
    }

    /**
     * Gives the color as a String rather than an int.
     */
    public String getGraphicColorString(int graphicType) {
        return native_getGraphicColorString(graphicType);
    }

    public int setGraphicColor(int graphicType, int color) {
        return native_setGraphicColor(graphicType, color);
    }

    native int native_getGraphicSize(int graphicType);
    native int native_setGraphicSize(int graphicType, int size);
    native int native_getGraphicColor(int graphicType);
    native String native_getGraphicColorString(int graphicType);
    native int native_setGraphicColor(int graphicType, int color);
}
