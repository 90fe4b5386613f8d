package my.ralranex.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnePlayerGameTest extends GameTestSupport {
    @Test
    public void userMovesAndTheComputerReplies() {
        newGame(GameSettings.GameType.ONE_PLAYER, GameSettings.Difficulty.BEGINNER);
        assertEquals(AbstractBoardView.Player.PLAYER_1, ownerOf(board.legalMoves[0]));
        Move move = board.legalMoves[0];
        play(move);
        waitFor(() -> board.moveHistory.size() == 2 && idleOn(AbstractBoardView.Player.PLAYER_1));
        assertEquals(SquareState.EMPTY_SQUARE, board.board[move.fromRow][move.fromCol]);
        assertEquals(AbstractBoardView.Player.PLAYER_2, ownerOf(board.moveHistory.get(1)));
    }
}
