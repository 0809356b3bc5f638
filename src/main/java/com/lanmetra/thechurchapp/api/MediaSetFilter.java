/*
 * Predicate that decides whether a given MediaSet passes the filter.
 */
package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;

public interface MediaSetFilter {
	public boolean matches(MediaSet mediaSet);
}
