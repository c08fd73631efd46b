/*
 * load reads the tips node once through the repository's reference and publishes the mapped list
 * in result. Each load replaces the whole list, and a failed read only logs a warning and leaves
 * result unchanged.
 */
package app.tips.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brabetia.abh.model.Repository
import com.brabetia.abh.model.entities.CardTipsDetail
import com.brabetia.abh.model.entities.CardTipsModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Reads the tips from the database node that the repository names, one CardTipsModel for each
 * child, in the node's order.
 */
class TipsViewModel(private val repository: Repository) : ViewModel() {
    private val tips = MutableLiveData<List<CardTipsModel>>()

    val result: LiveData<List<CardTipsModel>> = tips

    fun load() {
        // A single-value listener fires once and is then removed, so later database changes reach
        // result only through another load call.
        repository.getTipsReference().addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                tips.value = snapshot.children.map { tip(it) }
            }

            override fun onCancelled(error: DatabaseError) {
                Log.w(repository.getTAG(), error.message)
            }
        })
    }

    /**
     * Null when the child is absent; a value that cannot become a String makes getValue throw.
     */
    private fun text(snapshot: DataSnapshot, name: String) = snapshot.child(name).getValue(String::class.java)

    private fun tip(snapshot: DataSnapshot): CardTipsModel {
        // Absent details give a null detail, while present details with missing fields give a
        // detail whose fields are null.
        val details = snapshot.child("details")
        // The first three are passed by position, so they must stay in the order of
        // CardTipsModel's first three parameters.
        return CardTipsModel(
            text(snapshot, "backgroundImage"), text(snapshot, "summary"), text(snapshot, "title"),
            if (!details.exists()) null else CardTipsDetail(
                description = text(details, "description"),
                note = text(details, "note"),
                devOptions = details.child("devOptions").getValue(Boolean::class.java),
                bodyImage1 = text(details, "bodyImage1"), bodyImage2 = text(details, "bodyImage2"),
                bodyImage3 = text(details, "bodyImage3"), bodyImage4 = text(details, "bodyImage4"),
                bodyImage5 = text(details, "bodyImage5"),
                mediaType1 = text(details, "mediaType1"), mediaType2 = text(details, "mediaType2"),
                mediaType3 = text(details, "mediaType3"), mediaType4 = text(details, "mediaType4"),
                mediaType5 = text(details, "mediaType5"),
            )
        )
    }
}
