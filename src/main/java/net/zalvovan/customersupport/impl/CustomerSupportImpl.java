package net.zalvovan.customersupport.impl;

import android.content.Intent;

import net.zalvovan.Log;

/**
 * Customer support's share of the activity results. The support pages are shown by UiViewImpl,
 * so no request code belongs to this class and every result is left to the others.
 */
public class CustomerSupportImpl {
    static final String TAG = CustomerSupportImpl.class.getName();

    private static final CustomerSupportImpl instance = new CustomerSupportImpl();

    private CustomerSupportImpl() {
    }

    public static CustomerSupportImpl getInstance() {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult. not owned : " + requestCode);
    }
}
