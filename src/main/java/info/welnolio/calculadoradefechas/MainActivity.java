/*
 * Hosts the date calculator's main screen: a toolbar, a swipeable pager with six tabs and a side
 * drawer that lists the same tabs. onCreate wires the views so that choosing a tab in either the
 * tab strip or the drawer moves the pager, and every page change updates the drawer highlight. It
 * also offers static helpers the tabs share: date formatting with localized names, a single reused
 * toast, a midnight-of-today value and a stored input-mode preference. The name arrays used for
 * formatting are static and stay null until onCreate has loaded them.
 */
package info.welnolio.calculadoradefechas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ToolbarManager;
import com.rey.material.util.ThemeUtil;
import com.rey.material.widget.FrameLayout;
import com.rey.material.widget.TabPageIndicator;

import info.welnolio.calculadoradefechas.fragments.AgeFragment;
import info.welnolio.calculadoradefechas.fragments.BetweenFragment;
import info.welnolio.calculadoradefechas.fragments.LeapFragment;
import info.welnolio.calculadoradefechas.fragments.OperationFragment;
import info.welnolio.calculadoradefechas.fragments.SettingsFragment;
import info.welnolio.calculadoradefechas.fragments.UntilFromFragment;

import java.lang.reflect.Field;

import org.joda.time.DateTime;

public class MainActivity extends AppCompatActivity {

    /**
     * Pages in display order; each carries a string resource id so its label follows the device
     * language.
     */
    public enum Tab {
        AGE(R.string.tab_age),
        BETWEEN(R.string.tab_between),
        UNTILFROM(R.string.tab_until_from),
        LEAP(R.string.tab_leap),
        OPERATION(R.string.tab_operation),
        SETTINGS(R.string.tab_settings);

        private final int resourceId;

        Tab(int resourceId){
            this.resourceId = resourceId;
        }

        /**
         * Resolved on every call through the application context, so the label is never cached and
         * does not need an activity.
         */
        public String toString(){
            return MyApp.getContext().getString(resourceId);
        }
    }

    private static String[] dayNames;
    private static String[] monthsNames;
    private static Toast toast;

    private CustomViewPager vp;
    private ListView lv_drawer;
    private DrawerLayout dl_navigator;
    private android.widget.FrameLayout fl_drawer;
    private ToolbarManager mToolbarManager;
    private TabPageIndicator tpi;
    private Toolbar mToolbar;

    private DrawerAdapter mDrawerAdapter;
    private PagerAdapter mPagerAdapter;
    private Tab[] mItems;
    private FrameLayout adContainerView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Sets the order of both the pager pages and the drawer rows; a position in either one
        // indexes this array.
        mItems = new Tab[]{Tab.AGE, Tab.BETWEEN, Tab.UNTILFROM, Tab.LEAP, Tab.OPERATION, Tab.SETTINGS};

        //Obtenemos los nombres de los días de la semana y de los meses del año
        dayNames = getResources().getStringArray(R.array.days_of_week);
        // Both arrays must be loaded before any call to dateFormated.
        monthsNames = getResources().getStringArray(R.array.months_of_year);

        //Enlazamos con los controles del activity
        dl_navigator = findViewById( R.id.main_dl );
        fl_drawer = findViewById( R.id.main_fl_drawer );
        lv_drawer = findViewById( R.id.main_lv_drawer );
        mToolbar = findViewById( R.id.main_toolbar );
        vp = findViewById( R.id.main_vp );
        tpi = findViewById( R.id.main_tpi );

        // Creamos el administrador del toolbar
        mToolbarManager = new ToolbarManager( getDelegate(), mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out );

        // Creamos el administrador de la navegación del toolbar
        mToolbarManager.setNavigationManager( new ToolbarManager.BaseNavigationManager( R.style.NavigationDrawerDrawable, getSupportFragmentManager(), mToolbar, dl_navigator ) {
            // The navigation icon opens the drawer from the start edge, which is the left side in
            // left-to-right layouts.
            @Override
            public void onNavigationClick() {
                dl_navigator.openDrawer(Gravity.START);
            }

            @Override
            public boolean isBackState() {
                return super.isBackState();
            }

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                return super.shouldSyncDrawerSlidingProgress();
            }
        });

        mDrawerAdapter = new DrawerAdapter();
        lv_drawer.setAdapter( mDrawerAdapter );
        mPagerAdapter = new PagerAdapter( getSupportFragmentManager(), mItems );
        vp.setAdapter( mPagerAdapter );
        tpi.setViewPager( vp );
        tpi.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged( int state ) {
            }

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                // Keeps the drawer highlight in step with the page the user swiped to, and hides
                // any open keyboard so it does not carry over from a text field on the previous
                // tab.
                mDrawerAdapter.setSelected( mItems[position]);
                hideKeyboard();
            }
        } );

        // Sets the initial state explicitly, because the page listener does not report the
        // starting page.
        mDrawerAdapter.setSelected( mItems[0] );
        vp.setCurrentItem( 0 );

    }

    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Consumes the hardware menu key, so pressing it does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        mToolbarManager.createMenu( R.menu.menu_main );
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        mToolbarManager.onPrepareMenu();
        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        int id = item.getItemId();

        if (id == R.id.action_about) {
            showInfoApp();
        }
        if (id == R.id.action_share) {
            recommendApp();
        }
        // Returns true for any item, including ones matched by neither branch.
        return true;
    }

    //Devuelve la fecha con el nombre de los meses y los días
    public static String dateFormated (DateTime date){
        // Joda months and weekdays are 1-based, with weekdays running from Monday as 1 to Sunday
        // as 7. Hence the minus one, and days_of_week must begin with Monday and hold seven
        // entries. For example, month 3 and weekday 7 read monthsNames[2] and dayNames[6].
        return date.getDayOfMonth() + "/" + monthsNames[date.getMonthOfYear() - 1] + "/" + date.getYear()
                + " (" + dayNames[date.getDayOfWeek() - 1] + ")";
    }

    //Muestra una mensaje en el toast
    public static void showAlert(Context context, String msg){
        // A single static Toast is reused, so a new message replaces the text of the one on screen
        // instead of queuing behind it. The first context passed in stays attached to that toast.
        if( toast == null ){
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        }
        else{
            toast.setText( msg );
        }
        toast.show();
    }

    //Muestra la información de la app
    private void showInfoApp () {

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
            }

        };

        builder.message( getString(R.string.about) )
                .title( getString(R.string.about_title) )
                .positiveAction( getString(R.string.close_dialog) );

        DialogFragment dlgFrag = DialogFragment.newInstance(builder);
        dlgFrag.show(getSupportFragmentManager(), null);
    }

    //Recomienda la app
    private void recommendApp () {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String subject_extra = getString(R.string.recommend_title);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject_extra);
        String text_extra = getString(R.string.recommend_text);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text_extra);
        String title_chooser = getString(R.string.recommend_chooser);
        startActivity(Intent.createChooser(sendIntent, title_chooser));
    }

    //Devuelve la hora "00:00:00.000" en la fecha actual
    public static DateTime dateNow00 () {
        // Rebuilding from year, month and day drops the time of day, giving today's midnight in
        // the default time zone, so whole-day differences between dates are not thrown off by the
        // current hour.
        DateTime dt_now = DateTime.now();
        int year = dt_now.getYear();
        int month = dt_now.getMonthOfYear();
        int day = dt_now.getDayOfMonth();
        return new DateTime(year, month, day, 0, 0);
    }

    public static boolean isDatePicker (){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( MyApp.getContext() );
        // Reads the "directInput" key and falls back to true when the user has never saved a
        // choice.
        return sharedPref.getBoolean("directInput", true);
    }

    public static void setDatePicker (boolean datePicker){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( MyApp.getContext() );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("directInput", datePicker);
        // apply writes in the background; a read right after it in the same process already sees
        // the new value.
        editor.apply();
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to pass, and no keyboard to close.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Keeps one fragment per tab in mFragments, indexed like mTabs, and creates each one only the
     * first time the pager asks for it.
     */
    private static class  PagerAdapter extends FragmentStatePagerAdapter {

        private static final Field sActiveField;

        //Campo con los fragments activos del FragmentManager, obtenido por reflexión
        static {
            Field f = null;
            try {
                // Looks up the fragment manager's internal table of active fragments. If the
                // lookup fails, the field stays null and the constructor below skips reusing
                // fragments.
                f = Class.forName( "androidx.fragment.app.FragmentManagerImpl" ).getDeclaredField( "mActive" );
                f.setAccessible( true );
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }

            sActiveField = f;
        }

        Tab[] mTabs;
        Fragment[] mFragments;

        PagerAdapter( FragmentManager fm, Tab[] items ) {
            super( fm );

            mTabs = items;
            mFragments = new Fragment[items.length];

            try {
                // Puts fragments the manager already holds back into their tab slots, so getItem
                // hands those back instead of making duplicates. Any failure here, including a
                // null field, is caught, and the cache stays empty.
                SparseArray<Fragment> activeFragments = (SparseArray<Fragment>)sActiveField.get( fm );
                if ( activeFragments != null )
                    for ( int i = 0; i < activeFragments.size(); i++ ) {
                        Fragment f = activeFragments.valueAt( i );
                        // Matches each fragment to its tab by class; fragments of other classes
                        // are ignored.
                        if ( f instanceof AgeFragment )
                            setFragment( Tab.AGE, f );
                        else if ( f instanceof BetweenFragment )
                            setFragment( Tab.BETWEEN, f );
                        else if ( f instanceof UntilFromFragment )
                            setFragment( Tab.UNTILFROM, f );
                        else if ( f instanceof LeapFragment )
                            setFragment( Tab.LEAP, f );
                        else if ( f instanceof OperationFragment )
                            setFragment( Tab.OPERATION, f );
                        else if ( f instanceof SettingsFragment )
                            setFragment( Tab.SETTINGS, f );
                    }
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }

        private void setFragment( Tab tab, Fragment f ) {
            // Linear search for the tab's position; only the first matching slot is filled.
            for ( int i = 0; i < mTabs.length; i++ )
                if ( mTabs[i] == tab ) {
                    mFragments[i] = f;
                    break;
                }
        }

        @Override
        public Fragment getItem( int position ) {
            // Creates a fragment lazily; the switch covers all six Tab values, so a slot is never
            // left null after this.
            if ( mFragments[position] == null )
                switch ( mTabs[position] ) {
                    case AGE:
                        mFragments[position] = AgeFragment.newInstance();
                        break;
                    case BETWEEN:
                        mFragments[position] = BetweenFragment.newInstance();
                        break;
                    case UNTILFROM:
                        mFragments[position] = UntilFromFragment.newInstance();
                        break;
                    case LEAP:
                        mFragments[position] = LeapFragment.newInstance();
                        break;
                    case OPERATION:
                        mFragments[position] = OperationFragment.newInstance();
                        break;
                    case SETTINGS:
                        mFragments[position] = SettingsFragment.newInstance();
                        break;
                }

            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle( int position ) {
            // Upper-cases with the default locale to form the tab strip caption.
            return mTabs[position].toString().toUpperCase();
        }

        @Override
        public int getCount() {
            // Equal to the number of tabs, because the array was sized from items.
            return mFragments.length;
        }
    }

    /**
     * Drawer list built from mItems; it draws the selected tab highlighted and switches the pager
     * when a row is tapped.
     */
    class DrawerAdapter extends BaseAdapter implements View.OnClickListener {

        private Tab mSelectedTab;

        void setSelected( Tab selected ) {
            // Redraws only when the selection actually changes, so repeated calls with the same
            // tab cost nothing.
            if ( selected != mSelectedTab ) {
                mSelectedTab = selected;
                notifyDataSetInvalidated();
            }
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object getItem( int position ) {
            return mItems[position];
        }

        @Override
        public long getItemId( int position ) {
            // Every row reports id 0; the row's position is carried in its view tag instead.
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            View itemView = convertView;
            if ( itemView == null ) {
                itemView = LayoutInflater.from( MainActivity.this ).inflate(
                        R.layout.row_drawer, parent, false );
                // The listener is set only on newly inflated rows, since a recycled row already
                // has it.
                itemView.setOnClickListener( this );
            }

            // Set on every bind, because a recycled row may have shown another position before.
            itemView.setTag( position );
            Tab tab = (Tab)getItem( position );
            // Assumes the root of row_drawer is a TextView.
            TextView tv = (TextView)itemView;
            tv.setText( tab.toString() );

            if ( tab == mSelectedTab ) {
                // Selected row: theme primary color with white text. Other rows have their
                // background cleared and use black text, which resets recycled rows.
                itemView.setBackgroundColor( ThemeUtil.colorPrimary( MainActivity.this, 0 ) );
                tv.setTextColor( Color.WHITE );
            }
            else {
                itemView.setBackgroundResource( 0 );
                tv.setTextColor( Color.BLACK );
            }

            return itemView;
        }

        public void onClick( View view ) {
            // The position tag set in getView maps the row back to its pager page.
            int position = (Integer)view.getTag();

            // Moving the pager fires onPageSelected when the page changes, and that updates the
            // drawer highlight; the drawer is then closed.
            vp.setCurrentItem( position );
            dl_navigator.closeDrawer( fl_drawer );
        }
    }

    //Migrar a la versión de pago
    private void showMigrateToPro () {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=info.welnolio.calculadoradefechaspaid"));
                startActivity(intent);
            }
        };

        builder.message( getString(R.string.migrate) )
                .title( getString(R.string.migrate_title) )
                .positiveAction( getString(R.string.close_dialog) );

        DialogFragment dlgFrag = DialogFragment.newInstance(builder);
        dlgFrag.show(getSupportFragmentManager(), null);
    }
}
