package com.cytetia.cytetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cytetia.cytetia.controller.IApplication;
import com.cytetia.cytetia.game.GameRoomActivity;
import com.cytetia.cytetia.manager.GameManager;
import com.cytetia.cytetia.manager.PreferenceManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as its host does, against the stand-in game server, with a login it knows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String LOGIN_TOKEN = "login-token";
    protected static final String NICKNAME = "player";

    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(IApplication.getContext().getString(R.string.api_url));
        server.addLogin(LOGIN_TOKEN, NICKNAME);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Clearing the private static instance by reflection keeps one test's GameManager state
        // out of the next.
        Field instance = GameManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static void saveLogin(String token) {
        // commit writes before returning, so the token is in place for the next read.
        IApplication.getContext().getSharedPreferences(PreferenceManager.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(PreferenceManager.KEY_TOKEN, token).commit();
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds 50 ms apart, about five seconds, idling the main looper each round so
        // posted work such as addSession lines runs.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a condition that never held fails the test.
        assertTrue(condition.call());
    }

    protected ActivityController<GameRoomActivity> openRoom(String roomId) throws Exception {
        saveLogin(LOGIN_TOKEN);
        ActivityController<GameRoomActivity> controller = Robolectric.buildActivity(GameRoomActivity.class,
                new Intent().putExtra(GameRoomActivity.EXTRA_ROOM_ID, roomId)).setup();
        // The joined line, e.g. "player joined the room", shows the join reached the server and
        // came back.
        awaitLine(controller.get(), NICKNAME + " joined the room");
        return controller;
    }

    protected static void awaitLine(Activity activity, final String line) throws Exception {
        final ListAdapter lines = ((ListView) activity.findViewById(R.id.game_detail_list)).getAdapter();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the last line is compared, so an earlier match does not count.
                return lines.getCount() > 0 && line.equals(lines.getItem(lines.getCount() - 1));
            }
        });
    }
}
