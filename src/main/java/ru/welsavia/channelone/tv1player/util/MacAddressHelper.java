/*
 * Keeps one shared MAC address string that setupMacAddressString refills: it walks the network
 * interfaces in the order the system lists them and keeps the first six-byte hardware address it
 * finds.
 */
package ru.welsavia.channelone.tv1player.util;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Keeps the device's MAC address from its network interfaces, or an empty string when it has
 * none.
 */
public class MacAddressHelper {

    private static final MacAddressHelper instance = new MacAddressHelper();

    private String macAddressString = "";

    public static MacAddressHelper getInstance() {
        return instance;
    }

    public void setupMacAddressString() {
        // Cleared first, so a lookup that finds nothing or throws leaves the string empty rather
        // than holding an older address.
        macAddressString = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address != null && address.length == 6) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        // Each byte prints as two upper-case hex digits, with a colon before every
                        // pair but the first; for example, bytes 0x0A and 0xFF give "0A:FF".
                        builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    macAddressString = builder.toString();
                    return;
                }
            }
        } catch (Exception e) {
            Loggi.w("MAC address is not available", e);
        }
    }
}
