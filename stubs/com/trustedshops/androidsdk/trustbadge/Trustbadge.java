// Stand-in for the Trusted Shops review badge SDK, which is not served: keeps its settings, shows nothing.
package com.trustedshops.androidsdk.trustbadge;

import android.app.Activity;
import android.widget.ImageView;

public class Trustbadge {
    private final String tsId;
    private ImageView imageView;
    private Activity activity;
    private boolean debugMode = true;
    private String iconColor;
    private boolean loggingActive;

    public Trustbadge(String tsId) {
        this.tsId = tsId;
    }

    public String getTsId() {
        return tsId;
    }

    /**
     * Only stores the view and activity, unlike the real SDK, which loads the shop's badge image
     * into the ImageView.
     */
    public void getTrustbadge(ImageView imageView, Activity activity) throws TrustbadgeException {
        if (imageView == null || activity == null) throw new IllegalArgumentException("imageView and activity are required");
        this.imageView = imageView;
        this.activity = activity;
    }

    public void disableDebugmode() {
        debugMode = false;
    }

    public void setIconColor(String color) {
        iconColor = color;
    }

    public void setLoggingActive(boolean active) {
        loggingActive = active;
    }
}
