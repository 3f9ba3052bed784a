/*
 * Inflates each generated view binding and checks that one of its views is bound. It then binds
 * LayoutWeatherIntervalBinding to an empty FrameLayout, which must throw a NullPointerException
 * whose message gives the full resource name of the missing view.
 */
package com.welbelia.io.databinding;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.welbelia.io.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    @Test
    public void eachBindingBindsItsLayoutAndNamesAMissingView() {
        // The themed wrapper lets theme attributes used in the layouts resolve during inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        assertNotNull(ActivityMainBinding.inflate(inflater).getRoot());
        assertNotNull(ActivitySplashScreenBinding.inflate(inflater).animationView);
        assertNotNull(CalendarWidgetBinding.inflate(inflater).tvDay);
        assertNotNull(CurrencyAndGoldPriceWidgetBinding.inflate(inflater).listView);
        assertNotNull(CustomNotificationBinding.inflate(inflater).notificationImage);
        assertNotNull(ItemCurrencyGoldPriceWidgetBinding.inflate(inflater).ivIcon);
        assertNotNull(ItemTodoWidgetBinding.inflate(inflater).hLineTitle);
        assertNotNull(LayoutWeatherIntervalBinding.inflate(inflater).ivSeekbarThumb);
        assertNotNull(TodoListWidgetBinding.inflate(inflater).listViewTodo);
        assertNotNull(WeatherWidgetBinding.inflate(inflater).viewFlipper);
        try {
            // The empty FrameLayout holds none of the layout's views, so bind must fail. The
            // expected message names ivIntervalOfChanges as the view it reports missing.
            LayoutWeatherIntervalBinding.bind(new FrameLayout(context));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.welbelia.io:id/ivIntervalOfChanges", e.getMessage());
        }
    }
}
