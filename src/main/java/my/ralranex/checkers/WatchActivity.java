/*
 * Shows a live checkers board read from the Firebase Realtime Database child named by the "key"
 * intent extra. Each value change arrives as a letter-pair string, which hexToBytes turns into
 * bytes and bytesToInts into 32-bit ints; the square root of the int count gives the board side. A
 * value of "0" switches the board to its power-off state instead. The key also picks the channel
 * label, and the listener is removed in onDestroy.
 */
package my.ralranex.checkers;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class WatchActivity extends AppCompatActivity {
	private BoardViewDummy board;
	private DatabaseReference ref;
	/**
	 * Kept so onDestroy can remove the same listener that onCreate registered.
	 */
	private ValueEventListener listener;

	// Each byte is encoded as two letters, each letter ('A' + value) carrying four bits
	private byte[] hexToBytes(String s) {
		if (s == null)
			return null;

		int len = s.length();
		// An odd length leaves the final letter unused; "BF" gives 1*16+5 = 21, and "PP" gives
		// 255, stored as byte -1.
		byte[] bytes = new byte[len / 2];
		for (int i = 0; i + 1 < len; i += 2) {
			int x = (s.charAt(i) - 'A') * 16 + (s.charAt(i + 1) - 'A');
			bytes[i / 2] = (byte) x;
		}

		return bytes;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stream);
		// The screen stays on while a game is being watched.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The key must be present, since a null key makes the first equals call throw; a key
		// outside game1–game6 leaves the label as laid out.
		String key = getIntent().getStringExtra("key");
		TextView name = findViewById(R.id.channel);
		if (key.equals("game1"))
			name.setText(R.string.channel_1);

		else if (key.equals("game2"))
			name.setText(R.string.channel_2);
		else if (key.equals("game3"))
			name.setText(R.string.channel_3);
		else if (key.equals("game4"))
			name.setText(R.string.channel_4);
		else if (key.equals("game5"))
			name.setText(R.string.channel_5);
		else if (key.equals("game6"))
			name.setText(R.string.channel_6);

		board = findViewById(R.id.streaming);
		board.pieceInset = 4;

		ref = FirebaseDatabase.getInstance().getReference();

		// Called with the current value and again on every change under this child.
		listener = ref.child(key).addValueEventListener(new ValueEventListener() {
					 @Override
					 public void onDataChange(DataSnapshot dataSnapshot) {
						 if (dataSnapshot.exists()) {

							 String data = dataSnapshot.getValue().toString();

                             // The string "0" marks the power-off state rather than board data.
                             if (!data.equals("0")) {
                                 board.isPowerOff = false;

                                 byte [] decoded = hexToBytes(data);
                                 int [] newValue = bytesToInts(decoded);

                                 // 256 bytes give 64 ints and a side of 8; a count that is not a
                                 // perfect square is truncated.
                                 int dim = (int) Math.sqrt(newValue.length);

                                 // The board is reallocated only when its side changes, so
                                 // same-size updates reuse it.
                                 if (dim != board.columns) {
                                     /*dynamic initialization*/
                                     board.rows = board.columns = dim;
                                     board.allocateBoard();
                                     board.pieceInset = 4;
                                 }

                                 board.setSquare(newValue);
                                 board.updateParityState();
                             } else {
                                 board.isPowerOff = true;
							 }
                             // Redraws after either a new board or the power-off switch.
                             board.invalidate();
						 }
					 }

					 @Override
					 public void onCancelled(DatabaseError databaseError) {
					 }
				 }
		);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reads the key again so the listener is removed from the same child it was added to.
		ref.child(getIntent().getStringExtra("key")).removeEventListener(listener);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:

				finish();
				break;
		}

		// Home closes the activity and still passes the item on to the superclass.
		return super.onOptionsItemSelected(item);
	}
	int [] bytesToInts(byte [] data)
	{
		try{
            ByteArrayInputStream Bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(Bais);
            // Four bytes per int; up to three trailing bytes are ignored, and readInt reads
            // big-endian, so 00 00 00 01 gives 1.
            int sizeInfo = data.length / (Integer.SIZE / Byte.SIZE);

            int [] boardInfo = new int[sizeInfo];
            for(int i = 0; i < boardInfo.length; i++) {
                boardInfo[i] = dis.readInt();
            } return boardInfo;
        } catch (IOException e) {
            // The int count never exceeds the bytes present, and the checked exception is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }
}
