/*
 * A room chat line with its sender; Member alone also carries join and leave events.
 */
package com.cytetia.cytetia.model;

public class Broadcast {
    public Member member;
    public String text;

    public static class Member {
        public String nickname;
        public String event;
    }
}
