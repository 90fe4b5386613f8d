package my.ralranex.checkers;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Process-wide singleton. Only the Context from the first getInstance call is passed to
 * UserMessagingPlatform.getConsentInformation,
 * and later arguments are ignored.
 */
public class ConsentManager {

    private static ConsentManager instance;
    private final ConsentInformation consentInformation;
    private boolean consentRequestFinished;

    public interface ConsentFormListener {
        void onFormResult(FormError error);
    }

    private ConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) instance = new ConsentManager(context);
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void finishConsentRequest() {
        consentRequestFinished = true;
    }

    public boolean isConsentRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * callback must not be null, because both paths call it without a check. On failure it gets
     * the update error directly. On success it is reached only through the listener given to
     * UserMessagingPlatform.loadAndShowConsentFormIfRequired.
     */
    public void requestConsentUpdate(Activity activity, ConsentFormListener callback) {
        new ConsentDebugSettings.Builder(activity).build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> loadConsentForm(activity, callback),
                error -> notifyFormFailed(callback, error)
        );
    }

    private static void loadConsentForm(Activity activity, ConsentFormListener callback) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                error -> notifyFormDismissed(callback, error)
        );
    }

    private static void notifyFormDismissed(ConsentFormListener callback, FormError error) {
        callback.onFormResult(error);
    }

    private static void notifyFormFailed(ConsentFormListener callback, FormError error) {
        callback.onFormResult(error);
    }
}
