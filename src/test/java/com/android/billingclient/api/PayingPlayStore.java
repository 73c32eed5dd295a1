/*
 * Test fake of the billing service that a Robolectric test installs in place of the store app.
 * install registers a resolvable service for the billing bind intent and maps that component to a
 * new instance, so a bind reaches this object. It offers every requested product with an offer
 * token built from its id, answers each buy with a purchased order and a fresh token, and returns
 * 0 for every consume.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.robolectric.Shadows;

/**
 * Test code only: a billing service that sells every product and pays at once. {@link #install} makes the test
 * device's package manager list it and binds it, so the game's own connect code finds and binds it.
 */
public final class PayingPlayStore extends Binder implements BillingService {
    private int orders;

    public static void install(Application app) {
        // The resolve entry and the bind mapping use the same package and service name, so a bind
        // to that component reaches the new PayingPlayStore.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), new PayingPlayStore());
    }

    @Override
    public List<m> details(List<q> products) {
        List<m> details = new ArrayList<m>();
        for (q product : products) {
            details.add(new m(product.a, "offer-" + product.a));
        }
        return details;
    }

    @Override
    public Purchase buy(Activity activity, m product, String offerToken) {
        try {
            // orders counts buys on this instance, so the tokens run token-1, token-2 and so on.
            orders++;
            return new Purchase("{\"productId\":\"" + product.c + "\",\"purchaseState\":0,\"purchaseToken\":\"token-"
                    + orders + "\"}");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int consume(String purchaseToken) {
        return 0;
    }
}
