/*
 * Grid adapter for game square items: each cell shows an icon, a name and a description, and both
 * the rank view and the whole cell open the item's rankUrl through GameEngine. Before opening, a
 * click logs a statistics event whose name depends on the recent flag. The flag is read when the
 * click happens, not when the cell is bound, so calling setRecent after rows are bound changes the
 * events those rows log. getView reuses one ViewHolder per cell through the view tag.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.game.game.GameEngine;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.widget.RoundCornerImageView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;

import java.util.List;

public class GameSquareGamesAdapter extends PengBaseAdapter<GameSquareItem> {
    private String urlPrefix = "games.example/n-gamecenter/detail.html?appid=";
    /**
     * False selects the hot-game event names on click and true the recent ones;
     * GameSquareGamesHolder sets it to true.
     */
    boolean recent = false;

    public GameSquareGamesAdapter(BaseManager adapterManager, List<GameSquareItem> datas) {
        super(adapterManager, datas);
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }

    @Override
    public int getCount() {
        // No cap is applied, so every entry in datas gets a cell.
        int size = datas.size();
        return size;
    }

    /**
     * Standard holder reuse: a new row stores its ViewHolder in the view tag, and a recycled row
     * hands it back. bindItem runs on every call, so every field and listener is set again for
     * the given position.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder((BaseManager) adapterManager);
            view = holder.createView(inflater, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.bindItem(datas.get(position));
        return view;
    }

    /**
     * Holds one cell's child views; each cell keeps one instance in its tag, and it is rebound for
     * whatever position the cell shows.
     */
    class ViewHolder extends BaseHolder {
        private LinearLayout itemLayout;
        private RoundCornerImageView icon;
        private TextView nameText;
        private TextView descText;
        private TextView rankView;

        public ViewHolder(BaseManager manager) {
            super(manager);
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
            // Inflated with no parent; setView caches the five child views so bindItem never
            // searches the view tree again.
            view = inflater.inflate(R.layout.item_game_center_games, null);
            setView(view);
            return view;
        }

        @Override
        public void setView(View view) {
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_games_item);
            icon = (RoundCornerImageView) view.findViewById(R.id.gameIcon);
            nameText = (TextView) view.findViewById(R.id.nameText);
            descText = (TextView) view.findViewById(R.id.descText);
            rankView = (TextView) view.findViewById(R.id.rankView);
        }

        public void bindItem(GameSquareItem item) {
            ImageLoaderPP.getInstance().displayImageWithResId(icon, item.getIcon(), 2130837840);
            nameText.setText(item.getName());
            descText.setText(item.getDesc());

            // Copied into a final local so the anonymous listeners below capture the URL of the
            // item bound now.
            final String rankUrl = item.rankUrl;

            rankView.setOnClickListener(new OnFastClickListener() {
                @Override
                public void onClicked(View v) {
                    if (recent) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_gamecenter_recent_start"));
                    } else {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_gamecenter_hot_game_start"));
                    }
                    GameEngine.openGameByUrl(manager.context, rankUrl);
                }
            });

            // A tap anywhere in the cell logs a different event from the rank view, so the
            // statistics tell the two entry points apart, while both open the same rankUrl.
            itemLayout.setOnClickListener(new OnFastClickListener() {
                @Override
                public void onClicked(View v) {
                    if (recent) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_gamecenter_recent"));
                    } else {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_gamecenter_hot_game_click"));
                    }
                    GameEngine.openGameByUrl(manager.context, rankUrl);
                }
            });
        }

    }
}
