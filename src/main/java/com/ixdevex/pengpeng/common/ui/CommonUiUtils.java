package com.ixdevex.pengpeng.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

import java.io.OutputStream;
import java.util.List;

/**
 * Screen sizes, page indicators, badges and list-row helpers shared by the screens.
 */
public class CommonUiUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen width, as getScreenWidth. */
    public static int a(Activity activity) {
        return getScreenWidth(activity);
    }

    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Keeps the view at least the given dp tall; its layout gives it the rest. */
    public static void adjustViewSize(View view, float heightDp) {
        view.setMinimumHeight(dip2px(heightDp, view.getContext()));
    }

    public static void setBackgroundAlpha(View view, float alpha) {
        if (view.getBackground() != null) {
            view.getBackground().setAlpha((int) (alpha * 255));
        }
    }

    // ---- screenshots

    /** The view as drawn now, at its laid-out size; null before layout. */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the view (for a scroll view: all of its content) as a JPEG to the stream and closes
     * it. The quality is kept within 0..100.
     */
    public static void saveScreenshot(View view, OutputStream out, int quality) {
        int height = view.getHeight();
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            height = Math.max(height, ((ViewGroup) view).getChildAt(0).getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(quality, 100)), out);
        try {
            out.flush();
            out.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    // ---- page indicators

    /** Fills the layout with one dot per page, the first one selected, and keeps them in dots. */
    public static void initIndicator(int count, List<ImageView> dots, LinearLayout layout, Context context) {
        layout.removeAllViews();
        dots.clear();
        int size = dip2px(8, context);
        int margin = dip2px(4, context);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dot.setLayoutParams(lp);
            dot.setImageResource(i == 0 ? R.drawable.utils_dot_on : R.drawable.utils_dot_off);
            layout.addView(dot);
            dots.add(dot);
        }
    }

    public static void initIndicators(int count, List<ImageView> dots, LinearLayout layout, Context context) {
        initIndicator(count, dots, layout, context);
    }

    public static void selectIndicator(int position, List<ImageView> dots) {
        if (dots == null) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? R.drawable.utils_dot_on : R.drawable.utils_dot_off);
        }
    }

    public static void selectEmotDots(List<ImageView> dots, int position, Context context) {
        selectIndicator(position, dots);
    }

    /** Moves the selection among the dots of the layout from lastPosition to position. */
    public static void switchIndicator(ViewGroup layout, int position, int lastPosition) {
        View last = layout.getChildAt(lastPosition);
        View current = layout.getChildAt(position);
        if (last instanceof ImageView) {
            ((ImageView) last).setImageResource(R.drawable.utils_dot_off);
        }
        if (current instanceof ImageView) {
            ((ImageView) current).setImageResource(R.drawable.utils_dot_on);
        }
    }

    // ---- badges

    /** Shows the count, "99+" above 99; hides the badge at 0 or less. */
    public static void setBadgeCount(TextView badge, int count) {
        if (badge == null) {
            return;
        }
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    public static void setBadge(TextView badge, int count) {
        setBadgeCount(badge, count);
    }

    /** A list row's small badge: the count as setBadgeCount shows it. */
    public static void setSmallBadgeCount(TextView badge, int count) {
        setBadgeCount(badge, count);
    }

    // ---- lists

    /**
     * The divider under a row shows on every row but the last; with showLast it shows there too.
     */
    public static void setHolderDivider(Context context, int position, BaseHolder holder, int count, boolean showLast) {
        if (holder == null || holder.divider == null) {
            return;
        }
        holder.divider.setVisibility(position < count - 1 || showLast ? View.VISIBLE : View.GONE);
    }

    public static void setHolderDividerStyle(Context context, int position, BaseHolder holder, int count, boolean showLast) {
        setHolderDivider(context, position, holder, count, showLast);
    }

    public static void updateItemDivider(Context context, int position, BaseHolder holder, int count, boolean showLast) {
        setHolderDivider(context, position, holder, count, showLast);
    }

    public static void updateItemLayout(Context context, int position, BaseHolder holder, int count, boolean showLast) {
        setHolderDivider(context, position, holder, count, showLast);
    }

    /** No divider and no highlight of pressed rows. */
    public static void initListView(Context context, ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    /** An empty footer of 10dp, so the last row does not end at the screen's edge. */
    public static void addListFooter(Context context, ListView listView) {
        View footer = new View(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dip2px(10, context)));
        listView.addFooterView(footer, null, false);
    }

    /** Makes the list as tall as all its rows, for a list inside a scroll view. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(lp);
    }

    /**
     * Sizes the image view to the picture's proportions, its longer side 120dp, and shows the
     * picture.
     */
    public static void resizeImageView(ImageView imageView, Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return;
        }
        int longSide = dip2px(120, context);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp != null && w > 0 && h > 0) {
            if (w >= h) {
                lp.width = longSide;
                lp.height = longSide * h / w;
            } else {
                lp.height = longSide;
                lp.width = longSide * w / h;
            }
            imageView.setLayoutParams(lp);
        }
        imageView.setImageBitmap(bitmap);
    }

    public static void setImageSizeFromBitmap(ImageView imageView, Bitmap bitmap, Context context) {
        resizeImageView(imageView, bitmap, context);
    }
}
