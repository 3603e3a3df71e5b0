/*
 * Stand-in for the Naver app store in-app purchase SDK: its error types.
 */
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
    NEED_INSTALL_OR_UPDATE_APPSTORE,
    SIGNATURE_VERIFICATION_ERROR,
    USER_NOT_LOGGED_IN,
    NON_EXISTENT_PURCHASE,
    ALREADY_CONSUMED,
    PURCHASE_PROCESS_NOT_WORKED,
    NETWORK_ERROR,
    PRODUCT_ALREADY_OWNED,
    PRODUCT_NOT_OWNED
}
