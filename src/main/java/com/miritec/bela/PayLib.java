/*
 * Wraps a Play Billing client in static state to sell six consumable coin products. createBilling
 * stores the activity, builds the client with a purchase listener and starts connecting; a
 * successful setup queries product details, which fill skuDetailsHashMap. launchBilling looks up a
 * product there and opens the purchase flow, and each purchase from a successful update goes
 * through handlePurchase, which requests consumption and credits coins through the IPaysuss set by
 * setPaymentEventBase. Every field is static, so createBilling must run before the other methods,
 * and a dropped connection reconnects on its own.
 */
package com.miritec.bela;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.widget.j;
import androidx.appcompat.widget.q0;
import androidx.work.impl.utils.f;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a;
import com.android.billingclient.api.b;
import com.android.billingclient.api.c;
import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.android.billingclient.api.o;
import com.android.billingclient.api.q;
import com.android.billingclient.api.r;
import com.android.billingclient.api.t;
import com.android.billingclient.api.u;
import com.android.billingclient.api.v;
import com.android.billingclient.api.w;
import com.google.android.gms.ads.internal.util.c0;
import com.google.android.gms.internal.consent_sdk.x;
import com.google.android.gms.internal.play_billing.p;
import com.google.android.gms.internal.play_billing.w2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class PayLib {
    /**
     * Created once in createBilling; later calls cast it to b to reach its connection state and
     * helper fields.
     */
    static a billingClient;
    static Activity mActivity;
    /**
     * Filled by the product details response and keyed by each result's c field; launchBilling
     * reads it with the id it is given, so it stays empty until setup and the query succeed.
     */
    static HashMap<String, m> skuDetailsHashMap = new HashMap<>();
    protected static IPaysuss mIPayInapp;
    public static int mType;
    /**
     * Index from 0 to 5 into the coin amounts in addMoney.
     */
    public static int mMoney = 0;

    /**
     * Maps mMoney to a coin amount and passes it to mIPayInapp, e.g. mMoney 3 credits 6000; any
     * value outside 0 to 5 credits nothing. The amount follows mMoney rather than the product
     * bought.
     */
    public static void addMoney() {
        if (PayLib.mMoney == 0) {
            PayLib.mIPayInapp.doAddCoin(2400);
            return;
        }
        if (PayLib.mMoney == 1) {
            PayLib.mIPayInapp.doAddCoin(3600);
            return;
        }
        if (PayLib.mMoney == 2) {
            PayLib.mIPayInapp.doAddCoin(4800);
            return;
        }
        if (PayLib.mMoney == 3) {
            PayLib.mIPayInapp.doAddCoin(6000);
            return;
        }
        if (PayLib.mMoney == 4) {
            PayLib.mIPayInapp.doAddCoin(16000);
            return;
        }
        if (PayLib.mMoney == 5) {
            PayLib.mIPayInapp.doAddCoin(30000);
        }
    }

    /**
     * Starts or confirms the client connection and reports back through stateListener on every
     * path except a successful bind, where the result arrives later; a setup result with code 0
     * triggers getProductDetails.
     */
    public static void connectToGoogleBilling() {
        a client = PayLib.billingClient;
        c stateListener = new c() {

            @Override // com.android.billingclient.api.c
            public void onBillingServiceDisconnected() {
                // Reconnects whenever the service drops, by calling this method again with a fresh
                // listener.
                PayLib.connectToGoogleBilling();
            }

            @Override // com.android.billingclient.api.c
            public void onBillingSetupFinished(h billingResult) {
                if (billingResult.a_2 == 0) {
                    PayLib.getProductDetails();
                }
            }
        };
        b clientImpl = (b) client;
        // Already connected: logs, records an event and reports success without binding again.
        if (clientImpl.c()) {
            p.d("BillingClient", "Service connection is valid. No need to re-initialize.");
            clientImpl.f_2.l(x.l0(6));
            stateListener.onBillingSetupFinished(u.f);
        } else {
            // Field a holds the connection state; the log messages show 1 as connecting and 3 as
            // closed, and the last branch treats any other value as free to start.
            int state = clientImpl.a;
            // Default code for the event log; it stays 1 when the resolved service has no
            // ServiceInfo and becomes 39, 40 or 41 for a refused bind, a wrong package or no
            // matching service.
            int errorCode = 1;
            if (state == 1) {
                p.e("BillingClient", "Client is already in the process of connecting to billing service.");
                q0 eventLogger = clientImpl.f_2;
                h result = u.c;
                eventLogger.k(x.Q(37, 6, result));
                stateListener.onBillingSetupFinished(result);
            } else if (clientImpl.a == 3) {
                p.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                q0 eventLogger = clientImpl.f_2;
                h result = u.g;
                eventLogger.k(x.Q(38, 6, result));
                stateListener.onBillingSetupFinished(result);
            } else {
                // Marks the client as connecting before binding, so a second call during the bind
                // takes the already-connecting branch.
                clientImpl.a = 1;
                q0 broadcastHolder = clientImpl.d;
                broadcastHolder.getClass();
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                v receiver = (v) broadcastHolder.c;
                Context context = (Context) broadcastHolder.b_2;
                // Register the purchase update receiver only once
                if (!receiver.c) {
                    // From API 33 the receiver is registered through a helper instead of the plain
                    // registerReceiver call.
                    int sdkInt = Build.VERSION.SDK_INT;
                    q0 receiverHolder = receiver.d;
                    if (sdkInt >= 33) {
                        androidx.appcompat.view.m.u(context, (v) receiverHolder.c, filter);
                    } else {
                        context.registerReceiver((v) receiverHolder.c, filter);
                    }
                    receiver.c = true;
                }
                p.d("BillingClient", "Starting in-app billing setup.");
                // The service connection t holds stateListener, so setup results after binding
                // reach it from there.
                clientImpl.h = new t(clientImpl, stateListener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Resolves the bind intent to a service; only the first match is used, and it is
                // bound explicitly only when its package is com.android.vending and its name is
                // set.
                List<ResolveInfo> services = clientImpl.e.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String name = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && name != null) {
                            ComponentName component = new ComponentName(packageName, name);
                            Intent explicitIntent = new Intent(intent);
                            explicitIntent.setComponent(component);
                            explicitIntent.putExtra("playBillingLibraryVersion", clientImpl.b);
                            // Flag 1 is Context.BIND_AUTO_CREATE; on success the method returns
                            // and the setup result comes later through the connection.
                            if (clientImpl.e.bindService(explicitIntent, clientImpl.h, 1)) {
                                p.d("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            p.e("BillingClient", "Connection to Billing service is blocked.");
                            errorCode = 39;
                        } else {
                            p.e("BillingClient", "The device doesn't have valid Play Store.");
                            errorCode = 40;
                        }
                    }
                } else {
                    errorCode = 41;
                }
                // Every failure path puts the state back to 0 so a later call can try again, then
                // reports u.b to the listener.
                clientImpl.a = 0;
                p.d("BillingClient", "Billing service unavailable on device.");
                q0 eventLogger = clientImpl.f_2;
                h result = u.b;
                eventLogger.k(x.Q(errorCode, 6, result));
                stateListener.onBillingSetupFinished(result);
            }
        }
    }

    /**
     * Stores the activity used for toasts and the purchase flow, builds the client with a listener
     * that passes each purchase of a successful update (code 0) to handlePurchase, then connects.
     */
    public static void createBilling(Activity activity) {
        PayLib.mActivity = activity;
        Context context = activity.getBaseContext();
        o listener = new o() {

            @Override // com.android.billingclient.api.o
            public void onPurchasesUpdated(h billingResult, List<Purchase> purchases) {
                if (billingResult.a_2 == 0 && purchases != null) {
                    for (Purchase purchase : purchases) {
                        PayLib.handlePurchase(purchase);
                    }
                }
            }
        };
        // Checked after the listener is built but before the client, so a null base context leaves
        // billingClient unchanged while mActivity has already been replaced.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        PayLib.billingClient = new b(context, listener);
        connectToGoogleBilling();
    }

    /**
     * Builds one query for six in-app product ids and fills skuDetailsHashMap from the response; a
     * failed query passes an empty list, leaving the map unchanged.
     */
    public static void getProductDetails() {
        List<String> itemList = Arrays.asList(new String[]{"coin_199", "coin_499", "coin_999", "coin_1999", "coin_4999",
                "coin_9999"});
        ArrayList<q> products = new ArrayList<q>();
        for (String item : itemList) {
            com.android.billingclient.api.p productBuilder = new com.android.billingclient.api.p();
            productBuilder.a = item;
            productBuilder.b = "inapp";
            // The fixed list holds no nulls, so this check never throws here.
            if (item == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            products.add(new q(productBuilder));
        }

        f paramsBuilder1 = new f((androidx.activity.f) null);
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // Collects the types other than play_pass_subs; all six products are inapp, so the set
        // holds one entry and the check below passes.
        HashSet productTypes = new HashSet();
        for (q product : products) {
            if (!"play_pass_subs".equals(product.b)) {
                productTypes.add(product.b);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        paramsBuilder1.a_2 = w2.n(products);
        r paramsQueryDetails = new r(paramsBuilder1);
        a client = PayLib.billingClient;
        n detailsListener = new n() {

            @Override // com.android.billingclient.api.n
            public void onProductDetailsResponse(h billingResult, List<m> products) {
                if (billingResult.a_2 == 0 && products != null) {
                    for (m skuDetails : products) {
                        PayLib.skuDetailsHashMap.put(skuDetails.c, skuDetails);
                    }
                }
            }
        };
        b clientImpl = (b) client;
        // Each failure branch logs an event and calls the listener with an empty list, so no
        // entries are added.
        if (!clientImpl.c()) {
            q0 eventLogger = clientImpl.f_2;
            h result = u.g;
            eventLogger.k(x.Q(2, 7, result));
            detailsListener.onProductDetailsResponse(result, new ArrayList<>());
        } else if (!clientImpl.p_2) {
            p.e("BillingClient", "Querying product details is not supported.");
            q0 eventLogger = clientImpl.f_2;
            h result = u.l;
            eventLogger.k(x.Q(20, 7, result));
            detailsListener.onProductDetailsResponse(result, new ArrayList<>());
        } else if (clientImpl.g(new w(clientImpl, paramsQueryDetails, detailsListener, 0), 30000L,
                new j(clientImpl, detailsListener, 11), clientImpl.d()) == null) {
            // g schedules the query with a 30000 ms limit and j as its other callback; a null
            // return means it was not scheduled, reported as u.e while the state is neither 0 nor
            // 3 and as u.g otherwise.
            h result;
            if (clientImpl.a != 0 && clientImpl.a != 3) {
                result = u.e;
            } else {
                result = u.g;
            }
            clientImpl.f_2.k(x.Q(25, 7, result));
            detailsListener.onProductDetailsResponse(result, new ArrayList<>());
        }
    }

    /**
     * Consumes a purchase and credits coins; any exception, including the one for a null token,
     * shows its message as a toast.
     */
    public static void handleConsumableProduct(Purchase purchase) {
        try {
            // A purchaseState of 4 maps to 2 and is skipped without a toast; any other value, or a
            // missing field read as 1, maps to 1 and is processed.
            int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
            if (purchaseState == 1) {
                JSONObject jsonObject = purchase.c;
                // Reads the token key, falling back to purchaseToken.
                String string = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                if (string == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                } else {
                    c0 params = new c0();
                    params.a = string;
                    // The consume request is asynchronous; its callback shows a toast whatever the
                    // result code.
                    PayLib.billingClient.a(new com.android.billingclient.api.j() {

                        @Override // com.android.billingclient.api.j
                        public void onConsumeResponse(h billingResult, String purchaseToken) {
                            Toast.makeText(PayLib.mActivity, "Purchase Acknowledged", Toast.LENGTH_SHORT).show();
                        }
                    }, params);
                    // Coins are credited right after the consume request is sent, without waiting
                    // for its response.
                    addMoney();
                    Toast.makeText(PayLib.mActivity, "Purchase Successful", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } catch (Exception e) {
            Toast.makeText(PayLib.mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void handlePurchase(Purchase purchase) {
        handleConsumableProduct(purchase);
    }

    /**
     * Opens the purchase flow on the UI thread for the product id skyu, using details cached by
     * getProductDetails.
     */
    public static void launchBilling(final String skyu) {
        PayLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList arrayList = new ArrayList();
                    q0 productDetailsParamsBuilder = new q0((androidx.activity.f) null);
                    // An unknown id gives null, so val.a() throws and the catch shows "Payment is
                    // not ready!"; the same toast covers any other failure while building the
                    // params.
                    m val = skuDetailsHashMap.get(skyu);
                    productDetailsParamsBuilder.b_2 = val;
                    // The offer token comes from val.a() when present; without it the check below
                    // throws.
                    if (val.a() != null) {
                        val.a().getClass();
                        productDetailsParamsBuilder.c = val.a().a;
                    }
                    if (((m) productDetailsParamsBuilder.b_2) == null) {
                        throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                    }
                    if (((String) productDetailsParamsBuilder.c) == null) {
                        throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                    }
                    arrayList.add(new e(productDetailsParamsBuilder));
                    // The flow params hold a single product, built from a copy of the list.
                    d builder = new d(0);
                    builder.d = new ArrayList(arrayList);
                    g build = builder.a();
                    PayLib.billingClient.b(PayLib.mActivity, build);
                } catch (Exception e) {
                    Toast.makeText(PayLib.mActivity, "Payment is not ready!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Must be called before any purchase completes, since addMoney calls mIPayInapp without a null
     * check.
     */
    public static void setPaymentEventBase(IPaysuss pIPayInapp) {
        PayLib.mIPayInapp = pIPayInapp;
    }
}
