/*
 * Shows one page of sticker models as a four-column GridView fed by EmotionAdapter. A tap looks up
 * the model at the tapped position and passes it to the listener given to newInstance.
 */
package com.ixdevex.pengpeng.emojiicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixdevex.pengpeng.model.chat.ChatEmotionModel;

/**
 * One page of a sticker package: a grid of its stickers; a tap hands the sticker to the listener.
 */
public class EmotionGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface OnEmotionClickedListener {
        void onEmotionClicked(ChatEmotionModel emotion);
    }

    private ChatEmotionModel[] data;
    private OnEmotionClickedListener listener;

    /**
     * The stickers and the listener are kept in fields rather than in the arguments Bundle, so
     * only instances made here carry them.
     */
    public static EmotionGridFragment newInstance(ChatEmotionModel[] emotions, OnEmotionClickedListener listener) {
        EmotionGridFragment f = new EmotionGridFragment();
        f.data = emotions;
        f.listener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        // A null array becomes an empty one, which gives an empty grid instead of a null adapter
        // input.
        grid.setAdapter(new EmotionAdapter(getActivity(), data == null ? new ChatEmotionModel[0] : data));
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The model is fetched through the adapter view, so the item at that position is whatever
        // EmotionAdapter returns for it.
        ChatEmotionModel model = (ChatEmotionModel) parent.getItemAtPosition(position);
        // The tap is dropped when there is no listener or the adapter gives null for the position.
        if (listener != null && model != null) {
            listener.onEmotionClicked(model);
        }
    }
}
