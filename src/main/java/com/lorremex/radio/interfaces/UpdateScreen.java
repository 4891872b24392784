/*
 * A single callback that carries only the station's display name.
 */
package com.lorremex.radio.interfaces;

/**
 * Told the name of the station the user picked, so that it shows it and plays it.
 */
public interface UpdateScreen {

	void updateStation(String stationName);
}
