package com.mibelix.blackout;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.mibelix.blackout.inapppurchases.IabException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packs of heart (support) tokens sold on the store, each with its product id, and the
 * connection to the store's billing service.
 */
public enum Billing {
    HEART_TOKENS_1("heart_tokens_1", 1),
    HEART_TOKENS_5("heart_tokens_5", 5),
    HEART_TOKENS_10("heart_tokens_10", 10);

    private static final String PACKAGE_NAME = "il.co.mibelix.blackout";
    private static final int PURCHASE_REQUEST_CODE = 1001;

    public static IInAppBillingService mService;

    public static ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private static boolean duringOrder;

    private final String desc;
    private final int numOfTokens;

    Billing(String desc, int numOfTokens) {
        this.desc = desc;
        this.numOfTokens = numOfTokens;
    }

    public int getNumOfTokens() {
        return numOfTokens;
    }

    public static boolean isDuringOrder() {
        return duringOrder;
    }

    public static void setDuringOrder(boolean duringOrder) {
        Billing.duringOrder = duringOrder;
    }

    public static Billing getPurchaseByDesc(String productId) {
        for (Billing billing : values()) {
            if (billing.desc.equals(productId)) {
                return billing;
            }
        }
        return null;
    }

    /**
     * The store's price of each product, in the order asked.
     */
    public static ArrayList<String> getPrices(Billing[] products) throws Exception {
        ArrayList<String> skuList = new ArrayList<>();
        for (Billing product : products) {
            skuList.add(product.desc);
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = mService.getSkuDetails(3, PACKAGE_NAME, "inapp", querySkus);
        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response != 0) {
            throw new IabException(response, "Could not get the prices");
        }
        String[] prices = new String[products.length];
        for (String details : skuDetails.getStringArrayList("DETAILS_LIST")) {
            JSONObject object = new JSONObject(details);
            prices[skuList.indexOf(object.getString("productId"))] = object.getString("price");
        }
        if (Arrays.asList(prices).contains(null)) {
            throw new IabException(response, "A price is missing");
        }
        return new ArrayList<>(Arrays.asList(prices));
    }

    /**
     * Starts the store's purchase flow; its answer reaches MainActivity.onActivityResult.
     */
    public static void buy(Context context, Billing product) {
        setDuringOrder(true);
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, PACKAGE_NAME, product.desc, "inapp", "");
            if (buyIntentBundle.getInt("RESPONSE_CODE") != 0) {
                setDuringOrder(false);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            ((Activity) context).startIntentSenderForResult(pendingIntent.getIntentSender(),
                    PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            setDuringOrder(false);
        }
    }
}
