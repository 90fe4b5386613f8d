/*
 * A smoke test of the launch path: the launcher intent opens home, the one-player button opens the
 * level picker, and level 3 gives a running game. It checks and prints what each screen shows.
 * Frames are paused before the test, so the clock moves only when the test moves it.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void pauseFrames() {
        // The turn indicators animate without end: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void launcherStartsHomeAndOnePlayerReachesARunningGame() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, so the
        // next line checks that one is declared.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("my.ralranex.checkers");
        assertNotNull(launch);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        BoardViewDummy preview = home.findViewById(R.id.display);
        // The preview is as wide as the board size that GameSettings currently holds.
        assertEquals(GameSettings.boardSize.getSize(), preview.columns);
        System.out.println("Home: a " + preview.columns + "x" + preview.rows + " preview board");
        for (int id : new int[]{R.id.btn_oneplayer, R.id.btn_twoplayer, R.id.btn_setting, R.id.btn_stats}) {
            TextView button = home.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            System.out.println("Home: button " + button.getText());
        }

        // With no earlier game stored, the one-player button goes straight to the level picker,
        // with no continue prompt.
        home.findViewById(R.id.btn_oneplayer).performClick();
        Intent level = shadowOf(home).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());

        LevelActivity picker = Robolectric.buildActivity(LevelActivity.class, level).setup().get();
        picker.findViewById(R.id.btn_level3).performClick();
        Intent game = shadowOf(picker).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());

        GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        // Idles the main looper so that setup work posted by the game has run before the legal
        // moves are read.
        ShadowLooper.idleMainLooper();
        BoardView board = activity.findViewById(R.id.chessboard);
        assertTrue(board.legalMoves != null && board.legalMoves.length > 0);
        // Level 3 maps to Intermediate.
        assertEquals(GameSettings.Difficulty.INTERMEDIATE, GameSettings.level);
        System.out.println("Game: " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText()
                + ", " + board.legalMoves.length + " legal moves for the side to move");
    }
}
