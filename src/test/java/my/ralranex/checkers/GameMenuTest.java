/*
 * Exercises the game screen's menu and toolbar under Robolectric. It covers the new-game setup
 * dialog, restart, the rules screen and rules summary, restart after a rules change, board themes,
 * sound, the about dialog and the tutorial. Tests call onOptionsItemSelected with fake items,
 * click dialog buttons directly, and read results from views, preferences, GameSettings and
 * started intents. Each test starts from GameTestSupport's American eight-by-eight settings and a
 * one-player beginner game. Expected values such as the board size string follow from those
 * defaults.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameMenuTest extends GameTestSupport {
    /**
     * Calls the handler directly instead of opening the menu, then settles so any dialog or
     * animation is in place before the test reads it.
     */
    private void menu(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        settle();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles 100 ms so the work the click posts runs before the next check.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void newGameSetupFillsFromTheSettingsAndSaveStartsTheChosenGame() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        menu(R.id.action_play);
        Dialog setup = activity.eventDialog;
        assertTrue(setup.isShowing());
        Spinner variant = setup.findViewById(R.id.variantText);
        // American is preselected because the shared setup stores it. The spinner lists every
        // Variant and ends with Custom.
        assertEquals(GameSettings.Variant.AMERICAN.ordinal(), variant.getSelectedItemPosition());
        assertEquals(GameSettings.Variant.values().length, variant.getCount());
        assertEquals("Custom", variant.getItemAtPosition(variant.getCount() - 1));
        ((Spinner) setup.findViewById(R.id.levelText)).setSelection(GameSettings.Difficulty.NOVICE.ordinal());
        // Level and variant are both chosen before save, so the new game takes both.
        variant.setSelection(GameSettings.Variant.GERMAN.ordinal());
        settle();

        setup.findViewById(R.id.bt_save).performClick();
        // The title changes only after the new game starts, so the test waits for it instead of
        // reading it at once.
        waitFor(() -> title().startsWith("German"));
        assertEquals("German • Novice", title());
        // Choosing German is expected to set long-move halting and black moving first.
        assertTrue(GameSettings.longMoveHalt);
        assertEquals(GameSettings.FirstPlayer.BLACK, GameSettings.playerFirst);
        // One move in the history with PLAYER_1 to move means the other side opened and the board
        // now waits for the user.
        waitFor(() -> board.moveHistory.size() == 1 && idleOn(AbstractBoardView.Player.PLAYER_1));
    }

    @Test
    public void restartClearsTheBoardAndStartsANewGame() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        // Snapshot of the opening squares, compared after the restart.
        int[] start = board.getSquares();
        playAndAwaitReply();
        menu(R.id.action_refresh);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // An empty history with PLAYER_1 idle shows the restart cleared both played moves. The
        // squares must then match the snapshot.
        waitFor(() -> board.moveHistory.isEmpty() && idleOn(AbstractBoardView.Player.PLAYER_1));
        org.junit.Assert.assertArrayEquals(start, board.getSquares());
    }

    @Test
    public void rulesOpenTheRulesScreenAndTheTitleListsTheActiveRules() {
        // Both rules are on before the game opens, so the summary should list them.
        prefs.edit().putBoolean("forcejump", true).putBoolean("damiirule", true).commit();
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        menu(R.id.action_rules);
        // The rules item starts PrefsActivity instead of showing a dialog.
        assertEquals(PrefsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.toolbar_info).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.board_8), ((TextView) rules.findViewById(R.id.txtBoardSize)).getText().toString());
        ListView list = rules.findViewById(R.id.listView);
        // Three entries, with the two chosen rules at positions 0 and 2. The middle entry is not
        // checked here.
        assertEquals(3, list.getCount());
        assertEquals(activity.getString(R.string.display_force_capture), list.getItemAtPosition(0));
        assertEquals(activity.getString(R.string.display_damii), list.getItemAtPosition(2));
        // The summary's edit button leads to the same PrefsActivity.
        rules.findViewById(R.id.bt_edit).performClick();
        assertEquals(PrefsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedRulesOfferARestartUnderTheCustomVariant() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        // Changing a preference between pause and resume is like returning from the rules screen.
        // On resume the activity offers a restart.
        controller.pause();
        prefs.edit().putBoolean("giveaway", true).commit();
        controller.resume();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // After the rule change the new game's title starts with Custom, and the stored giveaway
        // rule is in GameSettings.
        waitFor(() -> title().startsWith("Custom"));
        assertTrue(GameSettings.giveAway);
    }

    @Test
    public void themeIsStoredAndDrawnAtOnce() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        menu(R.id.action_theme);
        AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(BoardTheme.ThemeName.values().length, themes.getListView().getCount());
        // Picking Blue stores its ordinal and repaints the board with its light colour straight
        // away.
        shadowOf(themes.getListView()).performItemClick(BoardTheme.ThemeName.Blue.ordinal());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(BoardTheme.ThemeName.Blue.ordinal(), prefs.getInt("theme", -1));
        assertEquals(BoardTheme.current().color(0), board.lightPaint.getColor());

        // Resets the in-memory choice, so the next check shows that MainActivity reloads the theme
        // from the preferences.
        BoardTheme.current().name = BoardTheme.ThemeName.DEFAULT;
        MainActivity home = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(BoardTheme.ThemeName.Blue, BoardTheme.current().name);
        // The home screen's board uses the reloaded theme's dark colour.
        assertEquals(BoardTheme.current().color(1), ((BoardViewDummy) home.findViewById(R.id.display)).darkPaint.getColor());
    }

    @Test
    public void soundTurnsOffAndOn() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        RoboMenuItem item = new RoboMenuItem(R.id.action_sound);
        // Starts from the stored setting, whatever it is, and two taps return it to that value.
        boolean before = GameSettings.soundEnabled;
        activity.onOptionsItemSelected(item);
        assertEquals(!before, GameSettings.soundEnabled);
        // After muting, the item offers unmute, and the other way round.
        assertEquals(activity.getString(before ? R.string.menu_unmute : R.string.menu_mute), item.getTitle().toString());
        activity.onOptionsItemSelected(item);
        assertEquals(before, GameSettings.soundEnabled);
    }

    @Test
    public void aboutRatesAndShares() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        menu(R.id.action_review);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("Version"));
        about.findViewById(R.id.bt_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate intent's data ends with the app's package id.
        assertTrue(rate.getDataString().endsWith("id=my.ralranex.checkers"));
        about.findViewById(R.id.bt_portfolio).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share wraps a send intent in a chooser. The inner intent carries the app name as its
        // subject.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void tutorialRunsItsSixStepsAndStoresThatItWasShown() {
        // With the first-time flag set, opening the game is expected to store it as false at once.
        prefs.edit().putBoolean("my_first_time", true).commit();
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        assertFalse(prefs.getBoolean("my_first_time", true));
        prefs.edit().putBoolean("my_first_time", true).commit();
        menu(R.id.action_help);
        // Six showcase steps. Hiding one of the first five makes the activity show a new one, so
        // the test waits for a new instance only between steps.
        for (int step = 0; step < 6; step++) {
            com.github.amlcurran.showcaseview.ShowcaseView shown = activity.showcaseView;
            shown.hide();
            if (step < 5) waitFor(() -> activity.showcaseView != shown);
        }
        // After the last step, the flag is stored as false and the game is running.
        waitFor(() -> !prefs.getBoolean("my_first_time", true));
        waitFor(() -> board.state == AbstractBoardView.GameState.Running);
    }
}
