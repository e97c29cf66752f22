package com.mirolia.mboda.util.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picture on the crop screen, and names the options that the crop builder takes.
 */
public class CropImageView extends ImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
