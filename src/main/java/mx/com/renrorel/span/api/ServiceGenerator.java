package mx.com.renrorel.span.api;

import java.util.concurrent.TimeUnit;

import mx.com.renrorel.span.utils.Constants;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * Builds a new OkHttpClient and Retrofit on every call, so services from separate calls share
     * no connection pool or client.
     */
    public static <S> S createService(Class<S> serviceClass) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Only request/response lines are logged; headers and bodies carry the API key and passwords
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Connects and reads each give up after 30 seconds.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(Constants.TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Constants.TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                // The system property span.api.url points the app at another server.
                .baseUrl(System.getProperty("span.api.url", "https://span-api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        return retrofit.create(serviceClass);
    }

}
