/*
 * Routes "crawling" to CrawlResultRouter, while a failed or succeeded crawl jumps straight to the
 * idle routers CrawlResultRouter would pick; other states return null.
 */
package com.cytetia.cytetia.game;

public class CrawlingRouter implements StateRouter {
    @Override
    public Class handle(String state) {
        if (CRAWLING.equals(state)) {
            return CrawlResultRouter.class;
        } else if (CRAWL_FAILED.equals(state)) {
            return IdleStateRouter.class;
        } else if (CRAWL_SUCCEED.equals(state)) {
            return IdleFallbackRouter.class;
        } else {
            return null;
        }
    }
}
