/*
 * Goes through the real click paths. A shortcut item click fills the input, the send button
 * broadcasts it, and its echo must end the list.
 */
package com.cytetia.cytetia;

import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cytetia.cytetia.game.GameRoomActivity;

import org.junit.Test;

/**
 * The app's start, run apart from the tests: the host opens the room screen against the stand-in
 * game server, a shortcut phrase is sent, and what the room shows is printed.
 */
public class RoomStart extends AppTest {
    @Test
    public void start() throws Exception {
        GameRoomActivity activity = openRoom("lobby").get();
        ((AdapterView) activity.findViewById(R.id.input_shortcut)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.send_input).performClick();
        // The echo arrives as nickname plus text, e.g. "player: " followed by the first shortcut.
        awaitLine(activity, NICKNAME + ": " + activity.getResources().getStringArray(R.array.shortcuts)[0]);
        ListAdapter lines = ((ListView) activity.findViewById(R.id.game_detail_list)).getAdapter();
        // Prints in list order: the joined line first, then the echoed phrase.
        for (int i = 0; i < lines.getCount(); i++) {
            System.out.println("room shows: " + lines.getItem(i));
        }
    }
}
