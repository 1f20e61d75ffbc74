/*
 * Callbacks GameManager invokes for each parsed socket event, on the socket's callback thread.
 */
package com.cytetia.cytetia.manager;

import com.cytetia.cytetia.model.Broadcast;
import com.cytetia.cytetia.model.Room;

public interface GameObserver {
    void onRoomStateUpdated(Room room);
    void onRoomMemberUpdated(Broadcast.Member member);
    void onBroadcastReceived(Broadcast broadcast);
}
