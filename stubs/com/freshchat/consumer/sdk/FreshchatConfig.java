/*
 * Stand-in for the Freshchat SDK's FreshchatConfig (not served by any registry): the app id and
 * key given to Freshchat.init.
 */
package com.freshchat.consumer.sdk;

public class FreshchatConfig {

    private final String appId;
    private final String appKey;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
