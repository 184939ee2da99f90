package com.ixdevex.pplib.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdevex.pplib.dao.GifRequest;
import com.ixdevex.pplib.dao.RequestManager;

import java.io.File;

/**
 * ImageView for emoticons: load(url, path) shows the file at path, downloading it from url first
 * when it is not there yet (the two may come in either order). An animated GIF is played in a loop;
 * any other image is shown still.
 */
public class GifImageView extends ImageView {

    private Movie movie;
    private long movieStart;
    private String currentPath;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url, final String path) {
        if (path != null && path.startsWith("http")) {
            // The single chat names the file first and the address second, the group chat the
            // other way round.
            load(path, url);
            return;
        }
        currentPath = path;
        movie = null;
        setImageDrawable(null);
        if (path == null) {
            return;
        }
        if (new File(path).exists()) {
            show(path);
            return;
        }
        RequestManager.addRequest(new GifRequest(url, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String savedPath) {
                // The view may have been reused for another emoticon meanwhile.
                if (path.equals(currentPath)) {
                    show(savedPath);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }), getContext());
    }

    private void show(String path) {
        Movie decoded = null;
        try {
            decoded = Movie.decodeFile(path);
        } catch (RuntimeException e) {
            // not decodable as a movie: shown as a still image below
        }
        if (decoded != null && decoded.duration() > 0 && decoded.width() > 0 && decoded.height() > 0) {
            movie = decoded;
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            movieStart = 0;
            setImageDrawable(null);
            requestLayout();
        } else {
            movie = null;
            setImageBitmap(BitmapFactory.decodeFile(path));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        movie.setTime((int) ((now - movieStart) % movie.duration()));
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateDelayed(40);
    }
}
