package ru.welsavia.channelone.tv1player.player.model

/**
 * The restrictions and the server time they were read at, in ms.
 */
data class RestrictionData(val restrictions: List<Restriction>, val timestamp: Long)
