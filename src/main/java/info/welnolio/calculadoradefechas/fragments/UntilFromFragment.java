/*
 * Shows how many whole days separate a chosen date from MainActivity.dateNow00(), labelled as days
 * since or days until. The chosen date is kept in the date field. The button opens a calendar
 * picker or a typed-input dialog according to MainActivity.isDatePicker(), and each confirmed
 * dialog stores the date and calls untilFromCalc, as does onResume. untilFromCalc picks the label
 * by comparing with dateNow00() and falls back to resetDate when the two are equal.
 */
package info.welnolio.calculadoradefechas.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Show the number of days from a date has passed, or how many remain to reach a date.
 */

public class UntilFromFragment extends Fragment {

    /**
     * Chosen date, set on creation, by each dialog and by resetDate.
     */
    private DateTime date;
    private Button btDate;
    /**
     * Receives the day count as text from untilFromCalc and resetDate.
     */
    private EditText etDays;
    private TextView tvResult;
    private Context c;

    public static UntilFromFragment newInstance() {
        return new UntilFromFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_until_from, container, false);
        c = getActivity().getApplicationContext();
        etDays = view.findViewById(R.id.days);
        tvResult = view.findViewById(R.id.result);
        date = MainActivity.dateNow00();
        btDate = view.findViewById(R.id.btDate);
        btDate.setOnClickListener(v -> {
            if (MainActivity.isDatePicker()){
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
        // Recomputing on each resume keeps the count current relative to dateNow00(), on which
        // both the number and the label depend.
        untilFromCalc(date);
    }

    private void showDatePicker() {
        // The bounds cover 1 Jan of year 1 to 31 Dec 9999, with months counted from 0, hence the
        // -1 here and the +1 on reading back.
        com.rey.material.app.Dialog.Builder builderDP =
                new DatePickerDialog.Builder(1, 0, 1, 31,
                        11, 9999, date.getDayOfMonth(),
                        date.getMonthOfYear() - 1, date.getYear()) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // A rejected date shows the invalid-date alert and leaves date unchanged,
                        // since the assignment comes after every step that can throw.
                        try {
                            DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                            int newY = dialog.getYear();
                            int newM = dialog.getMonth() + 1;
                            int newD = dialog.getDay();
                            date = new DateTime(newY, newM, newD, 0, 0);
                            untilFromCalc(date);
                            super.onPositiveActionClicked(fragment);
                        } catch (Exception e) {
                            MainActivity.showAlert(c, getString(R.string.error_invalid_date));
                        }
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

        builderDP.positiveAction(getString(R.string.ok_dialog))
                .negativeAction(getString(R.string.cancel_dialog));
        DialogFragment fragment = DialogFragment.newInstance(builderDP);
        fragment.show(getFragmentManager(), null);
    }

    private void showDirectPicker() {
        com.rey.material.app.Dialog.Builder builderDI =
                new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                    @Override
                    protected void onBuildDone(com.rey.material.app.Dialog dialog) {

                        EditText edDay = dialog.findViewById(R.id.edDay);
                        EditText edMonth = dialog.findViewById(R.id.edMonth);
                        EditText edYear = dialog.findViewById(R.id.edYear);
                        edDay.setText(String.valueOf(date.getDayOfMonth()));
                        edMonth.setText(String.valueOf(date.getMonthOfYear()));
                        edYear.setText(String.valueOf(date.getYear()));

                        super.onBuildDone(dialog);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {

                        try {
                            EditText edDay = fragment.getDialog()
                                    .findViewById(R.id.edDay);
                            EditText edMonth = fragment.getDialog()
                                    .findViewById(R.id.edMonth);
                            EditText edYear = fragment.getDialog()
                                    .findViewById(R.id.edYear);
                            // Empty or non-numeric fields make parseInt throw. Year zero, which
                            // Joda's ISO chronology would accept, is thrown out explicitly. Both
                            // cases end in the invalid-date alert.
                            int newY = Integer.parseInt(edYear.getText().toString());
                            int newM = Integer.parseInt(edMonth.getText().toString());
                            int newD = Integer.parseInt(edDay.getText().toString());
                            if (newY == 0) {
                                throw new Exception("Do not allow year zero.");
                            }
                            date = new DateTime(newY, newM, newD, 0, 0);
                            untilFromCalc(date);
                            super.onPositiveActionClicked(fragment);
                        } catch (Exception e) {
                            MainActivity.showAlert(c, getString(R.string.error_invalid_date));
                        }
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

        builderDI.title(getString(R.string.enter_date)).positiveAction(getString(R.string.ok_dialog))
                .negativeAction(getString(R.string.cancel_dialog))
                .contentView(R.layout.direct_input_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builderDI);
        fragment.show(getFragmentManager(), null);
    }

    /**
     * On either side of dateNow00(), the Period runs from the earlier to the later value, so the
     * count is non-negative. Example: a date ten days in the past yields 10 with the days-from
     * label, and ten days ahead yields 10 with the days-until label. PeriodType.days() puts the
     * whole span in the days field, so a 400-day gap reads as 400 rather than as years and months.
     */
    private void untilFromCalc (DateTime date) {
        // Show the date on the button.
        btDate.setText(MainActivity.dateFormated(date));

        if (date.isBefore(MainActivity.dateNow00())) {
            Period period = new Period(date, MainActivity.dateNow00(), PeriodType.days());
            int days = period.getDays();
            etDays.setText(String.valueOf(days));
            tvResult.setText(getString(R.string.label_days_from));
        } else if (date.isAfter(MainActivity.dateNow00())) {
            Period period = new Period(MainActivity.dateNow00(), date, PeriodType.days());
            int days = period.getDays();
            etDays.setText(String.valueOf(days));
            tvResult.setText(getString(R.string.label_days_until));
        } else {
            // Equal dates fall through to resetDate, which also rewrites the button text.
            resetDate();
        }
    }

    /**
     * Restores the neutral state: date taken again from dateNow00(), a count of zero and the
     * combined until/from label.
     */
    private void resetDate() {
        date = MainActivity.dateNow00();
        btDate.setText(MainActivity.dateFormated(date));
        etDays.setText("0");
        tvResult.setText(getString(R.string.label_days_until_from));
    }
}
