/*
 * Opens the app once and checks its navigation as a user sees it. The tab strip and the drawer
 * list carry the same six titles in the same order, and the toolbar's navigation icon opens the
 * drawer. A drawer row moves the pager and closes the drawer, and a tab tap moves the pager and
 * recolours the drawer rows. NATIVE graphics mode makes drawing produce real pixels, which the
 * saved screenshot needs.
 */
package info.welnolio.calculadoradefechas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import info.welnolio.calculadoradefechas.fragments.AgeFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app opens with its six tabs and drawer, and the drawer moves between pages.
 * Also the README's start command: it leaves the picture of the screen at target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
    /**
     * Index i is both the pager position and the drawer row of that title; the tabs show the same
     * text upper-cased.
     */
    private static final String[] TITLES =
            {"Edad", "Entre fechas", "Hasta / desde", "Bisiesto", "Sumar / restar", "Ajustes"};

    @Test
    public void opensWithSixTabsAndDrawerThatNavigates() throws Exception {
        MainActivity activity = start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        // The relative path is resolved against the working directory, and FileOutputStream throws
        // if the target directory does not exist.
        screenshot(activity, "target/screen.png");

        // The tab container's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_tpi)).getChildAt(0);
        ListView rows = activity.findViewById(R.id.main_lv_drawer);
        assertEquals(6, tabs.getChildCount());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i].toUpperCase(), ((TextView) tabs.getChildAt(i)).getText().toString());
            // ListView only has children for rows on screen, so all six rows must fit in the
            // drawer for getChildAt to find them.
            assertEquals(TITLES[i], ((TextView) rows.getChildAt(i)).getText().toString());
        }
        assertTrue(page(activity, 0, AgeFragment.class).isVisible());

        // The toolbar's navigation icon opens the drawer; a row shows its page and closes it.
        DrawerLayout dl = activity.findViewById(R.id.main_dl);
        navigationButton(activity.findViewById(R.id.main_toolbar)).performClick();
        idle();
        assertTrue(dl.isDrawerOpen(Gravity.START));
        // Row 3 is Bisiesto, so the pager should land on position 3.
        rows.getChildAt(3).performClick();
        idle();
        CustomViewPager vp = activity.findViewById(R.id.main_vp);
        assertEquals(3, vp.getCurrentItem());
        assertFalse(dl.isDrawerOpen(Gravity.START));

        // A tab tap highlights the matching drawer row.
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, vp.getCurrentItem());
        // The current page's row turns white while the previously selected row goes back to black.
        assertEquals(Color.WHITE, ((TextView) rows.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) rows.getChildAt(3)).getCurrentTextColor());
    }

    private static View navigationButton(Toolbar toolbar) {
        // Taken as the navigation button because it is the first ImageButton among the toolbar's
        // children.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                return toolbar.getChildAt(i);
        throw new AssertionError("no navigation button");
    }

    private static void screenshot(MainActivity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
