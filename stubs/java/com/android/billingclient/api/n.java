// Stand-in for Google Play Billing (com.android.billingclient.api.n, ProductDetailsResponseListener).
package com.android.billingclient.api;

import java.util.List;

public interface n {
    void onProductDetailsResponse(h billingResult, List<m> productDetails);
}
