/*
 * Computes a date by adding or subtracting a count of days, months and years to a start date, and
 * shows the result. The start date lives in the date field. The button opens either a calendar
 * picker or a typed-input dialog, depending on MainActivity.isDatePicker(), and both dialogs write
 * date and then recompute. Every trigger funnels into operationCalc, which reads the three number
 * fields and the add/subtract choice: a confirmed dialog, each text edit, a keyboard action, a
 * radio toggle and onResume. Views are bound in onCreateView, so the other methods rely on it
 * having run first.
 */
package info.welnolio.calculadoradefechas.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.RadioButton;

import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

import org.joda.time.DateTime;

/**
 * Add or subtract a number of days, months and years to a date to get a final date.
 */

public class OperationFragment extends Fragment {

    /**
     * Start date of the operation, set on creation and by the two dialogs and read by every
     * recalculation.
     */
    private DateTime date;
    private DateTime finalDate;
    private Button btDate;
    private EditText etDays, etMonths, etYears;
    private EditText etFinalDate;
    private RadioButton rbAdd, rbSubtract;
    /**
     * Application context, kept so the alerts raised from dialog callbacks and from operationCalc
     * have a context to use.
     */
    private Context c;

    public static OperationFragment newInstance() {
        return new OperationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operation, container, false);
        c = getActivity().getApplicationContext();

        // Date picker button
        date = MainActivity.dateNow00();
        finalDate = MainActivity.dateNow00();
        btDate = view.findViewById(R.id.btDate);
        // The picker style is read on every click, so whatever MainActivity.isDatePicker() returns
        // at that moment decides which dialog opens.
        btDate.setOnClickListener(v -> {
            if (MainActivity.isDatePicker()){
                showDatePicker();
            } else {
                showDirectPicker();
            }
        });

        // Numeric text fields
        etFinalDate = view.findViewById(R.id.final_date);
        etDays = view.findViewById(R.id.days);
        etMonths = view.findViewById(R.id.months);
        etYears = view.findViewById(R.id.years);

        // Update if press keyboard "Intro".
        etDays.setOnEditorActionListener((v, actionId, event) -> {
            operationCalc(date);
            hideKeyboard();
            return false;
        });
        etMonths.setOnEditorActionListener((v, actionId, event) -> {
            operationCalc(date);
            hideKeyboard();
            return false;
        });
        etYears.setOnEditorActionListener((v, actionId, event) -> {
            operationCalc(date);
            hideKeyboard();
            return false;
        });

        // Update on every text change.
        etDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                operationCalc(date);
            }
        });
        etMonths.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                operationCalc(date);
            }
        });
        etYears.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                operationCalc(date);
            }
        });

        // Add or Subtract radio buttons
        rbAdd = view.findViewById(R.id.rbAdd);
        rbSubtract = view.findViewById(R.id.rbSubtract);
        // One listener serves both buttons and makes them mutually exclusive without a group: the
        // button just checked stays checked and the other is set unchecked. That unchecking fires
        // this listener again with isChecked false, which the guard ignores, so the recalculation
        // runs once per switch.
        CompoundButton.OnCheckedChangeListener changedListener = (buttonView, isChecked) -> {
            if (isChecked) {
                rbAdd.setChecked(rbAdd == buttonView);
                rbSubtract.setChecked(rbSubtract == buttonView);
                operationCalc(date);
            }
        };
        rbAdd.setOnCheckedChangeListener(changedListener);
        rbSubtract.setOnCheckedChangeListener(changedListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputing on resume refreshes the button label and the result each time the fragment
        // becomes visible, including the first time after onCreateView.
        operationCalc(date);
    }


    private void showDatePicker(){

        // The bounds 1/0/1 and 31/11/9999 cover 1 Jan of year 1 to 31 Dec 9999, the same range
        // operationCalc accepts. The picker counts months from 0, hence the -1 here and the +1
        // when reading back.
        com.rey.material.app.Dialog.Builder builderDP =
                new DatePickerDialog.Builder(1, 0, 1, 31,
                        11, 9999, date.getDayOfMonth(),
                        date.getMonthOfYear() - 1, date.getYear()) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {

                        // Any failure, such as a date the DateTime constructor rejects, shows the
                        // invalid-date alert, leaves date unchanged and skips the base handler.
                        try {
                            DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                            int newY = dialog.getYear();
                            int newM = dialog.getMonth() + 1;
                            int newD = dialog.getDay();
                            date = new DateTime(newY, newM, newD, 0, 0);
                            operationCalc(date);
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

                        // Prefills the typed-input fields with the current start date, so
                        // confirming without edits keeps it.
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
                            // Empty or non-numeric text makes parseInt throw
                            // NumberFormatException, which is caught below as an invalid date.
                            int newY = Integer.parseInt(edYear.getText().toString());
                            int newM = Integer.parseInt(edMonth.getText().toString());
                            int newD = Integer.parseInt(edDay.getText().toString());
                            // Joda's default ISO chronology accepts year zero, so it is rejected
                            // here explicitly. An impossible day, such as 31 in month 4, is
                            // instead rejected by the DateTime constructor.
                            if (newY == 0) {
                                throw new Exception("Do not allow year zero.");
                            }
                            date = new DateTime(newY, newM, newD, 0, 0);
                            operationCalc(date);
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
     * Rebuilds the result from the given start date and the three fields, and is always called
     * with the date field. Amounts are applied days first, then months, then years. The order
     * matters because plusMonths clamps to the month's last day. Example: from 30 Jan 2024, adding
     * 1 day and 1 month gives 31 Jan and then 29 Feb, while applying months first would give 29
     * Feb and then 1 Mar.
     */
    private void operationCalc(DateTime date) {
        try {
            // Show the date on the button.
            btDate.setText(MainActivity.dateFormated(date));

            // Empty fields stay zero. Text that parseInt cannot read, or a value beyond int range,
            // throws and ends in the unknown-error alert.
            int days = 0, months = 0, years = 0;

            if (etDays.length() != 0) {
                days = Integer.parseInt(etDays.getText().toString());
            }
            if (etMonths.length() != 0) {
                months = Integer.parseInt(etMonths.getText().toString());
            }
            if (etYears.length() != 0) {
                years = Integer.parseInt(etYears.getText().toString());
            }
            // Subtraction negates all three amounts, so the same plus calls serve both modes.
            if (rbSubtract.isChecked()) {
                days = days * -1;
                months = months * -1;
                years = years * -1;
            }

            finalDate = date.plusDays(days);
            finalDate = finalDate.plusMonths(months);
            finalDate = finalDate.plusYears(years);
            // Results outside year 1 to 9999, the picker's own limits, show an out-of-range
            // message instead of a date. Joda itself represents such dates, hence the explicit
            // check.
            if (finalDate.isBefore(new DateTime(1, 1, 1, 0, 0))
                    || finalDate.isAfter(new DateTime(9999, 12, 31, 0, 0))) {
                etFinalDate.setText(getString(R.string.error_out_of_range));
            } else {
                etFinalDate.setText(MainActivity.dateFormated(finalDate));
            }
        } catch (Exception e) {
            MainActivity.showAlert(c, getString(R.string.error_unknown));
        }
    }


    /**
     * Does nothing when no view has focus. HIDE_NOT_ALWAYS leaves open a keyboard that the user
     * showed explicitly.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
