package nl.ralnerel.picstomix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;

/**
 * Robolectric's legacy graphics (the only ones on Linux Arm) fail on decodeRegion(rect, null),
 * which Android accepts as default options.
 */
@Implements(BitmapRegionDecoder.class)
public class RegionDecoderShadow extends ShadowBitmapRegionDecoder {

    @Implementation
    @Override
    protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        return super.decodeRegion(rect, options != null ? options : new BitmapFactory.Options());
    }
}
