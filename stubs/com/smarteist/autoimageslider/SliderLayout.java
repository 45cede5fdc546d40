// Stand-in for the auto image slider library, which is not served: a ViewFlipper that flips every 3 s.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class SliderLayout extends ViewFlipper {
    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setAutoStart(true);
    }

    public void addSliderView(SliderView view) {
        addView(view);
    }
}
