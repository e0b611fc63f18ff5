/*
 * An abstract expandable card for one test node. It inflates a subclass-supplied layout and fills
 * the title, term, course id and info lines from a TestNodeInfo in bind. Tapping the title
 * animates the extended section open or shut and rotates the arrow, and opening it calls the
 * subclass's reloadNode. The visibility button sends the flipped visibility to the API, reads it
 * back and redraws itself, then fires onVisibilityChangedListener. loadStats caches a node's stats
 * on its reference and skips drawing them if another node was bound while they loaded.
 */
package app.grades.edit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.calendar.asReference
import app.calendar.setOnClickWithContext
import app.course.tests.folder.LoadState
import app.welranor.adapters.TestNodeInfo
import app.ui.ExpandAnimation
import app.ui.runSuspendCatching
import app.ui.showSnackbarRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.changeNodeVisibility
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.getTestsNode
import pl.edu.velvaro.mobilny.usosapi.getTestsNodeStats
import pl.edu.velvaro.mobilny.usosapi.io
import helpers.AnimationHelper

/**
 * inflateLayout must contain every id looked up below, because a missing view would reach a
 * non-null property and fail the constructor.
 */
abstract class TestNodeView(inflateLayout: Int, context: Context,
			    attrs: AttributeSet?, defStyleAttr: Int)
	: RelativeLayout(context, attrs, defStyleAttr) {

	// The layout has to be inflated before the views below are looked up
	init {
		LayoutInflater.from(context).inflate(inflateLayout, this)
	}

	/**
	 * Property initializers run in declaration order after the init block, so these lookups see
	 * the inflated children.
	 */
	val titleContainer: ViewGroup = findViewById(R.id.titleContainer)
	val extendedContainer: LinearLayout = findViewById(R.id.extendedContainer)
	val informationContainer: LinearLayout = extendedContainer.findViewById(R.id.informationContainer)

	val titleTextView: TextView = titleContainer.findViewById(R.id.title)
	val termTextView: TextView = titleContainer.findViewById(R.id.termId)
	val courseIdTextView: TextView = titleContainer.findViewById(R.id.courseId)
	val visibilityImageView: ImageView = titleContainer.findViewById(R.id.visibilityImageView)
	val btnMoreInfo: ImageView = titleContainer.findViewById(R.id.btnShowMoreInfo)
	val buttonVisibilityFlip: Button = extendedContainer.findViewById(R.id.buttonVisibilityFlip)

	/**
	 * The last node passed to bind; loadStats compares its id against it to drop stale results.
	 */
	var currentNode: TestNodeInfo? = null

	/**
	 * Invoked only after a visibility change succeeded and the node was read back from the API.
	 */
	var onVisibilityChangedListener: (() -> Unit)? = null

	fun setVisibilityListener(listener: (() -> Unit)?) {
		onVisibilityChangedListener = listener
	}

	/**
	 * Views are reused across nodes, so every field, including the arrow rotation and the extended
	 * section's visibility, is reset from the item. The view itself is returned.
	 */
	fun bind(item: TestNodeInfo, nodeType: TestNodeType?): TestNodeView = apply {
		val infoPairs = item.elements.filter { it.second != null }
		currentNode = item
		extendedContainer.visibility = if(item.stateOpened) View.VISIBLE else View.GONE
		btnMoreInfo.rotation = 0F
		titleTextView.text = item.title

		if(item.courseId == null) {
			courseIdTextView.visibility = View.GONE
		} else {
			courseIdTextView.text = item.courseId
			courseIdTextView.visibility = View.VISIBLE
		}

		if(item.term == null) {
			termTextView.visibility = View.GONE
		} else {
			termTextView.text = item.term
			termTextView.visibility = View.VISIBLE
		}

		infoPairs
			.filter { it.second != null }
			.also {
				// Clears the lines of a previously bound node before the new ones are added.
				informationContainer.removeAllViews()
			}
			.onEach {
				val infoLine = InfoLineView(context)
				infoLine.setInfo(it.first, it.second)
				informationContainer.addView(infoLine)
			}
			.also {
				informationContainer.visibility = if(it.isEmpty()) View.GONE else View.VISIBLE
			}

		// The visibility button is configured only when a node type is known.
		nodeType?.also { s ->
			updateVisibilityButton(item.isVisible, item.nodeId ?: "", s)
		}

		// An already opened node shows its extended section at once without the click path, so its
		// content is reloaded here.
		if(item.stateOpened) {
			GlobalScope.launch(Dispatchers.Main) {
				runSuspendCatching {
					reloadNode()
				}
			}
		}

		titleContainer.setOnClickWithContext {
			if(extendedContainer.visibility == View.GONE) {
				// Measures at the exact current width with unspecified height to get the full
				// content height. It then starts from 1 pixel so ExpandAnimation grows, for
				// example, from 1 to 240 pixels over 300 ms.
				extendedContainer.measure(
					View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.UNSPECIFIED)
				val targetHeight = extendedContainer.measuredHeight
				extendedContainer.layoutParams.height = 1
				extendedContainer.visibility = View.VISIBLE

				val a = ExpandAnimation(extendedContainer, 1, targetHeight)
				a.setAnimationListener(null)
				a.duration = 300
				extendedContainer.startAnimation(a)
				runSuspendCatching {
					reloadNode()
				}
			} else {
				// Collapses from the current measured height down to 0.
				val a = AnimationHelper.createHeightAnimation(extendedContainer, extendedContainer.measuredHeight, 0, null)
				a.duration = 300
				extendedContainer.startAnimation(a)
			}

			// The arrow turns 0 to 180 degrees around its centre on every tap, in both directions;
			// bind resets it to 0.
			val rotation = RotateAnimation(0F, 180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F)
			AnimationHelper.prepareAnimation(rotation, null, btnMoreInfo)
			rotation.duration = 300
			btnMoreInfo.startAnimation(rotation)
		}
	}

	/**
	 * The label and icons show the current state, while the button offers the opposite action.
	 * Each call registers a new click handler that captures isNodeVisible, so after a change the
	 * method calls itself with the new state.
	 */
	private fun updateVisibilityButton(isNodeVisible: Boolean, nodeId: String, nodeType: TestNodeType): TestNodeView {
		val buttonTextResource = if(isNodeVisible) R.string.fragment_employee_tests_hide_test else R.string.fragment_employee_tests_show_test
		buttonVisibilityFlip.text = context.getString(buttonTextResource)
		visibilityImageView.setImageResource(if(isNodeVisible) R.drawable.ic_visibility_grey600_24dp else R.drawable.ic_visibility_off_grey600_24dp)
		val buttonImageResource = if(isNodeVisible) R.drawable.ic_visibility_off_white_24dp else R.drawable.ic_visibility_white_24dp
		buttonVisibilityFlip.setBackground(ContextCompat.getDrawable(context, R.drawable.button_primary_background))
		buttonVisibilityFlip.setTextColor(Color.WHITE)
		buttonVisibilityFlip.isEnabled = true
		buttonVisibilityFlip.setCompoundDrawablesWithIntrinsicBounds(buttonImageResource, 0, 0, 0)

		buttonVisibilityFlip.setOnClickWithContext {
			val progressBarImageResource = if(isNodeVisible) R.drawable.ic_visibility_off_black_24dp else R.drawable.ic_visibility_black_24dp

			// Show the button as disabled while the change is in progress
			buttonVisibilityFlip.isEnabled = false
			buttonVisibilityFlip.setBackgroundColor(Color.GRAY)
			buttonVisibilityFlip.setTextColor(Color.BLACK)
			buttonVisibilityFlip.setCompoundDrawablesWithIntrinsicBounds(progressBarImageResource, 0, 0, 0)

			// The change is sent first, then only visible_for_students is read back, so the button
			// reflects the server's value; a null value counts as hidden.
			try {
				io {
					changeNodeVisibility(nodeId, nodeType, !isNodeVisible)
				}.await()

				val newNode = io {
					getTestsNode(nodeId, listOf("visible_for_students"))
				}.await()
				updateVisibilityButton(newNode.visibleForStudents ?: false, nodeId, nodeType)
				onVisibilityChangedListener?.invoke()
			} catch(e: ApiAuthenticationException) {
				fragmentNeedLogin(context)
			} catch(e: ApiException) {
				// On other API errors the snackbar is shown and the button is rebuilt with the old
				// state, which re-enables it.
				showSnackbarRes(this@TestNodeView, R.string.fragment_employee_tests_visibility_change_error)
				updateVisibilityButton(isNodeVisible, nodeId, nodeType)
			}
		}

		return this
	}

	/**
	 * Called when the extended section is opened, whether by bind or by a tap, so subclasses can
	 * fill it.
	 */
	abstract suspend fun reloadNode()

	/**
	 * Loads the bound node's stats for a chart: [setState] shows loading, then [show] draws the
	 * node's stats (null when they could not be fetched) unless another node was bound meanwhile,
	 * and [setState] shows the chart or its no-data text.
	 */
	protected suspend fun loadStats(setState: (LoadState) -> Unit, show: (TestNodeInfo, List<TestNodeStats>?) -> Unit) {
		// Without a bound node or node id this returns before setState is ever called.
		val node = currentNode ?: return
		val reference = node.asReference()
		val nodeId = reference.awaitValue().nodeId ?: return

		setState(LoadState.LOADING)

		/**
		 * NEVER ACCESS [node] FROM NEXT CALLS
		 * IT MAY BE LATER OVERWRITTEN
		 * TAKE REFERENCE NEXT TIME
		 * */
		val stats = reference.awaitValue().stats ?: io {
			// A failed fetch stores null, so the next call tries the network again; once stats are
			// stored, later calls reuse them without a request.
			val stats = runSuspendCatching { getTestsNodeStats(nodeId) }
			reference.awaitValue().stats = stats
			stats
		}.await()

		// The shown node may have changed while the stats were loading
		val updatedNode = currentNode ?: return
		// If the view was rebound, for example from node A to node B while A's stats loaded, A's
		// stats stay cached but are not drawn.
		if (updatedNode.nodeId != nodeId) return

		show(reference.awaitValue(), stats)
		// NO_DATA is shown when the stats are null.
		setState(if (stats != null) LoadState.SHOW else LoadState.NO_DATA)
	}
}
