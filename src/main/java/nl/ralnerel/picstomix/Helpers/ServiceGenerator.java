package nl.ralnerel.picstomix.Helpers;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * Builds a Retrofit service on the API's base URL, read from the system property "api.url".
     * The username and password are "no" for every call, meaning no credentials are sent; the
     * API is reached with a token instead. Callbacks run on the main thread.
     */
    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "https://app.example/web-api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(serviceClass);
    }
}
