/*
 * Stand-in for the payment service that renews a vehicle's subscription (no such service can be
 * had here): it takes no payment, so every renewal is answered unpaid. Nothing is renewed and the
 * subscription expiry check stays in force.
 */
package app.telvarix.standin;

import android.content.Context;

public class PaymentService {

    /** Told whether the renewal was paid. */
    public interface Callback {
        void onResult(boolean paid);
    }

    /** Asks for the renewal of the device's subscription; the answer is always "not paid". */
    public static void requestRenewal(Context context, int deviceId, Callback callback) {
        callback.onResult(false);
    }
}
