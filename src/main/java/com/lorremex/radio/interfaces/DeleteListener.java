/*
 * One callback that carries both the row's position and the station that row showed.
 */
package com.lorremex.radio.interfaces;

import com.lorremex.radio.model.RadioStation;

/**
 * Told when the Delete button of a list row is pressed.
 */
public interface DeleteListener {

	void deleteItem(int position, RadioStation radioStation);
}
