/*
 * A Glide bitmap target that fits a loaded mockup image to the full screen width while keeping its
 * proportions. It reads the display width through the service's window manager and scales the
 * bitmap to match. It then gives the ratio and the scaled bitmap to the service's image view.
 */
package com.brabetia.abh.services;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brabetia.abh.ui.custom_views.AspectRatioImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class MockupImageTarget extends SimpleTarget<Bitmap> {
    @Override
    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
        // If the window manager or display is null, the metrics keep their default values.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = MockupsService.getWindowManager(service);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(displayMetrics);
            }
        }

        int screenWidth = displayMetrics.widthPixels;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The ratio is height over width. Example: an 800×1200 bitmap gives 1.5.
        double aspectRatio = (double) bitmapHeight / (double) bitmapWidth;
        // Continuing the example, a 1080 px wide screen gives a height of (int)(1080 × 1.5) =
        // 1620.
        int newHeight = (int) ((double) screenWidth * aspectRatio);
        // Passing false disables filtering, so scaling is done without smoothing.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, newHeight, false);

        AspectRatioImageView aspectRatioImageView = service.getImageView();
        // The view gets the same ratio that was used to size the bitmap, so the two agree.
        aspectRatioImageView.setAspectRatio(aspectRatio);

        ImageView imageView = service.getImageView();
        imageView.setImageBitmap(scaledBitmap);
    }

    final MockupsService service;

    MockupImageTarget(MockupsService mockupsService) {
        this.service = mockupsService;
    }
}
