/*
 * Tells whether the year of a chosen date is a leap year. A single stored date is changed through
 * a calendar dialog or a three-field text dialog, chosen by MainActivity.isDatePicker(). Each
 * accepted input is written to date and passed to leapYearCalc, which updates the button label,
 * the field's hint and its yes/no text. onResume also runs leapYearCalc, so a result for the
 * starting value dateNow00() is shown once the view is displayed.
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

public class LeapFragment extends Fragment {
    private EditText etLeapYear;
    private Button btDate;
    private Context context;
    /**
     * Only the year affects the result; day and month are kept so the dialogs reopen on the full
     * date last chosen.
     */
    private DateTime date;

    public static LeapFragment newInstance() {
        return new LeapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leap,
                container, false);

        // The application context is kept for alerts raised later from dialog callbacks.
        context = getActivity().getApplicationContext();
        etLeapYear = view.findViewById(R.id.leap_year);
        date = MainActivity.dateNow00();

        btDate = view.findViewById(R.id.btDate);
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
        // Runs after onCreateView has bound btDate and etLeapYear, which leapYearCalc writes to.
        leapYearCalc(date);
    }

    private void showDatePicker() {
        // The range runs from 1 January of year 1 to 31 December 9999. Months are zero-based,
        // hence the -1, and the calendar opens on the stored date.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(1, 0, 1, 31, 11, 9999, date.getDayOfMonth(), date.getMonthOfYear()-1, date.getYear()){
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                try {
                    DatePickerDialog dialog = (DatePickerDialog)fragment.getDialog();
                    int year = dialog.getYear();
                    // The +1 turns the dialog's zero-based month back into Joda's 1–12 month.
                    int month = dialog.getMonth()+1;
                    int day = dialog.getDay();
                    date = new DateTime(year, month, day, 0, 0);
                    leapYearCalc(date);
                    // super runs only after the date was accepted; on any exception the alert is
                    // shown instead.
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

                // Pre-fills the fields with the stored date.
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

                    // parseInt throws on an empty or non-numeric field, which leads to the
                    // invalid-date alert.
                    int year = Integer.parseInt(edYear.getText().toString());
                    int month = Integer.parseInt(edMonth.getText().toString());
                    int day = Integer.parseInt(edDay.getText().toString());
                    // Year zero is refused here. Day and month are still checked by the DateTime
                    // constructor even though only the year is used, so day 29 with month 2 in a
                    // non-leap year gives the invalid-date alert.
                    if (year==0) {
                        throw new Exception("Do not allow year zero.");
                    }

                    date = new DateTime(year, month, day, 0, 0);
                    leapYearCalc(date);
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
     * Calcula si el año de la fecha introducida es bisiesto y lo muestra.
     * @param dateValue Valor del dateTime
     */
    @SuppressWarnings("ConstantConditions")
    private void leapYearCalc (DateTime dateValue) {
        // Update of the date on the button text
        btDate.setText(MainActivity.dateFormated(dateValue));
        // The hint reads the year from the date field, not from dateValue; every caller passes
        // that field, so both are the same date. getAsText renders the year as locale text.
        etLeapYear.setHint(getString(R.string.label_year) + " " + date.year().getAsText());

        // Joda's ISO rule counts a year as leap when it is divisible by 4, except for century
        // years that are not divisible by 400; 2000 shows yes and 1900 shows no.
        if(dateValue.year().isLeap())
            etLeapYear.setText(getString(R.string.label_leap_yes));
        else
            etLeapYear.setText(getString(R.string.label_leap_no));
    }
}
