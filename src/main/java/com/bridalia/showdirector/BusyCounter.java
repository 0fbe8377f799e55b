/*
 * Holds one shared integer count; every read, reset, increment and decrement locks the same
 * instance, so concurrent updates do not interleave.
 */
package com.bridalia.showdirector;

public final class BusyCounter {
    private int count = 0;

    public final synchronized int getCount() {
        return count;
    }

    public final synchronized void reset() {
        count = 0;
    }

    public final synchronized void increment() {
        count = count + 1;
    }

    public final synchronized void decrement() {
        count = count - 1;
    }

}
