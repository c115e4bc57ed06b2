package ru.welsavia.channelone.tv1player.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Builds url queues without null or empty entries.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * A null list gives a null queue, so the caller can tell "not configured" from "empty".
     */
    public static Queue<String> createNullableValidQueue(List<String> urls) {
        return urls == null ? null : createValidQueue(null, urls);
    }

    /**
     * The single url comes first, then the list in its order.
     */
    public static Queue<String> createValidQueue(String url, List<String> urls) {
        Queue<String> queue = new LinkedList<>();
        if (!StringUtils.isNullOrEmpty(url)) {
            queue.add(url);
        }
        if (urls != null) {
            for (String item : urls) {
                if (!StringUtils.isNullOrEmpty(item)) {
                    queue.add(item);
                }
            }
        }
        return queue;
    }
}
