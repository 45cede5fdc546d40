// Stand-in for the auto image slider library, which is not served: one slide, an ImageView.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.widget.ImageView;

public class SliderView extends ImageView {
    public SliderView(Context context) {
        super(context);
    }

    public void setImageDrawable(int resId) {
        setImageResource(resId);
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        setScaleType(type);
    }
}
