/*
 * Keeps one process-wide game connection: initialize creates the singleton and preloads six
 * sounds, and getInstance returns it. start copies the server config, opens a WebSocket and logs
 * in to the live service. On open the socket sends "auth"; the "auth.ok" reply starts a ping
 * heartbeat and rejoins the remembered room. Later JSON messages are parsed and fanned out to
 * registered GameObservers. Registering an observer while a token is stored re-fetches the config
 * and restarts when the socket is not connected.
 */
package com.cytetia.cytetia.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.gson.Gson;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.cytetia.cytetia.R;
import com.cytetia.cytetia.model.Broadcast;
import com.cytetia.cytetia.model.ConfigResult;
import com.cytetia.cytetia.model.GameConfig;
import com.cytetia.cytetia.model.Room;
import com.cytetia.cytetia.utils.Logger;
import com.cytetia.cytetia.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class GameManager {

    /**
     * The SOUND_ constants index soundIds in the order the constructor loads the raw resources, so
     * playSound accepts only 0 to 5; any other id throws ArrayIndexOutOfBoundsException.
     */
    public final static int SOUND_READY_GO = 0;
    public final static int SOUND_MOVE = 1;
    public final static int SOUND_WHISTLE = 2;
    public final static int SOUND_TAKE = 3;
    public final static int SOUND_RESULT_SUCCEED = 4;
    public final static int SOUND_RESULT_FAILED = 5;

    public String wsUrl;
    public String token;
    public String liveIdentifier;
    public String liveSignature;


    private static GameManager instance;

    /**
     * Observers are notified while iterating a snapshot, so one can register or unregister during
     * a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<GameObserver> observers;

    private Context context;
    private SoundPool mSoundPool;
    private Timer heartbeatTimer;
    private WebSocket webSocket;
    /**
     * Set true in onOpen and false in onClosed or onFailure; checkConnection reads it to decide
     * whether to reconnect.
     */
    private boolean connected;
    /**
     * Remembered so the room is rejoined after each successful auth; leaveRoom clears it.
     */
    private String roomId;

    private int[] soundIds = new int[6];

    /**
     * Calling this before initialize throws, so initialize must run first.
     */
    public static synchronized GameManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Game manager is not initialized");
        }
        return instance;
    }

    /**
     * Later calls keep the first instance and the Context it was built with.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new GameManager(context);
        }
    }

    public void playSound(int id) {
        // Plays at full left and right volume, priority 0, no loop, normal rate.
        mSoundPool.play(soundIds[id], 1, 1, 0, 0, 1);
    }

    /**
     * config.liveConfig must be non-null. If ws or token is null the socket step silently does
     * nothing, but the live login still runs.
     */
    public void start(GameConfig config) {
        wsUrl = config.ws;
        token = config.token;
        liveIdentifier = config.liveConfig.identifier;
        liveSignature = config.liveConfig.signature;
        connectWebSocket();
        connectLive();
    }

    public void registerObserver(GameObserver observer) {
        observers.add(observer);
        // The token check is on the stored preference, not on the token field set by start.
        if (TextUtils.isNotBlank(PreferenceManager.getInstance().token())) {
            checkConnection();
        }
    }

    public void unregisterObserver(GameObserver observer) {
        observers.remove(observer);
    }

    public void joinRoom(String roomId) {
        // The room is joined again after each "auth.ok". Sending does nothing until start has
        // created a socket.
        this.roomId = roomId;
        if (webSocket != null) {
            Map<String, String> param = new HashMap<>();
            param.put("event", "room.join");
            param.put("room_id", roomId);
            webSocket.send(new Gson().toJson(param));

            Logger.d("cytetia-debug", new Gson().toJson(param));
        }
    }

    public void leaveRoom() {
        // Cleared before sending, so an "auth.ok" arriving later does not rejoin the room.
        roomId = null;
        if (webSocket != null) {
            Map<String, String> param = new HashMap<>();
            param.put("event", "room.leave");
            webSocket.send(new Gson().toJson(param));
            Logger.d("cytetia-debug", new Gson().toJson(param));
        }
    }

    public void sendBroadcast(String text) {
        if (webSocket != null) {
            Map<String, String> param = new HashMap<>();
            param.put("event", "room.broadcast");
            param.put("text", text);
            webSocket.send(new Gson().toJson(param));
            Logger.d("cytetia-debug", new Gson().toJson(param));
        }
    }

    private GameManager(Context context) {
        this.context = context;
        observers = new CopyOnWriteArrayList<>();
        // With a limit of one stream, starting a new sound stops the one already playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        int[] soundResources = new int[]{R.raw.readygo, R.raw.move, R.raw.whistle,
                R.raw.take, R.raw.result_succeed, R.raw.result_failed};

        for (int i = 0; i < soundResources.length; i++) {
            soundIds[i] = mSoundPool.load(this.context, soundResources[i], 1);
        }
    }

    private void connectLive() {
        // Both results are only logged; nothing retries or tells observers about a failed login.
        ILiveLoginManager.getInstance().iLiveLogin(liveIdentifier, liveSignature, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.d("cytetia-debug", data.toString());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.d("cytetia-debug", errMsg);
            }
        });
    }

    private void connectWebSocket() {
        if (wsUrl == null || token == null) {
            return;
        }
        // Any earlier socket is cancelled so only one connection sends and receives at a time.
        if (webSocket != null) {
            webSocket.cancel();
        }
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();

        Request request = new Request.Builder()
                .url(wsUrl)
                .build();

        // OkHttp calls these listener methods on its own threads, so observers are notified off
        // the main thread.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Logger.d("cytetia-debug", "Global ws connected!");
                connected = true;
                // Auth goes on the socket passed to the callback, which is the one that just
                // opened.
                sendAuth(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Logger.d("cytetia-debug", "Global ws received: " + text);
                handleMessage(text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Logger.d("cytetia-debug", "Global ws closed: " + reason);
                connected = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Logger.d("cytetia-debug", "Failure: " + t.getMessage());
                connected = false;
            }
        });

    }

    /**
     * Returns true for a recognised event. A message that is not JSON, or has no "event" string,
     * returns false through the JSONException branch, as does any unknown event.
     */
    private boolean handleMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String event = jsonObject.getString("event");
            if ("auth.ok".equals(event)) {
                startHeartbeat();
                // Rejoins after each re-auth, so a reconnect restores room membership without the
                // caller acting.
                if (roomId != null) {
                    joinRoom(roomId);
                }
                return true;
            } else if ("room_state_updated".equals(event)) {
                notifyRoomStateUpdated(new Gson()
                        .fromJson(jsonObject.getJSONObject("room").toString(), Room.class));
                return true;
            } else if ("room_broadcast.text".equals(event)) {
                notifyBroadcastReceived(new Gson()
                        .fromJson(jsonObject.toString(), Broadcast.class));
                return true;
            } else if ("member.joined_room".equals(event) || "member.left_room".equals(event)) {
                notifyRoomMemberUpdated(new Gson()
                        .fromJson(jsonObject.toString(), Broadcast.Member.class));
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    private void sendAuth(WebSocket webSocket) {
        if (webSocket != null) {
            Map<String, String> param = new HashMap<>();
            param.put("event", "auth");
            param.put("token", token);
            webSocket.send(new Gson().toJson(param));
        }
    }

    private void startHeartbeat() {
        // The old timer is cancelled first, so repeated "auth.ok" replies never stack heartbeats.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendPing();
            }
        }, 0, 5000);
    }

    private void notifyRoomStateUpdated(Room room) {
        for (GameObserver observer : observers) {
            observer.onRoomStateUpdated(room);
        }
    }

    private void notifyRoomMemberUpdated(Broadcast.Member member) {
        for (GameObserver observer : observers) {
            observer.onRoomMemberUpdated(member);
        }
    }

    private void notifyBroadcastReceived(Broadcast broadcast) {
        for (GameObserver observer : observers) {
            observer.onBroadcastReceived(broadcast);
        }
    }

    private void sendPing() {
        if (webSocket != null) {
            Map<String, String> param = new HashMap<>();
            param.put("event", "ping");
            webSocket.send(new Gson().toJson(param));
            Logger.d("cytetia-debug", "heart beat：" + new Gson().toJson(param));
        }
    }

    /**
     * Does nothing while connected. Otherwise it fetches a fresh config and calls start with
     * config.app. Errors are ignored, so the next attempt comes only from another
     * registerObserver.
     */
    private void checkConnection() {
        Logger.e("checkConnection");
        if (!connected) {
            HttpMethods.getInstance().updateConfig(new Subscriber<ConfigResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ConfigResult config) {
                    start(config.app);
                }
            });
        }
    }

}
