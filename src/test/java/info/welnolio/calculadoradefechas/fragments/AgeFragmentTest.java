/*
 * Drives the age tab through both input modes and checks its results against Joda-Time periods
 * computed in the test, since the expected age depends on the day the test runs. The first test
 * also shows that the picker's choice carries over to the direct-input dialog. The second test
 * checks the warning for a future birth date and that rejected input leaves the earlier result in
 * place.
 */
package info.welnolio.calculadoradefechas.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.widget.EditText;

import info.welnolio.calculadoradefechas.AppTest;
import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The age from a birth date up to today. */
public class AgeFragmentTest extends AppTest {

    @Test
    public void pickerOrDirectInputGivesYearsMonthsDaysAndTotalDays() throws Exception {
        MainActivity activity = start();
        View view = page(activity, 0, AgeFragment.class).getView();
        View button = view.findViewById(R.id.btDate);
        // The same midnight-of-today value the fragment uses, so expected periods match its
        // reference day.
        DateTime today = MainActivity.dateNow00();
        DateTime birth = new DateTime(1990, 3, 15, 0, 0);

        // The picker, the default, opens on today; its months count from 0.
        DatePickerDialog picker = (DatePickerDialog) tapForDialog(activity, button);
        // With nothing chosen yet, the picker opens on today's day of the month.
        assertEquals(today.getDayOfMonth(), picker.getDay());
        // So 15, 2, 1990 sets 15 March 1990, the same day as birth.
        picker.date(15, 2, 1990);
        picker.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.dateFormated(birth), text(view, R.id.btDate));

        // Direct input opens on the chosen date and gives Joda's period up to today.
        MainActivity.setDatePicker(false);
        Dialog dialog = tapForDialog(activity, button);
        assertEquals("1990", ((EditText) dialog.findViewById(R.id.edYear)).getText().toString());
        typeDate(dialog, "15", "3", "1990");
        // For example, from 15 March 1990 to 20 May 2024, yearMonthDay gives 34 years, 2 months
        // and 5 days, while PeriodType.days gives the total day count.
        Period period = new Period(birth, today, PeriodType.yearMonthDay());
        assertEquals(String.valueOf(period.getYears()), text(view, R.id.years));
        assertEquals(String.valueOf(period.getMonths()), text(view, R.id.months));
        assertEquals(String.valueOf(period.getDays()), text(view, R.id.days));
        assertEquals(String.valueOf(new Period(birth, today, PeriodType.days()).getDays()),
                text(view, R.id.total_days));
    }

    @Test
    public void futureDateWarnsAndInvalidInputKeepsTheLastResult() throws Exception {
        MainActivity activity = start();
        MainActivity.setDatePicker(false);
        View view = page(activity, 0, AgeFragment.class).getView();
        View button = view.findViewById(R.id.btDate);
        DateTime today = MainActivity.dateNow00();

        // 1 January of next year is always in the future, whatever today is.
        typeDate(tapForDialog(activity, button), "1", "1", String.valueOf(today.getYear() + 1));
        assertEquals(activity.getString(R.string.warning_age), toast());
        assertEquals(MainActivity.dateFormated(today), text(view, R.id.btDate));
        // After the warning, the button goes back to today and the total is zero.
        assertEquals("0", text(view, R.id.total_days));

        typeDate(tapForDialog(activity, button), "1", "1", String.valueOf(today.getYear()));
        String total = text(view, R.id.total_days);
        String[][] invalid = {{"", "1", "2000"}, {"1", "1", "0"}, {"31", "2", "2000"}};
        for (String[] date : invalid) {
            // Without the reset, the previous round's error toast would satisfy the assertion even
            // if this input were accepted silently.
            ShadowToast.reset();
            typeDate(tapForDialog(activity, button), date[0], date[1], date[2]);
            assertEquals(activity.getString(R.string.error_invalid_date), toast());
            assertEquals(total, text(view, R.id.total_days));
        }
    }
}
