/*
 * "playing" leads to CrawlingRouter, "idle" back to StandbyRouter, anything else null.
 */
package com.cytetia.cytetia.game;

public class PlayingRouter implements StateRouter {
    @Override
    public Class handle(String state) {
        return PLAYING.equals(state) ? CrawlingRouter.class : IDLE.equals(state) ? StandbyRouter.class : null;
    }
}
