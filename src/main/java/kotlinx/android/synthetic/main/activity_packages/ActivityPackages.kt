package kotlinx.android.synthetic.main.activity_packages

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View

import ru.brirolor.installerx.R

/**
 * The views of layout/activity_packages, each found by its id, as the Kotlin Android Extensions
 * plugin would give them.
 */
val Activity.rvPackages: RecyclerView get() = findViewById(R.id.rvPackages)!!
val Activity.srlRefresh: SwipeRefreshLayout get() = findViewById(R.id.srlRefresh)!!
val Activity.cvPackages: CardView get() = findViewById(R.id.cvPackages)!!
val Activity.vEmptyState: View get() = findViewById(R.id.vEmptyState)!!
