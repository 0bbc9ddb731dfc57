/*
 * Types dates by direct input on the leap-year tab and checks the yes or no label, the hint naming
 * the year, and the error for an empty day.
 */
package info.welnolio.calculadoradefechas.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.rey.material.widget.EditText;

import info.welnolio.calculadoradefechas.AppTest;
import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

import org.joda.time.DateTime;
import org.junit.Test;

/** Whether the chosen date's year is a leap year. */
public class LeapFragmentTest extends AppTest {

    @Test
    public void tellsLeapAndCommonYears() throws Exception {
        MainActivity activity = start();
        MainActivity.setDatePicker(false);
        View view = page(activity, 3, LeapFragment.class).getView();
        View button = view.findViewById(R.id.btDate);

        // 29 February exists only in a leap year, so accepting it already shows that 2024 is one.
        typeDate(tapForDialog(activity, button), "29", "2", "2024");
        assertEquals(activity.getString(R.string.label_leap_yes), text(view, R.id.leap_year));
        assertEquals(activity.getString(R.string.label_year) + " 2024",
                ((EditText) view.findViewById(R.id.leap_year)).getHint().toString());
        assertEquals(MainActivity.dateFormated(new DateTime(2024, 2, 29, 0, 0)), text(view, R.id.btDate));

        // 1900 is divisible by 100 but not by 400, so it is a common year.
        typeDate(tapForDialog(activity, button), "1", "3", "1900");
        assertEquals(activity.getString(R.string.label_leap_no), text(view, R.id.leap_year));

        typeDate(tapForDialog(activity, button), "", "3", "1900");
        assertEquals(activity.getString(R.string.error_invalid_date), toast());
    }
}
