/*
 * Switches the input mode from the settings tab and follows it to other tabs' date buttons. It
 * also checks that the choice survives an activity recreation.
 */
package info.welnolio.calculadoradefechas.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.widget.RadioButton;

import info.welnolio.calculadoradefechas.AppTest;
import info.welnolio.calculadoradefechas.MainActivity;
import info.welnolio.calculadoradefechas.R;

import org.junit.Test;

/** The choice between the date picker and direct input, for every date button. */
public class SettingsFragmentTest extends AppTest {

    @Test
    public void choiceReachesTheDateButtonsAndSurvivesARestart() throws Exception {
        MainActivity activity = start();
        View settings = page(activity, 5, SettingsFragment.class).getView();
        assertTrue(((RadioButton) settings.findViewById(R.id.rbDatePicker)).isChecked());

        // performClick checks the button, which runs the shared listener and stores the new
        // choice.
        settings.findViewById(R.id.rbDirectInput).performClick();
        assertFalse(((RadioButton) settings.findViewById(R.id.rbDatePicker)).isChecked());
        View leapButton = page(activity, 3, LeapFragment.class).getView().findViewById(R.id.btDate);
        // edDay exists only in the direct-input dialog, so finding it shows that the leap tab read
        // the new setting.
        assertNotNull(tapForDialog(activity, leapButton).findViewById(R.id.edDay));

        controller.recreate();
        // recreate replaces the activity, so the old reference and its views are no longer used.
        activity = (MainActivity) controller.get();
        settings = page(activity, 5, SettingsFragment.class).getView();
        assertTrue(((RadioButton) settings.findViewById(R.id.rbDirectInput)).isChecked());

        settings.findViewById(R.id.rbDatePicker).performClick();
        View ageButton = page(activity, 0, AgeFragment.class).getView().findViewById(R.id.btDate);
        assertTrue(tapForDialog(activity, ageButton) instanceof DatePickerDialog);
    }
}
