/*
 * Shows one page of emojis as a seven-column GridView fed by EmojiAdapter, and reports taps to the
 * listener given to newInstance. The last grid position is raised as onEmojiconBackspaceClicked.
 * Any other position is cast to Emojicon and raised as onEmojiconClicked.
 */
package com.ixdevex.pengpeng.emojiicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixdevex.pengpeng.emojiicon.emoji.Emojicon;

/**
 * One page of the emoji picker: a grid of the page's emojis whose last cell is the delete key.
 */
public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);

        void onEmojiconBackspaceClicked();
    }

    private Emojicon[] data;
    private OnEmojiconClickedListener listener;

    /**
     * The array and the listener go into fields, not into the arguments Bundle, so they are set
     * only on instances made through this factory.
     */
    public static EmojiconGridFragment newInstance(Emojicon[] emojicons, OnEmojiconClickedListener listener) {
        EmojiconGridFragment f = new EmojiconGridFragment();
        f.data = emojicons;
        f.listener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        // A null array is swapped for an empty one, so the adapter always gets a non-null array.
        grid.setAdapter(new EmojiAdapter(getActivity(), data == null ? new Emojicon[0] : data));
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener a tap does nothing, not even the delete key.
        if (listener == null) {
            return;
        }
        // EmojiAdapter draws the last cell as the delete key
        if (position == parent.getCount() - 1) {
            listener.onEmojiconBackspaceClicked();
        } else {
            listener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
        }
    }
}
