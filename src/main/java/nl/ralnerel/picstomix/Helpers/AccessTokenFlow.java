/*
 * Runs an API call with a token that is still within its lifetime, getting and storing a new one
 * first when needed. withToken reads the token JSON and its timestamp from default
 * SharedPreferences and hands a usable token straight to the caller's TokenCall. Otherwise it
 * enqueues createToken, stores the reply and calls itself again, which now finds the token. Any
 * failure ends in one connection toast and no call.
 */
package nl.ralnerel.picstomix.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import nl.ralnerel.picstomix.Models.AccessToken;
import nl.ralnerel.picstomix.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The token flow of CountryActivity and FaqFragment, the same as in FaqVideoFragment: a missing,
 * unparsable or expired token (age in seconds >= expiresIn) is replaced through createToken and
 * stored, then the check runs again and the call is made with the stored token.
 */
public class AccessTokenFlow {

    /**
     * Gets the service and the token string, then builds and enqueues the actual request.
     */
    public interface TokenCall {
        void call(API_interface service, String token);
    }

    public static void withToken(Context context, TokenCall tokenCall) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // With nothing stored, Gson yields null, which routes the flow to createToken.
        AccessToken accessToken = new Gson().fromJson(prefs.getString("accessToken", ""), AccessToken.class);
        // Seconds since the epoch at the time of storing, or 0 when none was stored, which makes
        // any token count as expired.
        long timeStampAccessToken = prefs.getLong("accesTokenTimestamp", 0);
        long currentTimestampAccessToken = System.currentTimeMillis() / 1000;
        API_interface apiInterface = ServiceGenerator.createService(API_interface.class, "no", "no");

        // The age in seconds must stay below expiresIn. A token stored 3600 s ago with expiresIn
        // 3600 gives 3600 < 3600, which is false, so it is replaced.
        if (accessToken != null && accessToken.getAccessToken().length() > 1 && currentTimestampAccessToken - timeStampAccessToken < accessToken.getExpiresIn()) {
            tokenCall.call(apiInterface, accessToken.getAccessToken());
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("email", "api_user@app.example ");
        map.put("password", "YOUR_API_PASSWORD");

        apiInterface.createToken(map).enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(@NonNull Call<AccessToken> call, @NonNull Response<AccessToken> response) {
                // An error status or empty body counts as a failure: one toast, nothing stored, no
                // retry.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new IllegalStateException("token refused"));
                    return;
                }
                prefs.edit().putString("accessToken", new Gson().toJson(response.body()))
                        .putLong("accesTokenTimestamp", System.currentTimeMillis() / 1000).apply();

                // Goes through the check again, so the call uses the token just stored.
                withToken(context, tokenCall);
            }

            @Override
            public void onFailure(@NonNull Call<AccessToken> call, @NonNull Throwable t) {
                Toast.makeText(context, context.getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        });
    }
}
