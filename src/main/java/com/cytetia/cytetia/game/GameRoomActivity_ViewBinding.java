/*
 * Binds GameRoomActivity's views and click handlers from a root view, and undoes that binding in
 * unbind. The constructor fills the activity's view fields and wires item clicks on the two lists
 * to clickSession and clickShortcut, and the send button to sendInput. It keeps the three
 * clickable views so unbind can detach their listeners. unbind may run only once per binding.
 */
package com.cytetia.cytetia.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetia.cytetia.R;
import com.cytetia.cytetia.view.HorizontalListView;

public class GameRoomActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then treats a null target as a second unbind and throws.
     */
    private GameRoomActivity target;
    private View listView;
    private View shortcutView;
    private View sendButton;

    @UiThread
    public GameRoomActivity_ViewBinding(GameRoomActivity target) {
        // The window's decor view is the root of the whole activity layout, so every id is
        // searched across the full window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GameRoomActivity_ViewBinding(final GameRoomActivity target, View source) {
        this.target = target;
        target.mLayoutMain = Utils.findRequiredViewAsType(source, R.id.game_room_root, "field 'mLayoutMain'", FrameLayout.class);
        target.mInputContainer = Utils.findRequiredView(source, R.id.input_container, "field 'mInputContainer'");
        // Required lookups throw with this description if the id is missing, so a bound field is
        // never left null.
        // The view is kept because unbind clears its listener after the target fields are already
        // null.
        listView = Utils.findRequiredView(source, R.id.game_detail_list, "field 'mListView' and method 'clickSession'");
        // castView fails with the given description if the view found is not a ListView, instead
        // of a later ClassCastException.
        target.mListView = Utils.castView(listView, R.id.game_detail_list, "field 'mListView'", ListView.class);
        ((AdapterView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.clickSession(position);
            }
        });
        shortcutView = Utils.findRequiredView(source, R.id.input_shortcut, "field 'mShortcutList' and method 'clickShortcut'");
        target.mShortcutList = Utils.castView(shortcutView, R.id.input_shortcut, "field 'mShortcutList'", HorizontalListView.class);
        ((AdapterView) shortcutView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.clickShortcut(position);
            }
        });
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.input_field, "field 'mEditText'", EditText.class);
        // The send button has no field on the activity; it is looked up only to attach the click
        // handler.
        sendButton = Utils.findRequiredView(source, R.id.send_input, "method 'sendInput'");
        // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has
        // been handled, so a quick double tap sends once.
        sendButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sendInput();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameRoomActivity target = this.target;
        // A second unbind call fails fast here instead of hitting null views below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLayoutMain = null;
        target.mInputContainer = null;
        target.mListView = null;
        target.mShortcutList = null;
        target.mEditText = null;

        ((AdapterView) listView).setOnItemClickListener(null);
        listView = null;
        ((AdapterView) shortcutView).setOnItemClickListener(null);
        shortcutView = null;
        sendButton.setOnClickListener(null);
        sendButton = null;
    }
}
