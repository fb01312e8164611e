package com.alravik.android.news.features.splash

import android.app.Activity
import android.os.Bundle
import com.alravik.android.news.R

/**
 * Splash screen: the app's name over its logo.
 */
open class ActivityLoading : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
    }
}
