/*
 * Implemented by whatever shows tip details, given the tapped card's model.
 */
package app.tips

import com.brabetia.abh.model.entities.CardTipsModel

/** Opens a tip's detail page. */
interface TipsListener {
    fun showTipsDetail(cardTipsModel: CardTipsModel)
}
