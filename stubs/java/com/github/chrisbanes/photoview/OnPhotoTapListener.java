// Stand-in for PhotoView (not served): a tap on the photo, at x/y given as fractions of the photo's width/height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
