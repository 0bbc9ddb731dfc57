/*
 * Base for the app's Robolectric tests, which drive the real activity rather than calling
 * fragments directly. start must come first: it launches whatever activity the manifest marks as
 * launcher and stores its controller, and every other helper reaches the window through that
 * controller. After each action a helper calls idle, so queued work, animations and dialogs settle
 * before a test reads views. page, tapForDialog and typeDate chain these steps so that a test
 * reads as taps and typed dates, and text and toast fetch the results to assert on.
 */
package info.welnolio.calculadoradefechas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.EditText;

import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, from the manifest's launcher activity, and works its screens as
 * a user would: taps, typed text and dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set by start and left for subclasses, which use it to recreate the activity; it is null
     * until start runs, so idle throws before then.
     */
    protected ActivityController<? extends Activity> controller;

    protected MainActivity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through creation and resume, so the decor view is laid out and
        // has a size when idle first draws it.
        controller = Robolectric.buildActivity(launcher, launch).setup().visible();
        idle();
        // The cast throws if the launcher is not MainActivity, which ties the tests to that
        // manifest entry.
        return (MainActivity) controller.get();
    }

    /**
     * Runs the main looper a second on, drawing a frame every 16 ms as the screen would: the
     * drawer's slide only moves on when it is drawn.
     */
    protected void idle() {
        View decor = controller.get().getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so this relies on the decor view
        // having been laid out.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 steps of 16 ms advance the clock by 960 ms.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(frame));
        }
    }

    /** Shows the page at position, as a tab tap does, and returns its fragment. */
    protected <T extends Fragment> T page(MainActivity activity, int position, Class<T> type) {
        CustomViewPager vp = activity.findViewById(R.id.main_vp);
        vp.setCurrentItem(position);
        idle();
        // Returns the first fragment of the wanted type in the activity's manager, whether or not
        // the pager is showing it; the tests then use its view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps a view and returns the dialog that it opened. */
    protected Dialog tapForDialog(MainActivity activity, View view) {
        view.performClick();
        idle();
        Dialog dialog = null;
        // If several dialog fragments are listed, the last one found wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment)
                dialog = (Dialog) ((DialogFragment) f).getDialog();
        if (dialog == null)
            throw new AssertionError("no dialog");
        return dialog;
    }

    /** Types the date into the direct-input dialog and presses OK. */
    protected void typeDate(Dialog dialog, String day, String month, String year) {
        ((EditText) dialog.findViewById(R.id.edDay)).setText(day);
        ((EditText) dialog.findViewById(R.id.edMonth)).setText(month);
        ((EditText) dialog.findViewById(R.id.edYear)).setText(year);
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
    }

    /** The text of a view in root: a TextView, a Button or one of rey's EditTexts. */
    protected static String text(View root, int id) {
        View view = root.findViewById(id);
        // rey's EditText is tested first and read through its own getText, so it is not treated as
        // a plain TextView.
        if (view instanceof EditText)
            return ((EditText) view).getText().toString();
        return ((TextView) view).getText().toString();
    }

    protected static String toast() {
        // Returns null when no toast has been shown since the last reset, which
        // OperationFragmentTest asserts.
        return ShadowToast.getTextOfLatestToast();
    }
}
