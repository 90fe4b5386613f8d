/*
 * Robolectric tests of the two-player mode, run through GameTestSupport's helpers and the
 * activity's own views and menu. Each test starts a TWO_PLAYER, BEGINNER game with newGame and
 * moves with play. After each move it blocks in waitFor until idleOn holds for the other Player,
 * so views and board state are read only once the turn has passed. The checks cover the turn
 * indicators, the flip item, undo, the help toast, and the result dialog with its stats
 * preferences.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerGameTest extends GameTestSupport {
    /**
     * Finds the view anew on every call, so each assert reads its visibility as it stands after
     * the latest waitFor.
     */
    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void sidesMoveInTurnAndTheIndicatorsFollow() {
        newGame(GameSettings.GameType.TWO_PLAYER, GameSettings.Difficulty.BEGINNER);
        play(board.legalMoves[0]);
        waitFor(() -> idleOn(AbstractBoardView.Player.PLAYER_2));
        // One move in, loading_android shows and loading hides; the second move below swaps them
        // back.
        assertEquals(View.VISIBLE, visibility(R.id.loading_android));
        assertEquals(View.INVISIBLE, visibility(R.id.loading));

        play(board.legalMoves[0]);
        waitFor(() -> idleOn(AbstractBoardView.Player.PLAYER_1));
        assertEquals(2, board.moveHistory.size());
        assertEquals(View.VISIBLE, visibility(R.id.loading));
        assertEquals(View.INVISIBLE, visibility(R.id.loading_android));
    }

    @Test
    public void flipTurnsTheBoardAndSwapsTheIndicators() {
        newGame(GameSettings.GameType.TWO_PLAYER, GameSettings.Difficulty.BEGINNER);
        play(board.legalMoves[0]);
        waitFor(() -> idleOn(AbstractBoardView.Player.PLAYER_2));
        // Screen x of column 0 before the flip, compared after it to show that the flip redraws
        // the board turned.
        int x = board.columnToX(0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_flip));
        assertTrue(board.isTouchEnabled);
        assertTrue(x != board.columnToX(0));
        // Flipped, the same PLAYER_2 turn shows loading instead of loading_android, the reverse of
        // the unflipped game above.
        assertEquals(View.INVISIBLE, visibility(R.id.loading_android));
        assertEquals(View.VISIBLE, visibility(R.id.loading));

        draw();
        play(board.legalMoves[0]);
        waitFor(() -> idleOn(AbstractBoardView.Player.PLAYER_1));
        assertEquals(View.VISIBLE, visibility(R.id.loading_android));
    }

    @Test
    public void undoGivesTheTurnBackWithoutACount() {
        newGame(GameSettings.GameType.TWO_PLAYER, GameSettings.Difficulty.BEGINNER);
        int[] start = board.getSquares();
        play(board.legalMoves[0]);
        waitFor(() -> idleOn(AbstractBoardView.Player.PLAYER_2));
        activity.findViewById(R.id.right_layout_undo).performClick();
        waitFor(() -> idleOn(AbstractBoardView.Player.PLAYER_1));
        // Undoing the only move empties moveHistory and restores every square of the start
        // snapshot.
        assertEquals(0, board.moveHistory.size());
        org.junit.Assert.assertArrayEquals(start, board.getSquares());
    }

    @Test
    public void hintIsUnavailable() {
        newGame(GameSettings.GameType.TWO_PLAYER, GameSettings.Difficulty.BEGINNER);
        activity.findViewById(R.id.left_layout_help).performClick();
        // The toast carries its own view, so its message is read from that view's R.id.text.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Help unavailable!", text.getText().toString());
    }

    @Test
    public void resultNamesTheWinnerByColour() {
        newGame(GameSettings.GameType.TWO_PLAYER, GameSettings.Difficulty.BEGINNER);
        position("2,2,PLAYER_1_NORMAL", "4,4,PLAYER_2_NORMAL");
        play(move(2, 2, 3, 3));
        waitFor(() -> idleOn(AbstractBoardView.Player.PLAYER_2));
        // This jump from 4,4 to 2,2 crosses 3,3, where PLAYER_1's only piece now stands, so
        // PLAYER_2 takes it and the game ends with a black win.
        play(move(4, 4, 2, 2));
        Dialog result = awaitResult();
        assertEquals(activity.getString(R.string.display_black_win), ((TextView) result.findViewById(R.id.title)).getText().toString());
        // A two-player result writes neither stats_win nor stats_loss.
        assertFalse(prefs.contains("stats_win") || prefs.contains("stats_loss"));
    }
}
