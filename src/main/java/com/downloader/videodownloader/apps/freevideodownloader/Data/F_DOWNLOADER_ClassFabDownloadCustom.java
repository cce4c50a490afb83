package com.downloader.videodownloader.apps.freevideodownloader.Data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating action button the user can drag inside its parent. A touch that barely moves still
 * counts as a click.
 */
public class F_DOWNLOADER_ClassFabDownloadCustom  extends FloatingActionButton implements View.OnTouchListener {
    private float downX, downY;
    private float offsetX, offsetY;

    // Method to enable dragging
    private void setupDragListener() {
        setOnTouchListener(this);
    }

    // Constructor that applies the dragging functionality
    public F_DOWNLOADER_ClassFabDownloadCustom(Context context, AttributeSet attrs) {

        super(context, attrs);
        setupDragListener();  // Enable dragging
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Get layout params for margins
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Save the initial touch position
                downX = event.getRawX();
                downY = event.getRawY();
                // The offset keeps the grab point under the finger. With view x 100 and raw x 150
                // the offset is -50, so a move to raw x 200 places the view at 150.
                offsetX = view.getX() - downX;
                offsetY = view.getY() - downY;
                return true;

            case MotionEvent.ACTION_MOVE:
                // Get parent dimensions and view dimensions
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                View parent = (View) view.getParent();
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();

                // Calculate new X and Y positions within margin constraints
                float newX = Math.min(parentWidth - viewWidth - params.rightMargin, Math.max(params.leftMargin, event.getRawX() + offsetX));
                float newY = Math.min(parentHeight - viewHeight - params.bottomMargin, Math.max(params.topMargin, event.getRawY() + offsetY));

                // Move the view to the new position
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)  // No duration, the view moves instantly
                        .start();
                return true;

            case MotionEvent.ACTION_UP:
                // Handle click or drag release logic
                float upX = event.getRawX();
                float upY = event.getRawY();

                // Check if it was a click or a drag
                float deltaX = upX - downX;
                float deltaY = upY - downY;

                // Threshold to determine if this was a drag or just a click
                if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                    return performClick();  // Register click
                }
                return true;

            default:
                // Other actions, such as cancel, go to the button's own touch handling.
                return super.onTouchEvent(event);  // Fallback to default behavior
        }
    }
}
