/*
 * Shows the splash layout without a title bar. After 5000 ms on the main-thread handler, it
 * finishes itself and starts Home, so Back does not return to it.
 */
package com.lorremex.mexicoradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Splash extends Activity {
	private Handler handler = new Handler();
	@Override 
	public void onCreate(Bundle icicle) { 
	    super.onCreate(icicle); 
	    requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.splash); 
	    handler.postDelayed(new Runnable() {

 			
 			@Override
 			public void run() {
 			 finish();
		     Intent myIntent = new Intent(Splash.this, Home.class);
		     Splash.this.startActivity(myIntent);
 					}
 			}, 5000);
	  	}
}
