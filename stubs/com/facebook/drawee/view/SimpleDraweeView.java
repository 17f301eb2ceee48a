/*
 * Stand-in for Fresco's SimpleDraweeView (no registry serves the build this code names): an ImageView that
 * shows its placeholder and loads the image at a URI on a worker thread.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    private volatile String uri;

    public SimpleDraweeView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** The view's drawee hierarchy: its placeholder and failure images. */
    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public String getImageUri() {
        return uri;
    }

    public void setImageURI(final String uri) {
        this.uri = uri;
        hierarchy.showPlaceholder();
        if (uri == null || uri.isEmpty()) {
            return;
        }
        // Every call fetches again on a new thread, with no cache, unlike Fresco, whose image
        // pipeline caches decoded images and reuses them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(uri).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(SimpleDraweeView.this.uri)) {
                            return;
                        }
                        if (loaded != null) {
                            setImageBitmap(loaded);
                        } else {
                            hierarchy.showFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
