/*
 * Stand-in for the Naver app store in-app purchase SDK: a product code the store does not sell.
 */
package com.naver.android.appstore.iap;

public class InvalidProduct {
}
