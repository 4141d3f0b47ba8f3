/*
 * Launches the installed app whose package name is a string resource and closes itself. If that
 * launch throws, it shows a dialog instead. The dialog's confirm button opens the market URL
 * resource, or the web URL resource if that fails; cancel just finishes.
 */
package com.privolix.weather.skin78;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

public class Skin78Activity extends Activity {

	/**
	 * Set only on the failure path, so it stays null after a successful launch.
	 */
	private Dialog m_currentDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must run before any content is attached to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        PackageManager manager = getPackageManager(); 
        // Returns null when no such package is installed, and startActivity(null) then throws,
        // which reaches the catch.
        Intent intent = manager.getLaunchIntentForPackage(this.getResources().getString(R.string.moji_packagename)); 
        boolean succeed = true;
        try
        {
	        startActivity(intent);
	        // Reached only if startActivity did not throw, so the activity stays open to host the
	        // dialog.
	        this.finish();
        }
        catch(Exception e)
        {
        	succeed = false;
        }
        
        // The main weather app could not be launched: offer to download it
        if(!succeed)
        {
        	 m_currentDialog = new AlertDialog.Builder(this)
        	  .setIcon(R.drawable.icon)
        	  .setTitle(R.string.dialog_title)
        	  .setMessage(R.string.dialog_message)
        	  .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int whichButton) {
        		   // Shadows the outer flag and tracks only the market attempt.
        		   boolean succeed = true;
        		   try
        		   {
	        		   String url = Skin78Activity.this.getResources().getString(R.string.market_url); 
	        		   Intent it = new Intent(Intent.ACTION_VIEW); 
	        		   it.setData(Uri.parse(url)); 
	        		   startActivity(it); 
	        		   Skin78Activity.this.finish();
        		   }
        		   catch(Exception e)
        		   {
        			   succeed = false;
        		   }
        		   // Fall back to the web download page when the market is unavailable
        		   if(!succeed)
        		   {
        			   // Not wrapped in a try, so an exception here propagates out of onClick.
        			   String url = Skin78Activity.this.getResources().getString(R.string.moji_url); 
		        	   Intent it = new Intent(Intent.ACTION_VIEW); 
		        	   it.setData(Uri.parse(url)); 
		        	   startActivity(it); 
		        	   Skin78Activity.this.finish();
        		   }
        	   }
        	  })
        	  .setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int whichButton) {
        		Skin78Activity.this.finish();
        	   }
        	  })
        	  .create();
        	 
        	  m_currentDialog.show();
        }
    }
}
