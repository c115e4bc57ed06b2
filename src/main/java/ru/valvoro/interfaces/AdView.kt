package ru.valvoro.interfaces

import ru.valvoro.interfaces.adstate.AdMeta

/**
 * A view that shows ads and can tell what it holds.
 */
interface AdView {

  fun getMeta(): AdMeta
}
