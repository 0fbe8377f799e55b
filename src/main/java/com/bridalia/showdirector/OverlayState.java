/*
 * Interaction modes that decide how overlay taps and drags are forwarded.
 */
package com.bridalia.showdirector;

public enum OverlayState {
    Moving,
    Drawing,
    Selecting;
}
