/*
 * Click handler for a building's two map actions. kind, owner and item arrive untyped and are cast
 * on each click, so a wrong type throws ClassCastException only at that point. The detail screen
 * gets the building id in its arguments under "building_id" and is added through the map
 * fragment's parent fragment manager. Navigation builds a google.navigation intent from the
 * coordinates.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.buildings.model.BuildingModel
import app.ui.NoOpDialogAction
import app.ui.addFragment
import app.ui.showOkDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

/**
 * owner must be a UniversityMapFragment. kind 0 opens the building screen for item, and kind 1
 * starts Google Maps navigation to item's location.
 */
public class BuildingActionListener(val kind: Int, val owner: Any, val item: Any) : View.OnClickListener{
  override fun onClick(view: View) {
    if (kind == 0) {
      val fragment = BuildingFragment()
      val bundle: Bundle? = bundleOf("building_id" to (item as BuildingModel).id)
      fragment.setArguments(bundle)
      val manager = (owner as UniversityMapFragment).parentFragmentManager
      addFragment(fragment, manager)
    } else if (kind == 1) {
      // A null location throws NullPointerException here.
      val location = (item as BuildingModel).location!!
      val latitude = location.latitude
      val longitude = location.longitude
      val context2 = (owner as UniversityMapFragment).context
      // Without a context the click does nothing.
      if (context2 != null) {
        // Default Double formatting is concatenated as is: 53.0172 and 18.5702 give
        // google.navigation:q=53.0172,18.5702.
        val uri = Uri.parse("google.navigation:q=" + latitude + "," + longitude)
        val intent = Intent("android.intent.action.VIEW", uri)
        // The intent is limited to the Google Maps package. If Maps is not installed,
        // startActivity throws and an OK dialog is shown instead.
        intent.setPackage("com.google.android.apps.maps")
        try {
          context2.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
          val string = context2.getString(R.string.google_maps_not_found)
          showOkDialog(context2, string, NoOpDialogAction)
        }
      }
    } else {
      // Any other kind throws NullPointerException.
      throw NullPointerException()
    }
  }
}
