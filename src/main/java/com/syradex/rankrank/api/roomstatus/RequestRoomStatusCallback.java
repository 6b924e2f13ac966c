/*
 * Callback receiving the room state as a plain int, or an exception.
 */
package com.syradex.rankrank.api.roomstatus;

public interface RequestRoomStatusCallback {
    void callBack(int roomState);

    void onException(Exception ex);
}
