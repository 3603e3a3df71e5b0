/*
 * Stand-in for Unity's player (the engine is not part of this project). It keeps the activity
 * that Unity runs in and carries the messages the SDK sends to Unity's game objects: each one is
 * printed and kept, in order, for whoever plays Unity's part (the start and the tests).
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent so far: game object, method, payload. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[] {gameObject, method, message});
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
