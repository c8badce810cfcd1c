/*
 * Builds Retrofit service proxies for three base URLs and caches one proxy per endpoint in public
 * static fields, created on the first getter call. The timeout overloads of createService use a
 * builder that has XML and Gson converters, while the interceptor overload uses a Gson-only
 * builder. Every client comes from one shared OkHttpClient.Builder, so interceptor-based clients
 * inherit whatever timeouts an earlier timeout overload last set.
 */
package net.midemex.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.midemex.service.ConfigService;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitGenerator {
    public static String BASE_URL = "https://api.company.example/WsMain/";
    public static String REPO_URL = "https://repository.company.example/WsMain/";

    public static String WS_APP_PASSAGEIRO_URL = "https://api.company.example/WsAppPassageiro/";

    private static final Strategy strategy = new AnnotationStrategy();
    private static final Serializer serializer = new Persister(strategy);

    /**
     * One builder is shared by every createService overload, so timeouts set on it stay on every
     * client built from it afterwards.
     */
    private static final OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
    /**
     * Retrofit asks converter factories in the order they were added, so the SimpleXml converter
     * is consulted before Gson.
     */
    private static final Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .addConverterFactory(GsonConverterFactory.create());

    private static final Retrofit.Builder retrofitBuilderJson =
            new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create());

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        // Defaults to 120 seconds for the connect, write and read timeouts alike.
        return createService(serviceClass, baseUrl, 120);
    }

    public static <S> S createService(Class<S> serviceClass, String baseUrl, int timeout) {
        final OkHttpClient client = okHttpClient.connectTimeout(timeout, TimeUnit.SECONDS).
                writeTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS).build();
        // The Retrofit builder is shared too, so baseUrl and client are overwritten on each call
        // before build.
        Retrofit retrofit = retrofitBuilder.baseUrl(baseUrl).client(client).build();
        return retrofit.create(serviceClass);
    }


    public static <S> S createService(Class<S> serviceClass, String baseUrl, List<Interceptor> interceptors) {

        // Building and then calling newBuilder gives a copy, so the interceptors added below never
        // reach the shared builder.
        final OkHttpClient.Builder builder = okHttpClient.build().newBuilder();
        // A null list is treated like an empty one, giving a client with no extra interceptors.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        final OkHttpClient client = builder.build();
        Retrofit retrofit = retrofitBuilderJson.baseUrl(baseUrl).client(client).build();
        return retrofit.create(serviceClass);
    }

    public static BaseInterfaceApi baseInterfaceApi = null;

    public static BaseInterfaceApi getBaseInterfaceApi() {
        // Whichever getter runs first fixes this proxy; later calls return it unchanged.
        if (baseInterfaceApi == null) {
            baseInterfaceApi = createService(BaseInterfaceApi.class, BASE_URL);
        }
        return baseInterfaceApi;
    }

    public static BaseInterfaceApi getBaseInterfaceApi(int timeout) {
        // Once the proxy exists the timeout argument is ignored, e.g. getBaseInterfaceApi()
        // followed by getBaseInterfaceApi(30) still returns the 120-second client.
        if (baseInterfaceApi == null) {
            baseInterfaceApi = createService(BaseInterfaceApi.class, BASE_URL, timeout);
        }
        return baseInterfaceApi;
    }


    /**
     * Same lazy pattern as baseInterfaceApi, but pointed at REPO_URL with the same
     * BaseInterfaceApi interface.
     */
    public static BaseInterfaceApi repoInterfaceApi = null;

    public static BaseInterfaceApi getRepoInterfaceApi() {
        if (repoInterfaceApi == null) {
            repoInterfaceApi = createService(BaseInterfaceApi.class, REPO_URL);
        }
        return repoInterfaceApi;
    }

    public static BaseInterfaceApi getRepoInterfaceApi(int timeout) {
        if (repoInterfaceApi == null) {
            repoInterfaceApi = createService(BaseInterfaceApi.class, REPO_URL, timeout);
        }
        return repoInterfaceApi;
    }

    public static BaseInterfaceWsAppPassageiroApi wsAppPassageiroInterfaceApi = null;

    public static BaseInterfaceWsAppPassageiroApi getWsAppPassageiroInterfaceApi(ConfigService configService) {
        List<Interceptor> interceptors = new ArrayList<>();
        // The key is read on every call, but the interceptors built from it only take effect when
        // the proxy is first created.
        String wsApiKey = configService.getConfigWithName("chave_api_ws_app_passageiro");
        // Authentication headers are only attached when an API key is configured
        if (wsApiKey != null && !wsApiKey.isEmpty()) {
            // header() replaces any existing value of that name rather than adding a second one.
            interceptors.add(chain -> {
                        Request request = chain.request().newBuilder()
                                .header("X-API-KEY", wsApiKey)
                                .build();
                        return chain.proceed(request);
                    }
            );

            interceptors.add(chain -> {
                        Request request = chain.request().newBuilder()
                                .header("X-FILIAL", "132")
                                .build();
                        return chain.proceed(request);
                    }
            );

            interceptors.add(chain -> {
                        Request request = chain.request().newBuilder()
                                .header("X-APP", "YOUR_APP_ID")
                                .build();
                        return chain.proceed(request);
                    }
            );

        }
        // When no key was configured the list is empty, and a proxy without these headers is
        // cached for all later calls.
        if (wsAppPassageiroInterfaceApi == null) {
            wsAppPassageiroInterfaceApi = createService(BaseInterfaceWsAppPassageiroApi.class, WS_APP_PASSAGEIRO_URL, interceptors);
        }
        return wsAppPassageiroInterfaceApi;
    }
}
