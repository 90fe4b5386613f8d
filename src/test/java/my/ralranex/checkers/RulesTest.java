/*
 * Tests move generation and end-of-game rules variant by variant: legal move sets, compulsory and
 * largest captures, promotion, flying and halting kings, Turkish straight captures, giveaway, the
 * damii and draw rules, free capture, and other board sizes. Each test loads a variant's rules
 * into GameSettings, starts a game and places pieces. It then compares the legal moves as
 * "from>to" strings, or plays a move and checks the squares once the other side is idle.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameTestSupport {
    /** Loads a variant's rules as the setup dialog does, then opens a new game. */
    private void game(GameSettings.Variant variant, GameSettings.GameType type) {
        // The order matters. The stored settings are loaded first, then the saved variant is
        // replaced and RegionHelper.applyRules runs. restore then copies the saved values into the
        // live ones, and save writes them back, so newGame starts under that variant.
        GameSettings.load(prefs);
        GameSettings.savedVariant = variant;
        RegionHelper.applyRules();
        GameSettings.restore();
        GameSettings.save(prefs);
        newGame(type, GameSettings.Difficulty.BEGINNER);
    }

    /**
     * Turns each legal move into text, so a step from 4,4 to 3,5 becomes "4,4>3,5". A set ignores
     * order and duplicates.
     */
    private Set<String> targets() {
        Set<String> moves = new HashSet<>();
        for (Move m : board.legalMoves) moves.add(m.fromRow + "," + m.fromCol + ">" + m.toRow + "," + m.toCol);
        return moves;
    }

    /**
     * Waits until the named side is idle to move, which means the mover's whole turn, chain legs
     * included, is over.
     */
    private void finishTurnOf(AbstractBoardView.Player next) {
        waitFor(() -> idleOn(next));
    }

    @Test
    public void menStepForwardAndACaptureIsCompulsory() {
        game(GameSettings.Variant.AMERICAN, GameSettings.GameType.TWO_PLAYER);
        position("4,4,PLAYER_1_NORMAL", "0,6,PLAYER_2_NORMAL");
        // With no capture, the man on 4,4 has exactly two steps. Once 1,1 can jump 2,2 to 3,3,
        // that capture is the only legal move.
        assertEquals(Set.of("4,4>3,5", "4,4>5,5"), targets());
        position("4,4,PLAYER_1_NORMAL", "1,1,PLAYER_1_NORMAL", "2,2,PLAYER_2_NORMAL", "6,6,PLAYER_2_NORMAL");
        assertEquals(Set.of("1,1>3,3"), targets());
    }

    @Test
    public void variantsSwitchWhoMayCaptureWhat() {
        game(GameSettings.Variant.INTERNATIONAL, GameSettings.GameType.TWO_PLAYER);
        // The International man captures 3,3 and lands on 2,2. In the American game the same
        // capture is not offered, so only the two steps are left.
        position("4,4,PLAYER_1_NORMAL", "3,3,PLAYER_2_NORMAL", "9,9,PLAYER_2_NORMAL");
        assertEquals(Set.of("4,4>2,2"), targets());
        game(GameSettings.Variant.AMERICAN, GameSettings.GameType.TWO_PLAYER);
        position("4,4,PLAYER_1_NORMAL", "3,3,PLAYER_2_NORMAL", "7,7,PLAYER_2_NORMAL");
        assertEquals(Set.of("4,4>3,5", "4,4>5,5"), targets());

        game(GameSettings.Variant.ITALIAN, GameSettings.GameType.TWO_PLAYER);
        // The Italian man may not capture a king, so only the step to 0,3 is left. Against a man
        // on 2,3, the capture to 3,4 is forced.
        position("1,2,PLAYER_1_NORMAL", "2,3,PLAYER_2_KING", "6,7,PLAYER_2_NORMAL");
        assertEquals(Set.of("1,2>0,3"), targets());
        position("1,2,PLAYER_1_NORMAL", "2,3,PLAYER_2_NORMAL", "6,7,PLAYER_2_NORMAL");
        assertEquals(Set.of("1,2>3,4"), targets());

        game(GameSettings.Variant.CZECH, GameSettings.GameType.TWO_PLAYER);
        // In the Czech game the king's capture over 1,1 is the only legal move, even though the
        // man on 4,2 could capture 5,3.
        position("0,0,PLAYER_1_KING", "1,1,PLAYER_2_NORMAL", "4,2,PLAYER_1_NORMAL", "5,3,PLAYER_2_NORMAL");
        assertEquals(Set.of("0,0>2,2"), targets());
    }

    @Test
    public void theLargestCaptureIsCompulsoryAndAChainGoesOnLegByLeg() {
        game(GameSettings.Variant.INTERNATIONAL, GameSettings.GameType.TWO_PLAYER);
        // The jump from 0,0, which can take 1,1 and then 3,3, beats the single capture from 8,2
        // over 7,3. The chain goes on leg by leg and ends on 4,4 with both pieces gone.
        position("0,0,PLAYER_1_NORMAL", "1,1,PLAYER_2_NORMAL", "3,3,PLAYER_2_NORMAL",
                "8,2,PLAYER_1_NORMAL", "7,3,PLAYER_2_NORMAL", "9,9,PLAYER_2_NORMAL");
        assertEquals(Set.of("0,0>2,2"), targets());
        play(move(0, 0, 2, 2));
        finishTurnOf(AbstractBoardView.Player.PLAYER_2);
        assertEquals(SquareState.PLAYER_1_NORMAL, board.board[4][4]);
        assertEquals(SquareState.EMPTY_SQUARE, board.board[1][1]);
        assertEquals(SquareState.EMPTY_SQUARE, board.board[3][3]);
    }

    @Test
    public void aManOnTheFarRowIsPromoted() {
        game(GameSettings.Variant.AMERICAN, GameSettings.GameType.TWO_PLAYER);
        position("6,6,PLAYER_1_NORMAL", "0,6,PLAYER_2_NORMAL");
        play(move(6, 6, 7, 7));
        finishTurnOf(AbstractBoardView.Player.PLAYER_2);
        // A man stepping onto 7,7 becomes a king on that square.
        assertEquals(SquareState.PLAYER_1_KING, board.board[7][7]);
    }

    @Test
    public void aFlyingKingMovesAlongTheWholeDiagonalAndAHaltingKingStopsBehindItsCapture() {
        game(GameSettings.Variant.INTERNATIONAL, GameSettings.GameType.TWO_PLAYER);
        position("0,0,PLAYER_1_KING", "9,1,PLAYER_2_NORMAL");
        // An International king on 0,0 may stop on any of the nine squares from 1,1 to 9,9.
        assertEquals(9, targets().size());
        game(GameSettings.Variant.GERMAN, GameSettings.GameType.TWO_PLAYER);
        position("0,0,PLAYER_1_KING", "3,3,PLAYER_2_NORMAL", "7,1,PLAYER_2_NORMAL");
        // The German king captures 3,3 and must stop on 4,4, right behind it, so there is just one
        // target.
        assertEquals(Set.of("0,0>4,4"), targets());
    }

    @Test
    public void turkishMenCaptureStraightAhead() {
        game(GameSettings.Variant.TURKISH, GameSettings.GameType.TWO_PLAYER);
        position("3,3,PLAYER_1_NORMAL", "3,4,PLAYER_2_NORMAL", "7,7,PLAYER_2_NORMAL");
        // The Turkish man captures 3,4 straight ahead and lands on 3,5, and the captured piece is
        // removed.
        assertEquals(Set.of("3,3>3,5"), targets());
        play(move(3, 3, 3, 5));
        finishTurnOf(AbstractBoardView.Player.PLAYER_2);
        assertEquals(SquareState.EMPTY_SQUARE, board.board[3][4]);
    }

    @Test
    public void underGiveAwayTheSideLeftWithoutMovesWins() {
        game(GameSettings.Variant.AMERICAN, GameSettings.GameType.ONE_PLAYER);
        GameSettings.giveAway = true;
        // The user's jump takes the computer's last piece. Under giveaway, the computer, left
        // without a move, wins, and a loss is recorded.
        position("2,2,PLAYER_1_NORMAL", "3,3,PLAYER_2_NORMAL");
        play(move(2, 2, 4, 4));
        Dialog result = awaitResult();
        assertEquals(activity.getString(R.string.display_you_lost), ((TextView) result.findViewById(R.id.title)).getText().toString());
        assertEquals(1, prefs.getInt("stats_loss", 0));
    }

    @Test
    public void underTheDamiiRuleASideLeftWithOnePieceLoses() {
        game(GameSettings.Variant.AMERICAN, GameSettings.GameType.ONE_PLAYER);
        GameSettings.damiiRule = true;
        // The jump leaves the computer with only 7,7, so under the damii rule the user wins.
        position("2,2,PLAYER_1_NORMAL", "7,1,PLAYER_1_NORMAL", "3,3,PLAYER_2_NORMAL", "7,7,PLAYER_2_NORMAL");
        play(move(2, 2, 4, 4));
        awaitResult();
        assertEquals(1, prefs.getInt("stats_win", 0));
    }

    @Test
    public void theDrawRuleNotesTheEndgameThenEndsTheGameAsADrawOnce() {
        game(GameSettings.Variant.GERMAN, GameSettings.GameType.TWO_PLAYER);
        assertTrue(GameSettings.drawRule);
        // Three kings against one is the endgame the draw rule notes. After the user's move a draw
        // offer is pending, but the game keeps running.
        position("0,0,PLAYER_1_KING", "0,2,PLAYER_1_KING", "0,4,PLAYER_1_KING", "7,7,PLAYER_2_KING");
        play(move(0, 2, 1, 3));
        finishTurnOf(AbstractBoardView.Player.PLAYER_2);
        assertTrue(activity.drawOfferPending);
        assertEquals(AbstractBoardView.GameState.Running, board.state);

        // At 49 quiet moves, one more move ends the game as a draw. The touch afterwards must not
        // add a second result, so wins and losses stay at 0.
        board.quietMoveCount = 49;
        play(move(7, 7, 6, 6));
        awaitResult();
        touch(android.view.MotionEvent.ACTION_UP, 0, 0);
        assertEquals(1, prefs.getInt("stats_draw", 0));
        assertEquals(0, prefs.getInt("stats_win", 0) + prefs.getInt("stats_loss", 0));
    }

    @Test
    public void underFreeCaptureTheUserMayStopAChain() {
        game(GameSettings.Variant.AMERICAN, GameSettings.GameType.TWO_PLAYER);
        // With free capture on and forcejump off, the first leg from 0,0 over 1,1 to 2,2 raises a
        // dialog. Declining ends the chain: the man stays on 2,2, 3,3 is still there and 1,1 is
        // gone.
        GameSettings.freeCapture = true;
        GameSettings.forceJump = false;
        position("0,0,PLAYER_1_NORMAL", "1,1,PLAYER_2_NORMAL", "3,3,PLAYER_2_NORMAL", "7,7,PLAYER_2_NORMAL");
        play(move(0, 0, 2, 2));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        finishTurnOf(AbstractBoardView.Player.PLAYER_2);
        assertEquals(SquareState.PLAYER_1_NORMAL, board.board[2][2]);
        assertEquals(SquareState.PLAYER_2_NORMAL, board.board[3][3]);
        assertFalse(board.board[1][1] == SquareState.PLAYER_2_NORMAL);
    }

    @Test
    public void everyBoardSizeReachesTheComputersReply() {
        // CUSTOM takes the board size from prefs, and each of SIX, TEN and TWELVE must get as far
        // as a computer reply.
        for (String size : new String[]{"SIX", "TEN", "TWELVE"}) {
            prefs.edit().putString("boardsize", size).commit();
            game(GameSettings.Variant.CUSTOM, GameSettings.GameType.ONE_PLAYER);
            assertEquals(size, GameSettings.boardSize.name());
            playAndAwaitReply();
        }
    }
}
