/*
 * Wrapper that Gson fills from the config response; app holds the game settings.
 */
package com.cytetia.cytetia.model;

public class ConfigResult {
    public GameConfig app;
}
