/*
 * Shows and edits one app-wide switch between two ways of entering dates. The view is inflated
 * fresh each time, and both radio buttons are set from MainActivity.isDatePicker. A single
 * listener shared by both then keeps exactly one checked and passes the new choice to
 * MainActivity.setDatePicker. The fragment itself therefore holds no state beyond the two view
 * references.
 */
package info.welnolio.calculadoradefechas.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.rey.material.widget.RadioButton;

import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

/**
 * Lets the user choose between the date picker and direct input for every date button. The choice
 * is stored with MainActivity.setDatePicker and read by the other tabs at each tap.
 */
public class SettingsFragment extends Fragment {
    /**
     * Fields rather than locals, so the shared listener can compare the clicked button with each
     * of them.
     */
    private RadioButton rbDatePicker, rbDirectInput;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        rbDatePicker = view.findViewById(R.id.rbDatePicker);
        rbDirectInput = view.findViewById(R.id.rbDirectInput);
        // Shows the stored choice before the listener is set, so nothing is written back here.
        rbDatePicker.setChecked(MainActivity.isDatePicker());
        rbDirectInput.setChecked(!MainActivity.isDatePicker());

        // As in the operation tab, checking one button unchecks the other, and that callback has
        // isChecked false, so the choice is stored once.
        CompoundButton.OnCheckedChangeListener changedListener = (buttonView, isChecked) -> {
            if (isChecked) {
                // The comparison is by identity: when rbDirectInput is checked, rbDatePicker is
                // set false and rbDirectInput is set true again, which is already its state.
                rbDatePicker.setChecked(rbDatePicker == buttonView);
                rbDirectInput.setChecked(rbDirectInput == buttonView);
                MainActivity.setDatePicker(rbDatePicker == buttonView);
            }
        };
        rbDatePicker.setOnCheckedChangeListener(changedListener);
        rbDirectInput.setOnCheckedChangeListener(changedListener);
        return view;
    }
}
