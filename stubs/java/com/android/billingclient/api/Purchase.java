// Stand-in for Google Play Billing (com.android.billingclient.api.Purchase): a purchase as its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final JSONObject c;

    Purchase(String originalJson) throws JSONException {
        this.c = new JSONObject(originalJson);
    }
}
