/*
 * Robolectric test of WatchActivity showing a board streamed from a database channel. It writes
 * encoded boards to the in-memory game3 node and launches the activity with that key, then checks
 * the BoardViewDummy after each write. The stub database calls listeners on the writing thread, so
 * each check can follow setValue directly.
 */
package my.ralranex.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {
    /** Two letters 'A' to 'P' a byte, four bytes an int, one int a square. */
    private static String encode(int size, int pieceColumn, int pieceRow, SquareState piece) {
        StringBuilder s = new StringBuilder();
        // Squares go column by column, rows inside, so a size of 8 gives 64 squares of eight
        // letters, 512 in all.
        for (int c = 0; c < size; c++)
            for (int r = 0; r < size; r++) {
                int v = c == pieceColumn && r == pieceRow ? piece.ordinal() : SquareState.EMPTY_SQUARE.ordinal();
                // Bytes go high first; e.g. v = 18 gives bytes 0, 0, 0, 18, and 18 is 'B' (1) then
                // 'C' (2), so the square reads AAAAAABC.
                for (int shift = 24; shift >= 0; shift -= 8) {
                    int b = (v >> shift) & 0xFF;
                    s.append((char) ('A' + b / 16)).append((char) ('A' + b % 16));
                }
            }
        return s.toString();
    }

    @Test
    public void showsTheStreamedBoardAndFollowsItsChanges() {
        DatabaseReference channel = FirebaseDatabase.getInstance().getReference().child("game3");
        channel.setValue(encode(8, 2, 2, SquareState.PLAYER_1_NORMAL));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchActivity.class).putExtra("key", "game3");
        ActivityController<WatchActivity> controller = Robolectric.buildActivity(WatchActivity.class, intent).setup();
        WatchActivity activity = controller.get();
        assertEquals(activity.getString(R.string.channel_3), ((TextView) activity.findViewById(R.id.channel)).getText().toString());
        BoardViewDummy board = activity.findViewById(R.id.streaming);
        assertFalse(board.isPowerOff);
        assertEquals(SquareState.PLAYER_1_NORMAL, board.board[2][2]);

        channel.setValue(encode(8, 3, 4, SquareState.PLAYER_2_KING));
        assertEquals(SquareState.EMPTY_SQUARE, board.board[2][2]);
        assertEquals(SquareState.PLAYER_2_KING, board.board[3][4]);
        // The piece now sits where column plus row is odd (3 + 4), unlike 2 + 2, and the view is
        // expected to invert its parity.
        assertTrue(board.invertParity);

        channel.setValue(encode(10, 9, 9, SquareState.PLAYER_1_KING));
        assertEquals(10, board.columns);
        assertEquals(SquareState.PLAYER_1_KING, board.board[9][9]);

        // "0" is no encoded board, and the view is expected to power off.
        channel.setValue("0");
        assertTrue(board.isPowerOff);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        // After destroy, the write below must leave the view powered off, so no listener of the
        // activity may still hear the channel.
        controller.pause().stop().destroy();
        channel.setValue(encode(8, 2, 2, SquareState.PLAYER_1_NORMAL));
        assertTrue(board.isPowerOff);
    }
}
