// Stands in for the modified Volley image classes the app was built against (NetworkImageView that loads
// a url through the app's CIRCLE or RECT ImageLoader). It replaces com.mcxiaoke.volley:library:1.0.19's
// NetworkImageView; the loading is done by the ImageLoader stand-in beside it.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.ixdevex.pplib.dao.DaoResponse;

public class NetworkImageView extends ImageView {
    private String url;
    private int defaultImageId;
    private int errorImageId;
    private boolean failed;
    private ImageLoader.ImageContainer container;
    private DaoResponse.Listener<Object> listener;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shown while no bitmap is there (also when set after the url). */
    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
        if (!failed && (container == null || container.getBitmap() == null)) {
            showDefault();
        }
    }

    /** Shown when the load fails. */
    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
        if (failed && errorImageId != 0) {
            setImageResource(errorImageId);
        }
    }

    /** Told of each bitmap this view gets from its url. */
    public void setListener(DaoResponse.Listener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Shows url's bitmap, loaded through the app's loader of that type (CIRCLE: cropped round). An empty
     * url, or no loader built yet, shows the default image.
     */
    public void setImageUrl(String url, ImageLoader.ImageType type) {
        if (container != null) {
            if (url != null && url.equals(this.url) && !failed) {
                return;
            }
            container.cancelRequest();
            container = null;
        }
        this.url = url;
        failed = false;
        ImageLoader loader = ImageLoader.forType(type);
        if (TextUtils.isEmpty(url) || loader == null) {
            showDefault();
            return;
        }
        container = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failed = true;
                if (errorImageId != 0) {
                    setImageResource(errorImageId);
                } else {
                    showDefault();
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null) {
                    showDefault();
                    return;
                }
                setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onResponse(bitmap);
                }
            }
        });
    }

    private void showDefault() {
        if (defaultImageId != 0) {
            setImageResource(defaultImageId);
        } else {
            setImageDrawable(null);
        }
    }
}
