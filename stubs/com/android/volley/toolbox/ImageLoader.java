// Stands in for the modified Volley image classes the app was built against (ImageLoader with an ImageType,
// CIRCLE or RECT, chosen per loader). It replaces com.mcxiaoke.volley:library:1.0.19's ImageLoader and loads
// through that library's RequestQueue and ImageRequest, keeping the bitmaps in the cache the app hands in.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader {

    /** How a loader hands its bitmaps out: CIRCLE crops them round, RECT leaves them as fetched. */
    public enum ImageType {
        CIRCLE, RECT
    }

    /** Where loaded bitmaps are kept, keyed by their url. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * Called once at once (isImmediate true, with the cached bitmap or null), then again when the
     * fetch ends: onResponse with the bitmap, or onErrorResponse.
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** One caller's pending or finished load. */
    public class ImageContainer {
        private Bitmap bitmap;
        private final String cacheKey;
        private final ImageListener listener;

        ImageContainer(Bitmap bitmap, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /** Drops this caller; the fetch itself stops once no caller waits for it. */
        public void cancelRequest() {
            List<ImageContainer> waiting = inFlight.get(cacheKey);
            if (waiting != null && waiting.remove(this) && waiting.isEmpty()) {
                inFlight.remove(cacheKey);
                Request<?> request = requests.remove(cacheKey);
                if (request != null) {
                    request.cancel();
                }
            }
        }
    }

    /** The last loader built for each type; NetworkImageView loads through it. */
    private static final Map<ImageType, ImageLoader> loaders = new EnumMap<ImageType, ImageLoader>(ImageType.class);

    private final RequestQueue queue;
    private final ImageCache cache;
    private final ImageType type;
    private final Map<String, List<ImageContainer>> inFlight = new HashMap<String, List<ImageContainer>>();
    private final Map<String, Request<?>> requests = new HashMap<String, Request<?>>();

    public ImageLoader(RequestQueue queue, ImageCache cache, ImageType type) {
        this.queue = queue;
        this.cache = cache;
        this.type = type;
        synchronized (loaders) {
            loaders.put(type, this);
        }
    }

    static ImageLoader forType(ImageType type) {
        synchronized (loaders) {
            return loaders.get(type);
        }
    }

    /** Shows the bitmap in view once it arrives, defaultImageResId until then, errorImageResId on failure (0: none). */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /** The cached bitmap of url, shaped for this loader, or null. */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : cache.getBitmap(url);
        return bitmap == null ? null : shape(bitmap);
    }

    /** get with the bitmap at full size. */
    public ImageContainer get(String url, ImageListener listener) {
        return get(url, listener, 0, 0);
    }

    /**
     * Answers from the cache at once where it can; otherwise answers at once with no bitmap and fetches
     * url, decoded to fit maxWidth x maxHeight (0: no limit), one fetch for all callers waiting on the
     * same url and size. Callbacks come on the main thread.
     */
    public ImageContainer get(final String url, ImageListener listener, int maxWidth, int maxHeight) {
        final String key = maxWidth == 0 && maxHeight == 0 ? url : "#W" + maxWidth + "#H" + maxHeight + url;
        Bitmap cached = getBitmap(key);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, key, listener);
            listener.onResponse(container, true);
            return container;
        }
        ImageContainer container = new ImageContainer(null, key, listener);
        listener.onResponse(container, true);
        if (TextUtils.isEmpty(url)) {
            listener.onErrorResponse(new VolleyError("no image url"));
            return container;
        }
        List<ImageContainer> waiting = inFlight.get(key);
        // a fetch whose answer is on its way to the main looper, or went to one that has gone since (an earlier
        // app's), is not waited for alone: a new fetch starts for the same waiting list, served by the first answer
        if (waiting != null && !requests.get(key).hasHadResponseDelivered()) {
            waiting.add(container);
            return container;
        }
        waiting = waiting == null ? new ArrayList<ImageContainer>() : waiting;
        waiting.add(container);
        inFlight.put(key, waiting);
        Request<Bitmap> request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                cache.putBitmap(key, bitmap);
                requests.remove(key);
                List<ImageContainer> done = inFlight.remove(key);
                if (done != null) {
                    Bitmap shaped = shape(bitmap);
                    for (ImageContainer c : done) {
                        c.bitmap = shaped;
                        c.listener.onResponse(c, false);
                    }
                }
            }
        }, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requests.remove(key);
                List<ImageContainer> done = inFlight.remove(key);
                if (done != null) {
                    for (ImageContainer c : done) {
                        c.listener.onErrorResponse(error);
                    }
                }
            }
        });
        requests.put(key, request);
        queue.add(request);
        return container;
    }

    private Bitmap shape(Bitmap bitmap) {
        if (type != ImageType.CIRCLE) {
            return bitmap;
        }
        // the largest centred circle
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        shift.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }
}
