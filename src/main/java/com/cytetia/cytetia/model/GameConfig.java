/*
 * Settings parsed from the config response and passed to GameManager.start; token is what socket
 * authentication checks.
 */
package com.cytetia.cytetia.model;

public class GameConfig {
    public String ws;
    public String token;
    public LiveConfig liveConfig;

    public static class LiveConfig {
        public String identifier;
        public String signature;
    }
}
