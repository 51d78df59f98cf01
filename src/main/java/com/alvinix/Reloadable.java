/*
 * Declares a single reload operation for objects that refresh their state.
 */
package com.alvinix;

public interface Reloadable {
	public void reload();
}
