/*
 * Reuses the shared widget provider, overriding its class hooks so each returns a class from this
 * package.
 */
package com.belnelin.providers.elpasotimes.news.ui.widget;

public class USATodayWidgetProvider extends com.alravik.android.news.features.widget.USATodayWidgetProvider {

    // Returns this package's WidgetWorker subclass
    @Override
    protected Class<? extends com.alravik.android.news.features.widget.WidgetWorker> getWidgetWorkerClass() {
        // The unqualified name means this package's WidgetWorker, not the base one in the return
        // type.
        return WidgetWorker.class;
    }

    /**
     * Returns this same class, not the shared base provider.
     */
    @Override
    protected Class<?> getWidgetProviderClass() {
        return USATodayWidgetProvider.class;
    }

    // Returns this package's WidgetJobService subclass
    @Override
    protected Class<?> getWidgetJobServiceClass() {
        return WidgetJobService.class;
    }
}
