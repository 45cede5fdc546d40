package nl.ralnerel.picstomix.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.ralnerel.picstomix.Adapters.FaqListAdapter;
import nl.ralnerel.picstomix.Helpers.API_interface;
import nl.ralnerel.picstomix.Helpers.ServiceGenerator;
import nl.ralnerel.picstomix.Models.AccessToken;
import nl.ralnerel.picstomix.Models.Faq;
import nl.ralnerel.picstomix.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The FAQ list from the API. Tapping a question shows or hides its answer (FaqListAdapter).
 */
public class FaqFragment extends Fragment {

    private Context mContext;
    private ListView mListview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        mContext = requireActivity();
        mListview = view.findViewById(R.id.faq_listview);

        getFaqs();
        return view;
    }

    /**
     * Same token flow as FaqVideoFragment: a missing or expired token is replaced first, and
     * getToken calls back here once the new one is stored.
     */
    private void getFaqs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        AccessToken accessToken = new Gson().fromJson(prefs.getString("accessToken", ""),
                new TypeToken<AccessToken>() {}.getType());
        long timeStampAccessToken = prefs.getLong("accesTokenTimestamp", 0);
        long currentTimestampAccessToken = System.currentTimeMillis() / 1000;

        if (accessToken == null || accessToken.getAccessToken().length() <= 1 || currentTimestampAccessToken - timeStampAccessToken >= accessToken.getExpiresIn()) {
            getToken();
        } else {
            API_interface apiInterface = ServiceGenerator.createService(API_interface.class, "no", "no");

            Call<List<Faq>> call = apiInterface.getFaqs(accessToken.getAccessToken());
            call.enqueue(new Callback<List<Faq>>() {
                @Override
                public void onResponse(@NonNull Call<List<Faq>> call, @NonNull Response<List<Faq>> response) {
                    mListview.setAdapter(new FaqListAdapter(mContext, response.body()));
                }

                @Override
                public void onFailure(@NonNull Call<List<Faq>> call, @NonNull Throwable t) {
                    Toast.makeText(mContext, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void getToken() {
        Map<String, String> map = new HashMap<>();
        map.put("email", "api_user@app.example ");
        map.put("password", "YOUR_API_PASSWORD");

        API_interface apiInterface = ServiceGenerator.createService(API_interface.class, "no", "no");
        Call<AccessToken> call = apiInterface.createToken(map);

        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(@NonNull Call<AccessToken> call, @NonNull Response<AccessToken> response) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                prefs.edit().putString("accessToken", new Gson().toJson(response.body())).apply();
                prefs.edit().putLong("accesTokenTimestamp", System.currentTimeMillis() / 1000).apply();

                getFaqs();
            }

            @Override
            public void onFailure(@NonNull Call<AccessToken> call, @NonNull Throwable t) {
                Toast.makeText(mContext, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        });
    }
}
