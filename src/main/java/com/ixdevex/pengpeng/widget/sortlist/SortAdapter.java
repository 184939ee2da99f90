/*
 * Binds a list of SortModel contacts to rows of R.layout.friend_item, grouped by the first
 * character of each pinyin initial. The SectionIndexer methods map a row to that character's code
 * and a code back to the first row that carries it. loadData uses this pair to show a letter
 * header only on each group's first row. setComeFrom decides whether the choice text appears, and
 * a position map or emotion mode controls the check icon. Tapping an avatar records a statistics
 * event and opens that user's profile.
 */
package com.ixdevex.pengpeng.widget.sortlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengOptBaseAdapter;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;
import java.util.Map;

public class SortAdapter extends PengOptBaseAdapter<SortModel> implements SectionIndexer {

    /**
     * Maps row position to checked state. A null map hides the check icon, and a missing key
     * leaves the row unselected.
     */
    private Map<Integer, Boolean> checkpositionMap;
    /**
     * Set through setComeFrom. Only the value 4373 makes loadData show the makeChoice view.
     */
    private int mComeFrom;
    /**
     * When true, every row hides the check icon regardless of checkpositionMap.
     */
    private boolean fromEmotion = false;

    public SortAdapter(Context context, List<SortModel> data) {
        super(context, data);
    }

    /**
     * The last row (position equals count - 1) gets line_color1 and no padding. Other rows get
     * line2_color with 20 left and 1 bottom padding, and hasPong forces line_color1 in either
     * case. holder.line is null-checked, but llLine is not.
     */
    private void setLineLeft(int position, BaseViewHolder holder, int count, boolean hasPong) {
        holder.llLine.setVisibility(View.VISIBLE);
        if (position == count - 1) {
            if (holder.line != null)
                holder.line.setBackgroundColor(context.getResources().getColor(R.color.line_color1));
            holder.llLine.setPadding(0, 0, 0, 0);
        } else {
            if (holder.line != null)
                holder.line.setBackgroundColor(context.getResources().getColor(R.color.line2_color));
            holder.llLine.setPadding(20, 0, 0, 1);
        }
        if (hasPong && holder.line != null)
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.line_color1));
    }


    /**
     *
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     *
     */

    @Override
    public int getSectionForPosition(int position) {
        // Requires a non-empty initial. The returned char code is compared directly with section
        // in getPositionForSection.
        return datas.get(position).getfPinyinInitial().charAt(0);
    }

    /**
     *
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     *
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans in list order. With initials A, A, B, section 'B' returns 2, and a character
        // absent from the list returns -1. Grouping therefore relies on rows being ordered by
        // initial.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = datas.get(i).getfPinyinInitial();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section array is offered; only the two position lookups above are implemented.
        return null;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SortViewHolder holder;
        // A new holder inflates the layout, and a recycled row carries its holder as the view tag.
        // Every row is rebound through loadData, since reset does nothing here.
        if (view == null) {
            holder = new SortViewHolder(R.layout.friend_item);
        } else {
            holder = (SortViewHolder) view.getTag();
            holder.reset();
        }
        holder.loadData(i, view);
        return holder.getConvertView();
    }

    public void setCheckpositionMap(Map<Integer, Boolean> checkpositionMap) {
        this.checkpositionMap = checkpositionMap;
    }

    /**
     *
     * 设置来自哪里
     *
     */
    public void setComeFrom(int communityBroadcast) {
        mComeFrom = communityBroadcast;
    }

    class SortViewHolder extends BaseViewHolder {
        private TextView header;
        private NetworkImageView avatar;
        private TextView username;
        private ImageView ivChecked;
        private CheckedTextView makeChoice;
        /**
         * Holds the boxed value from model.isChecked(); null is shown as unchecked.
         */
        private Boolean isChecked = null;

        public SortViewHolder(int layoutId) {
            super(layoutId);
        }

        @Override
        public void initHolder() {
            header = (TextView) convertView.findViewById(R.id.catagroy);
            username = (TextView) convertView.findViewById(R.id.uesrname);
            ivChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
            makeChoice = (CheckedTextView) convertView.findViewById(R.id.make_choice);

            // Sets only the starting visibility; loadData sets it again on every bind.
            if (fromEmotion) {
                ivChecked.setVisibility(View.GONE);
            } else {
                ivChecked.setVisibility(View.VISIBLE);
            }

            avatar = (NetworkImageView) convertView.findViewById(R.id.avatar);
        }

        @Override
        public void loadData(int position, View convertView) {

            SortModel model = datas.get(position);
            if (null != model) {
                int section = getSectionForPosition(position);
                // With initials A, A, B, rows 0 and 2 show headers 'A' and 'B', and row 1 hides
                // its header.
                if (position == getPositionForSection(section)) {
                    header.setVisibility(View.VISIBLE);
                    header.setText(model.getfPinyinInitial());
                } else {
                    header.setVisibility(View.GONE);
                }
                switch (mComeFrom) {
                    case 4373:
                        // 右边文本显示逻辑
                        isChecked = model.isChecked();
                        makeChoice.setVisibility(View.VISIBLE);
                        // A null checked state from the model leaves the choice unchecked.
                        if (isChecked != null)
                            makeChoice.setChecked(isChecked);
                        else makeChoice.setChecked(false);
                        break;
                    default:
                        makeChoice.setVisibility(View.GONE);
                        break;
                }

                // In emotion mode the check icon is hidden. Otherwise the check icon shows only while
                // a position map is set, and the map is keyed by row position.
                if (!fromEmotion) {
                    if (checkpositionMap != null) {
                        ivChecked.setVisibility(View.VISIBLE);
                        // Each bind resets the icon to unselected first, so a recycled row never
                        // keeps another row's selection. Only a key mapped to true switches it to
                        // selected.
                        ivChecked.setBackgroundResource(R.drawable.square_icon_unselect);
                        if (!checkpositionMap.isEmpty()) {
                            if (checkpositionMap.containsKey(position)) {
                                if (checkpositionMap.get(position)) {
                                    ivChecked.setBackgroundResource(R.drawable.square_icon_select);
                                } else {
                                    ivChecked.setBackgroundResource(R.drawable.square_icon_unselect);
                                }
                            }
                        }

                    } else {
                        ivChecked.setVisibility(View.GONE);
                    }
                } else {
                    ivChecked.setVisibility(View.GONE);
                }
                // The tag keeps this row's current model on the view, so the click handler reads
                // the model bound last.
                avatar.setTag(model);
                // 头像加载逻辑
                username.setText(model.getText());
                // Any gender other than M, in either case, falls back to the female placeholder.
                if (model.getFriendSimpleInfo().getGender().equalsIgnoreCase("M")) {
                    avatar.setDefaultImageResId(R.drawable.default_header_male);
                } else {
                    avatar.setDefaultImageResId(R.drawable.default_header_female);
                }
                // This uid replaces the gender placeholder with default_header_system_staff.
                if (model.getFriendSimpleInfo().getUid().equals("10001")) {
                    avatar.setDefaultImageResId(R.drawable.default_header_system_staff);
                }
                // The avatar URL is resized with the _100_100 suffix and drawn as a circle.
                avatar.setImageUrl(UrlUtils.resizeImageUrl(model.getFriendSimpleInfo().getAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);

                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SortModel model = (SortModel) v.getTag();
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_friends_page_avatar"));
                        // The adapter's context must be a BaseActivity, because it is cast here to
                        // open the profile.
                        JumpUtils.jumpToProfileByUserId((BaseActivity) context, model.getFriendSimpleInfo().getUid());
                    }
                });
            }
        }

        @Override
        public void reset() {
        }
    }

    public void setFromEmotion(boolean fromEmotion) {
        this.fromEmotion = fromEmotion;
        // Rebinding the visible rows makes the new check-icon mode take effect at once.
        notifyDataSetChanged();
    }


}
