package com.u.securekeys;

/**
 * Stand-in for the SecureKeys library, which is not served. It returns the setting (system
 * property) "securekeys." + key, which the start and the tests point at the video server stand-in
 * on this machine: "vlink" (videos), "ilink" (thumbnails) and "jlink" (the list).
 */
public final class SecureEnvironment {
    private SecureEnvironment() {
    }

    public static String a(String key) {
        return System.getProperty("securekeys." + key, "");
    }
}
