/*
 * Supplies the grid of preset profile-card backgrounds, where each item is a drawable resource id.
 * Each image is decoded at a reduced size and shown one third of the screen wide. The selected
 * item gets a red border and a checked mark. The static helpers read only an image's bounds first,
 * then pick a shrink factor that keeps the pixel count under a budget set by screen width, and
 * only then decode. getView reuses row holders: reset clears the image so loadData decodes again
 * for the new position, and setSelectedPosition redraws every row against the stored selection.
 */
package com.ixdevex.pengpeng.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengOptBaseAdapter;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 资料主页 个人详情卡片背景 背景选择界面 适配器
 */
@NBSInstrumented
public class ProfileBgSelectAdapter extends PengOptBaseAdapter<Integer> {

    private Options decodeOptions = new Options();

    /**
     * Position whose row gets the red border and the checked mark; -1, which ProfileBgSelectDC
     * passes for a custom background, matches no row.
     */
    private long selectedPosition;

    public ProfileBgSelectAdapter(Context context, List<Integer> l) {
        super(context, l);
        decodeOptions.inSampleSize = 3;
        decodeOptions.inDither = false;
        decodeOptions.inPreferredConfig = null;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
    }

    /**
     * Turns the raw shrink factor into the one used for decoding: values up to 8 become the next
     * power of two (3 becomes 4, 7 becomes 8), larger ones round up to a multiple of 8.
     */
    public static int computeSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // For example 10 gives (10 + 7) / 8 * 8 = 16, and 16 stays 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Needs outWidth and outHeight already filled by a bounds-only decode; -1 for either limit
     * means that limit is off.
     */
    private static int computeInitialSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // Smallest factor whose square brings w*h under the budget: 1024x768 with 128*128 gives
        // sqrt(786432 / 16384) = sqrt(48), about 6.93, so 7.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // Largest factor that keeps both sides at least minSideLength; with no side limit it is
        // capped at 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With only a pixel budget, as every call in this class passes, the lower bound is
        // returned, so the 1024x768 example gives 7 and then 8 after rounding.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Context must be a BaseActivity because of the cast below. The first decode only fills the
     * bounds; the second decodes for real using the sample size computed from them.
     */
    public static Bitmap decodeSampledResource(Context context, int id) {
        Options optionsBitmap = new Options();
        optionsBitmap.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), id, optionsBitmap);
        // narrow screens get a smaller pixel budget
        if (CommonUiUtils.getScreenWidth((BaseActivity) context) < 500) {
            // Under 500 px wide the budget is 16384 pixels, otherwise 65536; a 1024x768 image is
            // then shrunk by 8 or by 4 (ceil(sqrt(12)) = 4).
            optionsBitmap.inSampleSize = computeSampleSize(optionsBitmap, -1, 128 * 128);
        } else {
            optionsBitmap.inSampleSize = computeSampleSize(optionsBitmap, -1, 256 * 256);
        }
        optionsBitmap.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // Any exception leaves bitmap null, so callers get null instead of an error.
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), id, optionsBitmap);
        } catch (Exception e) {
        }
        return bitmap;
    }


    /**
     * Rebinds all visible rows so the old highlight is cleared and the new one drawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BgSelectHolder holder = null;
        // A new row inflates the item layout; a reused row brings back its holder from the tag and
        // clears its image.
        if (convertView == null) {
            holder = new BgSelectHolder(R.layout.fragment_profile_bg_select_item);
        } else {
            holder = (BgSelectHolder) convertView.getTag();
            holder.reset();
        }
        holder.loadData(position, convertView);
        return holder.getConvertView();
    }

    class BgSelectHolder extends BaseViewHolder {
        /**
         * 背景图片显示
         */
        private ImageView imageView;
        private CheckedTextView checkedView;
        private RelativeLayout itemLayout;

        public BgSelectHolder(int layoutResID) {
            super(layoutResID);
        }

        @Override
        public void initHolder() {
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            imageView = (ImageView) convertView.findViewById(R.id.image);
            checkedView = (CheckedTextView) convertView.findViewById(R.id.textview);
        }

        @Override
        public void loadData(int position, View convertView) {
            Integer icon = datas.get(position);
            if (null != icon) {
                // The image is decoded only when the view has none; reset clears it on reuse, so a
                // recycled row never keeps the previous position's picture.
                if (imageView.getBackground() == null) {
                    Bitmap bitmap = decodeSampledResource(context, icon);
                    int screenWidth = Utils.getScreenWidth(context);
                    int width = screenWidth / 3;
                    // Keeps a 720:480 ratio, so a 1080 px screen gives 360 x 240.
                    int height = width * 480 / 720;

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    imageView.setBackgroundDrawable(bitmapDrawable);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    imageView.setLayoutParams(layoutParams);
                }
                // The highlight and checked state are refreshed on every bind.
                if (selectedPosition == position) {
                    itemLayout.setBackgroundResource(R.drawable.select_red_border);
                    checkedView.setChecked(true);
                } else {
                    itemLayout.setBackgroundResource(R.color.transparent);
                    checkedView.setChecked(false);
                }
            }
        }

        @Override
        public void reset() {
            // Clearing the background makes the next loadData decode this row's image again.
            imageView.setBackgroundDrawable(null);
        }
    }

}
