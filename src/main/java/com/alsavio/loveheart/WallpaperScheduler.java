package com.alsavio.loveheart;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WallpaperScheduler { 
	   
   /**
    * changeTime is stored as a string in seconds, e.g. "600" gives an interval of 600000 ms.
    * Non-numeric text makes Integer.valueOf throw.
    */
   public static void scheduleWallpaperChange(Context context) {
		PendingIntent intent = PendingIntent.getService(context, 0, new Intent(context, WallpaperChangeService.class), 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enableWallpaperChanger = prefs.getBoolean("wallpaperChanger", false);
		int interval = Integer.valueOf(prefs.getString("changeTime", "600"));
        long lastRun = prefs.getLong("wallpaperChangerLastRun", 0);
		long nextAlarm;
		
		
		if(enableWallpaperChanger){
			long currentTime = SystemClock.elapsedRealtime();
			// lastRun is compared with elapsedRealtime, so it must be saved on that clock and not
			// on wall time.
			if(lastRun + interval*1000 > currentTime){
				// Next change is still due from the last run.
				nextAlarm = lastRun + interval*1000;
			}else{
				// Next alarm
				nextAlarm = currentTime;
			}
			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextAlarm, interval*1000, intent);
		}else{
			// disable
			alarmManager.cancel(intent);
		}
	}
   
   /**
    * Copies in 1024-byte chunks until end of stream; a read or write error reaches the caller, and
    * neither stream is closed.
    */
   public static void copyStream(InputStream source,OutputStream target) throws IOException{
	        byte[] buf=new byte[1024];
	        int len=0;
	        while ((len=source.read(buf,0,1024))!=-1){
	            target.write(buf,0,len);
	        }
	}

   /**
    * Copies source into file and closes both; a copy that breaks off leaves no partial file
    * behind, so nothing later takes it for a whole one.
    */
   public static void copyToFile(InputStream source, File file) throws IOException{
	   OutputStream target = new FileOutputStream(file);
	   try{
		   copyStream(source, target);
	   }catch(IOException e){
		   file.delete();
		   throw e;
	   }finally{
		   target.close();
		   source.close();
	   }
   }
}
