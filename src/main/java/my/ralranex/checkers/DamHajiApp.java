/*
 * Keeps a static handle to the running Application, set in onCreate; getInstance returns null
 * before then.
 */
package my.ralranex.checkers;

import android.app.Application;

public class DamHajiApp extends Application {
    private static DamHajiApp instance;

    public static DamHajiApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
