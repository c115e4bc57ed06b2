package ru.welsavia.channelone.tv1player.api.model;

/**
 * The proxy type check: whether the viewer is to be blocked.
 */
public class ProxyTypeItem {

    private ProxyTypeResult proxyTypeResult;

    public ProxyTypeResult getProxyTypeResult() {
        return proxyTypeResult;
    }

    public static class ProxyTypeResult {

        private Boolean blockUser;

        public Boolean getBlockUser() {
            return blockUser;
        }
    }
}
