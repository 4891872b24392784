/*
 * Builds a one-button alert as soon as the activity is created. The OK handler finishes the
 * activity, so the dialog and the activity that hosts it close together.
 */
package com.lorremex.mexicoradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Started by MyRadioService when a station can't be played; its OK closes it.
 */
public class ShowAlert extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage("Station not streaming,try again");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// finish() ends the hosting activity, so nothing is left showing behind the
				// dismissed dialog.
				finish();
			}
		});
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.show();
	}
}
