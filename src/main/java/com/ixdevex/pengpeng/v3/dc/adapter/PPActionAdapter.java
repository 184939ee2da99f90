/*
 * Lays out action entries as a grid of square cells and draws divider views between them. The
 * caller sets gridWidth, and each cell gets gridWidth divided by the column count as both width
 * and height. The row and column tests turn a position into its place in the grid, and bindItem
 * uses them to hide dividers on the last row and first column and to inset dividers at the grid's
 * outer edges by spacing.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.widget.PPActionModel;

import java.util.List;

public class PPActionAdapter extends PengBaseAdapter<PPActionModel> {
    /**
     * 一行有多少列
     */
    private int columns = 3;

    /**
     * Only a starting value; the constructor replaces it with a pixel size read from resources.
     */
    private int spacing = 24;

    /**
     * Stays zero until setGridWidth is called, which yields zero-size cells, so it must be set
     * before the grid binds.
     */
    private int gridWidth;

    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    public PPActionAdapter(Context context, List<PPActionModel> dataList) {
        super(context, dataList);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.ppx_24);
    }

    public boolean isFirstRow(int position) {
        return position < columns;
    }

    public boolean isLastRow(int position) {
        // Compares the row of position with the row of the last item. With 7 items the last row is
        // (7-1)/3 = 2, so only position 6 matches; with 6 items positions 3 to 5 match.
        return position / columns == (getCount() - 1) / columns;
    }

    public boolean isFirstColumn(int position) {
        return position % columns == 0;
    }

    public boolean isLastColumn(int position) {
        // With 3 columns, positions 2, 5, 8 and so on are last in their row.
        return position % columns == (columns - 1);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater(R.layout.item_pp_action);
            viewHolder = new ViewHolder();
            viewHolder.setView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Any exception while binding is only printed, and the view is returned in whatever state
        // it had.
        try {
            viewHolder.bindItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder extends BaseHolder {
        RelativeLayout container;
        ImageView icon;
        TextView title;

        View topLine;
        View sideLine;


        public void bindItem(int postion) {
            PPActionModel model = getItem(postion);
            // A missing model hides icon and title, but the cell is still sized and its dividers
            // still set below, so the grid keeps its shape.
            if (model == null) {
                icon.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            } else {

                // A resource id of 0 means no icon; the title follows the same rule.
                if (model.getIconResouesid() == 0) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackgroundResource(model.getIconResouesid());
                }

                if (model.getTitleRes() == 0) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(model.getTitleRes());
                }


            }

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            // Integer division: a gridWidth of 1000 gives 333-pixel square cells, with the
            // remainder left unused.
            linearLayoutParams.width = gridWidth / columns;

            linearLayoutParams.height = gridWidth / columns;


            container.setLayoutParams(linearLayoutParams);

            // sideLine is dropped on the last row; in the first and last columns it gets spacing
            // on the outer side so it stops short of the grid edge, and middle columns get no
            // margin.
            if (isLastRow(postion)) {
                sideLine.setVisibility(View.GONE);
            } else {
                sideLine.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) sideLine.getLayoutParams();
                if (isFirstColumn(postion)) {
                    relativeLayoutParams.setMargins(spacing, 0, 0, 0);
                } else if (isLastColumn(postion)) {
                    relativeLayoutParams.setMargins(0, 0, spacing, 0);
                } else {
                    relativeLayoutParams.setMargins(0, 0, 0, 0);
                }
                sideLine.setLayoutParams(relativeLayoutParams);
            }


            // topLine is dropped in the first column; otherwise it is inset by spacing at the top
            // on the first row and at the bottom on the last row. A single row of 3 items is both
            // first and last, so it gets both insets.
            if (isFirstColumn(postion)) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();

                if(isFirstRow(postion) || isLastRow(postion)) {

                }else {
                    relativeLayoutParams.setMargins(0, 0, 0, 0);
                }

                int topMarginPlus = isFirstRow(postion) ? spacing : 0;
                int bottomMarginPlus = isLastRow(postion) ? spacing : 0;

                relativeLayoutParams.setMargins(0, topMarginPlus, 0, bottomMarginPlus);
                topLine.setLayoutParams(relativeLayoutParams);
            }


        }


        @Override
        public void setView(View view) {
            super.setView(view);
            container = (RelativeLayout) view.findViewById(R.id.item__container);
            icon = (ImageView) view.findViewById(R.id.item__icon);
            title = (TextView) view.findViewById(R.id.item__title);

            topLine = view.findViewById(R.id.item__top_line);
            sideLine = view.findViewById(R.id.item__side_line);
        }
    }


}
