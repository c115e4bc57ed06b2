/*
 * A no-argument function that casts its extension to Extension.FiveSecondPoint and passes that
 * value to the item's view; any other extension subtype makes the cast throw.
 */
package ru.valvoro.ctc_android_adsdk.view

import ru.valvoro.models.Extension

internal class FiveSecondPointHandler(
        private val extension: Extension,
        private val item: VASTView.PlayerItem
) : () -> Unit {

    fun onFiveSecondPoint() {
        item.vastView.handleFiveSecondPoint((extension as Extension.FiveSecondPoint).value)
    }

    override fun invoke() = onFiveSecondPoint()
}
