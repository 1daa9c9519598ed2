/*
 * Stand-in for the engine's concurrent channel: a first-in first-out queue whose take() waits
 * for an item.
 */
package com.sap.engine.lib.util.concurrent;

import java.util.LinkedList;

/**
 * An unbounded queue handing objects from one thread to another.
 */
public class Channel {

    private final LinkedList items = new LinkedList();

    /**
     * Adds an object at the end of the queue and wakes a waiting taker.
     */
    public synchronized void put(Object item) {
        items.addLast(item);
        notifyAll();
    }

    /**
     * Removes and returns the first object, waiting until there is one.
     */
    public synchronized Object take() throws InterruptedException {
        while (items.isEmpty()) {
            wait();
        }
        return items.removeFirst();
    }
}
