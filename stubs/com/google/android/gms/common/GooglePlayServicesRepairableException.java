/*
 * Stand-in for Play services' exception: Play services is on the device but needs repair.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
