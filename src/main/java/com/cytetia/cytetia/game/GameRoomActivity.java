/*
 * Room screen: it binds its views, registers with GameManager and joins the room named by the
 * room_id extra, and on destroy it leaves, unregisters and unbinds. Member and chat events arrive
 * through the GameObserver callbacks and become lines in the session list. Room states go through
 * the current StateRouter, and each router switch plays that state's sound.
 */
package com.cytetia.cytetia.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytetia.cytetia.R;
import com.cytetia.cytetia.manager.GameManager;
import com.cytetia.cytetia.manager.GameObserver;
import com.cytetia.cytetia.model.Broadcast;
import com.cytetia.cytetia.model.Room;
import com.cytetia.cytetia.utils.TextUtils;
import com.cytetia.cytetia.view.HorizontalListView;

public class GameRoomActivity extends Activity implements GameObserver {
    public static final String EXTRA_ROOM_ID = "room_id";

    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by unbind in onDestroy, so they
     * must not be used after destroy.
     */
    FrameLayout mLayoutMain;
    View mInputContainer;
    ListView mListView;
    HorizontalListView mShortcutList;
    EditText mEditText;

    Unbinder mUnbinder;
    private ArrayAdapter<String> mSessionAdapter;
    private String[] mShortcuts;
    /**
     * Starts as the idle router; onRoomStateUpdated replaces it with a fresh instance of whatever
     * class the current router returns.
     */
    private StateRouter mRouter = new IdleStateRouter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_room);
        mUnbinder = ButterKnife.bind(this);
        mSessionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mSessionAdapter);
        mShortcuts = getResources().getStringArray(R.array.shortcuts);
        mShortcutList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_gallery_item, mShortcuts));
        GameManager.getInstance().registerObserver(this);
        GameManager.getInstance().joinRoom(getIntent().getStringExtra(EXTRA_ROOM_ID));
    }

    @Override
    protected void onDestroy() {
        GameManager.getInstance().leaveRoom();
        GameManager.getInstance().unregisterObserver(this);
        mUnbinder.unbind();
        super.onDestroy();
    }

    /**
     * position is ignored: any tap on a session line toggles the input area between VISIBLE and
     * GONE.
     */
    void clickSession(int position) {
        mInputContainer.setVisibility(mInputContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void clickShortcut(int position) {
        mEditText.setText(mShortcuts[position]);
    }

    void sendInput() {
        String text = mEditText.getText().toString();
        // Blank input (null, empty or only whitespace) is neither sent nor cleared.
        if (TextUtils.isNotBlank(text)) {
            GameManager.getInstance().sendBroadcast(text);
            mEditText.setText("");
        }
    }

    @Override
    public void onRoomStateUpdated(Room room) {
        // null means the current router stays; otherwise the router class for the new state is
        // created through its no-argument constructor.
        Class next = mRouter.handle(room.state);
        if (next == null) {
            return;
        }
        try {
            mRouter = (StateRouter) next.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Sounds play only after a switch, because a rejected state returned early above; states
        // other than these four switch silently.
        switch (room.state) {
            case StateRouter.PLAYING:
                GameManager.getInstance().playSound(GameManager.SOUND_READY_GO);
                break;
            case StateRouter.CRAWLING:
                GameManager.getInstance().playSound(GameManager.SOUND_TAKE);
                break;
            case StateRouter.CRAWL_SUCCEED:
                GameManager.getInstance().playSound(GameManager.SOUND_RESULT_SUCCEED);
                break;
            case StateRouter.CRAWL_FAILED:
                GameManager.getInstance().playSound(GameManager.SOUND_RESULT_FAILED);
                break;
        }
    }

    @Override
    public void onRoomMemberUpdated(Broadcast.Member member) {
        // Any event other than member.joined_room gets the left-room text, e.g. guest with
        // member.left_room gives "guest left the room".
        addSession(getString("member.joined_room".equals(member.event)
                ? R.string.member_joined : R.string.member_left, member.nickname));
    }

    @Override
    public void onBroadcastReceived(Broadcast broadcast) {
        addSession(broadcast.member.nickname + ": " + broadcast.text);
    }

    private void addSession(final String line) {
        // Posting to the UI thread lets the observer callbacks be called from any thread, since
        // adding to the adapter redraws the ListView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSessionAdapter.add(line);
            }
        });
    }
}
