/*
 * Declares the Retrofit endpoints, relative to the base URL that ServiceGenerator reads. One POST
 * trades credentials for an AccessToken, and each GET passes the token as a query parameter, as in
 * countries?token=abc.
 */
package nl.ralnerel.picstomix.Helpers;

import java.util.List;
import java.util.Map;

import nl.ralnerel.picstomix.Models.AccessToken;
import nl.ralnerel.picstomix.Models.Country;
import nl.ralnerel.picstomix.Models.Faq;
import nl.ralnerel.picstomix.Models.FaqVideo;
import nl.ralnerel.picstomix.Models.Product;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface API_interface {

    /**
     * The map goes out as the JSON body through the Gson converter.
     */
    @POST("token")
    Call<AccessToken> createToken(@Body Map<String, String> credentials);

    @GET("videos")
    Call<List<FaqVideo>> getVideos(@Query("token") String token);

    @GET("products")
    Call<List<Product>> getProducts(@Query("token") String token);

    @GET("faqs")
    Call<List<Faq>> getFaqs(@Query("token") String token);

    @GET("countries")
    Call<List<Country>> getCountries(@Query("token") String token);
}
