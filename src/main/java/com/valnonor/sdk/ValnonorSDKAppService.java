/*
 * Static state shared across the process: the current user and the game id.
 */
package com.valnonor.sdk;

import com.valnonor.sdk.domain.UserInfo;

public class ValnonorSDKAppService {
    public static UserInfo userInfo = new UserInfo();
    public static String gameId;
}
