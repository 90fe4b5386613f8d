/*
 * Hosts the rule editor: the activity puts a toolbar with an up arrow and a restore menu item over
 * a SettingsFragment, which loads its switches and lists from R.xml.preferences. Change listeners
 * set up in onCreatePreferences keep related switches consistent, each one flipping its own switch
 * and then turning dependent switches on or off. applySettings is the one path that writes a whole
 * rule set onto the screen. Both the restore item and the variant list feed it the
 * GameSettings.saved fields after a RegionHelper call has run. Every lookup in applySettings is by
 * key, so the fragment must have created its preferences first.
 */
package my.ralranex.checkers;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

public class PrefsActivity extends AppCompatActivity {
    /**
     * Kept so the restore menu item can push values into the fragment; it holds the instance added
     * in onCreate.
     */
    SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_edit_rules);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just set, so the up arrow enabled here reaches
        // onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        settingsFragment = new SettingsFragment();
        // replace swaps out anything already in R.id.content, so the field points at the fragment
        // on screen. commit is asynchronous, so applySettings can only find the fragment's
        // preferences after the transaction has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, settingsFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The restore item comes from R.menu.menu_restore; returning true lets the menu show.
        getMenuInflater().inflate(R.menu.menu_restore, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar's up arrow simply closes this screen.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        else if(item.getItemId() == R.id.action_restore){
            // Order matters here: applyMode runs first, and the saved fields are read only
            // afterwards. The switches therefore show whatever applyMode has left in GameSettings.
            RegionHelper.applyMode(GameSettings.RuleMode.STANDARD, this);
            // true also writes the variant into its list. The 25 positional arguments must follow
            // applySettings' parameter order, where freeCapture and portugueseBoard come last;
            // swapping two booleans would still compile.
            settingsFragment.applySettings(
                    true,
                    GameSettings.savedVariant,
                    GameSettings.savedBoardSize,
                    GameSettings.savedSpanishBoard,
                    GameSettings.savedTurkishBoard,
                    GameSettings.savedThaiBoard,
                    GameSettings.savedForceJump,
                    GameSettings.savedGreedyJump,
                    GameSettings.savedKingJumpFirst,
                    GameSettings.savedCaptureMaxKing,
                    GameSettings.savedBackwardJump,
                    GameSettings.savedBackwardJumpAsking,
                    GameSettings.savedRemovePiece,
                    GameSettings.savedReverseCapture,
                    GameSettings.savedLongMove,
                    GameSettings.savedLongMoveHalt,
                    GameSettings.savedKingImmunity,
                    GameSettings.savedTurkishRule,
                    GameSettings.savedFrisianRule,
                    GameSettings.savedGiveAway,
                    GameSettings.savedArmenianRule,
                    GameSettings.savedPoolRule,
                    GameSettings.savedDamiiRule,
                    GameSettings.savedFreeCapture,
                    GameSettings.savedPortugueseBoard
            );
            Toast.makeText(this, "Reset to local settings", Toast.LENGTH_SHORT).show();
        }

        // Both handled items still fall through to the superclass, so its return value is what the
        // framework receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the preference screen and holds the cross-switch rules. It has no fields, so every
     * preference is looked up by key when it is needed.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat{
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Every key looked up below must exist in R.xml.preferences with a matching type;
            // findPreference returns null for a missing key, and a wrong type fails the cast.
            setPreferencesFromResource(R.xml.preferences, rootKey);
            //Selecting a variant loads its rules into the switches below
            ListPreference variantListPreference = (ListPreference) findPreference("variant");
            variantListPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The list's entry values must spell GameSettings.Variant constant names
                    // exactly, because valueOf throws IllegalArgumentException for anything else.
                    GameSettings.savedVariant = GameSettings.Variant.valueOf(newValue.toString());
                    // applyRules runs after savedVariant is updated and before the saved fields
                    // are read below, so the switches take whatever it stored for the new variant.
                    RegionHelper.applyRules();
                    // false leaves the list itself alone: once this listener returns true,
                    // ListPreference stores newValue on its own.
                    applySettings(
                            false,
                            GameSettings.savedVariant,
                            GameSettings.savedBoardSize,
                            GameSettings.savedSpanishBoard,
                            GameSettings.savedTurkishBoard,
                            GameSettings.savedThaiBoard,
                            GameSettings.savedForceJump,
                            GameSettings.savedGreedyJump,
                            GameSettings.savedKingJumpFirst,
                            GameSettings.savedCaptureMaxKing,
                            GameSettings.savedBackwardJump,
                            GameSettings.savedBackwardJumpAsking,
                            GameSettings.savedRemovePiece,
                            GameSettings.savedReverseCapture,
                            GameSettings.savedLongMove,
                            GameSettings.savedLongMoveHalt,
                            GameSettings.savedKingImmunity,
                            GameSettings.savedTurkishRule,
                            GameSettings.savedFrisianRule,
                            GameSettings.savedGiveAway,
                            GameSettings.savedArmenianRule,
                            GameSettings.savedPoolRule,
                            GameSettings.savedDamiiRule,
                            GameSettings.savedFreeCapture,
                            GameSettings.savedPortugueseBoard);
                    return true;
                }
            });

            // Looked up once. The listeners below capture these final locals, so each listener
            // works on the very switch objects on this screen.
            final SwitchPreferenceCompat spanishBoard = (SwitchPreferenceCompat) findPreference("spanishboard");
            final SwitchPreferenceCompat turkishBoard = (SwitchPreferenceCompat) findPreference("turkishboard");
            final SwitchPreferenceCompat thaiBoard = (SwitchPreferenceCompat) findPreference("thaiboard");
            final SwitchPreferenceCompat portugueseBoard = (SwitchPreferenceCompat) findPreference("portugueseboard");
            final SwitchPreferenceCompat forceJump = (SwitchPreferenceCompat) findPreference("forcejump");
            final SwitchPreferenceCompat greedyJump = (SwitchPreferenceCompat) findPreference("greedyjump");
            final SwitchPreferenceCompat kingJumpFirst = (SwitchPreferenceCompat) findPreference("kingjumpfirst");
            final SwitchPreferenceCompat captureMaxKing = (SwitchPreferenceCompat) findPreference("capturemaxking");
            final SwitchPreferenceCompat freeCapture = (SwitchPreferenceCompat) findPreference("freecapture");


            //Regional rules
            final SwitchPreferenceCompat turkishRule = (SwitchPreferenceCompat) findPreference("turkishrule");
            final SwitchPreferenceCompat frisianRule = (SwitchPreferenceCompat) findPreference("frisianrule");
            final SwitchPreferenceCompat giveAway = (SwitchPreferenceCompat) findPreference("giveaway");
            final SwitchPreferenceCompat armenianRule = (SwitchPreferenceCompat) findPreference("armenianrule");
            final SwitchPreferenceCompat poolRule = (SwitchPreferenceCompat) findPreference("poolrule");
            final SwitchPreferenceCompat damiiRule = (SwitchPreferenceCompat) findPreference("damiirule");

            // Every toggle listener follows the same pattern. It branches on isChecked() of its own
            // switch rather than on newValue, calls setChecked on the switches it is tied to, and returns
            // true so the change goes ahead.
            spanishBoard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (spanishBoard.isChecked()) {
                        spanishBoard.setChecked(false);
                    }
                    else{
                        // Turning Spanish on clears the Turkish and Thai boards and both rules
                        // tied to the Turkish board; portugueseBoard keeps its state.
                        turkishBoard.setChecked(false);
                        thaiBoard.setChecked(false);
                        spanishBoard.setChecked(true);
                        turkishRule.setChecked(false);
                        armenianRule.setChecked(false);
                    }
                    return true;
                }
            });
            final Preference.OnPreferenceChangeListener turkishBoardListener;
            turkishBoard.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener)(turkishBoardListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The Turkish board and turkishRule move together. Turning the board off also
                    // drops armenianRule, which the Armenian listener ties to turkishRule.
                    if (turkishBoard.isChecked()) {
                        turkishBoard.setChecked(false);
                        turkishRule.setChecked(false);
                        armenianRule.setChecked(false);
                    }
                    else{
                        // Turning it on clears the other three boards and frisianRule; the Frisian
                        // listener treats the Frisian and Turkish rules as exclusive in the same
                        // way.
                        turkishBoard.setChecked(true);
                        turkishRule.setChecked(true);
                        thaiBoard.setChecked(false);
                        spanishBoard.setChecked(false);
                        portugueseBoard.setChecked(false);
                        frisianRule.setChecked(false);
                    }
                    return true;
                }
            }));
            thaiBoard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (thaiBoard.isChecked()) {
                        thaiBoard.setChecked(false);
                    }
                    else{
                        // Thai excludes the other three boards and both rules tied to the Turkish
                        // board.
                        turkishBoard.setChecked(false);
                        thaiBoard.setChecked(true);
                        spanishBoard.setChecked(false);
                        portugueseBoard.setChecked(false);
                        turkishRule.setChecked(false);
                        armenianRule.setChecked(false);
                    }
                    return true;
                }
            });
            portugueseBoard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (portugueseBoard.isChecked()) {
                        portugueseBoard.setChecked(false);
                    }
                    else{
                        // This branch does not check portugueseBoard itself, yet it still turns
                        // on, because the preference stores newValue after the listener returns
                        // true. spanishBoard is not cleared here.
                        turkishBoard.setChecked(false);
                        thaiBoard.setChecked(false);
                        turkishRule.setChecked(false);
                        armenianRule.setChecked(false);
                    }
                    return true;
                }
            });

            forceJump.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (forceJump.isChecked()) {
                        // Turning forceJump off clears the two dependent switches only when
                        // greedyJump cannot carry them.
                        forceJump.setChecked(false);
                        //Without force jump or greedy jump, king jump first and capture max king are turned off, too
                        if(!greedyJump.isChecked()){
                            kingJumpFirst.setChecked(false);
                            captureMaxKing.setChecked(false);
                        }
                    } else{
                        // forceJump and greedyJump exclude each other. Example: with greedyJump
                        // and captureMaxKing on, turning forceJump on switches both off, while
                        // kingJumpFirst stays because forceJump now carries it.
                        forceJump.setChecked(true);
                        greedyJump.setChecked(false);
                        captureMaxKing.setChecked(false);
                        freeCapture.setChecked(false);
                    }
                    return true;
                }
            });

            greedyJump.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (greedyJump.isChecked()) {
                        greedyJump.setChecked(false);
                        // captureMaxKing goes whenever greedyJump goes, matching the
                        // captureMaxKing listener, which turns greedyJump on.
                        captureMaxKing.setChecked(false);
                        //Without force jump or greedy jump, king jump first is turned off, too
                        if(!forceJump.isChecked()){
                            kingJumpFirst.setChecked(false);
                        }
                    } else{
                        // Turning greedyJump on clears forceJump and freeCapture, but leaves
                        // captureMaxKing as it was.
                        greedyJump.setChecked(true);
                        forceJump.setChecked(false);
                        freeCapture.setChecked(false);
                    }
                    return true;
                }
            });

            // kingJumpFirst depends on forceJump or greedyJump. When neither is checked,
            // forceJump is checked.
            final Preference.OnPreferenceChangeListener kingJumpFirstListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (kingJumpFirst.isChecked()) {
                        kingJumpFirst.setChecked(false);
                    } else{
                        kingJumpFirst.setChecked(true);
                        if(!forceJump.isChecked() && !greedyJump.isChecked()){
                            forceJump.setChecked(true);
                        }
                        // freeCapture is cleared because the freeCapture listener clears
                        // kingJumpFirst in turn, so these switches never leave the two on
                        // together.
                        freeCapture.setChecked(false);
                    }
                    return true;
                }
            };
            kingJumpFirst.setOnPreferenceChangeListener(kingJumpFirstListener);

            final Preference.OnPreferenceChangeListener captureMaxKingListener;
            captureMaxKing.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) (captureMaxKingListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (captureMaxKing.isChecked()) {
                        captureMaxKing.setChecked(false);
                    } else{
                        captureMaxKing.setChecked(true);
                        // captureMaxKing needs greedyJump. Example: with forceJump on and
                        // greedyJump off, after the tap captureMaxKing and greedyJump are on,
                        // forceJump is off, and kingJumpFirst keeps its state.
                        if(!greedyJump.isChecked()){
                            greedyJump.setChecked(true);
                            forceJump.setChecked(false);
                        }
                        freeCapture.setChecked(false);
                    }
                    return true;
                }
            }));

            freeCapture.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (freeCapture.isChecked()) {
                        freeCapture.setChecked(false);
                    } else{
                        // freeCapture excludes all four capture-order switches. Turning any of
                        // them back on later clears freeCapture again.
                        freeCapture.setChecked(true);
                        greedyJump.setChecked(false);
                        forceJump.setChecked(false);
                        captureMaxKing.setChecked(false);
                        kingJumpFirst.setChecked(false);
                    }
                    return true;
                }
            });

            //Backward Jump and Backward Jump Asking
            final SwitchPreferenceCompat backwardJump = (SwitchPreferenceCompat) findPreference("backwardjump");
            final SwitchPreferenceCompat backwardJumpAsking = (SwitchPreferenceCompat) findPreference("backwardjumpasking");
            backwardJump.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // backwardJumpAsking depends on backwardJump: turning the base switch off
                    // clears it, and turning backwardJumpAsking on turns the base on. removePiece
                    // with reverseCapture and longMove with longMoveHalt follow the same pairing.
                    if (backwardJump.isChecked()) {
                        backwardJump.setChecked(false);
                        backwardJumpAsking.setChecked(false);
                    } else{
                        backwardJump.setChecked(true);
                    }
                    return true;
                }
            });
            backwardJumpAsking.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (backwardJumpAsking.isChecked()) {
                        backwardJumpAsking.setChecked(false);
                    } else{
                        backwardJumpAsking.setChecked(true);
                        // The base is switched on only when it is off; since listeners do not fire
                        // from code, this check changes nothing beyond skipping a redundant write.
                        if(!backwardJump.isChecked()){
                            backwardJump.setChecked(true);
                        }
                    }
                    return true;
                }
            });

            //Remove Piece and Reverse Capture
            final SwitchPreferenceCompat removePiece = (SwitchPreferenceCompat) findPreference("removepiece");
            final SwitchPreferenceCompat reverseCapture = (SwitchPreferenceCompat) findPreference("reversecapture");
            removePiece.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (removePiece.isChecked()) {
                        removePiece.setChecked(false);
                        // reverseCapture cannot stay on without removePiece.
                        reverseCapture.setChecked(false);
                    } else{
                        removePiece.setChecked(true);
                    }
                    return true;
                }
            });
            reverseCapture.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (reverseCapture.isChecked()) {
                        reverseCapture.setChecked(false);
                    } else{
                        reverseCapture.setChecked(true);
                        // reverseCapture pulls removePiece on with it.
                        if(!removePiece.isChecked()){
                            removePiece.setChecked(true);
                        }
                    }
                    return true;
                }
            });

            //Long Move
            final SwitchPreferenceCompat longMove = (SwitchPreferenceCompat) findPreference("longmove");
            final SwitchPreferenceCompat longMoveHalt = (SwitchPreferenceCompat) findPreference("longmovehalt");
            longMove.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (longMove.isChecked()) {
                        longMove.setChecked(false);
                        // longMoveHalt cannot stay on without longMove.
                        longMoveHalt.setChecked(false);
                    } else{
                        longMove.setChecked(true);
                    }
                    return true;
                }
            });
            longMoveHalt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (longMoveHalt.isChecked()) {
                        longMoveHalt.setChecked(false);
                    } else{
                        longMoveHalt.setChecked(true);
                        if(!longMove.isChecked()){
                            // longMoveHalt pulls longMove on with it.
                            longMove.setChecked(true);
                        }
                    }
                    return true;
                }
            });

            //Regional rules
            final Preference.OnPreferenceChangeListener turkishRuleListener;
            turkishRule.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener)(turkishRuleListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (turkishRule.isChecked()) {
                        // Turning the rule off also clears turkishBoard and armenianRule.
                        turkishRule.setChecked(false);
                        turkishBoard.setChecked(false);
                        armenianRule.setChecked(false);
                    } else{
                        // Turning it on mirrors the Turkish board listener: turkishBoard is
                        // checked, and frisianRule and the Thai, Portuguese and Spanish boards are
                        // cleared.
                        turkishRule.setChecked(true);
                        frisianRule.setChecked(false);
                        turkishBoard.setChecked(true);
                        thaiBoard.setChecked(false);
                        portugueseBoard.setChecked(false);
                        spanishBoard.setChecked(false);
                    }
                    return true;
                }
            }));
            final Preference.OnPreferenceChangeListener frisianRuleListener;
            frisianRule.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) (frisianRuleListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (frisianRule.isChecked()) {
                        frisianRule.setChecked(false);
                    } else{
                        // Frisian excludes turkishRule, armenianRule and turkishBoard. Turning it
                        // off touches nothing else.
                        frisianRule.setChecked(true);
                        turkishRule.setChecked(false);
                        armenianRule.setChecked(false);
                        turkishBoard.setChecked(false);
                    }
                    return true;
                }
            }));
            giveAway.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (giveAway.isChecked()) {
                        giveAway.setChecked(false);
                    } else{
                        // Only forceJump is also turned on. Its own listener does not run, so
                        // greedyJump, captureMaxKing and freeCapture keep their states.
                        giveAway.setChecked(true);
                        forceJump.setChecked(true);
                    }
                    return true;
                }
            });

            armenianRule.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (armenianRule.isChecked()) {
                        armenianRule.setChecked(false);
                    } else{
                        // armenianRule implies both turkishRule and turkishBoard, with the same
                        // exclusions as the Turkish rule. Turning armenianRule off leaves
                        // turkishRule on.
                        armenianRule.setChecked(true);
                        turkishRule.setChecked(true);
                        turkishBoard.setChecked(true);
                        frisianRule.setChecked(false);
                        thaiBoard.setChecked(false);
                        portugueseBoard.setChecked(false);
                        spanishBoard.setChecked(false);
                    }
                    return true;
                }
            });

            // poolRule and damiiRule stand alone: each only passes the negation of its own isChecked().
            poolRule.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The value set equals newValue, which the preference then stores as well.
                    poolRule.setChecked(!poolRule.isChecked());
                    return true;
                }
            });

            damiiRule.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    damiiRule.setChecked(!damiiRule.isChecked());
                    return true;
                }
            });
        }



        /**
         * Writes a whole rule set straight into the preferences. setChecked from code skips the
         * change listeners above, so the values land exactly as given, even combinations those
         * listeners would not produce. Each setChecked and setValue also saves the value to the
         * preference's storage.
         */
        public void applySettings(boolean updateVariant, GameSettings.Variant variant,
                                  GameSettings.BoardSize boardSize, boolean spanishBoard,
                                  boolean turkishBoard, boolean thaiBoard, boolean forceJump, boolean greedyJump, boolean kingJumpFirst,
                                  boolean captureMaxKing, boolean backwardJump, boolean backwardJumpAsking, boolean removePiece,
                                  boolean reverseCapture, boolean longMove, boolean longMoveHalt, boolean kingImmunity, boolean turkishRule,
                                  boolean frisianRule, boolean giveAway, boolean armenianRule, boolean poolRule, boolean damiiRule, boolean freeCapture, boolean portugueseBoard){
            // This requires onCreatePreferences to have run already, because each key is looked up
            // again on every call.
            final ListPreference variantPreference = (ListPreference) findPreference("variant");
            final ListPreference boardSizePreference = (ListPreference) findPreference("boardsize");
            final TwoStatePreference spanishBoardPref = (SwitchPreferenceCompat) findPreference("spanishboard");
            final TwoStatePreference turkishBoardPref = (SwitchPreferenceCompat) findPreference("turkishboard");
            final TwoStatePreference thaiBoardPref = (SwitchPreferenceCompat) findPreference("thaiboard");
            final TwoStatePreference portugueseBoardPref = (SwitchPreferenceCompat) findPreference("portugueseboard");
            final TwoStatePreference forceJumpPref = (SwitchPreferenceCompat) findPreference("forcejump");
            final TwoStatePreference greedyJumpPref = (SwitchPreferenceCompat) findPreference("greedyjump");
            final TwoStatePreference kingJumpFirstPref = (SwitchPreferenceCompat) findPreference("kingjumpfirst");
            final TwoStatePreference captureMaxKingPref = (SwitchPreferenceCompat) findPreference("capturemaxking");
            final TwoStatePreference backwardJumpPref = (SwitchPreferenceCompat) findPreference("backwardjump");
            final TwoStatePreference backwardJumpAskingPref = (SwitchPreferenceCompat) findPreference("backwardjumpasking");
            final TwoStatePreference removePiecePref = (SwitchPreferenceCompat) findPreference("removepiece");
            final TwoStatePreference reverseCapturePref = (SwitchPreferenceCompat) findPreference("reversecapture");
            final TwoStatePreference longMovePref = (SwitchPreferenceCompat) findPreference("longmove");
            final TwoStatePreference longMoveHaltPref = (SwitchPreferenceCompat) findPreference("longmovehalt");
            // kingImmunity has no change listener in onCreatePreferences; this method is the only
            // code shown that sets it.
            final TwoStatePreference kingImmunityPref = (SwitchPreferenceCompat) findPreference("kingimmunity");
            final TwoStatePreference turkishRulePref = (SwitchPreferenceCompat) findPreference("turkishrule");
            final TwoStatePreference frisianRulePref = (SwitchPreferenceCompat) findPreference("frisianrule");
            final TwoStatePreference giveAwayPref = (SwitchPreferenceCompat) findPreference("giveaway");
            final TwoStatePreference armenianRulePref = (SwitchPreferenceCompat) findPreference("armenianrule");
            final TwoStatePreference poolRulePref = (SwitchPreferenceCompat) findPreference("poolrule");
            final TwoStatePreference damiiRulePref = (SwitchPreferenceCompat) findPreference("damiirule");
            final TwoStatePreference freeCapturePref = (SwitchPreferenceCompat) findPreference("freecapture");
            // Board size is written on every call. boardSize must not be null, since toString is
            // called on it, and its text must match one of the list's entry values to select an
            // entry.
            boardSizePreference.setValue(boardSize.toString());
            if(updateVariant){
                // String.valueOf turns a null variant into the text "null" instead of throwing.
                variantPreference.setValue(String.valueOf(variant));
            }
            // No listeners fire, so the order of these writes has no effect on the result.
            spanishBoardPref.setChecked(spanishBoard);
            turkishBoardPref.setChecked(turkishBoard);
            thaiBoardPref.setChecked(thaiBoard);
            portugueseBoardPref.setChecked(portugueseBoard);
            forceJumpPref.setChecked(forceJump);
            greedyJumpPref.setChecked(greedyJump);
            kingJumpFirstPref.setChecked(kingJumpFirst);
            captureMaxKingPref.setChecked(captureMaxKing);
            backwardJumpPref.setChecked(backwardJump);
            backwardJumpAskingPref.setChecked(backwardJumpAsking);
            removePiecePref.setChecked(removePiece);
            reverseCapturePref.setChecked(reverseCapture);
            longMovePref.setChecked(longMove);
            longMoveHaltPref.setChecked(longMoveHalt);
            kingImmunityPref.setChecked(kingImmunity);
            turkishRulePref.setChecked(turkishRule);
            frisianRulePref.setChecked(frisianRule);
            giveAwayPref.setChecked(giveAway);
            armenianRulePref.setChecked(armenianRule);
            poolRulePref.setChecked(poolRule);
            damiiRulePref.setChecked(damiiRule);
            freeCapturePref.setChecked(freeCapture);
        }
    }

}
