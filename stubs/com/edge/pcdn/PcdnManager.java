package com.edge.pcdn;

/**
 * Stand-in for the PCDN SDK (not served): no edge network here, so the streaming address it
 * hands back is the address it is given.
 */
public class PcdnManager {

    public static String PCDNAddress(String type, String url) {
        return url;
    }
}
