/*
 * Stand-in for the Kakao SDK: answers for the "kakao" account of the accounts data ("me",
 * "friends", and "executeUrl": the URL the game was started with from a Kakao message) and keeps
 * the messages, stories and unregistrations the game makes.
 */
package com.kakao.api;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.util.Map;

import platform.SignInPlatform;

public class Kakao extends SignInPlatform {
    private static final Kakao instance = new Kakao();

    private Kakao() {
        super("kakao");
    }

    public static Kakao get() {
        return instance;
    }

    /**
     * Sends a template message to a friend.
     *
     * @return null when sent, otherwise why it was not
     */
    public String sendMessage(String receiverID, String templateID, Bitmap image, String executeUrl, Map<String, String> templateArgs) {
        JSONObject receiver = find(friends(), receiverID);
        if (receiver == null) {
            return "receiver is not a friend : " + receiverID;
        }
        if (receiver.optBoolean("messageBlocked")) {
            return "receiver blocks messages : " + receiverID;
        }
        keep("message", "receiver", receiverID, "templateID", templateID, "image", describe(image), "executeUrl", executeUrl,
                "templateArgs", templateArgs == null ? null : new JSONObject(templateArgs));
        return null;
    }

    public void postStory(Bitmap image, String message, String executeUrl) {
        keep("story", "image", describe(image), "message", message, "executeUrl", executeUrl);
    }

    public String getExecuteUrl() {
        return account().optString("executeUrl", null);
    }

    /** Revokes the game's access to the user's account, which signs the user out. */
    public void unregister() {
        JSONObject me = me();
        keep("unregister", "id", me == null ? null : me.optString("id"));
        signOut();
    }
}
