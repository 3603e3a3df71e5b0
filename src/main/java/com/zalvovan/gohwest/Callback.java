/*
 * Hook with no arguments or result, run by CallbackReceiver on each broadcast.
 */
package com.zalvovan.gohwest;

public interface Callback {
    void execute();
}
