/*
 * Builds one Retrofit instance per backend base URL read from utils at class load, each with a
 * Gson converter, and hands out API interface implementations from them. Only the actuality
 * instance uses the shared OkHttpClient with fixed timeouts; the others use Retrofit's default
 * client.
 */
package my.game.sntat;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * Each of connect, read and write times out after 14000 ms, that is 14 seconds. With
     * retryOnConnectionFailure off, a failed connection reaches the caller as an error instead of
     * being retried.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(14000, TimeUnit.MILLISECONDS)
            .readTimeout(14000, TimeUnit.MILLISECONDS)
            .writeTimeout(14000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .build();

    /**
     * Read once when the class loads; later changes to utils.baseURL do not reach BASE_URL or the
     * instances built from it.
     */
    private static final String BASE_URL = utils.baseURL;
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = builder.build();
    /**
     * user management microservice
     */
    private static Retrofit.Builder builderUserManagement = new Retrofit.Builder().baseUrl(utils.baseURLUserManagement).addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofitUserManagement = builderUserManagement.build();
    /**
     * actuality microservice
     */
    private static Retrofit.Builder builderActuality = new Retrofit.Builder().baseUrl(utils.baseURLActuality).client(okHttpClient).addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofitActuality = builderActuality.build();
    /**
     * chatroom microservice
     */
    private static Retrofit.Builder builderChatroom = new Retrofit.Builder().baseUrl(utils.baseURLChatroom).addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofitChatroom = builderChatroom.build();

    /**
     * music microservice
     */
    private static Retrofit.Builder builderMusic = new Retrofit.Builder().baseUrl(utils.baseURLMusic).addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofitMusic = builderMusic.build();

    /**
     * Retrofit builds an implementation from the annotated methods of serviceClass; relative paths
     * resolve against utils.baseURL.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S createServiceUserManagemnt(Class<S> serviceClass) {
        return retrofitUserManagement.create(serviceClass);
    }

    /**
     * The only factory whose calls use the 14-second timeouts and the disabled connection retry.
     */
    public static <S> S createServiceActuality(Class<S> serviceClass) {
        return retrofitActuality.create(serviceClass);
    }

    public static <S> S createServiceChatroom(Class<S> serviceClass) {
        return retrofitChatroom.create(serviceClass);
    }

    public static <S> S createServiceMusic(Class<S> serviceClass) {
        return retrofitMusic.create(serviceClass);
    }
}
