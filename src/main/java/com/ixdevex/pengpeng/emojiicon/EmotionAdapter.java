/*
 * Shows an array of ChatEmotionModel items as fixed-size square image cells, loading each item's
 * bitmap from a file through ImageCacheManager.
 */
package com.ixdevex.pengpeng.emojiicon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.chat.ChatEmotionModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.RecyleImageView;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;

class EmotionAdapter extends ArrayAdapter<ChatEmotionModel> {


    /**
     * Field initializers run after the ArrayAdapter constructor, so getContext is already set
     * here. One square params object is shared by all cells.
     */
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.emotion_cell),getContext().getResources().getDimensionPixelOffset(R.dimen.emotion_cell));

    public EmotionAdapter(Context context,ChatEmotionModel[] data) {
        super(context, R.layout.emotion_view ,data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyleImageView imageView = new RecyleImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ChatEmotionModel model = getItem(position);
        if(model!=null){
            // Uses the PNG path when that file exists, otherwise the model's other path. A null
            // item yields an image view with no bitmap.
            if(Utils.fileExists(model.getPngPath())){
                imageView.setImageBitmap(ImageCacheManager.getInstance().loadFile(model.getPngPath()));
            }else{
                imageView.setImageBitmap(ImageCacheManager.getInstance().loadFile(model.getPath()));
            }
        }
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }
}
