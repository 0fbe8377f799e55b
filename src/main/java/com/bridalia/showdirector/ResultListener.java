package com.bridalia.showdirector;

/**
 * A listener that accepts a {@link StatusItem} result.
 */
public interface ResultListener {
	/**
	 * Accepts a result.
	 */
	public abstract void onResult(StatusItem result);	
}
