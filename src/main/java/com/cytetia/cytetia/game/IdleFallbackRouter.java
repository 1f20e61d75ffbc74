/*
 * On "idle" returns StandbyRouter, restarting the cycle; otherwise null.
 */
package com.cytetia.cytetia.game;

public class IdleFallbackRouter implements StateRouter {
    @Override
    public Class handle(String state) {
        return IDLE.equals(state) ? StandbyRouter.class : null;
    }
}
