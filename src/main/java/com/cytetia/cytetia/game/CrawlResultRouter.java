/*
 * Maps crawl outcome states to the next router: failure to IdleStateRouter, success to
 * IdleFallbackRouter, anything else to null.
 */
package com.cytetia.cytetia.game;

public class CrawlResultRouter implements StateRouter {
    @Override
    public Class handle(String state) {
        if (CRAWL_FAILED.equals(state)) {
            return IdleStateRouter.class;
        } else if (CRAWL_SUCCEED.equals(state)) {
            return IdleFallbackRouter.class;
        } else {
            return null;
        }
    }
}
