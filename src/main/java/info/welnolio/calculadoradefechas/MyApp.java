/*
 * Captures the application context into a static field when the application is created and hands
 * it out through getContext, which returns null until onCreate has run.
 */
package info.welnolio.calculadoradefechas;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application class. Keeps the application context so that code without one at
 * hand, such as MainActivity.Tab.toString() and the date-picker preference, can reach resources.
 */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
