// Stand-in for the game server, which is not part of this code: it serves the app's protocol
// (../shared/JOBS.md) over okhttp's mockwebserver, at the address of the app's api_url setting.
package com.cytetia.cytetia;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cytetia.cytetia.model.Broadcast;
import com.cytetia.cytetia.model.Room;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer extends Dispatcher {
    private static final Gson GSON = new Gson();

    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final MockWebServer mServer = new MockWebServer();
    private final Map<String, String> mLogins = new HashMap<>();
    private final Map<String, String> mSocketTokens = new HashMap<>();
    private final Map<WebSocket, String> mMembers = new HashMap<>();
    private final Map<WebSocket, String> mRooms = new HashMap<>();
    private final Map<String, String> mStates = new HashMap<>();

    public GameServer(String apiUrl) throws IOException {
        HttpUrl url = HttpUrl.get(apiUrl);
        mServer.setDispatcher(this);
        mServer.start(InetAddress.getByName(url.host()), url.port());
    }

    public synchronized void addLogin(String loginToken, String nickname) {
        mLogins.put(loginToken, nickname);
    }

    public synchronized void setState(String roomId, String state) {
        mStates.put(roomId, state);
        toRoom(roomId, roomState(roomId));
    }

    public void stop() throws IOException {
        synchronized (this) {
            for (WebSocket socket : mMembers.keySet()) {
                socket.close(1001, null);
            }
        }
        mServer.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url.encodedPath().equals("/ws")) {
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onMessage(WebSocket socket, String text) {
                    receive(socket, GSON.fromJson(text, Map.class));
                }

                @Override
                public void onClosing(WebSocket socket, int code, String reason) {
                    socket.close(1000, null);
                    leave(socket);
                }
            });
        }
        String nickname = mLogins.get(url.queryParameter("token"));
        if (nickname == null) {
            return new MockResponse().setResponseCode(401);
        }
        String socketToken = UUID.randomUUID().toString();
        mSocketTokens.put(socketToken, nickname);
        return new MockResponse().setBody(String.format("{\"app\":{\"ws\":\"ws://%s:%d/ws\",\"token\":\"%s\","
                + "\"liveConfig\":{\"identifier\":\"%s\",\"signature\":\"%s\"}}}",
                url.host(), url.port(), socketToken, nickname, UUID.randomUUID()));
    }

    private synchronized void receive(WebSocket socket, Map<String, String> message) {
        String event = message.get("event");
        events.add(event);
        if ("auth".equals(event) && mSocketTokens.containsKey(message.get("token"))) {
            mMembers.put(socket, mSocketTokens.get(message.get("token")));
            socket.send(message("auth.ok", null));
        } else if (!mMembers.containsKey(socket)) {
            return;
        } else if ("room.join".equals(event)) {
            leave(socket);
            mRooms.put(socket, message.get("room_id"));
            socket.send(roomState(message.get("room_id")));
            toRoom(message.get("room_id"), member("member.joined_room", socket));
        } else if ("room.leave".equals(event)) {
            leave(socket);
        } else if ("room.broadcast".equals(event) && mRooms.containsKey(socket)) {
            Broadcast broadcast = new Broadcast();
            broadcast.member = new Broadcast.Member();
            broadcast.member.nickname = mMembers.get(socket);
            broadcast.text = message.get("text");
            toRoom(mRooms.get(socket), message("room_broadcast.text", broadcast));
        }
    }

    private synchronized void leave(WebSocket socket) {
        String roomId = mRooms.remove(socket);
        if (roomId != null) {
            toRoom(roomId, member("member.left_room", socket));
        }
    }

    private String roomState(String roomId) {
        Room room = new Room();
        room.id = roomId;
        room.state = mStates.containsKey(roomId) ? mStates.get(roomId) : "idle";
        return message("room_state_updated", Collections.singletonMap("room", room));
    }

    private String member(String event, WebSocket socket) {
        Broadcast.Member member = new Broadcast.Member();
        member.nickname = mMembers.get(socket);
        return message(event, member);
    }

    private static String message(String event, Object body) {
        JsonObject message = body == null ? new JsonObject() : GSON.toJsonTree(body).getAsJsonObject();
        message.addProperty("event", event);
        return message.toString();
    }

    private void toRoom(String roomId, String message) {
        for (Map.Entry<WebSocket, String> entry : mRooms.entrySet()) {
            if (entry.getValue().equals(roomId)) {
                entry.getKey().send(message);
            }
        }
    }
}
