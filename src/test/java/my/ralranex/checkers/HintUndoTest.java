/*
 * Robolectric tests that drive the game screen's hint and undo controls with clicks and menu
 * items, then check the board and the badge counters. Each test starts a one-player game at a set
 * difficulty and acts on the screen. It then waits on board state, such as a preview move or an
 * empty history, before it reads a badge. The badges are only worth checking once the awaited work
 * has finished.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HintUndoTest extends GameTestSupport {
    /**
     * Returns a badge's text as a string, so the counts are compared as text such as "2" rather
     * than as numbers.
     */
    private String badge(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hintShowsALegalMoveOfTheUserAndCountsDown() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        activity.findViewById(R.id.left_layout_help).performClick();
        // The hint is ready only once previewMove is set, so the badge is read after this wait and
        // not straight after the click.
        waitFor(() -> board.previewMove != null);
        // Beginner starts with three hints, so one use leaves "2".
        assertEquals("2", badge(R.id.help_badge));
        assertEquals(AbstractBoardView.Player.PLAYER_1, ownerOf(board.previewMove));
        assertTrue(board.getLegalMoves().contains(board.previewMove));
    }

    @Test
    public void hintIsTheMoveThatItsDeepSearchScoresBest() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.INTERMEDIATE);
        // In this Intermediate position the hint must be exactly the man on 1,5 stepping to 2,6.
        position("0,6,PLAYER_1_NORMAL", "1,5,PLAYER_1_NORMAL", "6,2,PLAYER_1_NORMAL",
                "1,1,PLAYER_2_NORMAL", "3,1,PLAYER_2_NORMAL", "6,6,PLAYER_2_NORMAL");
        activity.findViewById(R.id.left_layout_help).performClick();
        waitFor(() -> board.previewMove != null);
        Move hint = board.previewMove;
        assertArrayEquals(new int[]{1, 5, 2, 6}, new int[]{hint.fromRow, hint.fromCol, hint.toRow, hint.toCol});
    }

    @Test
    public void undoTakesBackTheReplyAndTheUserMoveAndCountsDown() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        int[] start = board.getSquares();
        playAndAwaitReply();
        activity.findViewById(R.id.right_layout_undo).performClick();
        // One undo removes both plies, the computer's reply and the user's move, so the history
        // goes from two entries to empty and PLAYER_1 is to move again.
        waitFor(() -> board.moveHistory.isEmpty() && idleOn(AbstractBoardView.Player.PLAYER_1));
        assertArrayEquals(start, board.getSquares());
        assertEquals("2", badge(R.id.cart_badge));
    }

    @Test
    public void withNoHintLeftTheAdRewardGivesHintsAgain() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.EXPERT);
        activity.findViewById(R.id.left_layout_help).performClick();
        waitFor(() -> board.previewMove != null);
        // At Expert the first click uses the only hint, so the badge drops to "0".
        assertEquals("0", badge(R.id.help_badge));

        // With no hint left, the click shows a dialog instead. Its positive button takes the
        // ad-reward path, and after the main looper idles for 100 ms the badge shows one hint
        // again.
        activity.findViewById(R.id.left_layout_help).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("1", badge(R.id.help_badge));
    }

    @Test
    public void menuUndoIsRefusedAtExpert() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.EXPERT);
        playAndAwaitReply();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_undo));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        // The refusal shows as a toast, and the history still holds the user's move and the reply.
        assertEquals("Undo is not allowed in this level.", text.getText().toString());
        assertEquals(2, board.moveHistory.size());
    }
}
