/*
 * Shows the span between two dates that are chosen separately, each through a calendar dialog or a
 * three-field text dialog picked by MainActivity.isDatePicker(). Each of the four dialog paths
 * replaces only its own field, date1 or date2, and then calls intervalCalc with both, so the other
 * date keeps its last value. intervalCalc puts the two dates in order itself, so the result does
 * not depend on which button holds the earlier one. Both dates start as MainActivity.dateNow00(),
 * and the views are first filled by onResume once onCreateView has bound them.
 */
package info.welnolio.calculadoradefechas.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class BetweenFragment extends Fragment {
    private EditText etYears, etMonths, etDays, etTotalDays;
    private Button btDate1, btDate2;
    /**
     * The two ends of the interval. No order is kept between them, because intervalCalc sorts them
     * on every call.
     */
    private DateTime date1, date2;
    private Context context;

    public static BetweenFragment newInstance() {
        return new BetweenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_between,
                container, false);
        // The application context is kept for the MainActivity.showAlert calls made later from
        // dialog callbacks.
        context = getActivity().getApplicationContext();

        etYears = view.findViewById(R.id.years);
        etMonths = view.findViewById(R.id.months);
        etDays = view.findViewById(R.id.days);
        etTotalDays = view.findViewById(R.id.total_days);

        date1 = MainActivity.dateNow00();
        date2 = MainActivity.dateNow00();

        btDate1 = view.findViewById(R.id.btDate1);
        btDate1.setOnClickListener(v -> {
            if (MainActivity.isDatePicker()) {
                showDatePicker1();
            } else {
                showDirectPicker1();
            }
        });

        btDate2 = view.findViewById(R.id.btDate2);
        // Uses the same choice as btDate1, but opens the dialogs that write date2.
        btDate2.setOnClickListener(v -> {
            if (MainActivity.isDatePicker()) {
                showDatePicker2();
            } else {
                showDirectPicker2();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws both button labels and the four results from the stored dates. On first display
        // both dates are dateNow00(), so every field reads 0.
        intervalCalc(date1, date2);
    }

    private void showDatePicker1() {
        // The range runs from 1 January of year 1 to 31 December 9999; month 11 is December
        // because months are zero-based here. Unlike the age calendar there is no limit at today,
        // and the dialog opens on date1.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(1, 0, 1, 31, 11, 9999, date1.getDayOfMonth(), date1.getMonthOfYear()-1, date1.getYear()){
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                try {
                    DatePickerDialog dialog = (DatePickerDialog)fragment.getDialog();
                    int year = dialog.getYear();
                    // The +1 turns the dialog's zero-based month back into Joda's 1–12 month.
                    int month = dialog.getMonth()+1;
                    int day = dialog.getDay();
                    date1 = new DateTime(year, month, day, 0, 0);
                    // date2 is passed unchanged, so the span pairs the new first date with the
                    // existing second one.
                    intervalCalc(date1, date2);
                    // Dismissal through super happens only after the date was accepted; on any
                    // exception the alert is shown instead.
                    super.onPositiveActionClicked(fragment);
                }
                catch(Exception e) {
                    MainActivity.showAlert(context, getString(R.string.error_invalid_date));
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Cuando pulsas CANCELAR, no ocurre nada

                super.onNegativeActionClicked(fragment);
            }
        };

        builder.positiveAction(getString(R.string.ok_dialog))
                .negativeAction(getString(R.string.cancel_dialog));

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getFragmentManager(), null);
    }

    private void showDirectPicker1() {
        final SimpleDialog.Builder builder1 = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                // Para editar los datos de manera manual
                EditText edDay = dialog.findViewById(R.id.edDay);
                EditText edMonth = dialog.findViewById(R.id.edMonth);
                EditText edYear = dialog.findViewById(R.id.edYear);

                // Pre-fills the fields with date1, so the user edits the current first date.
                edDay.setText(String.valueOf(date1.getDayOfMonth()));
                edMonth.setText(String.valueOf(date1.getMonthOfYear()));
                edYear.setText(String.valueOf(date1.getYear()));

                super.onBuildDone(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                try{
                    EditText edDay = fragment.getDialog().findViewById(R.id.edDay);
                    EditText edMonth = fragment.getDialog().findViewById(R.id.edMonth);
                    EditText edYear = fragment.getDialog().findViewById(R.id.edYear);

                    // parseInt throws on an empty or non-numeric field, and the catch shows the
                    // invalid-date alert.
                    int year = Integer.parseInt(edYear.getText().toString());
                    int month = Integer.parseInt(edMonth.getText().toString());
                    int day = Integer.parseInt(edDay.getText().toString());
                    // Year zero is refused here. Impossible day and month pairs, such as day 30
                    // with month 2, are refused by the DateTime constructor throwing.
                    if (year==0) {
                        throw new Exception("Do not allow year zero.");
                    }

                    // There is no range check on this path, so a year outside the calendar's
                    // 1–9999 window, such as 10000, is stored if Joda accepts it.
                    date1 = new DateTime(year, month, day, 0, 0);
                    intervalCalc(date1, date2);
                    super.onPositiveActionClicked(fragment);
                } catch (Exception e){
                    // Cuando dejas un campo vacío da un error
                    MainActivity.showAlert(context, getString(R.string.error_invalid_date));
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Cuando pulsas CANCELAR, no ocurre nada

                super.onNegativeActionClicked(fragment);
            }
        };

        builder1.title(getString(R.string.enter_date))
                .positiveAction(getString(R.string.ok_dialog))
                .negativeAction(getString(R.string.cancel_dialog))
                .contentView(R.layout.direct_input_dialog);

        DialogFragment fragment1 = DialogFragment.newInstance(builder1);
        fragment1.show(getFragmentManager(), null);
    }

    private void showDatePicker2() {
        // Same range as the first calendar, 1 January of year 1 to 31 December 9999, but it opens
        // on and writes date2.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(1, 0, 1, 31, 11, 9999, date2.getDayOfMonth(), date2.getMonthOfYear()-1, date2.getYear()){
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                try {
                    DatePickerDialog dialog = (DatePickerDialog)fragment.getDialog();
                    int year = dialog.getYear();
                    // Converts the zero-based dialog month to Joda's 1–12 form.
                    int month = dialog.getMonth()+1;
                    int day = dialog.getDay();
                    date2 = new DateTime(year, month, day, 0, 0);
                    // date1 is passed unchanged, so only the second end of the interval moves.
                    intervalCalc(date1, date2);
                    super.onPositiveActionClicked(fragment);
                }
                catch(Exception e) {
                    MainActivity.showAlert(context, getString(R.string.error_invalid_date));
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Cuando pulsas CANCELAR, no ocurre nada

                super.onNegativeActionClicked(fragment);
            }
        };

        builder.positiveAction(getString(R.string.ok_dialog))
                .negativeAction(getString(R.string.cancel_dialog));

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getFragmentManager(), null);
    }

    private void showDirectPicker2() {
        final SimpleDialog.Builder builder2 = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                // Para editar los datos de manera manual
                EditText edDay = dialog.findViewById(R.id.edDay);
                EditText edMonth = dialog.findViewById(R.id.edMonth);
                EditText edYear = dialog.findViewById(R.id.edYear);

                // Pre-fills the fields with date2.
                edDay.setText(String.valueOf(date2.getDayOfMonth()));
                edMonth.setText(String.valueOf(date2.getMonthOfYear()));
                edYear.setText(String.valueOf(date2.getYear()));

                super.onBuildDone(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                try{
                    EditText edDay = fragment.getDialog().findViewById(R.id.edDay);
                    EditText edMonth = fragment.getDialog().findViewById(R.id.edMonth);
                    EditText edYear = fragment.getDialog().findViewById(R.id.edYear);

                    // An empty field makes parseInt throw, which ends in the invalid-date alert.
                    int year = Integer.parseInt(edYear.getText().toString());
                    int month = Integer.parseInt(edMonth.getText().toString());
                    int day = Integer.parseInt(edDay.getText().toString());
                    // Year zero is refused here, and other invalid parts are refused when the
                    // DateTime constructor throws.
                    if (year==0) {
                        throw new Exception("Do not allow year zero.");
                    }

                    // Only date2 is replaced; date1 stays as last set.
                    date2 = new DateTime(year, month, day, 0, 0);
                    intervalCalc(date1, date2);
                    super.onPositiveActionClicked(fragment);
                } catch (Exception e){
                    // Cuando dejas un campo vacío da un error
                    MainActivity.showAlert(context, getString(R.string.error_invalid_date));
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Cuando pulsas CANCELAR, no ocurre nada

                super.onNegativeActionClicked(fragment);
            }
        };

        builder2.title(getString(R.string.enter_date))
                .positiveAction(getString(R.string.ok_dialog))
                .negativeAction(getString(R.string.cancel_dialog))
                .contentView(R.layout.direct_input_dialog);

        DialogFragment fragment2 = DialogFragment.newInstance(builder2);
        fragment2.show(getFragmentManager(), null);
    }

    /**
     * Calcula y muestra los datos en el Fragment correspondiente al intervalo entre dos fechas.
     * @param dateValue1 Primera fecha introducida
     * @param dateValue2 Segunda fecha introducida
     */
    @SuppressWarnings("ConstantConditions")
    private void intervalCalc (DateTime dateValue1, DateTime dateValue2) {
        // Update of the dates on the buttons text
        btDate1.setText(MainActivity.dateFormated(dateValue1));
        // Every caller passes date1 and date2 in that order, so each button label shows the date
        // that button edits.
        btDate2.setText(MainActivity.dateFormated(dateValue2));

        Period period;
        Period period2;

        // Sorting the ends keeps every result non-negative. Two dates 10 days apart give 0, 0, 10
        // and a total of 10, whichever button holds the earlier one. isBefore is strict, so equal
        // dates take the else branch, where both periods are zero.
        if(dateValue1.isBefore(dateValue2)) {
            period = new Period(dateValue1, dateValue2, PeriodType.yearMonthDay());
            // Counts the same interval in whole days only. An interval of exactly two years that
            // contains one 29 February gives 2 years in period and 731 days here.
            period2 = new Period(dateValue1, dateValue2, PeriodType.days());
        }
        else {
            period = new Period(dateValue2, dateValue1, PeriodType.yearMonthDay());
            period2 = new Period(dateValue2, dateValue1, PeriodType.days());
        }

        int years = period.getYears();
        int months = period.getMonths();
        int days = period.getDays();

        // The total comes from period2, while years, months and days come from period, so the
        // total is not derived from the split fields.
        int totalDays = period2.getDays();

        etYears.setText(String.valueOf(years));
        etMonths.setText(String.valueOf(months));
        etDays.setText(String.valueOf(days));
        etTotalDays.setText(String.valueOf(totalDays));
    }
}
