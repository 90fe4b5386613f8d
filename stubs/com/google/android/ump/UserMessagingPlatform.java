// Stand-in for Google UMP, which cannot be had here: only the members the app calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** Consent is never required here, so no form shows and the listener hears no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Calls back before returning, where the real form loads first.
        listener.onConsentFormDismissed(null);
    }
}
