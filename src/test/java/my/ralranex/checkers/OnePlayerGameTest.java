/*
 * Tests a one-player game from start to end: the user moves and the computer replies, the
 * computer's choice in set positions at each difficulty, the result dialog and its stats, draw
 * offers, and leaving and resuming a game. The activity, board, controller and prefs come from
 * GameTestSupport, with helpers that set positions as "row,col,STATE" strings, play moves and wait
 * until a side is idle. History index 0 is always the user's move and index 1 the computer's
 * reply.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OnePlayerGameTest extends GameTestSupport {
    @Test
    public void userMovesAndTheComputerReplies() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        // The toolbar title joins the variant and the level.
        assertEquals("American • Beginner", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.help_badge)).getText().toString());
        // Right after a new game the first legal move belongs to PLAYER_1, so the user moves
        // first.
        assertEquals(AbstractBoardView.Player.PLAYER_1, ownerOf(board.legalMoves[0]));
        Move move = playAndAwaitReply();
        assertEquals(SquareState.EMPTY_SQUARE, board.board[move.fromRow][move.fromCol]);
        assertEquals(AbstractBoardView.Player.PLAYER_2, ownerOf(board.moveHistory.get(1)));
    }

    @Test
    public void turnIndicatorStopsWithTheClosedScreen() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        ViewGroup indicator = activity.findViewById(R.id.loading);
        // After the screen is destroyed, the clock moves 100 times by 20 ms, two seconds in all.
        // Every indicator dot must stay at scale 1 the whole time, so no animation may keep
        // running on the closed screen.
        controller.pause().stop().destroy();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int dot = 0; dot < 3; dot++)
                assertEquals(1f, ((ViewGroup) indicator.getChildAt(dot)).getChildAt(0).getScaleX(), 0f);
        }
    }

    @Test
    public void levelButtonStartsAOnePlayerGameAfterATwoPlayerOne() {
        // Stores TWO_PLAYER as the saved game type, copies the saved settings into the live ones
        // and writes them to prefs. The level picker therefore starts from a two-player setup and
        // must switch it back.
        GameSettings.savedGameType = GameSettings.GameType.TWO_PLAYER;
        GameSettings.restore();
        GameSettings.save(prefs);
        LevelActivity picker = Robolectric.buildActivity(LevelActivity.class).setup().get();
        // Level 5 has to give a one-player Expert game, and its undo badge shows "1".
        picker.findViewById(R.id.btn_level5).performClick();
        Intent game = shadowOf(picker).getNextStartedActivity();
        open(game);
        assertEquals(GameSettings.GameType.ONE_PLAYER, GameSettings.gameType);
        assertEquals(GameSettings.Difficulty.EXPERT, GameSettings.level);
        assertEquals("1", ((TextView) activity.findViewById(R.id.cart_badge)).getText().toString());
    }

    @Test
    public void computerTakesTheCaptureChainTheRulesForceLegByLeg() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.INTERMEDIATE);
        // After the user's man steps from 6,0 to 7,1, the computer's man on 5,5 must jump 4,4 to
        // 3,3 and then 2,2 to 1,1. That is two capture legs, stored as two history entries, so the
        // history reaches three.
        position("6,0,PLAYER_1_NORMAL", "4,4,PLAYER_1_NORMAL", "2,2,PLAYER_1_NORMAL",
                "5,5,PLAYER_2_NORMAL", "6,6,PLAYER_2_NORMAL");
        play(move(6, 0, 7, 1));
        waitFor(() -> board.moveHistory.size() == 3 && idleOn(AbstractBoardView.Player.PLAYER_1));
        assertTrue(board.moveHistory.get(1).hasCapture && board.moveHistory.get(2).hasCapture);
        assertEquals(SquareState.EMPTY_SQUARE, board.board[4][4]);
        assertEquals(SquareState.EMPTY_SQUARE, board.board[2][2]);
        assertEquals(SquareState.PLAYER_2_NORMAL, board.board[1][1]);
    }

    @Test
    public void computerTakesTheCaptureThatItsDeepSearchScoresBest() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.ADVANCED);
        // Among its captures, the Advanced computer must choose 4,6 over 5,5 to 6,4.
        position("1,1,PLAYER_1_NORMAL", "3,3,PLAYER_1_NORMAL", "3,5,PLAYER_1_NORMAL", "5,5,PLAYER_1_NORMAL",
                "6,0,PLAYER_1_NORMAL", "7,3,PLAYER_1_NORMAL", "1,3,PLAYER_2_NORMAL", "1,5,PLAYER_2_NORMAL",
                "3,1,PLAYER_2_NORMAL", "4,6,PLAYER_2_NORMAL", "5,1,PLAYER_2_NORMAL", "6,2,PLAYER_2_NORMAL", "7,1,PLAYER_2_NORMAL");
        play(move(6, 0, 4, 2));
        waitFor(() -> board.moveHistory.size() == 2 && idleOn(AbstractBoardView.Player.PLAYER_1));
        Move reply = board.moveHistory.get(1);
        assertArrayEquals(new int[]{4, 6, 6, 4}, new int[]{reply.fromRow, reply.fromCol, reply.toRow, reply.toCol});
    }

    @Test
    public void expertComputerSearchesTheCapturesBeyondItsDepth() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.EXPERT);
        // The expected Expert reply, 5,1 to 4,0, is a plain step. The search must prefer it to the
        // other moves in this position after the user's 1,5 to 0,6.
        position("0,4,PLAYER_1_NORMAL", "1,5,PLAYER_1_NORMAL", "2,6,PLAYER_1_NORMAL", "4,2,PLAYER_1_NORMAL",
                "6,4,PLAYER_1_NORMAL", "2,4,PLAYER_2_NORMAL", "3,1,PLAYER_2_NORMAL", "4,4,PLAYER_2_NORMAL",
                "5,1,PLAYER_2_NORMAL", "7,3,PLAYER_2_NORMAL");
        play(move(1, 5, 0, 6));
        waitFor(() -> board.moveHistory.size() == 2 && idleOn(AbstractBoardView.Player.PLAYER_1));
        Move reply = board.moveHistory.get(1);
        assertArrayEquals(new int[]{5, 1, 4, 0}, new int[]{reply.fromRow, reply.fromCol, reply.toRow, reply.toCol});
    }

    /** On a phone's screen, with text measured for real: the user plays Black and wins. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finishedGameRecordsItsStatsOnceShowsTheResultAndCloseStartsANewGame() {
        // Per the Javadoc, the user plays Black here.
        prefs.edit().putBoolean("playeronewhite", false).commit();
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.NOVICE);
        position("2,2,PLAYER_1_NORMAL", "3,3,PLAYER_2_NORMAL");
        // The user's jump from 2,2 over 3,3 to 4,4 takes the computer's last piece.
        play(move(2, 2, 4, 4));
        Dialog result = awaitResult();
        assertEquals(activity.getString(R.string.display_you_win), ((TextView) result.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.ic_win, shadowOf(((ImageView) result.findViewById(R.id.iconWinner)).getDrawable()).getCreatedFromResId());
        // With native text measuring on a 360dp phone screen, both button labels must fit on one
        // line.
        assertEquals(1, ((Button) result.findViewById(R.id.bt_close)).getLineCount());
        assertEquals(1, ((Button) result.findViewById(R.id.bt_rematch)).getLineCount());
        // A touch after the game has ended must not record the result again: the win stays at 1,
        // and Novice counts under stats_easy.
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertEquals(1, prefs.getInt("stats_win", 0));
        assertEquals(1, prefs.getInt("stats_easy", 0));
        assertEquals(0, prefs.getInt("stats_loss", 0));

        result.findViewById(R.id.bt_close).performClick();
        // Close starts a new game, which is running with 24 pieces on the board.
        waitFor(() -> board.state == AbstractBoardView.GameState.Running && board.getPieceCount() == 24);
    }

    /** Plays a move at the given count of quiet moves and answers the draw offer that follows. */
    private void answerDrawOffer(int button) {
        // Resetting the shadow dialogs makes getLatestDialog null until a new dialog appears, so
        // the wait below cannot match an older one. With 12 quiet moves set, the user's move draws
        // an offer along with the reply, and the wait needs both plies in the history.
        ShadowDialog.reset();
        board.quietMoveCount = 12;
        int moves = board.moveHistory.size();
        play(board.legalMoves[0]);
        waitFor(() -> board.moveHistory.size() == moves + 2 && ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void theComputersDrawOfferCanBeRejectedOrAccepted() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        position("0,0,PLAYER_1_NORMAL", "7,7,PLAYER_2_NORMAL");
        answerDrawOffer(DialogInterface.BUTTON_NEGATIVE);
        // Rejecting the offer sets the quiet-move count back to 0, and the game goes on.
        assertEquals(0, board.quietMoveCount);
        assertEquals(AbstractBoardView.GameState.Running, board.state);

        answerDrawOffer(DialogInterface.BUTTON_POSITIVE);
        // Accepting ends the game. The wait also needs the result dialog, which has a title view,
        // to be the latest dialog before its text is read.
        waitFor(() -> board.state == AbstractBoardView.GameState.GameOver
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        assertEquals(activity.getString(R.string.display_draw),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertEquals(1, prefs.getInt("stats_draw", 0));
    }

    @Test
    public void gameLeftAndContinuedComesBackAsItWas() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        playAndAwaitReply();
        int[] squares = board.getSquares();
        int[] history = board.getMoveHistory();
        // Destroying without saved instance state leaves only prefs to restore from. Reopening
        // with an intent that has no new_game extra must bring back the same squares and history,
        // with the user to move.
        controller.pause().stop().destroy();

        open(new Intent(activity, GameActivity.class));
        assertArrayEquals(squares, board.getSquares());
        assertArrayEquals(history, board.getMoveHistory());
        assertEquals(AbstractBoardView.Player.PLAYER_1, ownerOf(board.legalMoves[0]));

        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // With gameState and moveHistory removed from prefs, the restore below can only come from
        // the saved instance-state bundle.
        prefs.edit().remove("gameState").remove("moveHistory").commit();
        controller = Robolectric.buildActivity(GameActivity.class, new Intent(activity, GameActivity.class)).setup(state);
        board = controller.get().findViewById(R.id.chessboard);
        assertArrayEquals(squares, board.getSquares());
        assertArrayEquals(history, board.getMoveHistory());
    }
}
