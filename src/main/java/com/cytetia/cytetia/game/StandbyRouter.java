/*
 * Only "standby" moves on, to PlayingRouter; every other state returns null.
 */
package com.cytetia.cytetia.game;

public class StandbyRouter implements StateRouter {
    @Override
    public Class handle(String state) {
        return STANDBY.equals(state) ? PlayingRouter.class : null;
    }
}
