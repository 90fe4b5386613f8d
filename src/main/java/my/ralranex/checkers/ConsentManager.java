package my.ralranex.checkers;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide singleton. Only the Context from the first getInstance call is passed to q5.f_2.a,
 * and later arguments are ignored.
 */
public class ConsentManager {

    private static ConsentManager instance;
    private final q5.c_2 consentInformation;

    public interface ConsentFormListener {
        void onFormResult(q5.e_2 error);
    }

    private ConsentManager(Context context) {
        this.consentInformation = q5.f_2.a(context);
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) instance = new ConsentManager(context);
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.b();
    }

    public boolean isConsentRequired() {
        return consentInformation.a() == q5.c_2.c_3.REQUIRED;
    }

    /**
     * callback must not be null, because both paths call it without a check. On failure it gets
     * the update error directly. On success it is reached only through the listener given to
     * q5.f_2.b.
     */
    public void requestConsentUpdate(Activity activity, ConsentFormListener callback) {
        new q5.a_2.a_3(activity).a();

        q5.d_2 params = new q5.d_2.a_2().a();

        consentInformation.c(
                activity,
                params,
                () -> loadConsentForm(activity, callback),
                error -> notifyFormFailed(callback, error)
        );
    }

    private static void loadConsentForm(Activity activity, ConsentFormListener callback) {
        q5.f_2.b(
                activity,
                error -> notifyFormDismissed(callback, error)
        );
    }

    private static void notifyFormDismissed(ConsentFormListener callback, q5.e_2 error) {
        callback.onFormResult(error);
    }

    private static void notifyFormFailed(ConsentFormListener callback, q5.e_2 error) {
        callback.onFormResult(error);
    }
}
