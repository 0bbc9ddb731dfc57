/*
 * Shows how long ago a chosen date was. The fragment keeps one date, which the user changes
 * through either a calendar dialog or a three-field text dialog. Each accepted value goes to
 * ageCalc. For a date no later than MainActivity.dateNow00(), ageCalc fills the year, month, day
 * and total-day fields with the span up to that moment; for a later date it calls resetDate, which
 * restores dateNow00() and zeros. onCreateView only binds the views, and the first values appear
 * when onResume runs ageCalc.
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

public class AgeFragment extends Fragment{
    private EditText etYears, etMonths, etDays, etTotalDays;
    private Button btDate;
    private Context context;
    /**
     * The date whose age is shown. It starts as dateNow00(), is replaced by each accepted dialog
     * input and by resetDate, and is the value both dialogs open on.
     */
    private DateTime date;

    public static AgeFragment newInstance() {
        return new AgeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_age,
                container, false);

        etYears = view.findViewById(R.id.years);
        etMonths = view.findViewById(R.id.months);
        etDays = view.findViewById(R.id.days);
        etTotalDays = view.findViewById(R.id.total_days);
        context = getActivity().getApplicationContext();

        date = MainActivity.dateNow00();

        btDate = view.findViewById(R.id.btDate);
        // MainActivity.isDatePicker() is read on every click, so a change to that setting applies
        // on the next tap.
        btDate.setOnClickListener(v -> {
            if (MainActivity.isDatePicker()) {
                showDatePicker();
            } else {
                showDirectPicker();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputing on each resume fills the views the first time, and measures the span again
        // against the current dateNow00() when the fragment comes back.
        ageCalc(date);
    }

    private void showDatePicker() {
        final DateTime today = MainActivity.dateNow00();
        // The arguments are the minimum day, month and year, then the maximum, then the initial
        // ones. Months are zero-based here, hence the -1. The range runs from 1 January of year 1
        // up to today, and the calendar opens on the stored date.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(1, 0, 1, today.getDayOfMonth(), today.getMonthOfYear()-1, today.getYear(), date.getDayOfMonth(), date.getMonthOfYear()-1, date.getYear()){
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                try {
                    DatePickerDialog dialog = (DatePickerDialog)fragment.getDialog();
                    int year = dialog.getYear();
                    // The +1 turns the dialog's zero-based month back into Joda's 1–12 month.
                    int month = dialog.getMonth()+1;
                    int day = dialog.getDay();
                    date = new DateTime(year, month, day, 0, 0);
                    ageCalc(date);
                    // super is reached only after the date was built and shown; if anything
                    // throws, the alert appears and the default positive handling is skipped.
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

    private void showDirectPicker() {
        final SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                // Para editar los datos de manera manual
                EditText edDay = dialog.findViewById(R.id.edDay);
                EditText edMonth = dialog.findViewById(R.id.edMonth);
                EditText edYear = dialog.findViewById(R.id.edYear);

                // Pre-fills the three fields with the stored date, so the user edits the current
                // value.
                edDay.setText(String.valueOf(date.getDayOfMonth()));
                edMonth.setText(String.valueOf(date.getMonthOfYear()));
                edYear.setText(String.valueOf(date.getYear()));

                super.onBuildDone(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                try{
                    EditText edDay = fragment.getDialog().findViewById(R.id.edDay);
                    EditText edMonth = fragment.getDialog().findViewById(R.id.edMonth);
                    EditText edYear = fragment.getDialog().findViewById(R.id.edYear);

                    // parseInt throws NumberFormatException for an empty or non-numeric field, and
                    // the catch below turns that into the invalid-date alert.
                    int year = Integer.parseInt(edYear.getText().toString());
                    int month = Integer.parseInt(edMonth.getText().toString());
                    int day = Integer.parseInt(edDay.getText().toString());
                    // Year zero is refused here. Other bad combinations, such as day 31 with month
                    // 4, are refused when the DateTime constructor throws on the out-of-range day.
                    if (year==0) {
                        throw new Exception("Do not allow year zero.");
                    }

                    // Unlike the calendar, this path has no upper bound, so a future date can
                    // reach this point; ageCalc then rejects it.
                    date = new DateTime(year, month, day, 0, 0);
                    ageCalc(date);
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

        builder.title(getString(R.string.enter_date))
                .positiveAction(getString(R.string.ok_dialog))
                .negativeAction(getString(R.string.cancel_dialog))
                .contentView(R.layout.direct_input_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getFragmentManager(), null);
    }

    /**
     * Calcula y muestra los datos en el Fragment correspondiente al calculador de edad.
     * @param dateValue Valor del dateTime
     */
    @SuppressWarnings("ConstantConditions")
    private void ageCalc (DateTime dateValue) {
        // isAfter is strict, so a date equal to dateNow00() shows all zeros. Only a later date
        // triggers the reset and the warning.
        if(dateValue.isAfter(MainActivity.dateNow00())) {
            // La fecha introducida es después del día de hoy
            resetDate();
            MainActivity.showAlert(context, getString(R.string.warning_age));
        }
        else {
            // On update we change the date on the button text
            btDate.setText(MainActivity.dateFormated(dateValue));

            // yearMonthDay splits the span into whole years, then whole months, then leftover
            // days; a span of exactly one year and one day gives 1, 0 and 1.
            Period period = new Period(dateValue, MainActivity.dateNow00(), PeriodType.yearMonthDay());

            int years = period.getYears();
            int months = period.getMonths();
            int days = period.getDays();

            // Counts the same span in days only. For that one-year-and-one-day span the total is
            // 366, or 367 when a 29 February lies inside it.
            period = new Period(dateValue, MainActivity.dateNow00(), PeriodType.days());

            int totalDays = period.getDays();

            etYears.setText(String.valueOf(years));
            etMonths.setText(String.valueOf(months));
            etDays.setText(String.valueOf(days));
            etTotalDays.setText(String.valueOf(totalDays));
        }
    }

    private void resetDate() {
        // The stored date is reset as well, so the next dialog opens on dateNow00() and not on the
        // rejected future date.
        date = MainActivity.dateNow00();
        btDate.setText(MainActivity.dateFormated(date));
        etYears.setText("0");
        etMonths.setText("0");
        etDays.setText("0");
        etTotalDays.setText("0");
    }
}
