/*
 * Shows a list of FAQ videos fetched from the API, keeping only those in the device's language.
 * onCreateView locks the screen to portrait, finds the list view and starts getFaqVideo. That
 * method reads a cached access token and its save time from default shared preferences; if the
 * token is absent, too short or expired, getToken requests a new one, stores both values and calls
 * getFaqVideo again. With a valid token the video list is fetched asynchronously and bound to the
 * list through FaqVideoListAdapter.
 */
package nl.ralnerel.picstomix.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.ralnerel.picstomix.Adapters.FaqVideoListAdapter;
import nl.ralnerel.picstomix.Helpers.API_interface;
import nl.ralnerel.picstomix.Helpers.ServiceGenerator;
import nl.ralnerel.picstomix.Models.AccessToken;
import nl.ralnerel.picstomix.Models.FaqVideo;
import nl.ralnerel.picstomix.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requires a hosting FragmentActivity, since the context is cast to one to set orientation.
 */
public class FaqVideoFragment extends Fragment {

    private Context mContext;
    private View mView;

    // Layout
    private ListView mListview;

    //List
    private List<FaqVideo> mFaqs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_faq_video, container, false);
        mContext = requireActivity();

        // Layout Block
        ((FragmentActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before getFaqVideo, whose callback uses mListview.
        setLayout();

        getFaqVideo();
        return mView;
    }

    private void getFaqVideo() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        Gson gson = new Gson();
        // The token and its timestamp are always written together by getToken.
        String json = prefs.getString("accessToken", "");
        AccessToken accessToken = gson.fromJson(json,
                new TypeToken<AccessToken>() {}.getType());
        long timeStampAccessToken = prefs.getLong("accesTokenTimestamp", 0);
        // Seconds, the same unit getToken stores, so the difference can be compared with
        // getExpiresIn.
        long currentTimestampAccessToken = System.currentTimeMillis() / 1000;

        // Example: saved at 1000, expiresIn 3600, now 4600 gives 3600 >= 3600, so a new token is
        // requested. A token string of length 0 or 1 is also treated as missing.
        if (accessToken == null || accessToken.getAccessToken().length() <= 1 || currentTimestampAccessToken - timeStampAccessToken >= accessToken.getExpiresIn()) {
            getToken();

        } else {
            API_interface apiInterface = ServiceGenerator.createService(API_interface.class, "no", "no");

            Call<List<FaqVideo>> call = apiInterface.getVideos(accessToken.getAccessToken());
            call.enqueue(new Callback<List<FaqVideo>>() {
                @Override
                public void onResponse(@NonNull Call<List<FaqVideo>> call, @NonNull Response<List<FaqVideo>> response) {
                    List<FaqVideo> faqs = response.body();
                    String languageCode = null;
                    // The locales API exists from N on. Below that, languageCode stays null and
                    // only EN entries are shown. isAdded keeps getResources from running after the
                    // fragment is detached.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isAdded()) {
                        languageCode = getResources().getConfiguration().getLocales().get(0).getLanguage();
                    }

                    // clear
                    mFaqs = new ArrayList<>();
                    mListview.setAdapter(null);

                    // A null body leaves the list empty without any message.
                    if (faqs != null) {

                        for (FaqVideo faq : faqs) {
                            // The device language is lowercase, for example "nl", and is
                            // uppercased to "NL" to match the stored code.
                            if (languageCode != null && languageCode.toUpperCase().equals(faq.getLangCode())) {
                                mFaqs.add(faq);
                            }
                        }

                        // Falls back to English when nothing matched, which always happens when
                        // languageCode is null.
                        if (mFaqs.size() < 1) {
                            for (FaqVideo faq : faqs) {
                                if ("EN".equals(faq.getLangCode())) {
                                    mFaqs.add(faq);
                                }
                            }
                        }
                        FaqVideoListAdapter faqVideoListAdapter = new FaqVideoListAdapter(mContext, mFaqs);
                        mListview.setAdapter(faqVideoListAdapter);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<List<FaqVideo>> call, @NonNull Throwable t) {
                    // Network failure only shows a toast; the list keeps whatever it showed
                    // before.
                    Toast.makeText(mContext, mContext.getString(R.string.error_connection), Toast.LENGTH_LONG).show();

                }
            });


        }
    }


    private void setLayout() {
        mListview = mView.findViewById(R.id.faq_video_listview);
    }


    /**
     * Requests a new token with fixed credentials and, on success, re-enters getFaqVideo.
     */
    private void getToken() {
        Map<String, String> map = new HashMap<>();
        map.put("email", "api_user@app.example ");
        map.put("password", "YOUR_API_PASSWORD");

        API_interface apiInterface = ServiceGenerator.createService(API_interface.class, "no", "no");
        Call<AccessToken> call = apiInterface.createToken(map);

        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(@NonNull Call<AccessToken> call, @NonNull Response<AccessToken> response) {
                AccessToken accessToken = response.body();
                // A refused request is reported like a failed one; storing its null body would
                // make getFaqVideo ask for a token again, without end.
                if (!response.isSuccessful() || accessToken == null) {
                    Toast.makeText(mContext, mContext.getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                    return;
                }
                Gson gson = new Gson();
                String json = gson.toJson(accessToken);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                // apply updates the in-memory preferences at once, so the getFaqVideo call below
                // already reads the new token and timestamp.
                prefs.edit().putString("accessToken", json).apply();
                long currentTimestamp = System.currentTimeMillis() / 1000;
                prefs.edit().putLong("accesTokenTimestamp", currentTimestamp).apply();

                // The stored token is now fresh, so this call takes the fetch branch instead of
                // looping back here.
                getFaqVideo();

            }

            @Override
            public void onFailure(@NonNull Call<AccessToken> call, @NonNull Throwable t) {
                Toast.makeText(mContext, mContext.getString(R.string.error_connection), Toast.LENGTH_LONG).show();

            }
        });
    }
}
