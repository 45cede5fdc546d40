/*
 * Fetches the FAQ list through AccessTokenFlow each time the fragment's view is created and shows
 * it in a ListView, with FaqListAdapter handling the answers. Connection failures show a toast.
 */
package nl.ralnerel.picstomix.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import nl.ralnerel.picstomix.Adapters.FaqListAdapter;
import nl.ralnerel.picstomix.Helpers.AccessTokenFlow;
import nl.ralnerel.picstomix.Models.Faq;
import nl.ralnerel.picstomix.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The FAQ list from the API. Tapping a question shows or hides its answer (FaqListAdapter).
 */
public class FaqFragment extends Fragment {

    /**
     * The host activity, captured in onCreateView and used for the adapter and the error toast, so
     * a toast still appears after the fragment is removed, as ApiTest checks.
     */
    private Context mContext;
    private ListView mListview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        mContext = requireActivity();
        mListview = view.findViewById(R.id.faq_listview);

        // Runs after mListview is bound, because the callback sets its adapter.
        getFaqs();
        return view;
    }

    private void getFaqs() {
        AccessTokenFlow.withToken(mContext, (service, token) -> service.getFaqs(token).enqueue(new Callback<List<Faq>>() {
            @Override
            public void onResponse(@NonNull Call<List<Faq>> call, @NonNull Response<List<Faq>> response) {
                mListview.setAdapter(new FaqListAdapter(mContext, response.body()));
            }

            @Override
            public void onFailure(@NonNull Call<List<Faq>> call, @NonNull Throwable t) {
                Toast.makeText(mContext, mContext.getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }));
    }
}
