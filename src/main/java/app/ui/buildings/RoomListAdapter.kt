/*
 * Binds a list of rooms to one-line rows with an arrow, each showing the room's number. Tapping a
 * row passes a bundle holding the room id under "room_id" to the suspending onItemClick callback.
 * The adapter has only one view type, so every holder is a RoomViewHolder.
 */
package app.ui.buildings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.calendar.setOnClickWithContext
import app.databinding.ListOnelineItemArrowBinding
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Room

class RoomListAdapter(
    private val context: Context,
    private val items: List<Room>,
    private val onItemClick: suspend Bundle.() -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = items.size

    /**
     * With a single view type, the cast in onBindViewHolder always succeeds.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as RoomViewHolder).binding
        with(binding) {
            content.text = items[position].number
            // The item is read from items[position] at the time of the tap. Rooms with a null id
            // produce no callback.
            root.setOnClickWithContext { _ ->
                items[position].id?.let{
                    onItemClick(bundleOf("room_id" to it))
                }
            }
        }
    }

    /**
     * The row is inflated with no parent, so its layout params are set by hand to fill the width
     * and wrap the height.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RoomViewHolder(
            ListOnelineItemArrowBinding.inflate(
                LayoutInflater.from(context), null, false
            )
                .apply {
                    root.layoutParams =
                        RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                }
        )

    class RoomViewHolder(val binding: ListOnelineItemArrowBinding) :
        RecyclerView.ViewHolder(binding.root)

}
