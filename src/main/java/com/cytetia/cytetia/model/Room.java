/*
 * A room's id and its state name, which the room screen routes on and picks sounds by.
 */
package com.cytetia.cytetia.model;

public class Room {
    public String id;
    public String state;
}
