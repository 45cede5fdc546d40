package nl.ralnerel.picstomix.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.ralnerel.picstomix.Adapters.CountryRecyclerAdapter;
import nl.ralnerel.picstomix.Helpers.API_interface;
import nl.ralnerel.picstomix.Helpers.ServiceGenerator;
import nl.ralnerel.picstomix.Models.AccessToken;
import nl.ralnerel.picstomix.Models.Country;
import nl.ralnerel.picstomix.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shipping country picker. The adapter stores the tapped country on TileOrder and calls proceed.
 */
public class CountryActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        mRecyclerView = findViewById(R.id.country_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        getCountries();
    }

    /**
     * Same token flow as FaqVideoFragment: a missing or expired token is replaced first, and
     * getToken calls back here once the new one is stored.
     */
    private void getCountries() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        AccessToken accessToken = new Gson().fromJson(prefs.getString("accessToken", ""),
                new TypeToken<AccessToken>() {}.getType());
        long timeStampAccessToken = prefs.getLong("accesTokenTimestamp", 0);
        long currentTimestampAccessToken = System.currentTimeMillis() / 1000;

        if (accessToken == null || accessToken.getAccessToken().length() <= 1 || currentTimestampAccessToken - timeStampAccessToken >= accessToken.getExpiresIn()) {
            getToken();
        } else {
            API_interface apiInterface = ServiceGenerator.createService(API_interface.class, "no", "no");

            Call<List<Country>> call = apiInterface.getCountries(accessToken.getAccessToken());
            call.enqueue(new Callback<List<Country>>() {
                @Override
                public void onResponse(@NonNull Call<List<Country>> call, @NonNull Response<List<Country>> response) {
                    if (response.body() != null) {
                        mRecyclerView.setAdapter(new CountryRecyclerAdapter(CountryActivity.this, response.body(), CountryActivity.this));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Country>> call, @NonNull Throwable t) {
                    Toast.makeText(CountryActivity.this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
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
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                prefs.edit().putString("accessToken", new Gson().toJson(response.body())).apply();
                prefs.edit().putLong("accesTokenTimestamp", System.currentTimeMillis() / 1000).apply();

                getCountries();
            }

            @Override
            public void onFailure(@NonNull Call<AccessToken> call, @NonNull Throwable t) {
                Toast.makeText(CountryActivity.this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called by CountryRecyclerAdapter after it stored the chosen country on TileOrder.
     */
    public void proceed() {
        setResult(RESULT_OK);
        finish();
    }
}
