/*
 * A single static slot holds the latest server token, which every CustomRequest sends.
 */
package com.cyreno.freeluckwheel;

public class TokenHandler {

    private static String token = "";

    public static void setToken(String token) {
        TokenHandler.token = token;
    }

    public static String getToken() {
        return token;
    }
}
