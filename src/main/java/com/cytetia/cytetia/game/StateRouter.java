package com.cytetia.cytetia.game;

/**
 * Each router maps one or more state strings to the router class that comes next. States are
 * compared with equals, so the spelling must match exactly.
 */
public interface StateRouter {
    String IDLE = "idle";
    String STANDBY = "standby";
    String PLAYING = "playing";
    String CRAWLING = "crawling";
    String CRAWL_FAILED = "crawl.failed";
    String CRAWL_SUCCEED = "crawl.succeed";

    // Returns the class to switch to for the given state, or null if the state is not handled here.
    Class handle(String state);
}
