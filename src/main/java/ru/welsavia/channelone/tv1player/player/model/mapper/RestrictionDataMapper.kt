/*
 * Converts a nullable RestrictionsResult into RestrictionData, multiplying timestamps by 1000 and
 * using -1 where a time is absent. Each API model becomes exactly one Restriction, and a null
 * model becomes createEmptyRestriction, so the output list is as long as the input list. Null
 * country and geo entries are dropped, and a missing broadcastingAllowed becomes false.
 */
package ru.welsavia.channelone.tv1player.player.model.mapper

import ru.welsavia.channelone.tv1player.api.model.RestrictionApiModel
import ru.welsavia.channelone.tv1player.api.model.RestrictionsResult
import ru.welsavia.channelone.tv1player.player.model.Restriction
import ru.welsavia.channelone.tv1player.player.model.RestrictionData

object RestrictionDataMapper {
    @JvmStatic
    fun mapApiResultToRestriction(restrictionApiResult: RestrictionsResult?): RestrictionData {
        // A null result gives -1; otherwise currentTs is multiplied by 1000 before toLong, so for
        // example 1700 becomes 1700000.
        val timestamp = restrictionApiResult?.let { (it.currentTs * 1000).toLong() } ?: -1L
        return RestrictionData(mapRestrictions(restrictionApiResult), timestamp)
    }

    private fun mapRestrictions(restrictionsResult: RestrictionsResult?): List<Restriction> {
        val restrictionList = mutableListOf<Restriction>()
        // A missing model list gives empty restrictions instead of failing.
        val restrictionApiModels = restrictionsResult?.restrictionApiModels ?: listOf()

        for (restrictionApiModel in restrictionApiModels) {
            restrictionList.add(mapRestriction(restrictionApiModel))
        }
        return restrictionList
    }

    private fun mapRestriction(model: RestrictionApiModel?): Restriction {
        return if (model == null) {
            Restriction.createEmptyRestriction()
        } else {
            // A missing beginTs or endTs becomes -1, in the same way as the top-level timestamp.
            Restriction(
                beginTs = model.beginTs?.let { (it * 1000).toLong() } ?: -1L,
                endTs = model.endTs?.let { (it * 1000).toLong() } ?: -1L,
                allowedCountries = filterNonNull(model.allowedCountries),
                allowedGeo = filterNonNull(model.allowedGeo),
                forbiddenCountries = filterNonNull(model.forbiddenCountries),
                forbiddenGeo = filterNonNull(model.forbiddenGeo),
                broadcastingAllowed = model.broadcastingAllowed ?: false
            )
        }
    }

    /**
     * A null list gives an empty list, and null elements are skipped.
     */
    private fun filterNonNull(addresses: List<String?>?): List<String> {
        val list = mutableListOf<String>()
        addresses?.forEach {
            if (it != null) list.add(it)
        }
        return list
    }
}
