/*
 * Types dates relative to today on the until/from tab and checks the day count and the label
 * chosen for past, future and today, then the error for year 0.
 */
package info.welnolio.calculadoradefechas.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import info.welnolio.calculadoradefechas.AppTest;
import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

import org.joda.time.DateTime;
import org.junit.Test;

/** Days since a past date, until a future one, and 0 for today. */
public class UntilFromFragmentTest extends AppTest {

    @Test
    public void countsDaysFromPastUntilFutureAndZeroForToday() throws Exception {
        MainActivity activity = start();
        MainActivity.setDatePicker(false);
        View view = page(activity, 2, UntilFromFragment.class).getView();
        View button = view.findViewById(R.id.btDate);
        DateTime today = MainActivity.dateNow00();

        // Built from MainActivity's today, so the expected counts of 10, 20 and 0 hold on any run
        // date.
        DateTime[] dates = {today.minusDays(10), today.plusDays(20), today};
        String[] days = {"10", "20", "0"};
        // One label per case: a past date, a future date, and the same day.
        int[] labels = {R.string.label_days_from, R.string.label_days_until, R.string.label_days_until_from};
        for (int i = 0; i < dates.length; i++) {
            typeDate(tapForDialog(activity, button), String.valueOf(dates[i].getDayOfMonth()),
                    String.valueOf(dates[i].getMonthOfYear()), String.valueOf(dates[i].getYear()));
            assertEquals(days[i], text(view, R.id.days));
            assertEquals(activity.getString(labels[i]), text(view, R.id.result));
        }

        // Year 0 is refused, as in the age tab.
        typeDate(tapForDialog(activity, button), "1", "1", "0");
        assertEquals(activity.getString(R.string.error_invalid_date), toast());
    }
}
