/*
 * Stand-in for Google Play's in-app billing service (the Binder it hands out for
 * com.android.vending.billing.InAppBillingService.BIND) and for its purchase screen. It prices
 * every product by one rule, and nothing is ever bought: every purchase ends unpaid, it holds no
 * purchases and consumes none.
 */
package playstore;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

public class PlayStore extends IInAppBillingService.Stub {

    public static final String PACKAGE = "com.android.vending";
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
    public static final int PRICE_PER_UNIT_IN_CENTS = 99;

    // the billing service's response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;

    public PlayStore(Context context) {
        this.context = context;
    }

    /**
     * A price for each product asked: PRICE_PER_UNIT_IN_CENTS times the count that its id ends
     * with (one when it ends with none), in dollars.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add(new JSONObject().put("productId", productId).put("price", price(productId)).toString());
            }
        } catch (JSONException e) {
            return response(BILLING_RESPONSE_RESULT_ERROR);
        }
        Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private static String price(String productId) {
        int start = productId.length();
        while (start > 0 && Character.isDigit(productId.charAt(start - 1))) {
            start--;
        }
        long units = start < productId.length() ? Long.parseLong(productId.substring(start)) : 1;
        long cents = units * PRICE_PER_UNIT_IN_CENTS;
        return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    /**
     * The intent of the store's purchase screen for the product; its answer comes from purchase.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent intent = new Intent(PURCHASE_ACTION).setPackage(PACKAGE)
                .putExtra("packageName", packageName).putExtra("productId", sku)
                .putExtra("type", type).putExtra("developerPayload", developerPayload);
        Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /**
     * What the purchase screen started by a buy intent answers the buyer: nothing is paid.
     */
    public Instrumentation.ActivityResult purchase(Intent buyIntent) {
        return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED));
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    protected static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
