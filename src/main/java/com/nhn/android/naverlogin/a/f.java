/*
 * Receives the network dialog outcome: true for retry, false otherwise.
 */
package com.nhn.android.naverlogin.a;

public interface f {

    void a(boolean retry);
}
