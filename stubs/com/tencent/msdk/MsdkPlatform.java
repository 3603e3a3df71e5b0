/*
 * Stand-in for Tencent's MSDK, the sign-in platform of QQ and WeChat: one instance a channel, each
 * answering for its section of the accounts data ("qq" or "weChat": "me", "friends", and "pf", the
 * platform string of the user's login). Each sign-in also hands out a pay token and a pf key.
 */
package com.tencent.msdk;

import java.util.UUID;

import platform.SignInPlatform;

public class MsdkPlatform extends SignInPlatform {
    private static final MsdkPlatform qq = new MsdkPlatform("qq");
    private static final MsdkPlatform weChat = new MsdkPlatform("weChat");

    private volatile String payToken;
    private volatile String pfKey;

    private MsdkPlatform(String section) {
        super(section);
    }

    public static MsdkPlatform qq() {
        return qq;
    }

    public static MsdkPlatform weChat() {
        return weChat;
    }

    @Override
    public String[] signIn() {
        String[] account = super.signIn();
        if (account != null) {
            payToken = UUID.randomUUID().toString();
            pfKey = UUID.randomUUID().toString();
        }
        return account;
    }

    @Override
    public void signOut() {
        super.signOut();
        payToken = null;
        pfKey = null;
    }

    @Override
    protected void reset() {
        super.reset();
        signOut();
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPfKey() {
        return pfKey;
    }

    /** The pf of the current sign-in, or null when signed out. */
    public String getPf() {
        return getAccessToken() == null ? null : account().optString("pf", null);
    }
}
