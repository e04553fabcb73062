package com.zendavel.tutkcontroller;

/**
 * Stand-in for the cloud link controller's site switch. The alpha (test) site is used when the
 * system property "vlink.alpha" is "true"; otherwise the production site.
 */
public class VlinkController {

    public static boolean useAlphaSite() {
        return Boolean.parseBoolean(System.getProperty("vlink.alpha", "false"));
    }
}
