/*
 * Adds nothing to ViewPager: both constructors hand their arguments straight to the superclass,
 * and the two-argument one is the one layout inflation calls for the XML tag.
 */
package info.welnolio.calculadoradefechas;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of activity_main (main_vp). MainActivity only calls ViewPager's own methods on it.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
