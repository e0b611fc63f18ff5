/*
 * Shows app features as list rows that tell whether each feature is usable and, if not, why.
 * onCreateViewHolder builds a FeatureItemView for view type 2 and hands other types to the base
 * adapter. onBindViewHolder fills those rows from the matching entry of the constructor's list,
 * asking FeaturesChecker about the feature and the optional lecturer session.
 */
package app.features.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.calendar.resolveColorAttribute
import app.usos.models.Lecturer
import app.features.ui.FeatureItemView
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class FeatureAdapter(
    items: List<GenericListItem>,
    private val userSession: Lecturer?,
) : GenericListAdapter(items.toTypedArray(), null) {
    /**
     * Binding reads rows from this list while the base adapter holds an array copy of it, so both
     * must keep the same order for positions to match.
     */
    private val items2 = items

    class FeatureViewHolder(val featureView: FeatureItemView) : RecyclerView.ViewHolder(featureView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FeatureViewHolder -> {
                // A row bound as a feature must be GenericListItemContent with a Feature stored
                // under the key feature, or these casts throw.
                val content = items2[position] as GenericListItemContent
                val view = holder.featureView
                val feature = content.arguments.getSerializable("feature") as Feature
                val user = userSession
                view.binding.title.text = feature.name
                // ENABLED clears the reason text, and each other reason maps to one string
                // resource.
                view.binding.disableReason.text =
                    when (FeaturesChecker.whyIsDisabled(feature, user)) {
                        FeaturesChecker.DisabledReason.ENABLED -> ""
                        FeaturesChecker.DisabledReason.CONFIG -> {
                            view.context.getString(R.string.fragment_features_disabled_by_config)
                        }

                        FeaturesChecker.DisabledReason.API_VERSION -> {
                            view.context.getString(R.string.fragment_features_usos_api)
                        }

                        FeaturesChecker.DisabledReason.USER -> {
                            view.context.getString(R.string.fragment_features_not_available_to_user)
                        }
                    }
                // The colour comes from a theme attribute resolved in the view's context, chosen
                // by the overall enabled check.
                view.binding.background.setBackgroundColor(
                    resolveColorAttribute(
                        view.context,
                        if (FeaturesChecker.isEnabled(feature, user)) {
                            R.attr.featuresColorOk
                        } else {
                            R.attr.featuresColorNotOk
                        },
                    ),
                )
                view.binding.minUsosApiVersion.text = feature.minApiVersion
                // The three icons show the API version, config and user checks separately, so a
                // row can mark some checks as passed while its background marks it not enabled.
                view.setStatusIcon(
                    view.binding.usosApiOk,
                    FeaturesChecker.isAvailableByApiVersion(feature),
                )
                view.setStatusIcon(view.binding.configOk, !feature.isDisabledInConfig)
                view.setStatusIcon(view.binding.userOk, FeaturesChecker.isAvailableToUser(feature, user))
            }
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return when (viewType) {
            // View type 2 is a feature row
            2 ->
                FeatureViewHolder(
                    FeatureItemView(parent.context).apply {
                        layoutParams = params
                    },
                )

            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }
}
