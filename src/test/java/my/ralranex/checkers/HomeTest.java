/*
 * Tests the home screen: its preview board, the screens its buttons open, the continue-or-new-game
 * prompt for one player, and the stats dialog. Before each test the default shared preferences
 * hold one win, two losses, no draws and three medium games, which the stats test reads back as
 * shares. A screen opened by a click is read from the shadow activity's next started intent, after
 * the main looper idles so that posted work has run.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application's default shared preferences, which are filled in the setup and read back by
     * the assertions.
     */
    private SharedPreferences prefs;

    @Before
    public void storedGames() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putInt("stats_win", 1).putInt("stats_loss", 2).putInt("stats_draw", 0)
                .putInt("stats_medium", 3).commit();
    }

    private MainActivity home() {
        // Builds MainActivity and runs it through setup, from create to resume, so its views exist
        // and take clicks.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks a button, idles the main looper, and returns the class name of the activity started
     * next. It throws if no activity was started.
     */
    private String startedBy(MainActivity home, int button) {
        home.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void previewFollowsStoredBoardSizeAgainOnResume() {
        prefs.edit().putString("boardsize", "TEN").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BoardViewDummy preview = controller.get().findViewById(R.id.display);
        // A stored size of "TEN" gives a ten-column preview.
        assertEquals(10, preview.columns);

        // Changing the size while the screen is paused checks that the preview reads the stored
        // size again on resume, not only when it is created.
        controller.pause();
        prefs.edit().putString("boardsize", "SIX").commit();
        controller.resume();
        assertEquals(6, preview.columns);
    }

    @Test
    public void buttonsReachTheirScreens() {
        MainActivity home = home();
        assertEquals(PrefsActivity.class.getName(), startedBy(home, R.id.btn_setting));

        home.findViewById(R.id.btn_twoplayer).performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The two-player button always starts a fresh game, with new_game true, and stores
        // TWO_PLAYER as the game type.
        assertTrue(game.getBooleanExtra("new_game", false));
        assertEquals("TWO_PLAYER", prefs.getString("gametype", null));
    }

    @Test
    public void onePlayerAfterAPlayedGameAsksContinueOrNewGame() {
        // When my_first_time is false and a stored one-player game exists, the one-player button
        // asks first instead of going straight to the level picker.
        prefs.edit().putBoolean("my_first_time", false).putString("gametype", "ONE_PLAYER").commit();
        MainActivity home = home();
        home.findViewById(R.id.btn_oneplayer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // The positive answer continues the old game, so GameActivity starts without a new_game
        // extra.
        assertFalse(next.hasExtra("new_game"));

        home.findViewById(R.id.btn_oneplayer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative answer starts over at the level picker.
        assertEquals(LevelActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statsShowSharesOfAllGamesAndResetClearsThem() {
        MainActivity home = home();
        home.findViewById(R.id.btn_stats).performClick();
        Dialog stats = ShadowDialog.getLatestDialog();
        // There are three games in all (1 win, 2 losses, 0 draws). The win share of 1/3 shows as
        // "33" and the loss share of 2/3 as 66, so shares are cut down rather than rounded. All
        // three games are medium, which gives 100.
        assertEquals("33", ((CircleProgressBar) stats.findViewById(R.id.progressBarWin)).text);
        assertEquals(66, ((CircleProgressBar) stats.findViewById(R.id.progressBarLoss)).progress);
        assertEquals("0", ((CircleProgressBar) stats.findViewById(R.id.progressBarDraw)).text);
        assertEquals(100, ((CircleProgressBar) stats.findViewById(R.id.progressBarMedium)).progress);
        assertEquals("3", ((CircleProgressBar) stats.findViewById(R.id.total)).text);

        // The edit button asks for confirmation. Its positive button closes the stats dialog,
        // zeroes the stored counters and shows a toast.
        stats.findViewById(R.id.bt_edit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(stats.isShowing());
        assertEquals(0, prefs.getInt("stats_win", -1));
        assertEquals(0, prefs.getInt("stats_medium", -1));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
