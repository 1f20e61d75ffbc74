/*
 * Fetches the game config with a GET to the config path under the api_url setting, carrying the
 * saved login token. The call runs on RxJava's io scheduler, and Gson parses the body into the
 * ConfigResult the subscriber receives.
 */
package com.cytetia.cytetia.manager;

import com.google.gson.Gson;
import com.cytetia.cytetia.R;
import com.cytetia.cytetia.controller.IApplication;
import com.cytetia.cytetia.model.ConfigResult;

import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HttpMethods {

    private static final HttpMethods instance = new HttpMethods();

    private OkHttpClient client = new OkHttpClient();

    public static HttpMethods getInstance() {
        return instance;
    }

    public void updateConfig(Subscriber<ConfigResult> subscriber) {
        // With no saved login the token is null, which OkHttp sends as a bare token parameter.
        final HttpUrl url = HttpUrl.get(IApplication.getContext().getString(R.string.api_url)).newBuilder()
                .addPathSegment("config")
                .addQueryParameter("token", PreferenceManager.getInstance().token())
                .build();
        Observable.fromCallable(new Callable<ConfigResult>() {
            @Override
            public ConfigResult call() throws Exception {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx reply, such as the 401 given for an unknown token, reaches the
                    // subscriber's onError as an ApiException carrying the status code and
                    // message.
                    if (!response.isSuccessful()) {
                        throw new ApiException(response.code(), response.message());
                    }
                    return new Gson().fromJson(response.body().string(), ConfigResult.class);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }
}
