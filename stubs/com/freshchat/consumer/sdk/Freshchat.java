// Stand-in for the Freshchat chat SDK, which is not served: shows a notice instead of a chat.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.widget.Toast;

public class Freshchat {
    static String bannerMessage;

    public static void showConversations(Context context) {
        Toast.makeText(context, "Chat is not available in this build", Toast.LENGTH_SHORT).show();
    }

    public static void setConversationBannerMessage(Context context, String message) {
        bannerMessage = message;
    }
}
