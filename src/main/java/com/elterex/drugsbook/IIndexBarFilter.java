/*
 * Declares one callback that filters a list, given a ratio, a start position and a string.
 */
package com.elterex.drugsbook;

public interface IIndexBarFilter {	
	 void filterList(float ratio, final int initialPosition, String abs);
}
