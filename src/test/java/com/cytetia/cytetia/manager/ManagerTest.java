package com.cytetia.cytetia.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytetia.cytetia.AppTest;
import com.cytetia.cytetia.controller.IApplication;
import com.cytetia.cytetia.model.Broadcast;
import com.cytetia.cytetia.model.ConfigResult;
import com.cytetia.cytetia.model.GameConfig;
import com.cytetia.cytetia.model.Room;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import rx.observers.TestSubscriber;

public class ManagerTest extends AppTest {
    /**
     * Synchronized because the observer callbacks and the test thread both touch the list.
     */
    private final List<String> mNotified = Collections.synchronizedList(new ArrayList<String>());

    private final Callable<Boolean> mPinged = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return server.events.contains("ping");
        }
    };

    private GameObserver observer(final String name) {
        return new GameObserver() {
            @Override
            public void onRoomStateUpdated(Room room) {
                mNotified.add(name + " room " + room.id + " " + room.state);
            }

            @Override
            public void onRoomMemberUpdated(Broadcast.Member member) {
                mNotified.add(name + " " + member.event + " " + member.nickname);
                // Unregistering from inside the callback also checks that the other observers
                // still get the same event.
                if (member.event.equals("member.left_room")) {
                    GameManager.getInstance().unregisterObserver(this);
                }
            }

            @Override
            public void onBroadcastReceived(Broadcast broadcast) {
                mNotified.add(name + " " + broadcast.member.nickname + ": " + broadcast.text);
            }
        };
    }

    private static TestSubscriber<ConfigResult> fetchConfig(String loginToken) {
        saveLogin(loginToken);
        TestSubscriber<ConfigResult> subscriber = new TestSubscriber<>();
        HttpMethods.getInstance().updateConfig(subscriber);
        subscriber.awaitTerminalEvent(5, TimeUnit.SECONDS);
        return subscriber;
    }

    @Test
    public void startAuthenticatesBeforeHeartbeatAndLogsInToLive() throws Exception {
        GameConfig config = fetchConfig(LOGIN_TOKEN).getOnNextEvents().get(0).app;
        String socketToken = config.token;
        config.token = "refused";
        GameManager.getInstance().start(config);
        Thread.sleep(1000);
        // The refused token is one the server does not know. After a second, its auth is still the
        // only event, so nothing else is sent before authentication succeeds.
        assertEquals(Arrays.asList("auth"), server.events);

        config.token = socketToken;
        GameManager.getInstance().start(config);
        await(mPinged);
        // Both auths come before the first ping, so the heartbeat waits for an accepted auth.
        assertEquals(Arrays.asList("auth", "auth", "ping"), server.events.subList(0, 3));
        boolean liveLogin = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cytetia-debug")) {
            liveLogin |= item.msg.equals("live login: " + NICKNAME);
        }
        assertTrue(liveLogin);
    }

    @Test
    public void reconnectsFromSavedLogin() throws Exception {
        saveLogin(LOGIN_TOKEN);
        // Only a saved login is set up, and start is never called; registering an observer is
        // enough for the manager to connect and ping.
        GameManager.getInstance().registerObserver(observer("A"));
        await(mPinged);
        GameManager.getInstance().registerObserver(observer("B"));
        Thread.sleep(500);
        // A second observer within half a second adds no second auth, so the connection is reused.
        assertEquals(1, Collections.frequency(server.events, "auth"));

        Throwable refused = fetchConfig("unknown").getOnErrorEvents().get(0);
        // The server answers an unknown login with 401, which isAuthFailed reports as an auth
        // failure.
        assertTrue(((ApiException) refused).isAuthFailed());
    }

    @Test
    public void dispatchesEventsToObserversInOrder() throws Exception {
        GameManager manager = GameManager.getInstance();
        manager.registerObserver(observer("A"));
        manager.registerObserver(observer("B"));
        // Joining is requested before start; the expected room and member events show that the
        // join is still carried out once connected.
        manager.joinRoom("r1");
        manager.start(fetchConfig(LOGIN_TOKEN).getOnNextEvents().get(0).app);
        await(mPinged);
        manager.sendBroadcast("hi");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mNotified.size() == 6;
            }
        });
        // Each event reaches A before B: first the room state idle (no state was set), then the
        // join, then the chat.
        assertEquals(Arrays.asList("A room r1 idle", "B room r1 idle",
                "A member.joined_room player", "B member.joined_room player",
                "A player: hi", "B player: hi"), mNotified);

        Method handleMessage = GameManager.class.getDeclaredMethod("handleMessage", String.class);
        handleMessage.setAccessible(true);
        // A known event returns true and is dispatched. Malformed JSON, an empty object and an
        // unknown event return false and notify no one.
        assertTrue((Boolean) handleMessage.invoke(manager, "{\"event\":\"member.left_room\",\"nickname\":\"guest\"}"));
        for (String dropped : new String[]{"not json", "{}", "{\"event\":\"unknown\"}"}) {
            assertFalse((Boolean) handleMessage.invoke(manager, dropped));
        }
        assertEquals(Arrays.asList("A member.left_room guest", "B member.left_room guest"),
                mNotified.subList(6, mNotified.size()));
    }

    @Test
    public void globalRouterStartsViewIntents() {
        Application application = (Application) IApplication.getContext();
        assertTrue(GlobalRouter.handle("https://example.com/room"));
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/room", intent.getDataString());
        // The flags are exactly FLAG_ACTIVITY_NEW_TASK, which starting an activity from an
        // application context requires.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        assertFalse(GlobalRouter.handle(null));
        shadowOf(application).checkActivities(true);
        // With Robolectric checking for a matching activity, none resolves the view intent, and
        // handle must answer false instead of throwing.
        assertFalse(GlobalRouter.handle("https://example.com/room"));
    }
}
