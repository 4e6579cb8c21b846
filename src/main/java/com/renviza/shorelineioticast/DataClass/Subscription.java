package com.renviza.shorelineioticast.DataClass;

/** The subscription plan of an organization. */
public class Subscription {
    /**
     * Only the plan's name is kept, fixed at construction.
     */
    private String name;

    public Subscription(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
