/*
 * List adapter that renders MsgBoardModel rows and routes taps on them. getView binds each row's
 * avatar, optional game icon, city, name and HTML content by the item's type, game_type and flag,
 * then tags the avatar and root layout with the position and registers this adapter as their
 * listener. onClick reads the position back from the tag and either opens a profile or search at
 * once, or defers to handleItemClick. That method reports a statistics event, navigates by type
 * and then shows the manager's loading state.
 */
package com.ixdevex.pengpeng.peng;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pengpeng.search.global.SearchUtils;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TanmuAdapter
        extends PengBaseAdapter<MsgBoardModel>
        implements View.OnClickListener {
    public TanmuAdapter(BaseManager manager, List<MsgBoardModel> list) {
        super(manager, list);
    }

    private void handleItemClick(int position) {
        // PERSONALITY and any unrecognised game_type keep the default 1; RUSH_ANSWER, TRUTH and
        // DARE map to 2, 3 and 4.
        int gameType = 1;
        MsgBoardModel item = getItem(position);
        // Most branches report their own click type from "1" to "5" before navigating; open_native
        // with flag "0" opens the profile without reporting, and other open_native flags do
        // nothing.
        if ("acquaintance".equals(item.getType())) {
            reportClick("1");
            JumpUtils.jumpToProfileByUserId(this.adapterManager.context, item.sender_uid);
        } else if ("newcomer".equals(item.getType())) {
            reportClick("2");
            JumpUtils.jumpToProfileByUserId(this.adapterManager.context, item.sender_uid);
        } else if ("normal_game".equals(item.getType())) {
            reportClick("3");
            GameUtils.openUrlGame(this.adapterManager.context, item.getContent_uri());
        } else if ("open_native".equals(item.getType())) {
            String flag = item.getFlag();
            if ("0".equals(flag)) {
                JumpUtils.jumpToProfileByUserId(this.adapterManager.context, item.sender_uid);
            } else if ("10".equals(flag)) {
                reportClick("5");
                // Searches by the item's country, passing "0" from String.valueOf(0) and the
                // source label danmu.
                SearchUtils.openSearchFromArgs(this.adapterManager.context, item.getCountry(), null, String.valueOf(0), "danmu");
            }
        } else if ("one_on_one_game".equals(item.getType())) {
            reportClick("4");
            // Example: game_type DARE skips the PERSONALITY check and sets gameType 4, while
            // PERSONALITY skips the whole chain and keeps 1.
            if (!item.getGame_type().equals("PERSONALITY")) {
                if (item.getGame_type().equals("RUSH_ANSWER")) {
                    gameType = 2;
                } else if (item.getGame_type().equals("DARE")) {
                    gameType = 4;
                } else if (item.getGame_type().equals("TRUTH")) {
                    gameType = 3;
                }
            }
            ChatUserInfo chatUserInfo = new ChatUserInfo();
            chatUserInfo.setGameType(gameType);
            chatUserInfo.setUid(item.getSender_uid());
            // Any gender other than M, compared ignoring case, is treated as female.
            if (item.getSender_gender().equalsIgnoreCase("M")) {
                chatUserInfo.setGender(ProfileModel.Gender.MALE);
            } else {
                chatUserInfo.setGender(ProfileModel.Gender.FEMALE);
            }
            chatUserInfo.setUrl(item.getSender_avatar());
            chatUserInfo.setAlias(item.getSender_name());
            JumpUtils.jumpToChat(this.adapterManager.context, chatUserInfo);
        }
        // Runs for every item, including types that no branch matches, so loading shows even when
        // nothing is opened.
        this.adapterManager.showLoading();
    }

    /**
     * Logs the e_home_danmu_click event with one type parameter naming the branch taken.
     */
    private void reportClick(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        StatisticsManager.onEventHappenType(new StatisticsModel(this.context, "e_home_danmu_click", params));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with no parent and its child views are cached in a ViewHolder tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(2130903228, null);
            holder = new ViewHolder();
            holder.avatarView = ((NetworkImageView) convertView.findViewById(R.id.cnv_avatar));
            holder.gameIconView = ((NetworkImageView) convertView.findViewById(R.id.tanmu_game_icon));
            holder.rootLayout = ((RelativeLayout) convertView.findViewById(R.id.tanmei_root_ll));
            holder.contentView = ((TextView) convertView.findViewById(R.id.tanmu_content_tv));
            holder.nameView = ((TextView) convertView.findViewById(R.id.id_tv));
            holder.cityView = ((TextView) convertView.findViewById(R.id.ditu_tv));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgBoardModel item = getItem(position);
        // Gender picks the avatar placeholder and error image; "m" ignoring case selects one
        // resource, anything else, including null, selects the other.
        if ("m".equalsIgnoreCase(item.getSender_gender())) {
            holder.avatarView.setDefaultImageResId(2130837833);
            holder.avatarView.setErrorImageResId(2130837833);
        } else {
            holder.avatarView.setDefaultImageResId(2130837832);
            holder.avatarView.setErrorImageResId(2130837832);
        }
        // open_native rows with flag 10 load the avatar URL as given; every other row passes it
        // through resizeImageUrl with _100_100 first.
        if ("open_native".equals(item.getType())) {
            if ("10".equals(item.getFlag())) {
                holder.avatarView.setImageUrl(item.getSender_avatar(), ImageLoader.ImageType.CIRCLE);
            } else {
                holder.avatarView.setImageUrl(UrlUtils.resizeImageUrl(item.getSender_avatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
            }
            // GONE, so the icon takes no space.
            holder.gameIconView.setVisibility(View.GONE);
        } else if ("one_on_one_game".equals(item.getType())) {
            holder.avatarView.setImageUrl(UrlUtils.resizeImageUrl(item.getSender_avatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
            holder.gameIconView.setVisibility(View.VISIBLE);
            // With a null URL, Volley's NetworkImageView shows its default image, so each known
            // game_type shows a fixed icon resource; unknown types hide the icon.
            if (item.getGame_type().equals("PERSONALITY")) {
                holder.gameIconView.setDefaultImageResId(2130838569);
                holder.gameIconView.setErrorImageResId(2130838569);
                holder.gameIconView.setImageUrl(null, ImageLoader.ImageType.RECT);
            } else if (item.getGame_type().equals("RUSH_ANSWER")) {
                holder.gameIconView.setDefaultImageResId(2130838570);
                holder.gameIconView.setErrorImageResId(2130838570);
                holder.gameIconView.setImageUrl(null, ImageLoader.ImageType.RECT);
            } else if (item.getGame_type().equals("DARE")) {
                holder.gameIconView.setDefaultImageResId(2130838571);
                holder.gameIconView.setErrorImageResId(2130838571);
                holder.gameIconView.setImageUrl(null, ImageLoader.ImageType.RECT);
            } else if (item.getGame_type().equals("TRUTH")) {
                holder.gameIconView.setDefaultImageResId(2130838659);
                holder.gameIconView.setErrorImageResId(2130838659);
                holder.gameIconView.setImageUrl(null, ImageLoader.ImageType.RECT);
            } else {
                holder.gameIconView.setVisibility(View.GONE);
            }
        } else {
            String avatarUrl = UrlUtils.resizeImageUrl(item.getSender_avatar(), "_100_100");
            holder.avatarView.setImageUrl(avatarUrl, ImageLoader.ImageType.CIRCLE);
            // In this branch the type is never one_on_one_game, so only normal_game rows with a
            // non-empty game_icon show the icon.
            if (!item.getType().equals("normal_game") && !item.getType().equals("one_on_one_game")) {
                holder.gameIconView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(item.getGame_icon())) {
                holder.gameIconView.setDefaultImageResId(2130837827);
                holder.gameIconView.setErrorImageResId(2130837827);
                holder.gameIconView.setImageUrl(item.getGame_icon(), ImageLoader.ImageType.RECT);
                holder.gameIconView.setVisibility(View.VISIBLE);
            } else {
                holder.gameIconView.setVisibility(View.GONE);
            }
        }
        // Both branches set text so a recycled row never keeps the previous item's city.
        if (!TextUtils.isEmpty(item.getCity())) {
            holder.cityView.setText(item.getCity());
        } else {
            holder.cityView.setText("");
        }
        // Flag 10 rows remove the city (GONE). The name keeps its space but is hidden (INVISIBLE).
        if ("10".equals(item.getFlag())) {
            holder.cityView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.INVISIBLE);
        } else {
            holder.cityView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // As with the city, an empty name clears the text so a recycled row shows no stale
            // name.
            if (!TextUtils.isEmpty(item.getSender_name())) {
                holder.nameView.setText(item.getSender_name());
            } else {
                holder.nameView.setText("");
            }
        }
        // Content is parsed as HTML, so markup in the message shows as styled text.
        holder.contentView.setText(Html.fromHtml(item.getContent()));
        // The position tag is reset on every bind because a recycled view would otherwise carry an
        // old position into onClick.
        holder.avatarView.setTag(Integer.valueOf(position));
        holder.avatarView.setOnClickListener(this);
        holder.rootLayout.setTag(Integer.valueOf(position));
        holder.rootLayout.setOnClickListener(this);
        return convertView;
    }

    /**
     * Dispatches on the tapped view's id; one id opens search or a profile directly without
     * reporting or loading, the other runs handleItemClick, and any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // open_native with flag 10 opens the country search; every other item opens the
            // sender's profile.
            case 2131427716:
                MsgBoardModel item = getItem((Integer) view.getTag());
                if ("open_native".equals(item.getType())) {
                    if ("10".equals(item.getFlag())) {
                        SearchUtils.openSearchFromArgs(this.adapterManager.context, item.getCountry(), null, String.valueOf(0), "danmu");
                    } else {
                        JumpUtils.jumpToProfileByUserId(this.adapterManager.context, item.getSender_uid());
                    }
                } else {
                    JumpUtils.jumpToProfileByUserId(this.adapterManager.context, item.getSender_uid());
                }
                break;
            case 2131428052:
                handleItemClick(((Integer) view.getTag()).intValue());
                break;
            default:
                break;
        }
    }

    /**
     * Holds one row's child views; getView stores it as the row view's tag so recycling can skip
     * findViewById.
     */
    static class ViewHolder {
        TextView cityView;
        TextView contentView;
        NetworkImageView gameIconView;
        NetworkImageView avatarView;
        TextView nameView;
        RelativeLayout rootLayout;

    }
}
