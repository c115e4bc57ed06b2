/*
 * Data holder for one broadcasting restriction, with a factory for an empty one.
 */
package ru.welsavia.channelone.tv1player.player.model

/**
 * A broadcasting restriction for a time span, in ms.
 */
data class Restriction(
    val beginTs: Long,
    val endTs: Long,
    val allowedCountries: List<String>,
    val allowedGeo: List<String>,
    val forbiddenCountries: List<String>,
    val forbiddenGeo: List<String>,
    val broadcastingAllowed: Boolean
) {
    companion object {
        /**
         * Both timestamps are -1, all four lists are empty and broadcasting is not allowed.
         */
        fun createEmptyRestriction() =
            Restriction(-1L, -1L, listOf(), listOf(), listOf(), listOf(), false)
    }
}
