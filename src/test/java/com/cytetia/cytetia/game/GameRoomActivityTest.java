package com.cytetia.cytetia.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;

import com.cytetia.cytetia.AppTest;
import com.cytetia.cytetia.R;
import com.cytetia.cytetia.manager.GameManager;
import com.cytetia.cytetia.model.Broadcast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

public class GameRoomActivityTest extends AppTest {

    @Test
    public void opensRoomAndLeavesOnClose() throws Exception {
        ActivityController<GameRoomActivity> controller = openRoom("r1");
        GameRoomActivity activity = controller.get();
        assertNotNull(activity.mLayoutMain);
        assertNotNull(activity.mInputContainer);
        assertNotNull(activity.mEditText);
        // The shortcuts string array has three entries.
        assertEquals(3, activity.mShortcutList.getCount());

        controller.destroy();
        assertNull(activity.mListView);
        // Leaving is sent during destroy but reaches the server over the socket later, so the test
        // waits for it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.events.contains("room.leave");
            }
        });
        try {
            // A second unbind throws IllegalStateException in ButterKnife, which confirms that
            // onDestroy already unbound.
            activity.mUnbinder.unbind();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void chatsInTheRoom() throws Exception {
        GameRoomActivity activity = openRoom("r1").get();
        // Item 1 of the shortcuts is "Good luck!"; clicking it copies the text into the input.
        activity.mShortcutList.performItemClick(null, 1, 0);
        assertEquals("Good luck!", activity.mEditText.getText().toString());
        activity.findViewById(R.id.send_input).performClick();
        awaitLine(activity, "player: Good luck!");
        assertEquals("", activity.mEditText.getText().toString());

        activity.mEditText.setText(" ");
        activity.findViewById(R.id.send_input).performClick();
        // Running the main looper lets any line the blank input might have caused appear before
        // the next send.
        shadowOf(Looper.getMainLooper()).idle();
        activity.mEditText.setText("again");
        activity.findViewById(R.id.send_input).performClick();
        awaitLine(activity, "player: again");
        // Three lines (the join plus two chats) prove the blank input was never sent.
        assertEquals(3, activity.mListView.getCount());

        Broadcast.Member member = new Broadcast.Member();
        member.nickname = "guest";
        member.event = "member.left_room";
        // Called directly rather than from the server, to reach the left-room text.
        activity.onRoomMemberUpdated(member);
        awaitLine(activity, "guest left the room");

        // The input area starts visible, so the first tap hides it and the second shows it again.
        activity.mListView.performItemClick(null, 0, 0);
        assertEquals(View.GONE, activity.mInputContainer.getVisibility());
        activity.mListView.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, activity.mInputContainer.getVisibility());
    }

    @Test
    public void roomStatesAdvanceRoutersAndPlaySounds() throws Exception {
        openRoom("r1");
        Field soundPool = GameManager.class.getDeclaredField("mSoundPool");
        soundPool.setAccessible(true);
        final ShadowSoundPool sounds = shadowOf((SoundPool) soundPool.get(GameManager.getInstance()));
        // Joining reported "idle", so the room waits in StandbyRouter.
        for (String state : new String[]{"playing", "standby", "playing", "crawling", "crawl.succeed",
                "idle", "standby", "playing", "crawl.failed", "crawling", "idle", "standby", "playing"}) {
            server.setState("r1", state);
        }
        // Sounds play only on switches the routers accept. Of the four playing and two crawling
        // states sent, only three ready-go sounds and one take sound are expected.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sounds.getResourcePlaybacks(R.raw.readygo).size() == 3;
            }
        });
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.take).size());
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.result_succeed).size());
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.result_failed).size());

        int[] raws = {R.raw.readygo, R.raw.move, R.raw.whistle, R.raw.take, R.raw.result_succeed, R.raw.result_failed};
        // raws is indexed by the sound id itself, so this holds only while the ids run from 0 in
        // this order.
        for (int id = GameManager.SOUND_READY_GO; id <= GameManager.SOUND_RESULT_FAILED; id++) {
            // Clearing past playbacks leaves each count at exactly the one from this call.
            sounds.clearPlayed();
            GameManager.getInstance().playSound(id);
            assertEquals(1, sounds.getResourcePlaybacks(raws[id]).size());
        }
    }
}
