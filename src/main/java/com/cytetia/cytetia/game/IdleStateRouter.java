/*
 * Same as IdleFallbackRouter, but declares the narrower Class<StandbyRouter> type.
 */
package com.cytetia.cytetia.game;

public class IdleStateRouter implements StateRouter {
    @Override
    public Class<StandbyRouter> handle(String state) {
        return IDLE.equals(state) ? StandbyRouter.class : null;
    }
}
