/*
 * Collects stack traces as numbered text entries in one StringBuilder, stored under the keys
 * exceptions and exceptionsCount in the same preferences file that ClearSettingsTask wipes. The
 * constructor reloads unsent text, logException and logEntry append to it, and sendLog posts the
 * whole buffer. After the post, sendLog clears the buffer and both keys on a 200 answer, and
 * otherwise saves it.
 */
package com.alsavio.loveheart;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Buffers exception reports in memory, keeps them in shared preferences between runs and posts
 * them to Wallpapers.currentUrl.
 */
public class ExceptionLogger {
	private Context context;	
	private StringBuilder log;
	/**
	 * Holds the number of entries in log and numbers each new entry. A value of 0 marks an empty
	 * buffer that sendLog skips.
	 */
	private Integer entryCount;
	
	ExceptionLogger(Context context){
		this.context = context;
		log = new StringBuilder();
		SharedPreferences prefs= context.getSharedPreferences("Love%20heart Wallpapers", 0);
		entryCount= prefs.getInt("exceptionsCount", 0);
		log.append(prefs.getString("exceptions", ""));

		// The header of package name, version name and version code is written only when no saved
		// entries exist, so it is not repeated in front of restored text. If the package lookup
		// throws, the header stops after the version label.
		if(entryCount == 0){
			log.append("##Aplicatie: ");
			log.append(getClass().getPackage().getName());
			log.append("\n##Versiune: ");
			try {
				log.append(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);
				log.append("(" +  this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode + ")\n");
			} catch (Exception e) {
				Log.e("Snatcher", e.getMessage());
			}
		}
	}
	
	public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
	
	private void saveLog(){
		SharedPreferences sp = context.getSharedPreferences("Love%20heart Wallpapers", 0);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("exceptions", log.toString());
		ed.putInt("exceptionsCount", entryCount);
		ed.commit();
	}
	
	/**
	 * Unlike reset, this also removes both keys from preferences, so the next constructor starts
	 * over and writes a fresh header.
	 */
	private void clearLog(){
		SharedPreferences sp = context.getSharedPreferences("Love%20heart Wallpapers", 0);
		SharedPreferences.Editor ed = sp.edit();
		ed.remove("exceptions");
		ed.remove("exceptionsCount");
		ed.commit();	
		
		entryCount = 0;
	    log = new StringBuilder();
	}
	
	/**
	 * When entryCount is 0, nothing is sent. Otherwise the calling thread blocks in join until the
	 * post ends; an interrupt only cuts that wait short.
	 */
	public void sendLog(){
		if(entryCount>0){
			// Sent on its own thread, as the platform allows no network use on the UI thread; the
			// caller waits for it as before.
			Thread sender = new Thread(() -> {
				try {
					// Construct data
					String data = URLEncoder.encode("exception-text", "UTF-8") + "=" + URLEncoder.encode(log.toString(), "UTF-8");
				
					// Send data
					URL url = new URL(Wallpapers.currentUrl);
					URLConnection conn = url.openConnection();
					conn.setDoOutput(true);
					OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
					wr.write(data);
					wr.flush();
		
					// Get the response
					BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				
					// The log is cleared only when the server answers 200 OK; otherwise it is saved for
					// the next send.
					if(((HttpURLConnection)conn).getResponseCode() == HttpURLConnection.HTTP_OK){
						clearLog();
					}else{
						saveLog();
					}
					wr.close();
					rd.close();
				} catch (Exception e) {
					saveLog();
					Log.e("Snatcher", e.toString());
				}
			});
			sender.start();
			try {
				sender.join();
			} catch (InterruptedException e) {
			}
		}	
	}
	
	
	public void logException(Exception exception){
		logEntry(stackTraceToString(exception));
	}
	
	
	/**
	 * Each entry takes the count as it stands before the increment, so the first entry after a
	 * clear is #Log entry 0. Nothing is added between entries beyond the entry text itself.
	 */
	public void logEntry(String entry){
		log.append("#Log entry ");
		log.append(entryCount);
		log.append(":\n");
		log.append(entry);
		entryCount++;
	}
	
	/**
	 * Empties memory only; the copy in preferences remains until saveLog or clearLog writes those
	 * keys.
	 */
	public void reset(){
		entryCount = 0;
	    log = new StringBuilder();
	}	
	
}
