/*
 * Stand-in for the Freshchat SDK's FreshchatUser (not served by any registry): the name and phone
 * number of the user the support chat would talk to.
 */
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String firstName;
    private String phoneCountryCode;
    private String phone;

    FreshchatUser() {
    }

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }
}
