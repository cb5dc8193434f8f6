/*
 * Mutable user record whose subUsername receiveGift encodes, so it must be non-null first.
 */
package com.valnonor.sdk.domain;

public class UserInfo {
    public String subUsername;
}
