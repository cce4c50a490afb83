/* Stand-in for the crop view of the Android Image Cropper (com.theartofdev.edmodo:
 * android-image-cropper, not served on Maven Central), with the members the app calls. It shows the
 * bitmap with the cropper's initial crop window (the image less 10% on each side) drawn over it;
 * getCroppedImage returns the part of the bitmap inside that window, or null without a bitmap. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private final Rect cropWindow = new Rect();
    private final Paint borderPaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * The crop window is set only here and no touch handling moves it, unlike the library's view,
     * where the user drags the window's edges and corners to change the crop.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            int dx = bitmap.getWidth() / 10;
            int dy = bitmap.getHeight() / 10;
            cropWindow.set(dx, dy, bitmap.getWidth() - dx, bitmap.getHeight() - dy);
        }
        super.setImageBitmap(bitmap);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropWindow.left, cropWindow.top, cropWindow.width(), cropWindow.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = new RectF(cropWindow);
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(window, borderPaint);
    }
}
