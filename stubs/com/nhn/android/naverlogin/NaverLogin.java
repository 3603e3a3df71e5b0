/*
 * Stand-in for the Naver login library's sign-in and profile: answers for the "naver" account of
 * the accounts data ("me": id, encryptID, email, nickname, profileImageURL, gender "M", "F" or
 * "U").
 */
package com.nhn.android.naverlogin;

import platform.SignInPlatform;

public class NaverLogin extends SignInPlatform {
    private static final NaverLogin instance = new NaverLogin();

    private NaverLogin() {
        super("naver");
    }

    public static NaverLogin get() {
        return instance;
    }
}
