/*
 * Shows the station chosen elsewhere, which is read from the "myPrefs" preferences under the keys
 * name, url, country, category and bitrate, and controls its playback through a RadioController.
 * Labels are refreshed from those preferences on every resume. startplay and the stop routines do
 * their controller work on new threads and replace the shared controller field. RadioController
 * reports back through the UpdateInterface methods at the end, and each of those posts its view
 * changes to the handler, so they can be called from any thread.
 */
package com.lorremex.mexicoradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorremex.radio.interfaces.UpdateInterface;
import com.lorremex.radio.model.sqlite.FavoriteDao;
import com.lorremex.radio.radioapi.RadioController;

public class NowPlayingTab extends Activity implements UpdateInterface,View.OnClickListener{
    
    Button stop,start;
     
	/**
	 * Working copy of the selected station: filled from preferences by showLabels, startStreaming
	 * and addStationToFavorites, or from the playingStation fields by startPlayingAgain, and read
	 * by startplay's worker thread.
	 */
	String url,name,country,category,bitrate;
	TextView status,stationTitle,stationCategory,stationCountry;
    RadioController controller;
    Context context;
    /**
     * Bound to the thread that creates the activity, which is the main thread, so posted runnables
     * may touch views.
     */
    Handler handler=new Handler(); 
    private SeekBar seekbar;
    int volume;
    /**
     * Static, so it is shared by every instance; it is set true in startplay's worker and false by
     * both stop routines.
     */
    private static boolean playing=false;
    private AudioManager am;
    Button addFavorites;
    
    /**
	 * The station that was last started, used by startPlayingAgain.
	 */
    private String playingStationName=null,playingStationURL=null,playingStationCountry=null,playingStationCategory=null,playingStationBitrate=null;

    
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        setContentView(R.layout.nowplaying);
        
        controller=new RadioController();
        context=this;
     
        addFavorites=(Button)findViewById(R.id.addFavorites);
        stationTitle=(TextView)findViewById(R.id.name);
        stationCategory=(TextView)findViewById(R.id.category);
        stationCountry=(TextView)findViewById(R.id.country);
        status=(TextView)findViewById(R.id.statusNow);
       
        addFavorites.setOnClickListener(this);
        
        seekbar = (SeekBar)findViewById(R.id.volumebar);
        am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekbar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The bar's range is the music stream's own scale, so progress maps to volume one to one
        // (max 15, volume 7 gives a half-full bar); it is set before the listener below is
        // attached, so this does not change the volume.
        seekbar.setProgress(volume);
        seekbar.setOnSeekBarChangeListener(VolumeChange);
        TextView lorremex = (TextView)findViewById(R.id.lorremex);
        lorremex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
			startActivity(browserIntent);
				
			}
		});
        
     
    }
    protected void onResume() {
        super.onResume();
       
        showLabels();
    }
    /**
     * Labels are updated only when a url is stored; with no selection yet, the previous texts
     * stay.
     */
    public void showLabels(){
    	

		SharedPreferences myPrefs = getSharedPreferences("myPrefs", 
				MODE_PRIVATE);
    	name = myPrefs.getString("name",null);
    	url = myPrefs.getString("url",null);
    	country = myPrefs.getString("country",null);
    	category = myPrefs.getString("category",null);
    	bitrate = myPrefs.getString("bitrate",null);
    	if(url != null){
    		populateTextFields(name, country, category);
    		
    	}
    	
    }
    /**
     * Reloads the same five preferences and refreshes the labels; no RadioController call is made
     * here.
     */
    private void startStreaming() {
    		SharedPreferences myPrefs = getSharedPreferences("myPrefs", 
    				MODE_PRIVATE);
        	name = myPrefs.getString("name",null);
        	url = myPrefs.getString("url",null);
        	country = myPrefs.getString("country",null);
        	category = myPrefs.getString("category",null);
        	bitrate = myPrefs.getString("bitrate",null);
        	if(url != null) {
        		populateTextFields(name, country, category);
        	}
    	
    }
    /**
     * With no url, only the error dialog and stop path run; otherwise the caller sees
     * "connecting..." at once while a worker thread swaps controllers and starts the stream.
     */
    private void startplay() {
		synchronized(this) {
			
			if(url == null)
				error();
			else{
				Runnable r = new Runnable(){

					@Override
					public void run() {
					  try{
	                    	// The old stream is stopped before a new controller exists, so two
	                    	// streams never play together from this activity.
	                    	if (controller!=null)
	                    	  {
	            				controller.stopStreaming();
	            				controller=null;
	            			  }
	                    	
	                    	controller=new RadioController();
	            			
	                    	}catch(Exception e)
	            			{
	            				e.printStackTrace();
	            			}
	                    	
	                    	try
	                    	{
		                    	// The station is recorded before streaming starts, so
		                    	// startPlayingAgain can retry it even if startStreaming fails.
		                    	playingStationName=name;
		                    	playingStationURL=url;
		                    	playingStationCountry=country;
		                    	playingStationCategory = category;
		                    	playingStationBitrate = bitrate;
		                    	playing=true;
		                		
		                		// postAtFrontOfQueue puts "connecting..." ahead of status texts
		                		// already queued by callbacks.
		                		handler.postAtFrontOfQueue(new Runnable() {
								
									@Override
									public void run() {
										status.setText("connecting...");
										populateTextFields(name, country, category);
										getResources().getDrawable(R.drawable.play);
									}
								});
		                		
		                    	// The context and the callback target must be set before
		                    	// startStreaming, or progress reports would not reach this
		                    	// activity.
		                    	controller.setContext(context);
		            			controller.setUpdateInterface(NowPlayingTab.this);
		            			controller.startStreaming(url);
		            			playing=true;		            			
	            				
	                    	}	 catch(Exception e)
	            			{
	            				// Any failure while starting goes to error(), which shows the
	            				// dialog and runs stopStreaming.
	            				e.printStackTrace();
	            				error();
	            			} 
	            			
					}
					
				};
				new Thread(r).start();
				status.setText("connecting...");
				populateTextFields(name, country, category);
				getResources().getDrawable(R.drawable.play);
				
			}
			}        
		
	}
/**
 * Fires for programmatic and user changes alike; it sets the music stream to the bar's position
 * and shows the system volume UI.
 */
private SeekBar.OnSeekBarChangeListener VolumeChange = new SeekBar.OnSeekBarChangeListener() 
{
    
      public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        int index = seekbar.getProgress();
      
         am.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI);
      }
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
};
    /**
     * "stopped" is posted to the front of the queue, so the label can change before the worker
     * thread has actually stopped the controller.
     */
    private void stopStreaming()
	{
		synchronized (this) {
			handler.postAtFrontOfQueue(new Runnable() {
				
				@Override
				public void run() {
					status.setText("stopped");					
				}
			});
			
			Runnable r=new Runnable()
			{

				@Override
				public void run() {
				
					if (controller!=null)
					{
						controller.stopStreaming();
						controller=null;
					}
					controller=null;
					playing=false;
					
				}
				
			};
			new Thread(r).start();
		}		
	}	
	/**
	 * Runs when a status text contains "invalid"; it writes its message straight to the view
	 * rather than through setText, so it does not trigger itself again.
	 */
	private void stopInvalidStreaming()
	{
		Runnable r=new Runnable()
		{

			@Override
			public void run() {
			
				if (controller!=null)
				controller.stopStreaming();
				controller=null;
				playing=false;
				
				handler.postAtFrontOfQueue(new Runnable() {
					
					@Override
					public void run() {
						status.setText("Invalid stream to play");
						getResources().getDrawable(R.drawable.stop);
						
					}
				});
				
			}
			
		};
		new Thread(r).start();
	}
	
	/**
	 * Restarts the station that was last started.
	 */
	public void startPlayingAgain()
	{	
		 
		// startplay reads the working fields, so the saved station is copied into them first; with
		// nothing started yet, the error dialog is shown instead.
		if(playingStationURL!=null)
	    {
			this.url=playingStationURL;		
			this.name=playingStationName;
			this.country=playingStationCountry;
			this.category=playingStationCategory;
			this.bitrate = playingStationBitrate;
			
		    startplay();
	    }	
		else
		{
		   error();
		}
	}
	
	/**
	 * When name is null, nothing is updated, including category and country. A trimmed
	 * 35-character name shows its first 30 characters plus "...", 33 in all.
	 */
	private void populateTextFields(String name, String country, String category)
	{
		if(name!=null)
		{
			String station=name.trim();

			if(station.length()>30)
			{
				String smallStation = station.substring(0,30);
				station = smallStation + "...";
			}
			stationTitle.setText(station);
			stationCategory.setText(category);
			stationCountry.setText(country);
			
		}
		
	}
	/**
	 * Buttons are matched by identity. The stop branch halts a service named by explicit class and
	 * records Status "Stopped"; start records "PlayAgain" and reloads the labels.
	 */
	public void onClick(View v)
	{
		if(v==stop)
		{
			try{
				synchronized(this){
	        Intent in = new Intent();
	        in.setClassName("com.lorremex.worldradio", "com.lorremex.worldradio.MyRadioService");
	        stopService(in);
	        SharedPreferences myPrefs = getSharedPreferences("myPrefs", 
					MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("Status", "Stopped");
			// commit writes synchronously, so a later read of Status sees the new value.
			prefsEditor.commit();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(v==start){
			try{
				synchronized(this){
					SharedPreferences myPrefs = getSharedPreferences("myPrefs", 
							MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putString("Status", "PlayAgain");
					prefsEditor.commit();
					startStreaming();
		        
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		if(v==addFavorites)
		{
			addStationToFavorites();

		}
	}
	
	/**
	 * Adds the station stored in the preferences to favorites.
	 */
	public void addStationToFavorites()
	{
		
		try{
			// The DAO is opened before the preferences are read and is closed after the insert
			// attempt.
			FavoriteDao faveDao=new FavoriteDao(this);
			faveDao.open();
			SharedPreferences myPrefs = getSharedPreferences("myPrefs", 
					MODE_PRIVATE);
	    	name = myPrefs.getString("name",null);
	    	url = myPrefs.getString("url",null);
	    	country = myPrefs.getString("country",null);
	    	category = myPrefs.getString("category",null);
	    	bitrate = myPrefs.getString("bitrate",null);
	    	if(url != null) {
				long i=faveDao.insertStation(name,url,country, category,bitrate);
				
				// Any row id of zero or more counts as added; -1 is shown as "Already in
				// Favorites".
				if(i>-1)
					Toast.makeText(this,"Added to Favorites.", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this,"Already in Favorites", Toast.LENGTH_SHORT).show();
	    	}
			faveDao.close();
		
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		
	}
	public void currentDownloadCount(final int downloadedFileCount, final int totalKBRead) {
		handler.post(new Runnable() {			
			@Override
			public void run() {				
				// Only the first downloaded file shows "buffering..."; later counts leave the
				// status unchanged.
				if(downloadedFileCount == 1){
					 status.setText("buffering...");
				}
			}
		});
	}
	@Override
	public void setText(final String txt) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				status.setText(txt);
				// The match is case-sensitive, so only a lowercase "invalid" in the message stops
				// the stream.
				if(txt.indexOf("invalid")>-1)
				  stopInvalidStreaming();
			}
		});
	}
	@Override
	public void currentlyPlaying(final int fileNumber) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				status.setText("playing");
			}
		});		
	}
	@Override
	public void errorForURL(final String curURL) {
		// The URL is not used; every URL error goes through the same dialog and stop path.
		error();			
	}

	
	@Override
	public void error() {
		// The dialog is posted to the main thread, while stopStreaming below runs right away on
		// the calling thread; the OK button only dismisses it.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(NowPlayingTab.this).create();
				  alertDialog.setMessage("Either station is not streaming or invalid stream,Please try another station...");
				  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						} });

				
				  alertDialog.setIcon(R.drawable.icon);
				  alertDialog.show();
			}
		});
		
		stopStreaming();
	}
}
