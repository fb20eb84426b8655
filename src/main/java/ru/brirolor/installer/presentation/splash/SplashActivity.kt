/*
 * Splash screen that, as soon as it is created, starts the packages screen through that screen's
 * start intent.
 */
package ru.brirolor.installer.presentation.splash

import android.os.Bundle

import ru.brirolor.installer.presentation.base.BaseActivity
import ru.brirolor.installer.presentation.packages.PackagesActivity

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent is started on every creation, including recreation from a saved state.
        startActivity(PackagesActivity.getStartIntent(this))
    }

}
