/*
 * Shows the shipping countries from the API in a two-column grid and ends with RESULT_OK once one
 * is picked. onCreate asks AccessTokenFlow for a token, the country request follows, and its
 * callback runs on the main thread and installs CountryRecyclerAdapter. That adapter calls proceed
 * when a tile is tapped.
 */
package nl.ralnerel.picstomix.Activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.ralnerel.picstomix.Adapters.CountryRecyclerAdapter;
import nl.ralnerel.picstomix.Helpers.AccessTokenFlow;
import nl.ralnerel.picstomix.Models.Country;
import nl.ralnerel.picstomix.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shipping country picker. The adapter stores the tapped country on TileOrder and calls proceed.
 */
public class CountryActivity extends AppCompatActivity {

    /**
     * Gets its adapter only when the country response arrives; until then the grid shows nothing.
     */
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        mRecyclerView = findViewById(R.id.country_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        getCountries();
    }

    private void getCountries() {
        // The request is made only once a token is known, so it runs either right away with the
        // stored token or after a token request.
        AccessTokenFlow.withToken(this, (service, token) -> service.getCountries(token).enqueue(new Callback<List<Country>>() {
            @Override
            public void onResponse(@NonNull Call<List<Country>> call, @NonNull Response<List<Country>> response) {
                // A response with no body, as Retrofit gives for an error status, leaves the grid
                // empty and shows no message.
                if (response.body() != null) {
                    mRecyclerView.setAdapter(new CountryRecyclerAdapter(CountryActivity.this, response.body(), CountryActivity.this));
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Country>> call, @NonNull Throwable t) {
                Toast.makeText(CountryActivity.this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Called by CountryRecyclerAdapter after it stored the chosen country on TileOrder.
     */
    public void proceed() {
        // Set before finish so the code reaches an activity that started this one for a result.
        setResult(RESULT_OK);
        finish();
    }
}
