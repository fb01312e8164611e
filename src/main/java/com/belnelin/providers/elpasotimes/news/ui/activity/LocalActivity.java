package com.belnelin.providers.elpasotimes.news.ui.activity;

import com.alravik.android.news.features.splash.ActivityLoading;

/**
 * Reuses the shared loading activity unchanged, under this package's class name.
 */
public class LocalActivity extends ActivityLoading {
}
