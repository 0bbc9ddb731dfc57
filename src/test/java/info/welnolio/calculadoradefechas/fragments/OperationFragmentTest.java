/*
 * Checks the add and subtract tab, which recomputes the final date whenever an amount field or the
 * add/subtract choice changes, with no button to press. The first test shows the order in which
 * amounts are applied. The second covers the range and parse errors.
 */
package info.welnolio.calculadoradefechas.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.rey.material.widget.EditText;
import com.rey.material.widget.RadioButton;

import info.welnolio.calculadoradefechas.AppTest;
import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

import org.joda.time.DateTime;
import org.junit.Test;

/** A date plus or minus days, months and years. */
public class OperationFragmentTest extends AppTest {

    @Test
    public void addsAndSubtractsDaysFirst() throws Exception {
        MainActivity activity = start();
        MainActivity.setDatePicker(false);
        View view = page(activity, 4, OperationFragment.class).getView();

        typeDate(tapForDialog(activity, view.findViewById(R.id.btDate)), "30", "1", "2023");
        ((EditText) view.findViewById(R.id.days)).setText("1");
        ((EditText) view.findViewById(R.id.months)).setText("1");
        // Days come first: 30 January plus 1 day is 31 January, and plus 1 month is clamped to 28
        // February 2023; applying months first would give 28 February and then 1 March.
        assertEquals(MainActivity.dateFormated(new DateTime(2023, 2, 28, 0, 0)), text(view, R.id.final_date));

        ((RadioButton) view.findViewById(R.id.rbSubtract)).setChecked(true);
        assertFalse(((RadioButton) view.findViewById(R.id.rbAdd)).isChecked());
        // Subtracting, 30 January minus 1 day is 29 January, and minus 1 month is 29 December
        // 2022.
        assertEquals(MainActivity.dateFormated(new DateTime(2022, 12, 29, 0, 0)), text(view, R.id.final_date));
    }

    @Test
    public void outOfRangeAndUnreadableAmounts() throws Exception {
        MainActivity activity = start();
        View view = page(activity, 4, OperationFragment.class).getView();
        EditText years = view.findViewById(R.id.years);

        years.setText("8000");
        assertEquals(activity.getString(R.string.error_out_of_range), text(view, R.id.final_date));
        ((RadioButton) view.findViewById(R.id.rbSubtract)).setChecked(true);
        years.setText("2100");
        // Out of range is shown only in the result field, never as a toast.
        assertNull(toast());
        assertEquals(activity.getString(R.string.error_out_of_range), text(view, R.id.final_date));

        // A lone minus can't be read; an emptied field counts as 0 again.
        years.setText("-");
        // Unreadable input, unlike out-of-range input, is reported by a toast.
        assertEquals(activity.getString(R.string.error_unknown), toast());
        years.setText("");
        assertEquals(MainActivity.dateFormated(MainActivity.dateNow00()), text(view, R.id.final_date));
    }
}
