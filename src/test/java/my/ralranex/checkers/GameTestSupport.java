/*
 * Shared base for the Robolectric game tests. It fixes the preferences before each test, opens
 * GameActivity with a new-game intent, and plays by sending touch events to square centres. Time
 * is driven by hand: frames are paused, settle and waitFor move the main looper in 20 ms steps,
 * and the teardown waits out pending timers. Moves are taken from the board's legalMoves and
 * checked against its board array. This lets a test set up a position, pick a move and wait for
 * the computer's reply.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens GameActivity as the home and level screens do, and plays on it by touch. */
abstract class GameTestSupport {
    SharedPreferences prefs;
    ActivityController<GameActivity> controller;
    GameActivity activity;
    BoardView board;

    @Before
    public void pauseFramesAndSkipTutorial() {
        // The turn indicators animate without end: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Known start for every test: no tutorial, American rules, an eight-by-eight board and
        // white first.
        prefs.edit().putBoolean("my_first_time", false).putString("variant", "AMERICAN")
                .putString("boardsize", "EIGHT").putString("playerfirst", "WHITE").commit();
    }

    /** The game's timers (up to 800 ms) run out here, so none fires into the next test. */
    @After
    public void letTimersRunOut() throws InterruptedException {
        // The sleep covers the longest timer plus a 100 ms margin, and idling then runs whatever
        // has been queued.
        Thread.sleep(900);
        ShadowLooper.idleMainLooper();
    }

    /** Stores the settings as the level or home screen does, then opens a new game. */
    GameActivity newGame(GameSettings.GameType type, GameSettings.Difficulty level) {
        // The saved type and level are set after load and before save, so the stored settings
        // carry them when the activity opens.
        GameSettings.load(prefs);
        GameSettings.savedGameType = type;
        GameSettings.savedLevel = level;
        GameSettings.restore();
        GameSettings.save(prefs);
        return open(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("new_game", true));
    }

    GameActivity open(Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        board = activity.findViewById(R.id.chessboard);
        // 100 ms of looper time lets posted start-up work run before the first draw.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        draw();
        return activity;
    }

    /** Draws the board as the screen does; the board learns its square size there. */
    void draw() {
        // Needs a laid-out board, because createBitmap rejects a zero width or height.
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Runs half a second of frames and messages, frame by frame. */
    void settle() {
        // Twenty-five steps of 20 ms. Stepping frame by frame lets each animation frame and
        // message run in order.
        for (int i = 0; i < 25; i++) ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Lets timers, threads and animations run until the condition holds. */
    void waitFor(BooleanSupplier condition) {
        // A 60 s wall-clock cap turns a stuck wait into a failed assertion.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                // The real sleep gives work on other threads real time to progress between looper
                // steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final 50 ms lets work posted just as the condition came true run as well.
        ShadowLooper.idleMainLooper(Duration.ofMillis(50).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    void touch(int action, int column, int row) {
        // Aims at the square's centre. For example, a square size of 100 gives x =
        // columnToX(column) + 50.
        float x = board.columnToX(column) + board.squareSize / 2f;
        float y = board.rowToY(row) + board.squareSize / 2f;
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the last argument, 0, is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        board.dispatchTouchEvent(event);
        // recycle returns the event to the pool once the board has handled it.
        event.recycle();
    }

    /** Presses the piece and releases it on the target, as a user does; columns and rows as the board keeps them in Move. */
    void play(Move move) {
        // For example, a Move with fromRow 2 and fromCol 5 touches column 2, row 5.
        touch(MotionEvent.ACTION_DOWN, move.fromRow, move.fromCol);
        touch(MotionEvent.ACTION_UP, move.toRow, move.toCol);
    }

    /** Plays the user's first legal move and waits for the computer's reply, from the opening. */
    Move playAndAwaitReply() {
        // Takes the first legal move, so the move played depends only on the order of legalMoves.
        Move move = board.legalMoves[0];
        play(move);
        // Two history entries with PLAYER_1 idle again means both the user's move and the reply
        // are done.
        waitFor(() -> board.moveHistory.size() == 2 && idleOn(AbstractBoardView.Player.PLAYER_1));
        return move;
    }

    /** Waits for the end of the game and its result dialog. */
    Dialog awaitResult() {
        // Waits for both the state and a dialog, so the returned dialog is not null.
        waitFor(() -> board.state == AbstractBoardView.GameState.GameOver && ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    boolean idleOn(AbstractBoardView.Player player) {
        // Requires a running game, no animation, and a first legal move owned by the given player.
        // Null or empty legal moves count as not idle.
        return board.state == AbstractBoardView.GameState.Running && !board.isAnimating
                && board.legalMoves != null && board.legalMoves.length > 0
                && ownerOf(board.legalMoves[0]) == player;
    }

    /** Empties the playable squares, puts the given pieces ("column,row,PIECE") and gives the turn to PLAYER_1. */
    void position(String... pieces) {
        // NULL squares stay as they are; every other square is emptied before the pieces go in.
        for (int c = 0; c < board.columns; c++)
            for (int r = 0; r < board.rows; r++)
                if (board.board[c][r] != SquareState.NULL) board.board[c][r] = SquareState.EMPTY_SQUARE;
        for (String piece : pieces) {
            String[] p = piece.split(",");
            // For example, "2,5,PLAYER_1_KING" puts a PLAYER_1 king at board[2][5]. A name that is
            // not a SquareState constant throws.
            board.board[Integer.parseInt(p[0])][Integer.parseInt(p[1])] = SquareState.valueOf(p[2]);
        }
        // Recomputes PLAYER_1's legal moves so that move() and play() see the new position.
        board.getAllMoves(AbstractBoardView.Player.PLAYER_1, true);
    }

    Move move(int fromColumn, int fromRow, int toColumn, int toRow) {
        // The arguments are columns and rows, compared against the Move's fromRow and fromCol
        // fields (and toRow and toCol) in that order.
        for (Move m : board.legalMoves)
            if (m.fromRow == fromColumn && m.fromCol == fromRow && m.toRow == toColumn && m.toCol == toRow) return m;
        // If no move matches, the test fails with the coordinates that were asked for.
        throw new AssertionError("no legal move " + fromColumn + "," + fromRow + " to " + toColumn + "," + toRow);
    }

    AbstractBoardView.Player ownerOf(Move move) {
        // Reads board[fromRow][fromCol], in column-first order. Anything other than a PLAYER_1
        // piece, including an empty square, counts as PLAYER_2.
        SquareState piece = board.board[move.fromRow][move.fromCol];
        return piece == SquareState.PLAYER_1_NORMAL || piece == SquareState.PLAYER_1_KING
                ? AbstractBoardView.Player.PLAYER_1 : AbstractBoardView.Player.PLAYER_2;
    }
}
