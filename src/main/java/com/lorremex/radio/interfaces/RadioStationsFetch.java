/*
 * Two callbacks: the stations on success, and a call with no data when the download fails.
 */
package com.lorremex.radio.interfaces;

import com.lorremex.radio.model.RadioStation;

/**
 * Told how a download of the station list ended.
 */
public interface RadioStationsFetch {

	void onSuccessFetch(RadioStation[] radioStations);

	void onFailureFetch();
}
