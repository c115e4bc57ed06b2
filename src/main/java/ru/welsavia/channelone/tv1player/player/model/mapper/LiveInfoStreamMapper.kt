/*
 * Builds a LiveStreamInfo from the API format, session, stream list and advert data, and throws
 * when required input is missing. The format decides where stream URLs come from: for CTC the flat
 * hls, mpdp and mpd lists, and for CHANNEL_ONE one URL of each kind per entry of items. Any other
 * format yields empty lists and so ends in EmptyUrlsQueueException. Each URL built through
 * appendSessionToken gets the session token as an s parameter, and a null or empty token throws
 * TokenInfoException there. Advert URL lists come from the nested adList first and fall back to
 * single top-level fields.
 */
package ru.welsavia.channelone.tv1player.player.model.mapper

import ru.welsavia.channelone.tv1player.api.model.AdvertStream
import ru.welsavia.channelone.tv1player.api.model.ApiFormat
import ru.welsavia.channelone.tv1player.api.model.LiveStreamList
import ru.welsavia.channelone.tv1player.api.model.LiveStreamSession
import ru.welsavia.channelone.tv1player.exceptions.EmptyUrlsQueueException
import ru.welsavia.channelone.tv1player.exceptions.StreamFormatInfoException
import ru.welsavia.channelone.tv1player.exceptions.TokenInfoException
import ru.welsavia.channelone.tv1player.player.model.LiveStreamInfo
import ru.welsavia.channelone.tv1player.util.Loggi

object LiveInfoStreamMapper {
    @JvmStatic
    fun map(
        apiFormat: ApiFormat?,
        session: LiveStreamSession?,
        liveStreamList: LiveStreamList?,
        advertStream: AdvertStream?
    ): LiveStreamInfo {
        val format = apiFormat
            ?: throw StreamFormatInfoException(
                "Unknown api format or empty live stream list"
            )
        val list = liveStreamList
            ?: throw StreamFormatInfoException(
                "Unknown api format or empty live stream list"
            )

        // A null session passes a null token on, and nothing throws yet; a CTC config whose hls
        // list is missing or empty but which has mpdp or mpd URLs never needs a token.
        val sessionToken = session?.session
        val queue = getHlsUrls(format, list, sessionToken)
        val dashQueue = getMpdpUrls(format, list, sessionToken)
        val dashCmafQueue = getMpdUrls(format, list, sessionToken)

        // This is fatal only when all three queues are empty; a queue holding only "" entries,
        // from null URLs, still counts as non-empty.
        if (queue.isEmpty() && dashQueue.isEmpty() && dashCmafQueue.isEmpty()) {
            throw EmptyUrlsQueueException("Config is have no stream url")
        }

        val address = list.geo ?: ""
        val country = list.country ?: ""
        val preAd = getPreRollUrls(advertStream)
        val midAd = getMidRollUrls(advertStream)
        val pauseRollUrls = getPauseRollUrls(advertStream)

        // The arguments are positional, so they must match LiveStreamInfo's constructor order;
        // here the mpd-based queue comes before the mpdp-based one, and pause-roll comes before
        // mid-roll.
        return LiveStreamInfo(
            country,
            address,
            queue,
            dashCmafQueue,
            dashQueue,
            preAd,
            pauseRollUrls,
            midAd
        ).also {
            Loggi.w(it.toString())
        }
    }

    /**
     * For CTC each hls entry gets the token appended; for CHANNEL_ONE each item adds its hls URL
     * with the token. Other formats return an empty list.
     */
    private fun getHlsUrls(
        apiFormat: ApiFormat,
        liveStreamList: LiveStreamList,
        sessionToken: String?
    ): List<String> {
        val queue = mutableListOf<String>()
        when (apiFormat) {
            ApiFormat.CTC -> {
                val hls = liveStreamList.hls ?: listOf()
                appendTokenToList(hls, sessionToken).forEach {
                    queue.add(it)
                }
            }
            ApiFormat.CHANNEL_ONE -> {
                // Every item adds exactly one entry, even a null item or a null hls, which becomes
                // "". So index i of each CHANNEL_ONE queue matches items[i].
                val items = liveStreamList.items?.asList() ?: listOf()
                items.forEach {
                    queue.add(appendSessionToken(it?.hls, sessionToken))
                }
            }
            else -> {}
        }
        return queue
    }

    /**
     * CTC mpdp entries are copied without a token, with null entries kept as ""; CHANNEL_ONE
     * entries get the token like the HLS ones.
     */
    private fun getMpdpUrls(
        apiFormat: ApiFormat,
        liveStreamList: LiveStreamList,
        sessionToken: String?
    ): List<String> {
        val dashQueue = mutableListOf<String>()
        when (apiFormat) {
            ApiFormat.CTC -> {
                val mpdp = liveStreamList.mpdp ?: listOf()
                mpdp.forEach {
                    dashQueue.add(it ?: "")
                }
            }
            ApiFormat.CHANNEL_ONE -> {
                val items = liveStreamList.items?.asList() ?: listOf()
                items.forEach {
                    dashQueue.add(appendSessionToken(it?.mpdp, sessionToken))
                }
            }
            else -> {}
        }
        return dashQueue
    }

    /**
     * Works the same as getMpdpUrls, but reads the mpd fields and fills the queue passed as
     * dashCmafQueue.
     */
    private fun getMpdUrls(
        apiFormat: ApiFormat,
        liveStreamList: LiveStreamList,
        sessionToken: String?
    ): List<String> {
        val dashCmafQueue = mutableListOf<String>()
        when (apiFormat) {
            ApiFormat.CTC -> {
                val mpd = liveStreamList.mpd ?: listOf()
                mpd.forEach {
                    dashCmafQueue.add(it ?: "")
                }
            }
            ApiFormat.CHANNEL_ONE -> {
                val items = liveStreamList.items?.asList() ?: listOf()
                items.forEach {
                    dashCmafQueue.add(appendSessionToken(it?.mpd, sessionToken))
                }
            }
            else -> {}
        }
        return dashCmafQueue
    }

    private fun appendTokenToList(list: List<String?>, sessionToken: String?): List<String> {
        val stringQueue = mutableListOf<String>()
        list.forEach {
            stringQueue.add(appendSessionToken(it, sessionToken))
        }
        return stringQueue
    }

    /**
     * The token is checked first, so even a null URL throws when the token is missing. With token
     * abc, live.m3u8 becomes live.m3u8?s=abc, and live.m3u8?a=1 becomes live.m3u8?a=1&s=abc.
     */
    private fun appendSessionToken(url: String?, sessionToken: String?): String {
        return when {
            sessionToken.isNullOrEmpty() ->
                throw TokenInfoException("Session token is null or empty")
            url.isNullOrEmpty() -> ""
            url.contains("?", ignoreCase = false) -> "$url&s=$sessionToken"
            else -> "$url?s=$sessionToken"
        }
    }

    /**
     * A non-null adList.preRollUrl list is returned whole, even if it is empty; only otherwise is
     * the single top-level preRollUrl wrapped in a one-item list. A null advertStream gives an
     * empty list.
     */
    private fun getPreRollUrls(advertStream: AdvertStream?): List<String> {
        return if (advertStream?.adList?.preRollUrl != null) {
            advertStream.adList.preRollUrl
        } else if (advertStream?.preRollUrl != null) {
            advertStream.preRollUrl.let { listOf(it) }
        } else {
            emptyList()
        }
    }

    /**
     * Uses the same adList-first rule as getPreRollUrls, applied to the mid-roll fields.
     */
    private fun getMidRollUrls(advertStream: AdvertStream?): List<String> {
        return if (advertStream?.adList?.midRollUrl != null) {
            advertStream.adList.midRollUrl
        } else if (advertStream?.midRollUrl != null) {
            advertStream.midRollUrl.let { listOf(it) }
        } else {
            emptyList()
        }
    }

    /**
     * Uses the same adList-first rule again, applied to the pause-roll fields.
     */
    private fun getPauseRollUrls(advertStream: AdvertStream?): List<String> {
        return if (advertStream?.adList?.pauseRollUrl != null) {
            advertStream.adList.pauseRollUrl
        } else if (advertStream?.pauseRollUrl != null) {
            advertStream.pauseRollUrl.let { listOf(it) }
        } else {
            emptyList()
        }
    }
}
