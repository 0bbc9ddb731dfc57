/*
 * Checks the two toolbar menu actions through their on-screen views. item walks the toolbar to the
 * action menu, finds the view for a menu id and asserts its visible title before returning it.
 * About is then tapped for its dialog, whose text is found by a recursive search of the dialog's
 * views. Share is checked through the intents Robolectric records instead of being launched.
 */
package info.welnolio.calculadoradefechas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.rey.material.app.Dialog;

import org.junit.Test;

/** The toolbar's About and Share items. */
public class MenuTest extends AppTest {

    @Test
    public void aboutShowsTheAppAndVersionAndCloses() throws Exception {
        MainActivity activity = start();
        // item also asserts the title, so a renamed menu item fails here before any click.
        Dialog dialog = tapForDialog(activity, item(activity, R.id.action_about, "Acerca de"));
        View root = dialog.getWindow().getDecorView();
        assertTrue(shows(root, activity.getString(R.string.about_title)));
        assertTrue(shows(root, activity.getString(R.string.about)));
        // The version name comes from BuildConfig, so the about text must embed the current
        // build's version.
        assertTrue(activity.getString(R.string.about).contains(BuildConfig.VERSION_NAME));

        View close = dialog.findViewById(Dialog.ACTION_POSITIVE);
        assertEquals(activity.getString(R.string.close_dialog), ((TextView) close).getText().toString());
        close.performClick();
        idle();
        // After idle, the dialog must have been dismissed by its own button.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareOffersTheRecommendationAsPlainText() throws Exception {
        MainActivity activity = start();
        item(activity, R.id.action_share, "Compartir").performClick();
        idle();
        // Robolectric records started activities instead of running them; the first one recorded
        // is the chooser that wraps the real send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.recommend_chooser),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser carries the actual send intent as EXTRA_INTENT, and its type, subject and
        // text are checked there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.recommend_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.recommend_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The toolbar's view for a menu item, which shows its title. */
    private static View item(MainActivity activity, int id, String title) {
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                ViewGroup menu = (ViewGroup) toolbar.getChildAt(i);
                for (int j = 0; j < menu.getChildCount(); j++) {
                    ActionMenuItemView view = (ActionMenuItemView) menu.getChildAt(j);
                    if (view.getItemData().getItemId() == id) {
                        assertEquals(title, view.getText().toString());
                        return view;
                    }
                }
            }
        throw new AssertionError("no menu item " + title);
    }

    private static boolean shows(View view, String text) {
        // Matches the whole text exactly, not a substring, searching depth-first through every
        // descendant.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
