package com.bridalia.util;

import java.util.Vector;

/**
 * Simple first-in-first-out queue.
 */
public final class ObjectQueue extends Vector {

    /**
     * Gets and removes the first element from the queue.
     * 
     * @return the first element, if any, or null.
     */
    public final Object dequeue() {
        // Returns null both when the queue is empty and when the head element is itself null, so
        // callers cannot tell the two apart.
        Object obj = null;
        if (size() != 0) {
            // Removing index 0 shifts every remaining element down, so each dequeue costs time
            // proportional to the queue length.
            obj = elementAt(0);
            removeElementAt(0);
        }
        return obj;
    }

}
