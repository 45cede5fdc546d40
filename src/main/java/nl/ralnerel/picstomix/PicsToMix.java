package nl.ralnerel.picstomix;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class PicsToMix extends Application {

    // Placeholder tracking id; the real property id is not part of this build.
    private static final String TRACKING_ID = "UA-00000000-0";

    private Tracker mTracker;

    /**
     * The one Google Analytics tracker of the app, made on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
