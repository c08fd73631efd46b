package app.tips

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brabetia.abh.R
import com.brabetia.abh.model.entities.CardTipsModel
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference

/**
 * One card per tip: its background image, title and summary. A tap opens the tip's details in the
 * list fragment (TipsListFragment), while it is still there.
 */
class CardTipsAdapter(
    private val list: List<Any?>,
    private val fragment: WeakReference<out TipsListener>
) : RecyclerView.Adapter<CardTipsAdapter.CardViewHolder>() {

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.tips_card_image)!!
        val title: TextView = view.findViewById(R.id.tips_card_title)!!
        val summary: TextView = view.findViewById(R.id.tips_card_summary)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tips_card_item, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = list[position] as CardTipsModel
        holder.title.text = card.title
        holder.summary.text = card.summary
        Glide.with(holder.itemView).load(card.backgroundImage).into(holder.image)
        holder.itemView.setOnClickListener { fragment.get()?.showTipsDetail(card) }
    }
}
