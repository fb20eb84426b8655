/*
 * Common superclass giving activities Moxy MVP support through MvpAppCompatActivity.
 */
package ru.brirolor.installer.presentation.base

import com.arellomobile.mvp.MvpAppCompatActivity

abstract class BaseActivity : MvpAppCompatActivity()
