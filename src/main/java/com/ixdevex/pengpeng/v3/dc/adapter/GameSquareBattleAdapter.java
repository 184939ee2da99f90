/*
 * Feeds a horizontal strip of battle banner images from a list of URLs. All items share one size,
 * taken from the screen width at construction, and each item opens the single clickUrl when one is
 * set. The caller supplies the list, changes it in place and calls notifyDataSetChanged. clickUrl
 * is read during binding, so it must be set before that refresh.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.game.game.GameEngine;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;

import java.util.List;

public class GameSquareBattleAdapter extends RecyclerView.Adapter {

    /**
     * Held as the caller's own list instance, so its contents appear here after the caller
     * notifies the adapter.
     */
    public List<String> items;
    BaseManager manager;
    private int designWidth = 564;
    private int designHeight = 282;
    /**
     * Computed once in the constructor and applied to every holder.
     */
    private int itemWidth;
    private int itemHeight;
    String clickUrl;

    public GameSquareBattleAdapter(BaseManager manager, List<String> items) {
        this.items = items;
        this.manager = manager;
        itemWidth = getItemWidth(manager.context);
        itemHeight = getItemHeight(manager.context);
    }

    /**
     * 78% of the screen width, truncated to int, minus a dp24 margin on each side. For example, on
     * a 1080 px screen with dp24 at 72 px, (int) 842.4 = 842, and 842 minus 144 gives 698.
     */
    private int getItemWidth(Activity activity) {
        return (int) (CommonUiUtils.getScreenWidth(activity)*0.78) - activity.getResources().getDimensionPixelSize(R.dimen.dp24) * 2;
    }

    /**
     * Keeps the 564:282 design ratio, which is 2:1. Continuing the example, 698 * 282 / 564 = 349.
     */
    public int getItemHeight(Activity activity) {
        return getItemWidth(activity) * designHeight / designWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Reports zero items when Utils.isListEmpty says the list is empty, so an empty strip
        // binds nothing.
        return Utils.isListEmpty(items) ? 0 : items.size();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the image's layout params come from its container in the
        // layout file.
        View itemView = View.inflate(parent.getContext(), R.layout.item_view_game_square_battle, null);
        return new ViewHolder(itemView);
    }

    public void bindItem(final ViewHolder holder, int position) {
        if (holder != null) {
            final String imageUrl = items.get(position);
            holder.bindImage(imageUrl);
        }
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        public void bindView(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.iv_content_item_game_square_battle);

            // This cast requires the image's container in item_view_game_square_battle to be a
            // FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            image.setLayoutParams(layoutParams);
        }

        public void bindImage(String url) {
            ImageLoaderPP.getInstance().displayImageWithResId(image, url, R.drawable.img_banner);
            // The listener is set only for a non-empty clickUrl. Otherwise any listener the holder
            // already had is cleared.
            final String targetUrl = clickUrl;
            if (targetUrl != null && !"".equals(targetUrl)) {
                image.setOnClickListener(new OnFastClickListener() {
                    @Override
                    public void onClicked(View v) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_gamecenter_ppbattle_banner_click"));
                        GameEngine.openGameByUrl(manager.context, targetUrl);
                    }
                });
            } else {
                image.setOnClickListener(null);
            }
        }
    }
}
