/*
 * Shows each RidesModel as one TextView row and passes the tapped row's ride to onClick. Each
 * row's text is built with R.string.ride_item from the ride's code, date, origin and destination.
 * RunningTest expects ride 102 with d3, o3 and x3 to read "Corrida 102 · d3\no3 → x3".
 */
package net.midemex.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.midemex.R
import net.midemex.enums.RidesType
import net.midemex.model.RidesModel

class RidesListAdapter(private val rides: List<RidesModel>,
                       private val activity: Activity,
                       ridesType: RidesType,
                       modeRequestRide: String,
                       private val onClick: (RidesModel) -> Unit,
                       onSecondClick: (RidesModel) -> Unit,
                       onThirdClick: (RidesModel) -> Unit)
    : RecyclerView.Adapter<RidesListAdapter.ViewHolder>() {

    class ViewHolder(val mText: TextView) : RecyclerView.ViewHolder(mText)

    /**
     * The root of the item_ride layout must be a TextView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(activity.layoutInflater.inflate(R.layout.item_ride, parent, false) as TextView)

    override fun getItemCount() = rides.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ride = rides[position]
        holder.mText.text = activity.getString(R.string.ride_item, ride.cdCorrida, ride.dtCorrida,
            ride.enderecoOrigem, ride.enderecoDestino)
        // The listener is set again on every bind, so a recycled row reports the ride it shows
        // now.
        holder.mText.setOnClickListener { onClick(ride) }
    }
}
