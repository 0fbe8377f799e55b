/*
 * Touch surface that works as a remote pointer: its listeners update offsetX and offsetY, and
 * sendPosition forwards them as a four-byte "MO" payload. Pen state goes out as a separate
 * four-byte "MO" message queued with a no-op handler, and tool names go out as Point commands
 * through ShowController. switchMode resets the mode, pen, tool and position to the centre
 * 16383,16383, and sends each of them.
 */
package com.bridalia.showdirector;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import com.bridalia.msg.Message;
import com.bridalia.msg.MessageManager;

public final class SlideOverlayView extends View {
    final int scrollStep;

    public SlideOverlayView(Context context) {
        super(context);
        this.mode = OverlayState.Moving;
        this.pointValue = arrowTool;
        this.pointerActive = false;
        this.scrollStep = 10;
        this.outgoingMessage = new Message();
        // -1 differs from the starting offsets, so the first position is not dropped as a repeat.
        this.lastX = -1;
        this.lastY = -1;
        this.client = MessageManager.getInstance();
        setOnTouchListener(new RemoteTouchListener(this));
        this.gestureDetector = new GestureDetector(new RemoteGestureListener(this));
    }

    final void sendPosition(int x, int y) {
        // A repeat of the last sent position is dropped, including scroll steps that round to no
        // change.
        if (x == this.lastX && y == this.lastY) {
            return;
        }
        this.lastX = x;
        this.lastY = y;
        // Both coordinates as big-endian 15-bit values
        byte[] payload = {(byte)(x >> 8 & 0x7F), (byte)(x & 0xFF), (byte)(y >> 8 & 0x7F), (byte)(y & 0xFF)};
        this.outgoingMessage.setPayload(payload);
        this.client.sendMessage("MO", this.outgoingMessage);
    }

    int paddingLeft;
    int paddingTop;
    GestureDetector gestureDetector;
    final void sendPenState(boolean state) {
        final Message msg = new Message();
        byte[] data = new byte[4];
        msg.setTag("MO");
        // A first byte of 128 has its top bit set, which a position message's first byte never has
        // because of the 0x7F mask; byte 1 carries the pen state.
        data[0] = (byte)128;
        data[1] = (byte)(state ? 1 : 0);
        data[2] = 0;
        data[3] = 5;
        msg.setPayload(data);
        msg.setHandler(new NoOpCallback());
        // Uses enqueue and a new Message each call, unlike sendPosition, which reuses
        // outgoingMessage with sendMessage.
        this.client.enqueue(msg);
    }

    static void sendPoint(String param) {
        ShowController.sendCommand("Point," + param, new NoOpCallback());
    }
    OverlayState mode;
    String pointValue;
    boolean pointerActive;

    public final void switchMode(OverlayState mode, String pointVal) {
        this.mode = mode;
        // The pen is lifted before the tool changes.
        this.pointerActive = false;
        sendPenState(this.pointerActive);
        this.pointValue = pointVal;
        SlideOverlayView.sendPoint(pointVal);
        this.offsetX = 16383;
        this.offsetY = 16383;
        // Clearing the last position makes sure the centre position is sent even if it matches the
        // previous one.
        this.lastX = -1;
        this.lastY = -1;
        sendPosition(this.offsetX, this.offsetY);
    }
    private final int limitX = 32767;
    private final int limitY = 32767;
    int offsetX = 16383;
    int offsetY = 16383;
    /**
     * Tool names sent in Point commands; the three pen fields hold the same value.
     */
    public static String arrowTool = "Arro";
    public static String hideTool = "Hide";
    public static String penTool = "Pen";
    public static String secondPenTool = "Pen";
    public static String thirdPenTool = "Pen";
    Message outgoingMessage;
    int lastX;
    int lastY;
    MessageManager client;

}
