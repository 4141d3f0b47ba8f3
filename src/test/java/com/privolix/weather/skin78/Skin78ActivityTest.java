/*
 * Robolectric tests drive Skin78Activity through each way its launch can go. With a
 * launcher-capable weather app installed, it starts that app and finishes. Otherwise it shows a
 * download dialog. The dialog's positive button opens a market URL, or a web URL when nothing
 * handles the market link. Its negative button just finishes. Each test installs fake activities
 * into the shadow package manager before building the activity, so what the activity finds at
 * setup decides its path. A last test checks that every R field resolves to a resource with the
 * same type and name.
 */
package com.privolix.weather.skin78;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class Skin78ActivityTest {

    /** Installs another app's activity that answers the given filter. */
    private static void install(String pkg, IntentFilter filter) {
        // The component is named after the package plus ".Main", so "com.privolix.weather" becomes
        // "com.privolix.weather.Main".
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity is registered before the filter is attached to it, and IfNotPresent keeps a
        // second install of the same package from adding it again.
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** Starts the skin with the weather app missing and clicks the dialog's button. */
    private static Skin78Activity clickDialogButton(int which) {
        Skin78Activity activity = Robolectric.buildActivity(Skin78Activity.class).setup().get();
        // The button comes from the most recently shown alert dialog, and `which` is
        // AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs any work the click posted, so the started intents and the
        // finishing state are settled before callers assert.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchesTheInstalledWeatherAppAndFinishes() {
        // ACTION_MAIN plus CATEGORY_LAUNCHER is the filter the activity must resolve to find the
        // weather app.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.privolix.weather", launcher);
        Skin78Activity activity = Robolectric.buildActivity(Skin78Activity.class).setup().get();
        assertEquals("com.privolix.weather", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
        // Null means no dialog was created at all on the installed path.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void missingAppShowsTheDownloadDialogAndDownloadOpensTheMarket() {
        Skin78Activity activity = Robolectric.buildActivity(Skin78Activity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
        assertEquals(activity.getString(R.string.dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.dialog_message), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.dialog_button_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.dialog_button_cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effects are only visible after the looper runs queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(activity.getString(R.string.market_url), market.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadOpensTheWebPageWhenNothingHandlesTheMarket() {
        // With activity checking on, a start whose intent no installed activity resolves fails.
        // The market link therefore finds nothing, and only the installed https browser can take
        // the web URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("https");
        install("org.example.browser", browser);
        Skin78Activity activity = clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(activity.getString(R.string.moji_url), web.getDataString());
        // Nothing is queued after the web intent, so the failed market attempt left no started
        // activity behind.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFinishesAndStartsNothing() {
        Skin78Activity activity = clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void packageHoldsEveryResourceOfRUnderItsId() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // R's fields are static ints, so they are read with a null receiver.
                int id = field.getInt(null);
                // R.drawable.icon, for example, must resolve to "drawable/icon".
                assertEquals(type.getSimpleName() + "/" + field.getName(), resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
                // Raw resources are also opened and closed, which proves their contents are
                // present and not only their ids.
                if (type == R.raw.class) resources.openRawResource(id).close();
            }
        }
    }
}
