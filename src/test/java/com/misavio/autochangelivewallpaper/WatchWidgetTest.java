/*
 * Checks that tapping the icon on the home-screen widget starts the home activity with the action
 * "callActivity". A shadow of AppWidgetManager is installed through @Config so that updates sent
 * by provider reach the widget the test creates.
 */
package com.misavio.autochangelivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatchWidgetTest.ShadowHomeWidgetManager.class)
public class WatchWidgetTest {

    /**
     * The home screen's widget manager: an update by provider reaches each of its widgets.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowHomeWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up every widget id bound to the provider and passes them to the per-id
            // overload, so views pushed by component name land on each created widget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void theIconOpensHomeWithTheWidgetAction() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget binds a new widget to WatchWidget with the given layout and returns its id;
        // getViewFor then returns the views last applied to that id.
        int widget = shadowOf(manager).createWidget(WatchWidget.class, R.layout.widget_lay);

        shadowOf(manager).getViewFor(widget).findViewById(R.id.iconwid).performClick();

        // The start is read from the application's shadow rather than an activity's, since the
        // click comes from the widget's views and no activity is involved.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("callActivity", opened.getAction());
    }
}
