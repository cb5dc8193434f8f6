/*
 * Singleton client that lists gifts and claims a gift with plain GET requests, parsing each JSON
 * body with Gson into the domain types. The base URL is read once from the string resource named
 * valnonor_api_url. Relative paths are appended to it directly, so it must end with a slash.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.GiftReceiveResult;
import com.valnonor.sdk.domain.GiftResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

public class ApiClient {
    private static ApiClient instance;
    private final String baseUrl;

    private ApiClient(Context context) {
        baseUrl = context.getString(MResource.getIdByName(context, "string", "valnonor_api_url"));
    }

    /**
     * The first caller's context fixes the base URL; contexts passed on later calls are ignored.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public GiftResult getGiftList(String username, int type) throws IOException {
        return get("gift/list?username=" + URLEncoder.encode(username, "UTF-8") + "&type=" + type, GiftResult.class);
    }

    /**
     * The username comes from the shared ValnonorSDKAppService state, not from a parameter; a null
     * giftId, gameId or subUsername makes URLEncoder throw a NullPointerException.
     */
    public GiftReceiveResult receiveGift(String giftId, String gameId) throws IOException {
        return get("gift/receive?giftid=" + URLEncoder.encode(giftId, "UTF-8") + "&gameid=" + URLEncoder.encode(gameId, "UTF-8")
                + "&username=" + URLEncoder.encode(ValnonorSDKAppService.userInfo.subUsername, "UTF-8"), GiftReceiveResult.class);
    }

    private <T> T get(String path, Class<T> type) throws IOException {
        // A blocking network read. An HTTP error status makes openStream throw IOException,
        // try-with-resources closes the stream even if parsing fails, and an empty body parses to
        // null.
        try (Reader reader = new InputStreamReader(new URL(baseUrl + path).openStream(), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        }
    }
}
