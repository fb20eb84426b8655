/*
 * Shows a list of package rows and routes each row's install, cancel and error-dismiss taps to
 * callbacks that the owner registers. The owner loads rows with changeData, then reports progress
 * with togglePackageLoading and togglePackageLoadError by adapter position. These calls change
 * flags on the stored PackageItem objects. The holder then rebinds and picks one of three panels
 * from those flags: install, loading or error.
 */
package ru.brirolor.installer.presentation.packages

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import ru.brirolor.installer.R.id
import ru.brirolor.installer.presentation.extensions.loadIcon
import ru.brirolor.installer.presentation.extensions.setVisible
import ru.brirolor.installerx.R

class PackagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val items: MutableList<PackageItem> = mutableListOf()

	/**
	 * Each callback stays null until its setter is called, so taps before then do nothing.
	 */
	private var downloadFunc: ((Int, PackageItem) -> Unit)? = null
	private var downloadCancelFunc: ((Int, PackageItem) -> Unit)? = null
	private var errorCancelFunc: ((Int) -> Unit)? = null

	fun setOnPackageInstallListener(listener: (Int, PackageItem) -> Unit) {
		downloadFunc = listener
	}

	fun setOnPackageInstallCancelListener(listener: (Int, PackageItem) -> Unit) {
		downloadCancelFunc = listener
	}

	fun setOnPackageErrorCancelListener(listener: (Int) -> Unit) {
		errorCancelFunc = listener
	}

	override fun getItemCount(): Int {
		return items.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_package, parent, false)
		return PackageViewHolder(view)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(holder as PackageViewHolder).bind(position)
	}

	/**
	 * The list is copied, but the PackageItem objects are shared with the caller, so the toggle
	 * methods below also change the caller's items.
	 */
	fun changeData(packageItems: List<PackageItem>) {
		items.clear()
		items.addAll(packageItems)
		notifyDataSetChanged()
	}

	/**
	 * The position must be within items, or the index throws. Only that row is rebound.
	 */
	fun togglePackageLoading(position: Int, isLoading: Boolean) {
		items[position].isLoading = isLoading
		notifyItemChanged(position)
	}

	/**
	 * Loading is cleared first, so after this call the loading and error panels are never both
	 * visible.
	 */
	fun togglePackageLoadError(position: Int, hasLoadErrors: Boolean) {
		items[position].isLoading = false
		items[position].hasLoadErrors = hasLoadErrors
		notifyItemChanged(position)
	}

	inner class PackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		// View ids come from the base module's R, layouts and strings from the flavor's R.
		init {
			// Listeners read adapterPosition at click time rather than capturing the bind
			// position, so a recycled holder reports the item it currently shows. A tap while the
			// position is unknown (after a data change, before the next layout) is ignored.
			itemView.findViewById<AppCompatButton>(id.btnPackageInstall)
					.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) downloadFunc?.invoke(adapterPosition, items[adapterPosition]) }
			itemView.findViewById<ImageView>(id.ivPackageLoadCancel)
					.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) downloadCancelFunc?.invoke(adapterPosition, items[adapterPosition]) }
			itemView.findViewById<ImageView>(id.ivPackageLoadErrorCancel)
					.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) errorCancelFunc?.invoke(adapterPosition) }
		}

		/**
		 * Panel choice, traced: isLoading=true and hasLoadErrors=false shows only the loading
		 * panel. hasLoadErrors=true with isLoading=false shows only the error panel. Both false
		 * shows only the install row. If both flags are true, as togglePackageLoading can leave
		 * them, all three panels are hidden.
		 */
		internal fun bind(position: Int) {
			val packageItem = items[position]
			val context = itemView.context

			itemView.findViewById<TextView>(id.tvPackageTitle)
					.text = packageItem.title
			itemView.findViewById<TextView>(id.tvPackageDescription)
					.text = packageItem.description

			Picasso.with(context)
					.loadIcon(packageItem.iconUrl)
					.into(itemView.findViewById<ImageView>(id.ivPackageIcon))

			itemView.findViewById<LinearLayout>(id.llPackageInstall)
					.setVisible(!packageItem.isLoading && !packageItem.hasLoadErrors)
			itemView.findViewById<AppCompatButton>(id.btnPackageInstall).text =
					createPackageInstallText(context, packageItem)
			itemView.findViewById<TextView>(id.tvPackageInstallHint).text =
					createPackageInstallHint(context, packageItem)
			// An installed item that is not updatable hides the button, but the rest of the
			// install row, including the hint, stays visible.
			itemView.findViewById<AppCompatButton>(id.btnPackageInstall)
					.setVisible(!packageItem.isInstalled || packageItem.isUpdatable)

			itemView.findViewById<ConstraintLayout>(id.clPackageLoading)
					.setVisible(packageItem.isLoading && !packageItem.hasLoadErrors)
			itemView.findViewById<ConstraintLayout>(id.clPackageLoadError)
					.setVisible(!packageItem.isLoading && packageItem.hasLoadErrors)
		}

		private fun createPackageInstallText(context: Context, item: PackageItem): CharSequence {
			return if (item.isUpdatable) context.getText(R.string.package_action_update)
			else context.getText(R.string.package_action_install)
		}

		private fun createPackageInstallHint(context: Context, item: PackageItem): CharSequence {
			// The order of checks matters: an item that is not installed gets the free hint even
			// if isUpdatable is set, while createPackageInstallText still labels its button as an
			// update.
			return when {
				!item.isInstalled -> context.getString(R.string.package_install_hint_free)
				item.isUpdatable -> context.getString(R.string.package_install_hint_updatable, item.versionName)
				else -> context.getString(R.string.package_install_hint_installed)
			}
		}
	}
}
