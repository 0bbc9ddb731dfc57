/*
 * Enters the same two dates in both orders by direct input and expects an identical span, then
 * checks that an impossible first date is rejected without replacing the one shown.
 */
package info.welnolio.calculadoradefechas.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import info.welnolio.calculadoradefechas.AppTest;
import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

import org.joda.time.DateTime;
import org.junit.Test;

/** The span between two dates, whichever is earlier. */
public class BetweenFragmentTest extends AppTest {

    @Test
    public void spanIsTheSameInBothOrders() throws Exception {
        MainActivity activity = start();
        MainActivity.setDatePicker(false);
        View view = page(activity, 1, BetweenFragment.class).getView();

        // 1 January 2023 to 1 January 2024 is exactly one year and 365 days, since 2023 is not a
        // leap year.
        String[][] orders = {{"2023", "2024"}, {"2024", "2023"}};
        for (String[] years : orders) {
            typeDate(tapForDialog(activity, view.findViewById(R.id.btDate1)), "1", "1", years[0]);
            typeDate(tapForDialog(activity, view.findViewById(R.id.btDate2)), "1", "1", years[1]);
            // The first button shows the date typed into it even when that date is the later one,
            // so only the calculation puts the dates in order.
            assertEquals(MainActivity.dateFormated(new DateTime(Integer.parseInt(years[0]), 1, 1, 0, 0)),
                    text(view, R.id.btDate1));
            assertEquals("1", text(view, R.id.years));
            assertEquals("0", text(view, R.id.months));
            assertEquals("0", text(view, R.id.days));
            assertEquals("365", text(view, R.id.total_days));
        }

        // 30 February is refused and the first date stays as it was.
        String date1 = text(view, R.id.btDate1);
        typeDate(tapForDialog(activity, view.findViewById(R.id.btDate1)), "30", "2", "2023");
        assertEquals(activity.getString(R.string.error_invalid_date), toast());
        assertEquals(date1, text(view, R.id.btDate1));
    }
}
