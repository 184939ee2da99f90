/*
 * Renders each friend-activity entry as a row with avatar, name, relative time, VIP badge and up
 * to three game entries. Taps on those parts open a game, a profile page or the game list. getView
 * creates one Holder per new row view, keeps it as the view's tag and calls bind for every
 * position, so recycled rows reuse their child view references. bind depends on createView having
 * run first, since it uses the inflater and views that createView stores.
 */
package com.ixdevex.pengpeng.v3.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.user.FriendDynamicsGameModel;
import com.ixdevex.pengpeng.model.user.FriendDynamicsModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class FriendDynamicsAdapter extends PengBaseAdapter<FriendDynamicsModel> {

    public FriendDynamicsAdapter(BaseManager manager, List<FriendDynamicsModel> list) {
        super(manager, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view gets its Holder here, and from then on the view's tag is a Holder, which
        // the else branch relies on when it casts a recycled view's tag.
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = holder.createView(inflater, parent);
            holder.bind(getItem(position));
            convertView.setTag(holder);
        } else {
            Holder holder = (Holder) convertView.getTag();
            holder.bind(getItem(position));
        }
        return convertView;
    }

    /**
     * Holds one row's child views and the model last bound to it. It also listens for clicks on
     * the avatar, every game icon and the "more" row, telling them apart by view id.
     */
    @NBSInstrumented
    class Holder implements View.OnClickListener {

        /**
         * Kept from createView so that bind can inflate game entries with the same inflater.
         */
        LayoutInflater inflater;
        /**
         * 头像
         */
        ImageView avatarView;
        /**
         * vip小图标
         */
        ImageView vipIcon;
        /**
         * 用户昵称
         */
        TextView nameView;
        /**
         * 发布时间
         */
        TextView timeView;
        /**
         * 游戏内容
         */
        ViewGroup gameContainer;
        /**
         * 动态数据
         */
        FriendDynamicsModel model;

        /**
         * Inflates the row without attaching it to parent and caches its child views for later
         * bind calls.
         */
        public View createView(LayoutInflater inflater, ViewGroup parent) {
            this.inflater = inflater;
            View view = inflater.inflate(R.layout.item_friend_dynamics, parent, false);
            avatarView = (ImageView) view.findViewById(R.id.iv_frienddynamics_img);
            vipIcon = (ImageView) view.findViewById(R.id.vipIcon);
            nameView = (TextView) view.findViewById(R.id.tv_frienddynamics_name);
            timeView = (TextView) view.findViewById(R.id.tv_frienddynamics_time);
            gameContainer = (ViewGroup) view.findViewById(R.id.ll_frienddynamics_gamedata);
            return view;
        }

        /**
         * Because the holder is reused across positions, every view is either set or cleared on
         * each pass, so nothing from an earlier item remains in the row.
         */
        public void bind(FriendDynamicsModel item) {
            // onClick reads the uid of the item currently shown from this field.
            model = item;
            nameView.setText(item.userName);
            ImageLoaderPP.getInstance().displayCircleImageWithResId(avatarView, item.avatar, R.drawable.pp_ic_default_avatar);
            avatarView.setOnClickListener(this);
            timeView.setText(Utils.formatTimeAgo(context, item.createTime));

            // A recycled row still holds the previous item's game views, so clearing them first
            // keeps rows from piling them up.
            gameContainer.removeAllViews();

            if (Utils.isNotEmptyList(item.gameDynamicsData)) {
                // Replaces the model's own list with a view of its first three entries. A list of
                // five shows three games, and later binds of the same item see only those three.
                if (item.gameDynamicsData.size() > 3) {
                    item.gameDynamicsData = item.gameDynamicsData.subList(0, 3);
                }
                for (FriendDynamicsGameModel gameModel : item.gameDynamicsData) {
                    View view = inflater.inflate(R.layout.item_friend_dynamics_game, gameContainer, false);
                    ImageView gameIcon = (ImageView) view.findViewById(R.id.iv_frienddynamicsgame_gameicon);
                    // The game URL travels on the icon's tag, and onClick reads it back as a
                    // String.
                    gameIcon.setTag(gameModel.url);
                    gameIcon.setOnClickListener(this);
                    ImageLoaderPP.getInstance().displayImageWithResId(gameIcon, gameModel.icon, R.drawable.pp_ic_gamedefaullt);
                    TextView content = (TextView) view.findViewById(R.id.tv_frienddynamicsgame_content);
                    content.setText(gameModel.content);
                    gameContainer.addView(view);
                }
            } else {
                // With no game data, the formatted time is overwritten by fixed text and a single
                // "more" row takes the place of game entries.
                timeView.setText("7天前");
                View view = inflater.inflate(R.layout.item_friend_dynamics_more, gameContainer, false);
                view.setOnClickListener(this);
                gameContainer.addView(view);
            }

            /**
             * 判断vip状态
             */
            if (item.vipInfoData != null) {
                // Only the VIP status shows the badge. Any other status, and a null vipInfoData,
                // clear the image so that a recycled row does not keep the last item's badge.
                switch (VipStatus.getVipStatus(item.vipInfoData.vipId, item.vipInfoData.vipExpireTime)) {
                    case VIP:
                        vipIcon.setImageResource(R.drawable.vip_logo);
                        break;
                    default:
                        vipIcon.setImageBitmap(null);
                        break;
                }
            } else {
                vipIcon.setImageBitmap(null);
            }
        }

        @Override
        public void onClick(View v) {
            // The enter and exit calls bracket the whole switch, so every click passes through
            // both, including clicks with unmatched ids.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                // The context is cast to BaseActivity here and in the avatar case, so these
                // branches expect the adapter to run inside one.
                case R.id.iv_frienddynamicsgame_gameicon:
                    //动态-游戏点击率
                    GameUtils.playGameByUrl((BaseActivity) context, (String) v.getTag());
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_friendfeed_gamefeed_click"));
                    break;
                case R.id.iv_frienddynamics_img:
                    //动态-头像点击率
                    JumpUtils.jumpToProfileByUserId((BaseActivity) context, model.uid);
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_friendfeed_profile_click"));
                    break;
                // Reached by the "more" row when its id matches this one. Unlike the other cases,
                // it reports no statistics event.
                case R.id.ll_frienddynamicsgame_more:
                    //动态-游戏入口点击率
                    GameUtils.openGameList(context);
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
