/*
 * Builds the rows of a conversation list from ChatListModel entries, using twelve view types.
 * getItemViewType classifies each entry by its network-error flag, its say-hi flag, whether it has
 * a group id, and its type code. getView sends that type to one builder method. Each builder
 * inflates a layout only when no recycled view is passed in, and keeps child views in a holder
 * stored as the row's tag. Most rows go through bindChatView, which fills the avatar, badges,
 * status icons and a preview line that depends on the message type (and, for game messages, on
 * game type and state). Preview text goes through setEllipsizedText, which may delay truncation on
 * a main-thread handler until the TextView has a width.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.List;

public class ChatlistAdapter extends PengBaseAdapter<ChatListModel> {

    /**
     * Shared by the avatar and message icon of chat rows. The entry reaches the listener through
     * the clicked view's tag: keyed by the avatar's view id on the avatar, and as the plain tag on
     * the message icon.
     */
    View.OnClickListener clickListener;

    /**
     * The list is handed to PengBaseAdapter, which backs getItem and getCount. The listener is
     * stored for rows bound later.
     */
    public ChatlistAdapter(Context context, List<ChatListModel> dataList,
                           View.OnClickListener listener) {
        super(context, dataList);
        clickListener = listener;
    }

    /**
     * Row for view type 8 (entries with the network-error flag). It inflates its layout on each
     * call and binds nothing from the entry.
     */
    private View createPlaceholderView(View convertView, int position) {
        convertView = inflater.inflate(2130903188, null);
        return convertView;
    }

    /**
     * Entry point for plain chat rows (sayHi false) and the say-hi summary row (sayHi true).
     */
    private View getChatView(View convertView, int position, boolean sayHi) {
        return bindChatView(convertView, position, sayHi, false);
    }

    /**
     * Fills a chat row. A recycled convertView must carry a ChatViewHolder built with the same
     * sayHi layout. This holds because the list recycles views per view type: types 1, 3 and 9 all
     * use the non-say-hi layout, and type 7 uses the say-hi one. The holder is looked up once per
     * new view, so later binds only set values. Every visibility is set on each bind, so state
     * from a recycled row does not carry over.
     */
    private View bindChatView(View convertView, int position, boolean sayHi, boolean useTextViewHolder) {
        ChatViewHolder holder;

        if (convertView == null) {
            holder = new ChatViewHolder();
            if (sayHi) {
                convertView = inflater.inflate(2130903187, null);
                // Only the say-hi layout has this view. In other holders it stays null and is read
                // only in the sayHi branch below.
                holder.sayHiCountText = (TextView) convertView.findViewById(2131362279);
            } else {
                convertView = inflater.inflate(2130903186, null);
            }

            // The holder is stored before the lookups so that a recycled call can get it back
            // through getTag.
            convertView.setTag(holder);
            holder.bindMedalView(convertView);
            holder.avatar = (ImageView) convertView.findViewById(2131362260);
            holder.gameTypeIcon = (ImageView) convertView.findViewById(2131362270);
            holder.nameText = (TextView) convertView.findViewById(2131362265);
            holder.messageText = (TextView) convertView.findViewById(2131362267);
            holder.badgeText = (TextView) convertView.findViewById(2131362261);
            holder.dndBadgeView = convertView.findViewById(2131362272);
            holder.timeText = (TextView) convertView.findViewById(2131362263);
            holder.messageIcon = (ImageView) convertView.findViewById(2131362274);
            holder.medalLayout = (LinearLayout) convertView.findViewById(2131362886);
            holder.divider = convertView.findViewById(2131361956);
            holder.userTypeIcon = (ImageView) convertView.findViewById(2131362276);
            holder.msgStatusIcon = (ImageView) convertView.findViewById(2131362278);
            holder.dndIcon = (ImageView) convertView.findViewById(2131362273);
            holder.atMeView = convertView.findViewById(2131362277);
            holder.vipIcon = (ImageView) convertView.findViewById(2131362275);
        }
        else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        // If position is past the current count, the view is returned without binding entry data.
        if (position >= getCount()) {
            return convertView;
        }
        ChatListModel data = getItem(position);

        // Say-hi row: the count is formatted into a resource string. The avatar is a fixed
        // drawable with no URL, and no avatar click listener is set.
        if (sayHi) {
            String sayHiStr = context.getString(2131165342);
            sayHiStr = String.format(sayHiStr, data.getSayHiNum());
            setEllipsizedText(holder.sayHiCountText, sayHiStr);
            ImageLoaderPP.getInstance().displayCircleImageWithResId(
                    holder.avatar, null, 2130837748);
        } else {
            // The layout may not contain this icon, hence the null check. It is hidden here and
            // shown again only for message type 23 with game type -1 further down.
            if (holder.gameTypeIcon != null) {
                holder.gameTypeIcon.setVisibility(View.GONE);
            }

            // No group id means a one-to-one chat. Medals are updated, the fallback avatar depends
            // on gender (MALE gets one drawable, any other value gets the other), and the avatar
            // URL is resized with the "_100_100" suffix. The DND and @-me markers are hidden
            // because only group rows use them.
            if (TextUtils.isEmpty(data.getGroupId())) {
                holder.updateMedalVisibility(data.getMedals(), false);
                int default_img;
                if (data.getFsex() == ProfileModel.Gender.MALE) {
                    default_img = 2130837845;
                } else {
                    default_img = 2130837844;
                }
                ImageLoaderPP.getInstance().displayCircleImageWithResId(holder.avatar,
                        UrlUtils.resizeImageUrl(data.getFavatar(), "_100_100"), default_img);
                holder.dndIcon.setVisibility(View.GONE);
                holder.atMeView.setVisibility(View.GONE);
            } else {
                // Group row: the medal view is hidden. The DND icon and the @-me marker follow the
                // entry's flags. The avatar uses a fallback drawable that differs from the
                // one-to-one case.
                holder.medalView.setVisibility(View.GONE);

                if (data.isDnd()) {
                    holder.dndIcon.setVisibility(View.VISIBLE);
                    holder.dndIcon.setImageResource(2130838188);
                } else {
                    holder.dndIcon.setVisibility(View.GONE);
                }

                if (data.isHadAtMe()) {
                    holder.atMeView.setVisibility(View.VISIBLE);
                } else {
                    holder.atMeView.setVisibility(View.GONE);
                }

                LogInfo.log("pos=" + position + "  ImageView.addr=" + holder.avatar + "  name=" + data.getFname()
                        + "   url=" + UrlUtils.resizeImageUrl(data.getFavatar(), "_100_100"));

                ImageLoaderPP.getInstance().displayCircleImageWithResId(
                        holder.avatar, UrlUtils.resizeImageUrl(data.getFavatar(), "_100_100"), 2130838146);
            }

            // The VIP icon is shown only when VipStatus.getVipStatus, given the VIP id and expiry
            // time, returns VIP. Any other status hides it.
            if (VipStatus.getVipStatus(data.getVipId(), data.getVipExpireTime()) == VipStatus.VIP) {
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }

            // The entry is stored under the avatar's own view id as the key, so the click listener
            // can read it from the clicked view.
            holder.avatar.setTag(2131362260, data);
            holder.avatar.setOnClickListener(clickListener);
        }

        holder.nameText.setText(data.getFname());

        holder.messageIcon.setTag(data);
        holder.messageIcon.setOnClickListener(clickListener);

        // Status 0 and status 2 each show their own drawable. Any other value hides the icon so a
        // recycled row keeps no old status.
        if (data.getMsgStatus() == 0) {
            holder.msgStatusIcon.setImageResource(2130838197);
            holder.msgStatusIcon.setVisibility(View.VISIBLE);
        } else if (data.getMsgStatus() == 2) {
            holder.msgStatusIcon.setImageResource(2130838196);
            holder.msgStatusIcon.setVisibility(View.VISIBLE);
        } else
            holder.msgStatusIcon.setVisibility(View.GONE);

        // The robot flag is checked before ftype. Otherwise ftype 1, 2, and 3 or more each get a
        // drawable, and 0 or below hides the icon. Example: ftype 5 with isRobot false reaches the
        // "3 or more" branch.
        if (data.isRobot()) {
            holder.userTypeIcon.setImageResource(2130838194);
            holder.userTypeIcon.setVisibility(View.VISIBLE);
        } else if (data.getFtype() == 1)
        {
            holder.userTypeIcon.setImageResource(2130838191);
            holder.userTypeIcon.setVisibility(View.VISIBLE);

        } else if (data.getFtype() == 2) {
            holder.userTypeIcon.setImageResource(2130838190);
            holder.userTypeIcon.setVisibility(View.VISIBLE);

        } else if (data.getFtype() >= 3) {
            holder.userTypeIcon.setImageResource(2130838192);
            holder.userTypeIcon.setVisibility(View.VISIBLE);

        } else {
            holder.userTypeIcon.setVisibility(View.GONE);
        }

        // The preview depends on the message type. Most types show the entry text as is and hide
        // the message icon. Type -1 puts a resource string in front of the text.
        if (data.getType() == -1) {
            String tips = context.getResources().getString(2131165388) + data.getText();
            setEllipsizedText(holder.messageText, tips);
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 1 || data.getType() == 60) {
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 70) {
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 74) {
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 23) {
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.GONE);
            // The game-type icon appears only for type 23 entries whose game type is -1, and only
            // if the layout has the icon.
            if (data.getGameType() == -1) {
                if (holder.gameTypeIcon != null) {
                    holder.gameTypeIcon.setVisibility(View.VISIBLE);
                }
            }
        } else if (data.getType() == 61) {
            // Types 61 and 62 show a fixed preview made by joining two resource strings. The entry
            // text is not used.
            setEllipsizedText(holder.messageText, context.getString(2131165404) + context.getString(2131165361));
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 62) {
            setEllipsizedText(holder.messageText, context.getString(2131165404) + context.getString(2131165357));
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 51) {
            // For type 51, fromto 0 picks one resource string and any other fromto value picks
            // another.
            if (data.getFromto() == 0) {
                setTextFromResource(holder.messageText, 2131165633);
            } else {
                setTextFromResource(holder.messageText, 2131165631);
            }
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 11) {
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 73) {
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 72) {
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.GONE);
        } else if ((data.getType() == 52) || (data.getType() == 53)) {
            setTextFromResource(holder.messageText, 2131165635);
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == -9) {
            setEllipsizedText(holder.messageText, context.getString(2131166916));
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 200) {
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 7) {
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.GONE);
        } else if (data.getType() == 2) {
            holder.messageIcon.setVisibility(View.GONE);
            holder.messageIcon.setBackgroundResource(2130837766);
            setEllipsizedText(holder.messageText, data.getText());
        } else if (data.getType() == 3) {
            holder.messageIcon.setVisibility(View.GONE);
            setEllipsizedText(holder.messageText, data.getText());
        } else if (data.getType() == 8) {
            holder.messageIcon.setVisibility(View.GONE);
            setEllipsizedText(holder.messageText, data.getText());
        } else if (data.getType() == 9) {
            holder.messageIcon.setVisibility(View.GONE);
            // Type 9 text is parsed as HTML. If parsing throws, the stack trace is printed and the
            // preview is set to an empty string.
            try{
                setEllipsizedText(holder.messageText, Html.fromHtml(data.getText()));
            } catch (Exception e){
                e.printStackTrace();
                holder.messageText.setText("");
            }
        } else if ((data.getType() == 300) || (data.getType() == 301)) {
            // Types 300 and 301 show the message icon, loaded from the game-icon URL with a fixed
            // fallback drawable.
            setEllipsizedText(holder.messageText, data.getText());
            holder.messageIcon.setVisibility(View.VISIBLE);
            ImageLoaderPP.getInstance().displayImageWithResId(holder.messageIcon, data.getGameIcon(), 2130837838);
        } else if (data.getType() == 4) {
            // Game message. The preview is built in two parts. First comes a prefix chosen by game
            // type: 4 or 3, 1, or 2, with other types adding nothing. Second comes a suffix chosen
            // by game state and often by fromto. The game-state branch also decides the icon's
            // visibility, overriding the game-type branch. Example: gameType 1 with gameState 4
            // and fromto 1 produces the type-1 prefix plus a suffix in which "@@" is replaced by
            // the name, and the icon is hidden.
            StringBuffer tmp = new StringBuffer();
            if (data.getGameType() == 4 || data.getGameType() == 3) {
                holder.messageIcon.setVisibility(View.VISIBLE);
                // The drawable is set directly and also passed as the loader's fallback for the
                // game-icon URL. Each game-type branch follows this pattern with its own drawable.
                holder.messageIcon.setImageResource(2130837685);

                ImageLoaderPP.getInstance().displayImageWithResId(holder.messageIcon,data.getGameIcon(),2130837685);

                tmp.append(context.getResources().getString(2131165405));
            } else if (data.getGameType() == 1) {

                holder.messageIcon.setVisibility(View.VISIBLE);
                holder.messageIcon.setImageResource(2130837682);

                ImageLoaderPP.getInstance().displayImageWithResId(holder.messageIcon,data.getGameIcon(),2130837682);

                tmp.append(context.getResources().getString(2131165400));

            } else if (data.getGameType() == 2) {
                holder.messageIcon.setVisibility(View.VISIBLE);
                holder.messageIcon.setImageResource(2130837683);

                ImageLoaderPP.getInstance().displayImageWithResId(holder.messageIcon,data.getGameIcon(),2130837683);

                tmp.append(context.getResources().getString(2131165387));
            }
            if (data.getGameState() == 1 || data.getGameState() == 2) {
                holder.messageIcon.setVisibility(View.VISIBLE);
                if (data.getFromto() == 0) {
                    tmp.append(context.getResources().getString(2131165402));
                } else {
                    tmp.append(context.getResources().getString(2131165391));
                }
            } else if (data.getGameState() == 4) {
                holder.messageIcon.setVisibility(View.GONE);
                if (data.getFromto() == 0) {
                    tmp.append(context.getResources().getString(2131165398));
                } else {
                    // A null name is replaced with an empty string, because String.replace throws
                    // on a null replacement.
                    tmp.append(context.getResources().getString(2131165392).replace("@@", data.getFname() == null ? "" : data.getFname()));
                }
            } else if (data.getGameState() == 6) {
                holder.messageIcon.setVisibility(View.GONE);
                if (data.getFromto() == 0) {
                    tmp.append(context.getResources().getString(2131165397));
                } else {
                    tmp.append(context.getResources().getString(2131165390));
                }
            } else if (data.getGameState() == 12) {
                holder.messageIcon.setVisibility(View.VISIBLE);
                tmp.append(context.getResources().getString(2131165396));
            } else if (data.getGameState() == 14) {
                holder.messageIcon.setVisibility(View.VISIBLE);
                tmp.append(context.getResources().getString(2131165395));
            } else if (data.getGameState() == 8) {
                holder.messageIcon.setVisibility(View.GONE);
                tmp.append(context.getResources().getString(2131165393));
            } else if (data.getGameState() == 7 || data.getGameState() == 3) {
                holder.messageIcon.setVisibility(View.GONE);
                tmp.append(context.getResources().getString(2131165385));
            } else if (data.getGameState() == 200) {
                holder.messageIcon.setVisibility(View.GONE);
                tmp.append(context.getResources().getString(2131165386));
            }
            // If neither the game type nor the game state matched, the builder is empty and
            // setEllipsizedText clears the preview.
            setEllipsizedText(holder.messageText, tmp.toString());
        }
        // With unread messages on a DND entry, the framed badge replaces the numeric one. The
        // preview is rewritten as the formatted badge string followed by the full text that
        // setEllipsizedText stored in the tag. That is why this step must come after the preview
        // is set. A badge of 0 or less hides both badge views.
        if (data.getBadge() > 0) {
            if (data.isDnd()) {
                holder.dndBadgeView.setVisibility(View.VISIBLE);
                holder.badgeText.setVisibility(View.GONE);
                if (holder.messageText.getTag(2131362276) != null) {
                    setEllipsizedText(holder.messageText, context.getString(2131165321, data.getBadge()) + holder.messageText.getTag(2131362276).toString());
                }
            } else {
                // Non-DND entries show the count as text, then CommonUiUtils.setSmallBadgeCount is
                // applied with the same count.
                holder.badgeText.setText(String.valueOf(data.getBadge()));
                holder.badgeText.setVisibility(View.VISIBLE);
                holder.dndBadgeView.setVisibility(View.GONE);
                CommonUiUtils.setSmallBadgeCount(holder.badgeText, data.getBadge());
            }
        } else {
            holder.dndBadgeView.setVisibility(View.GONE);
            holder.badgeText.setVisibility(View.GONE);
        }

        holder.timeText.setText(data.getTime());

        return convertView;
    }

    private void setTextFromResource(TextView textView, int resourceId) {
        setEllipsizedText(textView, context.getString(resourceId));
    }

    /**
     * Bound to the main looper, so delayed truncation runs on the UI thread that owns the
     * TextViews.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stores the full text in the view's tag under a fixed key, then truncates it to fit on one
     * line. If the view is wider than 100 px, it truncates right away to the width minus 5 px; a
     * 300 px view truncates to 295 px. Otherwise it retries after 50 ms, when layout may have
     * measured the view. Empty or null text clears the view at once. Because the tag is still
     * updated in that case, any pending retry for older text is dropped.
     */
    private void setEllipsizedText(final TextView textView, final CharSequence text) {
        textView.setTag(2131362276, text);
        if (!TextUtils.isEmpty(text)) {
            if (textView.getWidth() > 100) {
                textView.setText(TextUtils.ellipsize(text, textView.getPaint(), textView.getWidth() - 5, TextUtils.TruncateAt.END));
            } else {
                // Width may not be measured yet, so ellipsize a little later
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The comparison is by identity. If the row was rebound (for example,
                        // recycled for another entry) before the retry runs, the tag holds a
                        // different object and the retry quits without overwriting the newer text.
                        if (textView.getTag(2131362276) != text) {
                            return;
                        }
                        // If the width is still 5 px or less, the full text is shown untruncated
                        // rather than truncated to a zero or negative width.
                        CharSequence shownText = textView.getWidth() > 5
                                ? TextUtils.ellipsize(text, textView.getPaint(), textView.getWidth() - 5, TextUtils.TruncateAt.END)
                                : text;
                        textView.setText(shownText);
                    }
                }, 50);
            }
        } else {
            textView.setText("");
        }
    }

    /**
     * Visit row for entry type -2 (view type 0). Only the divider, time and unread info are bound;
     * the icon and hint come from the layout. With a positive badge, the count view and an HTML
     * info line built from a formatted resource string are shown; otherwise both are hidden. Its
     * countText holds a different child view than the other visit builders use, which stays
     * consistent because recycling is per view type.
     */
    private View getVisitView(View convertView, int position) {
        VisitViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(2130903189, null);

            holder = new VisitViewHolder();
            holder.bindMedalView(convertView);
            holder.icon = (ImageView) convertView.findViewById(2131362280);
            holder.countText = (TextView) convertView.findViewById(2131362284);
            holder.infoText = (TextView) convertView.findViewById(2131362087);
            holder.hintText = (TextView) convertView.findViewById(2131362282);
            holder.medalLayout = (LinearLayout) convertView.findViewById(2131362886);
            holder.timeText = (TextView) convertView.findViewById(2131362263);
            holder.dividerView = convertView.findViewById(2131362285);
            holder.divider = convertView.findViewById(2131361956);
            convertView.setTag(holder);
        } else {
            holder = (VisitViewHolder) convertView.getTag();
        }

        ChatListModel data = getItem(position);
        holder.dividerView.setVisibility(View.VISIBLE);

        holder.timeText.setText(data.getTime());
        if (data.getBadge() > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.infoText.setText(Html.fromHtml(String.format(context.getResources().getString(2131165371), data.getBadge())));
            holder.infoText.setVisibility(View.VISIBLE);
        }
        else {
            holder.countText.setVisibility(View.GONE);
            holder.infoText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Visit row for entry type -4 (view type 4). The icon and hint are set on every bind, and the
     * badge is applied through CommonUiUtils.setBadgeCount.
     */
    private View getVisitTimeView(View convertView, int position) {
        VisitViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(2130903189, null);

            holder = new VisitViewHolder();
            holder.bindMedalView(convertView);
            holder.icon = (ImageView) convertView.findViewById(2131362280);
            holder.countText = (TextView) convertView.findViewById(2131362283);
            holder.hintText = (TextView) convertView.findViewById(2131362282);
            holder.medalLayout = (LinearLayout) convertView.findViewById(2131362886);
            holder.timeText = (TextView) convertView.findViewById(2131362263);
            holder.divider = convertView.findViewById(2131361956);
            holder.dividerView = convertView.findViewById(2131362285);
            // Set only when the view is created. Only views of this same type come back here, and
            // nothing in this builder hides the divider again.
            holder.dividerView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);

        } else {
            holder = (VisitViewHolder) convertView.getTag();
        }

        holder.icon.setBackgroundResource(2130837749);
        holder.hintText.setText(2131165640);

        ChatListModel data = getItem(position);
        holder.timeText.setText(data.getTime());

        CommonUiUtils.setBadgeCount(holder.countText, data.getBadge());

        return convertView;
    }

    /**
     * Row for entry type -7 (view type 5). It reads no entry data. The hint is set once at
     * creation, and the icon, hidden time and hidden count are set on each bind.
     */
    private View getVisitEmptyView(View convertView, int position) {
        VisitViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(2130903189, null);

            holder = new VisitViewHolder();
            holder.bindMedalView(convertView);
            holder.icon = (ImageView) convertView.findViewById(2131362280);
            holder.countText = (TextView) convertView.findViewById(2131362283);
            holder.hintText = (TextView) convertView.findViewById(2131362282);
            holder.medalLayout = (LinearLayout) convertView.findViewById(2131362886);
            holder.timeText = (TextView) convertView.findViewById(2131362263);
            holder.divider = convertView.findViewById(2131361956);

            holder.hintText.setText(2131166454);
            convertView.setTag(holder);

        } else {
            holder = (VisitViewHolder) convertView.getTag();
        }

        holder.icon.setBackgroundResource(2130837747);
        holder.timeText.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Row for entry type -6 (view type 10). It reuses a recycled view when given one and binds
     * nothing.
     */
    private View getPlaceholderView(View convertView, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(2130903185, null);
        }
        return convertView;
    }

    /**
     * Row for entry type -8 (view type 6). The tip view is shown once more than 5 × 60 × 1000 =
     * 300,000 ms (five minutes) have passed since UserConfigs.getNewUserTime(). The check runs
     * only on each bind, so the tip appears the next time the row is rebound after that point.
     */
    private View getVisitHintView(View convertView, int position) {
        VisitViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(2130903189, null);

            holder = new VisitViewHolder();
            holder.bindMedalView(convertView);
            holder.icon = (ImageView) convertView.findViewById(2131362280);
            holder.tipView = convertView.findViewById(2131362281);
            holder.countText = (TextView) convertView.findViewById(2131362283);
            holder.hintText = (TextView) convertView.findViewById(2131362282);
            holder.medalLayout = (LinearLayout) convertView.findViewById(2131362886);
            holder.timeText = (TextView) convertView.findViewById(2131362263);
            holder.divider = convertView.findViewById(2131361956);
            convertView.setTag(holder);

        } else {
            holder = (VisitViewHolder) convertView.getTag();
        }

        if (System.currentTimeMillis() - UserConfigs.getNewUserTime() > 5 * 60 * 1000) {
            holder.tipView.setVisibility(View.VISIBLE);
        } else {
            holder.tipView.setVisibility(View.GONE);
        }
        holder.hintText.setText(2131165399);

        holder.icon.setBackgroundResource(2130837746);
        holder.timeText.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);

        return convertView;
    }


    /**
     * Row for entry type 71 (view type 11). The avatar and name are fixed resources, while time,
     * preview and badge come from the entry. Its ChatViewHolder fills only five fields, which is
     * why this view must never reach bindChatView. Per-type recycling keeps them apart.
     */
    private View getMessageView(View convertView, int position) {
        ChatViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(2130903184, null);

            holder = new ChatViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(2131362260);
            holder.nameText = (TextView) convertView.findViewById(2131362265);
            holder.messageText = (TextView) convertView.findViewById(2131362267);
            holder.badgeText = (TextView) convertView.findViewById(2131362261);
            holder.timeText = (TextView) convertView.findViewById(2131362263);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        ChatListModel data = getItem(position);

        holder.avatar.setImageResource(2130838144);
        holder.nameText.setText(context.getString(2131165868));
        holder.timeText.setText(data.getTime());

        setEllipsizedText(holder.messageText, data.getText());

        CommonUiUtils.setBadgeCount(holder.badgeText, data.getBadge());

        return convertView;
    }

    private View getVisitFriendView(View convertView, int position) {
        VisitViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(2130903189, null);

            holder = new VisitViewHolder();
            holder.bindMedalView(convertView);
            holder.icon = (ImageView) convertView.findViewById(2131362280);
            holder.countText = (TextView) convertView.findViewById(2131362283);
            holder.hintText = (TextView) convertView.findViewById(2131362282);
            holder.medalLayout = (LinearLayout) convertView.findViewById(2131362886);
            holder.timeText = (TextView) convertView.findViewById(2131362263);
            holder.divider = convertView.findViewById(2131361956);
            holder.hintText.setText(2131165394);
            convertView.setTag(holder);

        } else {
            holder = (VisitViewHolder) convertView.getTag();
        }

        holder.icon.setBackgroundResource(2130838112);

        ChatListModel data = getItem(position);
        holder.timeText.setText(data.getTime());

        CommonUiUtils.setBadgeCount(holder.countText, data.getBadge());

        return convertView;
    }

    /**
     * Builds group rows (view type 3). It is the same as a non-say-hi getChatView call.
     */
    private View getDefaultChatView(View convertView, int position) {
        return getChatView(convertView, position, false);
    }

    // Maps each entry to one of the view types built in getView
    @Override
    public int getItemViewType(int position) {
        // The checks run in order, and the first match wins. The network-error flag comes first,
        // then the say-hi flag, then group id. Only entries without a group id are classified by
        // type code, and codes not listed give 1. Example: an entry with a group id and type -2
        // gives 3, not 0. Every result lies in 0–11 to match getViewTypeCount.
        ChatListModel model = getItem(position);

        if (model.isNetErr()) {
            return 8;
        } else  if (model.isSayHi()) {
            return 7;
        } else if (TextUtils.isEmpty(model.getGroupId())) {
            switch (model.getType()) {
                case -2: {
                    return 0;
                }
                case -4: {
                    return 4;
                }
                case -3: {
                    return 2;
                }
                case -7: {
                    return 5;
                }
                case -8: {
                    return 6;
                }
                case 71: {
                    return 11;
                }
                case -6: {
                    return 10;
                }
                case -9: {
                    return 9;
                }
            }
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * Must cover every value getItemViewType can return (0 through 11). The list uses it to keep
     * recycled views separated by type.
     */
    @Override
    public int getViewTypeCount() {
        return 12;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // Each builder assumes that convertView, if not null, was produced by the same case,
        // because the list recycles views per type.
        switch (getItemViewType(position)) {
            case 0:
                view = getVisitView(convertView, position);
                break;

            case 1:
                view = getChatView(convertView, position, false);
                break;

            case 2:
                view = getVisitFriendView(convertView, position);
                break;

            case 3:
                view = getDefaultChatView(convertView, position);
                break;

            case 4:
                view = getVisitTimeView(convertView, position);
                break;

            case 5:
                view = getVisitEmptyView(convertView, position);
                break;

            case 6:
                view = getVisitHintView(convertView, position);
                break;

            case 7:
                view = getChatView(convertView, position, true);
                break;

            case 8:
                view = createPlaceholderView(convertView, position);
                break;

            case 9:
                view = bindChatView(convertView, position, false, true);
                break;

            case 10:
                view = getPlaceholderView(convertView, position);
                break;

            case 11:
                view = getMessageView(convertView, position);
                break;

            default:
                view = super.getView(position, convertView, parent);
                break;
        }

        return view;
    }

    /**
     * A non-static inner class. Fields whose view is missing from the inflated layout stay null;
     * for example, sayHiCountText is null outside the say-hi layout.
     */
    class ChatViewHolder extends BaseHolder {

        public ImageView avatar;
        public ImageView gameTypeIcon;
        public TextView nameText;// 姓名
        public TextView messageText;// 消息
        public TextView timeText;// 时间
        public TextView badgeText;// 未读消息数

        public View atMeView;// 　@标志
        public View dndBadgeView; // 新消息数框

        public ImageView messageIcon;
        public ImageView userTypeIcon;
        public ImageView msgStatusIcon;
        public ImageView dndIcon;
        public ImageView vipIcon;
        public TextView sayHiCountText;
    }

    /**
     * Shared by the visit-style builders, which all inflate the same layout but fill different
     * subsets. Only getVisitHintView sets tipView and only getVisitView sets infoText, so each
     * builder must read only the fields it filled.
     */
    static class VisitViewHolder extends BaseHolder {
        public ImageView icon;
        public TextView hintText;
        public TextView countText;
        public TextView timeText;
        public View dividerView;
        public View tipView;
        public TextView infoText;
    }
}
