/*
 * Tests the rules settings screen: the stored values it shows, a variant choice that loads that
 * variant's rule set, switches that turn each other on and off, changes that reach GameSettings at
 * once, and the restore menu item. Before each test the prefs hold AMERICAN with longmove off.
 * Then the screen is built, and the looper idles before its settings fragment is read.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {
    private PrefsActivity activity;
    private PrefsActivity.SettingsFragment fragment;

    @Before
    public void openRulesScreen() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("variant", "AMERICAN").putBoolean("longmove", false).commit();
        ActivityController<PrefsActivity> controller = Robolectric.buildActivity(PrefsActivity.class).setup();
        activity = controller.get();
        // Idles the main looper so that work posted during setup has run before settingsFragment
        // is read.
        ShadowLooper.idleMainLooper();
        fragment = activity.settingsFragment;
    }

    /**
     * Returns the switch for a key. A key that names some other kind of preference fails with a
     * cast error.
     */
    private SwitchPreferenceCompat rule(String key) {
        return fragment.findPreference(key);
    }

    /**
     * Acts like a user's pick: the change listener runs first and may veto the change. Only when
     * it accepts, and the preference is a list, is the value stored, as a string.
     */
    private void choose(String key, Object value) {
        Preference preference = fragment.findPreference(key);
        if (preference.callChangeListener(value) && preference instanceof ListPreference) {
            ((ListPreference) preference).setValue(value.toString());
        }
    }

    @Test
    public void showsStoredRulesAndAVariantChoiceLoadsItsRules() {
        assertEquals("AMERICAN", ((ListPreference) fragment.findPreference("variant")).getValue());
        assertFalse(rule("longmove").isChecked());
        // forcejump was not written in the setup, yet it shows as checked.
        assertTrue(rule("forcejump").isChecked());

        // Choosing FRISIAN also sets a ten-square board and the Frisian rule set, and writes
        // frisianrule to the prefs.
        choose("variant", "FRISIAN");

        assertEquals("FRISIAN", ((ListPreference) fragment.findPreference("variant")).getValue());
        assertEquals("TEN", ((ListPreference) fragment.findPreference("boardsize")).getValue());
        assertTrue(rule("frisianrule").isChecked());
        assertTrue(rule("greedyjump").isChecked());
        assertTrue(rule("longmove").isChecked());
        assertTrue(rule("backwardjump").isChecked());
        assertFalse(rule("turkishrule").isChecked());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("frisianrule", false));
    }

    @Test
    public void switchesKeepTheirTies() {
        // Turning armenianrule on turns on turkishrule and turkishboard too. Turning turkishboard
        // off then turns both of the others off.
        rule("armenianrule").performClick();
        assertTrue(rule("armenianrule").isChecked());
        assertTrue(rule("turkishrule").isChecked());
        assertTrue(rule("turkishboard").isChecked());

        rule("turkishboard").performClick();
        assertFalse(rule("turkishboard").isChecked());
        assertFalse(rule("turkishrule").isChecked());
        assertFalse(rule("armenianrule").isChecked());

        // longmovehalt needs longmove on, and turning longmove off clears longmovehalt. greedyjump
        // turns forcejump off, and giveaway turns it back on.
        rule("longmovehalt").performClick();
        assertTrue(rule("longmove").isChecked());
        rule("longmove").performClick();
        assertFalse(rule("longmovehalt").isChecked());

        rule("greedyjump").performClick();
        assertTrue(rule("greedyjump").isChecked());
        assertFalse(rule("forcejump").isChecked());
        rule("giveaway").performClick();
        assertTrue(rule("forcejump").isChecked());
    }

    @Test
    public void aChangedRuleReachesGameSettings() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule("damiirule").performClick();
        // Each click updates savedDamiiRule at once and marks the settings as modified. A second
        // click turns the rule off again.
        assertTrue(GameSettings.savedDamiiRule);
        assertTrue(GameSettings.isModified());
        rule("damiirule").performClick();
        assertFalse(GameSettings.savedDamiiRule);
        home.finish();
    }

    @Test
    public void restorePutsBackTheStandardRules() {
        choose("variant", "TURKISH");
        assertTrue(rule("turkishboard").isChecked());

        // Restore follows the live variant, POOL, rather than the TURKISH shown on screen. Turkish
        // rules go off and poolrule comes on.
        GameSettings.variant = GameSettings.Variant.POOL;
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_restore));

        assertEquals("POOL", ((ListPreference) fragment.findPreference("variant")).getValue());
        assertFalse(rule("turkishboard").isChecked());
        assertTrue(rule("poolrule").isChecked());
    }
}
