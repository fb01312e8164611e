/*
 * Reuses the shared widget configuration activity, pointing its provider hook at this package's
 * widget provider.
 */
package com.belnelin.providers.elpasotimes.news.ui.widget;

public class USATWidgetConfigActivity extends com.alravik.android.news.features.widget.USATWidgetConfigActivity {

    @Override
    protected Class<?> getWidgetProviderClass() {
        return USATodayWidgetProvider.class;
    }
}
