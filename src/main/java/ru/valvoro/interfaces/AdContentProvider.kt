/*
 * Supplies ad metadata and data as deferred results, plus a view that is both View and AdView.
 */
package ru.valvoro.interfaces

import android.view.View
import kotlinx.coroutines.Deferred
import ru.valvoro.interfaces.adstate.AdMeta

interface AdContentProvider<T> where T : View, T : AdView {

  suspend fun getMeta(): Deferred<AdMeta>?

  suspend fun getData(): Deferred<Any?>?

  fun adView(): T?
}
