/*
 * ItemTouchHelper callback that lets a list item be swiped left to uncover an action button and
 * stay open. Its state lives in shared fields: state (GONE or RIGHT_VISIBLE), swiping, and a chain
 * of touch listeners that onChildDraw installs on the RecyclerView. A release past buttonWidth
 * sets RIGHT_VISIBLE; from then on, onChildDraw clamps the item at the open position and
 * convertToAbsoluteDirection keeps ItemTouchHelper from completing the swipe. The next full tap on
 * the list closes the item and, if it lands inside buttonBounds, reports the item's adapter
 * position to listener.
 */
package app.dashboard.nav

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import pl.edu.pw.mobilny.R

/**
 * Swipe callback that reveals an action button when an item is swiped to the left
 */
class SwipeRevealCallback(private val context: Context) : ItemTouchHelper.Callback() {
    /**
     * Both this starting value and buttonWidth are replaced in init with resource dimensions in
     * pixels.
     */
    private var revealOffset = 7f
    var checkIcon: Bitmap
    private var swiping = false
    /** Width of the revealed action button */
    var buttonWidth: Float
    /**
     * Set to the holder that onChildDraw drew most recently, and cleared to null when a revealed
     * item is closed.
     */
    var selectedViewHolder: RecyclerView.ViewHolder? = null
    var listener: ActionListener? = null
    /**
     * Becomes RIGHT_VISIBLE only in the release handler inside onChildDraw, and returns to GONE on
     * the tap that closes the item.
     */
    var state = SwipeState.GONE
    /**
     * Starts null and is not assigned in this class; while it stays null, a tap closes the item
     * without calling the listener.
     */
    var buttonBounds: RectF? = null

    init {
        // The icon is decoded once here and kept for the life of the callback.
        checkIcon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_check_white_48dp)
        buttonWidth = context.resources.getDimension(R.dimen.dp72)
        // getDimension already returns pixels, so converting with COMPLEX_UNIT_PX leaves the value
        // unchanged; the same holds for revealOffset below.
        buttonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, buttonWidth,
                context.resources.displayMetrics)
        revealOffset = context.resources.getDimension(R.dimen.dp4)
        revealOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, revealOffset,
                context.resources.displayMetrics)
    }

    /**
     * While a released swipe is being handled, no swipe direction is reported,
     * so the item stays in its revealed position until the state is cleared
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        return if (swiping) {
            // The zero direction is returned once per released swipe; the flag stays set only
            // while a button is revealed, so the item is held open until the state returns to
            // GONE.
            swiping = state != SwipeState.GONE
            0
        } else {
            super.convertToAbsoluteDirection(flags, layoutDirection)
        }
    }

    /**
     * Callback for drawing the UI for the swipable item.
     *
     * @param c The canvas which RecyclerView is drawing its children
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param viewHolder The ViewHolder which is being interacted by the User or it was
     * interacted and simply animating to its original position
     * @param dX The amount of horizontal displacement caused by user's action
     * @param dY The amount of vertical displacement caused by user's action
     * @param actionState The type of interaction on the View. Is either
     * [ItemTouchHelper.ACTION_STATE_DRAG] or [ItemTouchHelper.ACTION_STATE_SWIPE].
     * @param isCurrentlyActive True if this view is currently being controlled by the user or
     * false it is simply animating back to its original state.
     */
    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val outlineProvider = viewHolder.itemView.outlineProvider

        // Drag states never reach here, since getMovementFlags grants no drag directions.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (state != SwipeState.GONE) {
                // Stop the drag where the action button is revealed
                val dXSwipeAmount = if (state == SwipeState.RIGHT_VISIBLE) {
                    // dX is negative for a left swipe, so min keeps the item at least buttonWidth
                    // - revealOffset pixels open; with 72 and 4 pixels the item stops at -68 or
                    // further left.
                    Math.min(dX, -buttonWidth + revealOffset)
                } else {
                    dX
                }
                super.onChildDraw(c, recyclerView, viewHolder, dXSwipeAmount, dY, actionState, isCurrentlyActive)
            } else {
                // The listener is reinstalled on every draw and captures this frame's dX, so the
                // release check uses the displacement of the latest draw before the finger lifted.
                recyclerView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View, event: MotionEvent): Boolean {
                        // swiping becomes true only on a lift or a cancel; every other event, a
                        // move included, sets it back to false, so a touch still in progress never
                        // counts as a release.
                        swiping = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
                        if (swiping) {
                            // The button is revealed only when the swipe has moved past the full
                            // button width; a shorter swipe leaves the state GONE and the item
                            // animates back.
                            if (dX < -buttonWidth) {
                                // With buttonWidth at 72 pixels, a release at dX -80 reveals the
                                // button, while one at -60 leaves the state GONE.
                                state = SwipeState.RIGHT_VISIBLE
                            }

                            if (state != SwipeState.GONE) {
                                // After a reveal, touch handling is split so that a full press is
                                // needed: a down event arms the handler, and the matching up event
                                // closes the item and may fire the action.
                                recyclerView.setOnTouchListener(object : View.OnTouchListener {
                                    override fun onTouch(view: View, event: MotionEvent): Boolean {
                                        if (event.action == MotionEvent.ACTION_DOWN) {
                                            // A down event alone changes nothing visible; it only
                                            // swaps in the listener that waits for the matching up
                                            // event.
                                            setTouchUpListener()
                                        }
                                        // Every listener in the chain returns false, so they only
                                        // watch events and the RecyclerView still handles each
                                        // touch normally.
                                        return false
                                    }

                                    fun setTouchUpListener() {
                                        recyclerView.setOnTouchListener(object : View.OnTouchListener {
                                            override fun onTouch(view: View, event: MotionEvent): Boolean {
                                                if (event.action == MotionEvent.ACTION_UP) {
                                                    // Drawing at zero offset with isCurrentlyActive
                                                    // false puts the revealed item back in place before
                                                    // the state is reset.
                                                    super@SwipeRevealCallback.onChildDraw(c, recyclerView, viewHolder, 0f, dY, actionState, false)
                                                    // NoOpTouchListener replaces the chain, so this
                                                    // callback ignores later touches until a new swipe
                                                    // draw installs a fresh release listener.
                                                    recyclerView.setOnTouchListener(NoOpTouchListener)
                                                    setChildrenClickable(recyclerView, true)
                                                    this@SwipeRevealCallback.swiping = false
                                                    // The action fires only when the up event lands
                                                    // inside buttonBounds while the button is revealed;
                                                    // any other tap just closes the item.
                                                    if (listener != null && buttonBounds != null && buttonBounds!!.contains(event.x, event.y)) {
                                                        if (state == SwipeState.RIGHT_VISIBLE) {
                                                            // adapterPosition is read at tap time, so it
                                                            // reflects adapter changes made since the swipe and
                                                            // can be RecyclerView.NO_POSITION if the item has
                                                            // left the adapter.
                                                            listener!!.onActionClicked(viewHolder.adapterPosition)
                                                        }
                                                    }
                                                    // The reset happens on every closing tap, inside the
                                                    // button or not, so the next swipe starts from GONE.
                                                    state = SwipeState.GONE
                                                    selectedViewHolder = null
                                                }
                                                return false
                                            }
                                        })
                                    }
                                })

                                // Item clicks are disabled while the button is shown, so a tap
                                // meant to close it doesn't also open an item; they are re-enabled
                                // on the closing up event.
                                setChildrenClickable(recyclerView, false)
                            }
                        }
                        // Returning false here too lets the RecyclerView handle the lift as usual.
                        return false
                    }
                })

            }
        }

        // While revealed, the clamped draw above is the only draw, so the raw dX isn't drawn a
        // second time.
        if (state == SwipeState.GONE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
        // Updated on every draw, revealed or not, so it always refers to the holder being drawn
        // right now.
        selectedViewHolder = viewHolder
    }

    /**
     * Sets whether the children of the list can be clicked
     *
     * @param clickable if the children can be clicked or not
     */
    private fun setChildrenClickable(recyclerView: RecyclerView, clickable: Boolean) {
        // Only attached child views are changed; views bound later keep their own clickable state.
        for (i in 0..recyclerView.childCount - 1) {
            val child = recyclerView.getChildAt(i)
            child.isClickable = clickable
        }
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only left swipes are allowed, and dragging is disabled.
        return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT)
    }

    /**
     * No drag flags are granted, so this is never asked to move an item; returning false would
     * reject the move anyway.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    /**
     * Left empty: a swipe here never removes or changes data, so the adapter keeps the item.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    /**
     * Listener for knowing if an action button is clicked
     */
    interface ActionListener {
        /**
         * Called with the adapter position of the item whose action button was clicked
         */
        fun onActionClicked(position: Int)
    }

    /**
     * RIGHT_VISIBLE means the item is held shifted left with the button area showing at its right
     * edge.
     */
    enum class SwipeState {
        GONE, RIGHT_VISIBLE
    }
}
