/*
 * A spinner that also tells an extra listener about every setSelection(int) call, even one that
 * picks the position already selected, which the standard selection listener does not report.
 */
package my.ralranex.checkers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class SpinnerExtend extends AppCompatSpinner {

    public SpinnerExtend(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    AdapterView.OnItemSelectedListener listener;

    public void setOnItemSelectedEvenIfUnchangedListener(
            AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);

        if (listener != null) {
            // The id passed on is always 0.
            listener.onItemSelected(this, getSelectedView(), position, 0);
        }
    }
}
