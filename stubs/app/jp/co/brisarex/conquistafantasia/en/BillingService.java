// Stand-in for Google Play in-app billing: it always answers unpaid. No purchase is made.
package jp.co.brisarex.conquistafantasia.en;

import android.util.Log;

public class BillingService {
    public boolean requestPurchase(String productId, String developerPayload) {
        Log.d("billing", "requestPurchase " + productId + ": unpaid");
        return false;
    }
}
