/*
 * Fetches the station list on a worker thread through Util.downloadStations, and shows it in a
 * list once the RadioStationsFetch callbacks post the result to the main thread. A failed fetch
 * shows an alert instead. Tapping a station writes its details into "myPrefs" under the keys
 * NowPlayingTab reads. It then notifies the static UpdateScreen, which setUpdateScreenInteface
 * must have set before any click.
 */
package com.lorremex.mexicoradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lorremex.radio.adapter.StationsAdapter;
import com.lorremex.radio.interfaces.RadioStationsFetch;
import com.lorremex.radio.interfaces.UpdateScreen;
import com.lorremex.radio.model.RadioStation;
import com.lorremex.radio.util.Util;

public class StationsTab extends Activity implements RadioStationsFetch,AdapterView.OnItemClickListener{

	final String RADIO_NAME = "Bollywood Radio";
	final String RADIO_URL = "Mexico";
	/**
	 * Static, so every instance uses whichever listener was registered last; onItemClick calls it
	 * without a null check.
	 */
	static UpdateScreen updateScreenInterface; 
	public static String presentlyPlayingStation=null;
	ListView stationsList;
	ProgressBar progress;
	/**
	 * Set only by a successful fetch; its indexes match the adapter's list positions.
	 */
	RadioStation[] stations;
	ProgressDialog pd;
	Handler handler = new Handler();
	
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.stations);
	        
		 	progress = (ProgressBar)findViewById(R.id.progress);
		 	stationsList = (ListView)findViewById(R.id.stationslist);
			stationsList.setOnItemClickListener(this);
			// divider runs from transparent green into red
			int[] numbers={0x00FF00,0xFFFF0000,0xFFFF0000};
			GradientDrawable gd=new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,numbers);
			 stationsList.setDivider(gd);
			 stationsList.setDividerHeight(2);
	        // Records the query value that was passed to the download.
	        presentlyPlayingStation = RADIO_URL;
	        Runnable u = new Runnable(){

				@Override
				public void run() {
					Util.downloadStations(StationsTab.this, RADIO_URL, RADIO_NAME, StationsTab.this);
				}
	        	
	        };
	        new Thread(u).start();
	        // The spinner stays visible until either fetch callback hides it.
	        progress.setVisibility(View.VISIBLE);
	}
	protected void onResume() {
        super.onResume();
      
       
	}

	@Override
	public void onSuccessFetch(final RadioStation[] radioStations) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				  progress.setVisibility(View.GONE);
				stations = radioStations;
				stationsList.setAdapter(new StationsAdapter(StationsTab.this, stations));
		    	stationsList.invalidate();
			}
		});
           
    
	}

	@Override
	public void onFailureFetch() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				progress.setVisibility(View.GONE);
				AlertDialog alertDialog = new AlertDialog.Builder(StationsTab.this).create();
		     	alertDialog.setMessage("Either internet connection is too slow or ServerError,Failed to fetch Stations");
		    
		         alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int which) {
		              } });

		         
		         
		         alertDialog.setIcon(R.drawable.icon);
		         alertDialog.show();       
		    }
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the array the adapter was built from, so the two must stay the same
		// array.
		RadioStation rs = stations[position];
		
		SharedPreferences myPrefs = getSharedPreferences("myPrefs", 
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		
    	prefsEditor.putString("name",rs.getName());
    	prefsEditor.putString("url",rs.getURL());
    	prefsEditor.putString("country",rs.getCountry());
    	prefsEditor.putString("category",rs.getCategory());
    	// The bitrate is stored as text, for example 128 becomes "128", because the reader uses
    	// getString.
    	prefsEditor.putString("bitrate",rs.getBitrate()+"");
    	// This is the same Status value the start button in NowPlayingTab writes.
    	prefsEditor.putString("Status", "PlayAgain");
    	// commit writes synchronously, so the update call below and NowPlayingTab's next resume
    	// see the new station.
    	prefsEditor.commit();
		
		updateScreenInterface.updateStation(rs.getName());
		
	}
	
	public static void setUpdateScreenInteface(UpdateScreen us)
	{
		updateScreenInterface = us;
	}
	
}
