/*
 * Runs an Android wallpaper browser that downloads XML index files from a mirror base URL, parses
 * them into categories and image URLs, and caches every download on disk under a hash of its URL.
 * A ViewFlipper holds the screens: child 0 shows categories, child 1 the side list inside
 * category_container, child 2 thumbnails and child 3 one large image. onCreate sets up the storage
 * folders, the chosen size folder, the category views and the listeners, in that order. Those
 * results sit in fields, many of them static, which the listener, task and adapter objects receive
 * through this activity. retryState and the displayed child decide which menu items show. onPause
 * releases bitmaps and saves preferences, and onResume reloads only the current screen.
 */
package com.alsavio.loveheart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.millennialmedia.android.MMAdView;
import com.alsavio.loveheart.crop.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Most fields are package-private and several are static, so their values last beyond one instance
 * until the process ends; onDestroy ends it with System.exit.
 */
public class Wallpapers extends Activity {

	// Media variables
	String[] imageUrls, thumbUrls, categoryIds; String[] tagNames;
	/**
	 * Both are set by the init methods during onCreate; they are static so static helpers such as
	 * deleteBatch can reach the cache.
	 */
	static   File myWallpapersFolder, cacheFolder; 
	public static String baseFolder;
	/**
	 * appName must be set before the folder initializers run because every path under baseFolder
	 * includes it. sizeFolder comes from computeSizeFolder, and gridFolder and listFolder come
	 * from setColumnWidths; each ends in a slash so it can sit between a base URL and a file name.
	 */
	static   String appName, sizeFolder, gridFolder, listFolder;
	/**
	 * imageIndex points into imageUrls and wraps in changeImage; imageCounter is restored from and
	 * saved to preferences under the key contorImagini.
	 */
	int      imageCounter, imageIndex, categoryIndex;
	/**
	 * Takes 0, 1 or 2; onPrepareOptionsMenu maps each value to a set of visible menu items, and 2
	 * also shows the retry button.
	 */
	int      retryState;
	/**
	 * The large image on screen; the code that releases it puts a stub drawable on bigImage first,
	 * so the view does not draw a recycled bitmap.
	 */
	Bitmap   currentBitmap;
	/**
	 * Set by saveImage, read by onPause to request a media scan, reset by onResume.
	 */
	boolean  saved;
	
	// Views & adapters used
	ViewFlipper flipper;	EditText searchBox; SearchTextWatcher searchWatcher;
	GridView mainGrid, categoryGrid, sideGrid;
	ListView sideList, categoryList;
	ImageView bigImage;
	ProgressDialog loadingDialog, progressDialog;
	ImageLoader imageLoader;
	FavoritesStore favoritesStore;
	/**
	 * Static, so its contents survive across instances; onCreate replaces it with an empty list,
	 * then with the stored names, and keeps the empty list if the store throws SQLiteException.
	 */
	static ArrayList favorites;
	MMAdView adView = null;
	
	// Screen variables
	static boolean paused = false;
	/**
	 * Base URL that index.php requests and image paths are appended to; onPause stores it as
	 * oldURL unless it is null or equals none.
	 */
	static String currentUrl;
	String   oldUrl;
	/**
	 * Static and true at start; computeSizeFolder can only clear it, and setGridMode changes it.
	 * It decides whether the category views are GridViews or ListViews.
	 */
	static boolean gridMode = true;
	/**
	 * loadCategoryImages compares this against the today's wallpapers name, and openCategory sets
	 * it to the favorites name.
	 */
	String   categoryName = "Love";
	String   categoryTitle;
	Category[] categories;
	
	public static ExceptionLogger logger;
	
	
////////////////////
// Image manager
////////////////////	
	public static int visibleItemCount = 0;
	
	/**
	 * Reads only the bounds first, then doubles the sample size while both halved dimensions still
	 * reach the screen size. For a 1920x1080 file on a 480x800 screen, 1920>=480 and 1080>=800
	 * gives 960x540 with scale 2, then 540<800 stops the loop, so the bitmap decodes at about
	 * 960x540. Returns null when the file is missing or decoding throws, which loadBitmap treats
	 * as a cache miss.
	 */
	private Bitmap decodeScaled(File imgFile){
		try{
		if( imgFile.exists()){
			BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(imgFile.getPath(),o);

		    //The new size we want to scale to
		    final int REQUIRED_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		    final int REQUIRED_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();

		    //Find the correct scale value. It should be the power of 2.
		    int width_tmp=o.outWidth, height_tmp=o.outHeight;
		    int scale=1;
		    while(width_tmp>=REQUIRED_WIDTH && height_tmp>=REQUIRED_HEIGHT){
		        width_tmp/=2;
		        height_tmp/=2;
		        scale*=2;
		    }

		    //Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize=scale;
		    return BitmapFactory.decodeFile(imgFile.getPath(), o2);		    
		}
		else return null;
		}
		catch(Exception e){
			logger.logException(e); return null;
		}
	}//decodes a downsampled image, if the image is bigger than the screen.
	
	static File favoritesFolder;
	/**
	 * The folder is chosen once and kept in preferences, so later runs reuse it even if the
	 * external storage state changes. When storage is not mounted, baseFolder stays null, no
	 * folder is stored and the next run checks again; the init methods then use internal app
	 * folders. appName must already be set.
	 */
	static void loadBaseFolder(Context c){
		SharedPreferences prefs = c.getSharedPreferences("Love%20heart Wallpapers",0); 
		baseFolder = prefs.getString("baseFolder", null);
		if (baseFolder == null){
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				baseFolder = Environment.getExternalStorageDirectory().getPath() + "/" + appName + "/";
			SharedPreferences.Editor spe = prefs.edit();
			if (spe != null){
				spe.putString("baseFolder", baseFolder);
				spe.commit();
			}
		}
	}
	
	/**
	 * Copies the cached download rather than fetching again, so the image must already have been
	 * fetched through loadBitmap or openStream; the copy gets the hashed name plus .jpg. A
	 * successful copy sets saved, and the toast appears only for the My wallpapers folder, so
	 * copies to other folders stay silent.
	 */
	void saveImage(File toFolder, String imageUrl){
		String fileName = fileNameFor(imageUrl);
		File inFile = new File(cacheFolder, fileName); 
		if(inFile.exists()){		
			try{
				File outFile = new File(toFolder, fileName + ".jpg");
				FileInputStream fis = new FileInputStream(inFile); 
				WallpaperScheduler.copyToFile(fis, outFile);
				saved    = true;
				if(toFolder.equals(myWallpapersFolder)) Toast.makeText(getBaseContext(), "Saved wallpaper to " + toFolder.getPath() , Toast.LENGTH_LONG).show();			
			} 
			catch (Exception e ){	logger.logException(e);}
		}
		else Toast.makeText(getBaseContext(), "No image. Please retry.", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * An older cache path under baseFolder is renamed into the new one when it exists; with no
	 * baseFolder the app's internal cache dir is used. mkdirs runs in both cases so later writes
	 * find the folder.
	 */
	static void initCacheFolder(Context c){
		if(baseFolder!=null){
			File old = new File(baseFolder + "/Wallpapers/cache/");
			cacheFolder = new File(baseFolder + "/" +  appName + "/cache/");
			if(old.exists()) old.renameTo(cacheFolder);
		}
		else cacheFolder = c.getCacheDir();
		if(!cacheFolder.exists()) cacheFolder.mkdirs();
	}
	
	/**
	 * Same pattern as the cache: with appName X the path is baseFolder/X/My X/, an older My
	 * Wallpapers folder is moved there, and without baseFolder the internal files dir is used.
	 */
	static void initMyWallpapersFolder(Context c){
		if(baseFolder!=null){
			File old = new File(baseFolder + "/Wallpapers/My Wallpapers/");
			myWallpapersFolder = new File(baseFolder + "/" + appName + "/My " + appName + "/");
			if(old.exists()) old.renameTo(myWallpapersFolder);
		}
		else myWallpapersFolder = c.getFilesDir();
		if(!myWallpapersFolder.exists()) myWallpapersFolder.mkdirs();
	
	}
	/**
	 * Like the other folders but with no migration step; without baseFolder it shares the internal
	 * files dir with myWallpapersFolder.
	 */
	static void initFavoritesFolder(Context c){
		if(baseFolder!=null)
			favoritesFolder = new File(baseFolder + "/" + appName + "/" + "Favorite " + appName + "/");
		else favoritesFolder = c.getFilesDir();
		if(!favoritesFolder.exists()) favoritesFolder.mkdirs();
	}
	
		
	public static String fileNameFor(String url){
		return Integer.toString(url.substring(url.indexOf('/')).hashCode());
	}
	
	
////////////////////
//Category loaders
////////////////////	
	
	final CategoryAdapter loadSuperCategories(String baseUrl) {
		// Collects the distinct tags of all categories, sorts them, sums the counts of the
		// categories whose hasTag accepts each tag, and pairs each decoded tag with a thumbnail
		// URL under listFolder/supercategorii/. Returns null unless at least ten categories came
		// back; loadCategoryEntries always appends one placeholder, so that takes nine parsed
		// entries.
		categories = loadCategoryEntries(baseUrl+"index.php");
		if (categories!=null && categories.length >= 10){//do we have categories?
			ArrayList tempTags = new ArrayList();
			for(int i=0; i<categories.length; i++)//populate tags list
				for(String tag : categories[i].tags)
					if(!tempTags.contains(tag)) tempTags.add(tag);
			tagNames = new String[tempTags.size()];
			Collections.sort(tempTags);//prepare tag list
			tempTags.toArray(tagNames);		
			// Example: category A with tags x,y and count 5 plus category B with tag y and count 3
			// give tags [x, y] with totals 5 and 8, shown as "x (5)" and "y (8)".
			int superCategoryCounts[] = new int[tagNames.length];
			for(int i=0; i<tagNames.length; i++){//populate counters
				superCategoryCounts[i] = 0;
				for(Category cat: categories)
					if(cat.hasTag(tagNames[i])) superCategoryCounts[i] += cat.count;
			}
			String[] urls = new String[tagNames.length];
			String[] names = new String[tagNames.length];
			
			StringBuilder sb = new StringBuilder(1000);
			for(int i=0; i<tagNames.length; i++){
				sb.setLength(0);
				// The display name is URL-decoded, while the thumbnail URL keeps the raw tag text.
				names[i] = URLDecoder.decode(tagNames[i]) + " (" + Integer.toString(superCategoryCounts[i])+ ")";
				urls[i] = sb.append(baseUrl).append(listFolder).append("supercategorii/").append(tagNames[i]).append(".jpg").toString();
			}
			return new CategoryAdapter(this, urls, names, imageLoader );
		}//categories!=null && categories.length >= 10
		else return null;
	}
	
////////////////////
//Image loaders
////////////////////
	boolean imageLoaded;
	/**
	 * Tries the cache first, then the network, then a stub drawable. imageLoaded ends false only
	 * when the stub is returned, so callers can tell a real picture from the placeholder. A
	 * download is written to the cache file before decoding, so the next call for the same URL
	 * skips the network. IOExceptions are dropped silently; other exceptions are logged together
	 * with the URL.
	 */
	final Bitmap loadBitmap(String imageUrl) {
		String fileName = fileNameFor(imageUrl);
		File cachedImage = new File(cacheFolder, fileName);	
		imageLoaded = true;

		Bitmap bitmap = decodeScaled( cachedImage);
		
		if(bitmap == null){
			try {
				InputStream is = new URL(imageUrl).openStream();
				if (is != null) {
					WallpaperScheduler.copyToFile(is, cachedImage);
					bitmap = decodeScaled( cachedImage);
				}
			} 
			catch (IOException e) {
			}
			catch (Exception e){
				logger.logEntry("Pentru url:" + imageUrl);
				logger.logException(e);
			}
			if (bitmap == null){//show stub image
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stubz);
				imageLoaded = false;					
			}
		}

		return bitmap;
	}
	
	/**
	 * Unlike loadBitmap, this always tries a fresh download into the cache file, then opens
	 * whatever cache file exists in finally. A failed download still yields a copy saved earlier,
	 * and null comes back only when no copy exists. The caller owns the stream and must close it.
	 */
	private InputStream openStream(String imageUrl) {
		String fileName = fileNameFor(imageUrl);
		File cachedImage = new File(cacheFolder, fileName); 
		InputStream is = null;
		try {
			InputStream fromNet = (new URL(imageUrl)).openStream();
			if (fromNet != null) {
				WallpaperScheduler.copyToFile(fromNet, cachedImage);
			}
		} 
		catch (IOException e) {
		}
		catch (Exception e) {
			logger.logException(e);
		} 
		finally {
			if (cachedImage.exists()){
				try {
					is = new FileInputStream(cachedImage);
				} catch (Exception e) {
					logger.logException(e);
				}
			}
		}
		return is;
	}
	
	/**
	 * Deletes at most ten files per call, taken from the start of the listing. If the folder
	 * cannot be listed, listFiles returns null, the loop throws, and the exception is logged
	 * instead of passed on.
	 */
	static void deleteBatch(){
		try{
			int counter = 0;
			for(File currentFile : cacheFolder.listFiles()){
				currentFile.delete();
				counter++;
				if (counter >= 10) break;
			}
		}
		catch(Exception e){logger.logException(e);}
	}
	
	
////////////////////
//Screen size computation
////////////////////	
	private void setColumnWidths(){
		// Uses the shorter side so orientation does not change the choice. Example: 480x800 gives
		// w=480 and the middle branch, with thumbnails from small2/, category images from small3/
		// in grid mode (small/ in list mode), 190 px category columns and 140 px thumbnail
		// columns. In grid mode sideGrid and categoryGrid must already exist, which
		// setupCategoryViews ensures by inflating them before calling here.
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth(); int h = display.getHeight();
		if(w>h) w = h;
		String[] folders = {"small/", "small2/", "small3/", "small4/"};
		
		if(w<300){
			gridFolder = folders[0];
			listFolder = folders[0];
			if(gridMode){
				listFolder = folders[1];
				sideGrid.setColumnWidth(100);
				categoryGrid.setColumnWidth(100);			
			}	
			// Three thumbnails per row on narrow screens: a width of 240 gives 70 px columns.
			mainGrid.setColumnWidth(w/3 - 10);
		}
		else if(w<550){
			gridFolder = folders[1];
			listFolder = folders[0];
			if(gridMode){
				listFolder = folders[2];
				sideGrid.setColumnWidth(190);
				categoryGrid.setColumnWidth(190);
			}
			mainGrid.setColumnWidth(140);
		}
		else{
			gridFolder = folders[2];
			listFolder = folders[0];
			if(gridMode){
				listFolder = folders[3];
				sideGrid.setColumnWidth(240);
				categoryGrid.setColumnWidth(240);
			}
			mainGrid.setColumnWidth(190);
		}
	}

	
	/**
	 * No active network counts as offline; otherwise the active network's connected state is
	 * returned.
	 */
	final boolean isOnline() { // check if user is connected to the internet
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo() == null ? false : manager.getActiveNetworkInfo()
				.isConnected(); 
	}
	
	/**
	 * Replaces the category views in place: the main one is flipper child 0 and the side one is
	 * child 1 of category_container. More than three flipper children means an earlier call
	 * already inserted views, so those are removed first. Afterwards only the grid pair or only
	 * the list pair is non-null, which the null checks elsewhere rely on. The method ends on child
	 * 0, so callers that want another screen switch after it, as onCreate and setGridMode do.
	 */
	void setupCategoryViews(){
		LinearLayout cat = (LinearLayout)findViewById(R.id.category_container);
		if(flipper.getChildCount() > 3){
			flipper.removeViewAt(0);
			cat.removeViewAt(1);
		}
		
		if(gridMode){
			categoryGrid = (GridView)getLayoutInflater().inflate(R.layout.grid_category, null);
			sideGrid = (GridView)getLayoutInflater().inflate(R.layout.grid_category, null);
			categoryList = null; sideList = null;
		}
		else{
			categoryList = (ListView)getLayoutInflater().inflate(R.layout.list_category, null);
			sideList = (ListView)getLayoutInflater().inflate(R.layout.list_category, null);
			categoryGrid = null; sideGrid = null;
		}
		setColumnWidths();
		cat.addView(gridMode?sideGrid:sideList,1);
		flipper.addView(gridMode?categoryGrid:categoryList,0);
		flipper.setDisplayedChild(0);
	}
	
	
	/**
	 * Moves by step and wraps by setting the far end rather than taking a remainder: with five
	 * images, index 4 plus 1 becomes 0 and index 0 minus 1 becomes 4. Requests made while loading
	 * is true are dropped, not queued.
	 */
	void changeImage(int step){ 
		if(imageUrls.length == 0)
			Toast.makeText(this, "No more images. Go to categories!", Toast.LENGTH_LONG).show();
		else{		

			if(!loading){ // image changer
				imageIndex += step;
				if(imageIndex > imageUrls.length-1) imageIndex = 0;
				if(imageIndex < 0 ) imageIndex = imageUrls.length - 1;	
				new ImageLoadTask(this).execute(imageUrls[imageIndex]);
				
			}
		}
	}
	
	/**
	 * The cast follows gridMode, so lv must be the grid in grid mode and the list otherwise, or a
	 * ClassCastException follows.
	 */
	void setCategoryAdapter(AbsListView lv, CategoryAdapter ca){
		if(gridMode) ((GridView)lv).setAdapter(ca);
		else ((ListView)lv).setAdapter(ca);		
	}
	
	
	
	int topBarHeight, topBarOffset;//topBarOffset is minus topBarHeight, or 0.
	/**
	 * 47 dp is converted to pixels with rounding: density 1.5 gives 70.5 + 0.5, truncated to 71.
	 * Showing acts only when the bar is not visible yet, and hiding acts while searchBox is not
	 * GONE. Each change sets topBarOffset and reposts topBarRunnable after 10 ms, first removing
	 * any pending post so only one runs; the keyboard is hidden in both branches.
	 */
	void setTopBarVisible(boolean visible){
		LinearLayout topBar = ((LinearLayout) findViewById(R.id.topBar));
		topBarHeight = (int) ((47 * getResources().getDisplayMetrics().density) + 0.5f);
		if(visible && topBar.getVisibility() != View.VISIBLE){
			topBar.setVisibility(View.VISIBLE);
			topBar.startAnimation(fadeIn);
			topBarOffset = - topBarHeight; // show the bar
			handler.removeCallbacks(topBarRunnable);
			handler.postDelayed(topBarRunnable, 10);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		}
		else if(!visible && searchBox.getVisibility() != View.GONE){
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			topBar.setVisibility(View.GONE);
			topBarOffset = 0;
			handler.removeCallbacks(topBarRunnable);
			handler.postDelayed(topBarRunnable, 10);
		}
	}
	
	/**
	 * Slides in from the right when coming from child 0 or 1, and fades in while sliding out to
	 * the right when coming back from child 3, then shows child 2. It hides the category views;
	 * showCategories and the back key make them visible again.
	 */
	void showThumbnails(String[] urls){
		ImageGridAdapter iga = new ImageGridAdapter(this, urls, imageLoader); 
		mainGrid.setAdapter(iga);

		if(flipper.getDisplayedChild() < 2){//moving forwards in flipper	
			flipper.setInAnimation(fromRightIn);
			flipper.setOutAnimation(fadeOut);				
		}
		else{//moving backwards in flipper
			flipper.setInAnimation(fadeIn);
			flipper.setOutAnimation(toRightOut);
		}

		if(flipper.getDisplayedChild()!=2) flipper.setDisplayedChild(2);
		if(sideGrid!=null) sideGrid.setVisibility(View.GONE);
		if(sideList!=null) sideList.setVisibility(View.GONE);
		if(categoryGrid!=null) categoryGrid.setVisibility(View.GONE);
		if(categoryList!=null) categoryList.setVisibility(View.GONE);
	}
	
		
	/**
	 * Gives CropImage the cached file of the current image as its data, plus the URL with the size
	 * folder removed: with sizeFolder 480x800/, ".../android/480x800/a.jpg" becomes
	 * ".../android/a.jpg". The crop is fixed at 480 by 800, and the method returns true in every
	 * case.
	 */
	boolean cropImage(Bitmap bi){
		Intent intent = new Intent(getApplicationContext(), CropImage.class);//start the crop activity on the cached image.
		Bundle b = new Bundle();	
		b.putString("original", imageUrls[imageIndex].replace("android/" + sizeFolder, "android/"));
		b.putString("cacheDir", cacheFolder.getAbsolutePath());	
		b.putInt("aspectX", 480); b.putInt("aspectY", 800);
		b.putInt("outputX", 480); b.putInt("outputY", 800);
		b.putBoolean("scale", true);
		b.putBoolean("scaleUpIfNeeded", true);
		intent.putExtras(b);
		
		String fileName = fileNameFor(imageUrls[imageIndex]);
		intent.setData(Uri.fromFile(new File(cacheFolder, fileName)));
		startActivity(intent);
		
		return true;
	}

////////////////////
//Platform loaders
////////////////////	

	boolean favoritesMode;

	
// Image loader
	String[] loadCategoryImages (String categoryIndex) {
		// The parameter hides the field of the same name. For the today's wallpapers category it
		// becomes "today-" plus the number of ids minus the field, so seven ids and a field value
		// of 2 request today-5. Each returned src becomes a thumbnail URL under gridFolder and,
		// overwriting imageUrls in place, a full URL under sizeFolder; the thumbnails are
		// returned.
		if(categoryName.equals("1.Today's%20wallpapers")) categoryIndex = "today-" + (categoryIds.length-this.categoryIndex);
		imageUrls = loadImageUrls(currentUrl +"index.php?cat=" + categoryIndex);
		thumbUrls = new String[imageUrls.length];
		StringBuilder sb = new StringBuilder(1000);
		for(int i=0; i<imageUrls.length;i++){
			sb.setLength(0);
			thumbUrls[i] = sb.append(currentUrl).append(gridFolder).append(imageUrls[i]).toString();
			
			sb.setLength(0);
			imageUrls[i] = sb.append(currentUrl).append(sizeFolder).append(imageUrls[i]).toString();
		}
		return thumbUrls;
	}
	
	void setupListeners(){
		((Button) findViewById(R.id.set_button)).setOnClickListener(new SetWallpaperClickListener(this));
		((Button) findViewById(R.id.next_image)).setOnClickListener(new NextPageClickListener(this));
		((Button) findViewById(R.id.prev_image)).setOnClickListener(new PreviousPageClickListener(this));
		((Button) findViewById(R.id.main_to_category_button)).setOnClickListener(new WallpapersActionClickListener(this));
		((Button) findViewById(R.id.internet_retry_btn)).setOnClickListener(new ConnectionRetryClickListener(this));
		((Button) findViewById(R.id.save_button)).setOnClickListener(new SaveImageClickListener(this));
		((ImageView) findViewById(R.id.share_this_image)).setOnClickListener(new ShareClickListener(this));
		((CheckBox) findViewById(R.id.image_is_favorite)).setOnClickListener(new FavoriteClickListener(this));
		bigImageRetryButton = (Button) findViewById(R.id.big_image_retry);
		bigImageRetryButton.setOnClickListener(new ImageRetryClickListener(this));
		ImageButton b = (ImageButton)findViewById(R.id.grid_list_switch);
		b.setImageResource(gridMode?R.drawable.ic_menu_database:R.drawable.ic_menu_largetiles);
		b.setOnClickListener(new ToggleClickListener(this));
	}
	
	/**
	 * Only 2 counts as a failure here: it shows the retry button and hides the top bar. Any other
	 * value runs onNetworkOk and hides the button.
	 */
	void setRetryState(int state){
		retryState = state;
		Button b = (Button)findViewById(R.id.internet_retry_btn);
		if(retryState == 2){
			b.setVisibility(View.VISIBLE);
			setTopBarVisible(false);
		}
		else{ 
			onNetworkOk();
			b.setVisibility(View.GONE);
		}
	}
	
	Button bigImageRetryButton;

	PreloadImagesTask preloadTask; 
	static final int preloadCount = 10;//thumbnails fetched ahead by each preload
	
	/**
	 * The title shows the decoded id. Favorites are shown from local data without a request; every
	 * other id goes to LoadCategoryTask.
	 */
	void openCategory(String categoryId){
		((TextView)findViewById(R.id.main_category_title)).setText(URLDecoder.decode(categoryId));

		if(categoryId.equals("5.Favorites")){
			categoryName = "5.Favorites";
			favoritesMode = true;
			refreshFavorites(true );
			setTopBarVisible(false);
		}
		else
			new LoadCategoryTask(this).execute(categoryId);
	}
	
	/**
	 * Acts only on a real change. Rebuilt category views start with no listeners or adapters, so
	 * listeners are attached again and categories reloaded without forcing. setupCategoryViews
	 * jumps to child 0, so the child shown before is restored afterwards.
	 */
	void setGridMode(boolean gridMode){
		if(Wallpapers.gridMode != gridMode){
			Wallpapers.gridMode = gridMode;
			int child = flipper.getDisplayedChild();
			setupCategoryViews();
			attachListeners();
			loadCategories(false);
			flipper.setDisplayedChild(child);
			((ImageButton)findViewById(R.id.grid_list_switch)).setImageResource(Wallpapers.gridMode?R.drawable.ic_menu_database:R.drawable.ic_menu_largetiles);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);	
		}
	}
	
	/**
	 * Must run after setupCategoryViews, since it attaches to whichever grid or list views exist
	 * at the time; mainGrid and searchBox come from the layout and get new listeners on each call.
	 */
	void attachListeners(){
		TopBarScrollListener scrollListener = new TopBarScrollListener(this);
		if(categoryGrid!=null) categoryGrid.setOnScrollListener(scrollListener);
		if(categoryList!=null) categoryList.setOnScrollListener(scrollListener);
		
		if(sideGrid!=null) sideGrid.setOnTouchListener(new TouchDismissListener(this));
		if(sideList!=null) sideList.setOnTouchListener(new TouchDismissOverlayListener(this));

		searchBox.setOnEditorActionListener(new EditorActionDismissListener(this));
		searchBox.setOnFocusChangeListener(new ClearOnFocusListener(this));
		// The search box outlives a grid/list switch, so its old watcher goes first.
		searchBox.removeTextChangedListener(searchWatcher);
		searchWatcher = new SearchTextWatcher(this);
		searchBox.addTextChangedListener(searchWatcher);
		
		TagClickListener category_list_listener = new TagClickListener(this);
		if(categoryGrid!=null) categoryGrid.setOnItemClickListener(category_list_listener);
		if(categoryList!=null) categoryList.setOnItemClickListener(category_list_listener);
		
		WallpaperItemClickListener wall_click_listener = new WallpaperItemClickListener(this);
		if(sideGrid!=null) sideGrid.setOnItemClickListener(wall_click_listener);
		if(sideList!=null) sideList.setOnItemClickListener(wall_click_listener);		
		
		mainGrid.setOnItemClickListener(new GridItemClickListener(this));
		mainGrid.setOnScrollListener(new PageScrollListener(this));		
	}
	
	/**
	 * In favorites mode the list is reloaded by a task, which receives the print flag; otherwise
	 * the screen is shown only when print is true, from the list already held.
	 */
	void refreshFavorites(boolean print){
		if(favoritesMode) new LoadFavoritesTask(this).execute(print);
		else if(print) showFavorites();
	}
	
	/**
	 * Makes up to five attempts and stops at the first one that yields any entry; a null stream
	 * still uses up an attempt because the counter rises before the check. Each attempt collects
	 * the src attribute of every url element, and a url element without src adds null. After five
	 * empty attempts an empty array comes back, which changeImage reports as no more images.
	 */
	String[] loadImageUrls(String sitemap) {
		ArrayList<String> list = new ArrayList<String>();
		int controller = 0;
		
		while(list.isEmpty()){	
			if(controller == 5 ) break;
			controller ++;
			
			try  {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware( true );
				XmlPullParser xpp = factory.newPullParser();
	
				// Each attempt downloads the index again through openStream, falling back to the
				// cached copy.
				InputStream is = openStream(sitemap);
				if(is == null) continue; 
				xpp.setInput( new InputStreamReader(is) );
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					 if(eventType == XmlPullParser.START_TAG) {
						 if(xpp.getName().equals("url")){
							 list.add(xpp.getAttributeValue(null,"src"));
						 }
					 }
				    eventType = xpp.next();
				} 
				is.close();
			} 
			catch (IOException e) {
			} 
			catch (XmlPullParserException e) {			
			}
			catch (Exception e) {
				logger.logException(e);
			}

		}
		String[] urls = new String[list.size()];
		list.toArray(urls);
		return urls;
	}
	
	

////////////////////
//Graphics
////////////////////
	Animation fadeOut, fadeIn, fromRightIn, toRightOut, noAnimation;
	
	/**
	 * Must run before any screen change that uses these animations; showThumbnails, showCategories
	 * and setTopBarVisible(true) read them.
	 */
	void loadAnimations(){
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fromRightIn = AnimationUtils.loadAnimation(this, R.anim.from_right_in);
		toRightOut = AnimationUtils.loadAnimation(this, R.anim.to_right_out);
		noAnimation = AnimationUtils.loadAnimation(this, R.anim.none);
	}

////////////////////
//Category Loader
//////////////////// 
	void loadCategories(boolean forceReload) {
		// The flag is boxed into a Boolean array for the task's execute.
		new CategoryLoadTask(this).execute(new Boolean[]{Boolean.valueOf(forceReload)});		
	}
	
	/**
	 * Retries like loadImageUrls, keeping only url elements that have src, tags and count; tags
	 * are split on commas. A non-numeric count throws NumberFormatException, which the general
	 * handler logs; entries added earlier in that attempt are kept, which ends the retries. A
	 * placeholder named Loading..., tagged 5.Favorites with count 0, is always added last, so the
	 * result is never empty.
	 */
	Category[] loadCategoryEntries(String sitemap) {
		ArrayList<Category> categories = new ArrayList<Category>();
		
		int controller = 0;
		while(categories.isEmpty()){	
			if(controller == 5 ) break;
			controller ++;
			
			try  
			{		
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware( true );
				XmlPullParser xpp = factory.newPullParser();
				InputStream is = openStream(sitemap);
				if(is == null) continue; 
				xpp.setInput( new InputStreamReader(is) );
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					 if(eventType == XmlPullParser.START_TAG) {
						 if(xpp.getName().equals("url")){
							 String fileName = xpp.getAttributeValue(null, "src");
							 String tagNames = xpp.getAttributeValue(null, "tags");
							 String count = xpp.getAttributeValue(null, "count");
							 if (fileName != null && tagNames != null && count != null)
								 categories.add(new Category(this, fileName, tagNames.split(","), Integer.valueOf(count).intValue()));
						 }
					}
				    eventType = xpp.next(); 
				} 
				is.close();
			} 
			catch (IOException e) {
			} 
			catch (XmlPullParserException e) {			
			}
			catch (Exception e) {
				logger.logException(e);
			}

		}
		categories.add(new Category(this, "Loading...", new String[]{"5.Favorites"}, 0));
		Category[] catArray = new Category[categories.size()];
		categories.toArray(catArray);
		return catArray;
	}
	
	
////////////////////
//Screen size computation logic
////////////////////
	void computeSizeFolder(){
		// Both start at zero, so the display block always runs. The target height is twice the
		// shorter side and the target width the longer side, and the walk stops at the first size
		// with widths >= target height and heights >= target width. A 480x800 display gives
		// targets 960 and 800, stopping at index 5 and 480x800/. Any index below 7 switches to
		// list mode.
		try{
			int screenWidth = 0, screenHeight = 0;
			if(screenWidth<10 || screenHeight<10){
				Display display = getWindowManager().getDefaultDisplay();
				int w = display.getWidth(); 		int h = display.getHeight();
				screenHeight = 2 * (w<h?w:h);
				screenWidth = (w>h)?w:h; 
			}
			int index = 0;
			while(widths[index] < screenHeight || heights[index] < screenWidth){
				if(index<widths.length-1) index++;
				else break;
			}
			//if the chosen size is still smaller than the screen, step back when the previous size has a closer aspect ratio.
			if(!( widths[index] >= screenHeight && heights[index] >= screenWidth )){
				double dif21 = Math.abs((1.0*widths[index]/heights[index]) - ((1.0 * screenHeight)/screenWidth));
				double dif22 = Math.abs((1.0*widths[index-1]/heights[index-1]) - ((1.0 * screenHeight)/screenWidth));
				if(dif21 > dif22) 
					index--;
			}
			sizeFolder = sizeNames[index] + "/";
			if(index < 7) gridMode = false;
		}
		catch(Exception e){
			// Any exception here leaves sizeFolder at the last entry of sizeNames.
			logger.logException(e);
			sizeFolder = sizeNames[sizeNames.length-1] + "/";
		}
	}

	/**
	 * Restores the views hidden by showThumbnails. When leaving another screen it also clears the
	 * thumbnail adapter's loader and releases the large bitmap.
	 */
	void showCategories(){
		if(sideGrid!=null) sideGrid.setVisibility(View.VISIBLE);
		if(sideList!=null) sideList.setVisibility(View.VISIBLE);
		if(categoryGrid!=null) categoryGrid.setVisibility(View.VISIBLE);	
		if(categoryList!=null) categoryList.setVisibility(View.VISIBLE);
		if(flipper != null && flipper.getDisplayedChild()!=0){	
			flipper.setInAnimation(fadeIn);
			flipper.setOutAnimation(toRightOut);
			flipper.setDisplayedChild(0);
			if(mainGrid.getAdapter() != null) 
				((ImageGridAdapter)mainGrid.getAdapter()).imageLoader.clear();
			
			if(currentBitmap != null) {
				bigImage.setImageResource(R.drawable.stub);
				currentBitmap.recycle();
				currentBitmap = null;
			}
		}
	}
	
	/**
	 * Releases the large bitmap and picks the transition the same way showThumbnails does. Unlike
	 * showThumbnails, it leaves the category views as they are.
	 */
	void showFavorites(){
		if(currentBitmap != null) {
			bigImage.setImageResource(R.drawable.stub);
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if(flipper.getDisplayedChild() < 2){//moving forwards in flipper	
			flipper.setInAnimation(fromRightIn);
			flipper.setOutAnimation(fadeOut);				
		}
		else{//moving backwards in flipper
			flipper.setInAnimation(fadeIn);
			flipper.setOutAnimation(toRightOut);
		}
		
		if(flipper.getDisplayedChild()!=2) 
			flipper.setDisplayedChild(2);
		if(favorites==null || favorites.size() == 0) Toast.makeText(this, "No favorites" , Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Attaches the cached file for the current URL, so the recipient gets the size chosen for this
	 * device.
	 */
	void shareImage(){
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		String fileName = fileNameFor(imageUrls[imageIndex]);
		share.putExtra(Intent.EXTRA_STREAM,	Uri.fromFile(new File(cacheFolder, fileName)));
		share.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n\n\n--------------\n" + "I got this cool wallpaper using " + getString(R.string.app_name) + ". You can get it from Android Market at https://market.android.com/details?id=" + getPackageName() + " \n\n*the attached image size is for the sender's device resolution. If you will give our app a try on your Android phone, you will see that we support most screen sizes.");
		share.putExtra(Intent.EXTRA_SUBJECT, "Picture from " + getString(R.string.app_name));
		startActivity(Intent.createChooser(share, "Send this picture using:"));
	}

	
	
	
////////////////////
//Debug Dialogs
////////////////////
		
	void showClearCacheDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure that you want to use this feature? This will clear the cache, clear local variables and then CLOSE the application so you can start fresh.")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new StartClearTaskListener(this))
		       .setNegativeButton("No", new DismissDialogListener(this));
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Counts once, then runs one batch per ten entries rounded up: 25 files give i = 0, 10 and 20,
	 * three calls of up to ten deletions each.
	 */
	void clearCache(){
		int total = cacheFolder.list().length;//number of items in the folder
		for(int i=0; i<total; i+=10){//delete the images in batches of 10
			deleteBatch();
		}
	}
	
////////////////////
//User interface
////////////////////

	void showRatingDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to support the app by leaving a comment or rating the app?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new RateAppClickListener(this))
		       .setNegativeButton("No", new CloseDialogListener(this));
		builder.create().show();
	}
	
	void openMarket(){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}
	
////////////////////
//Data
////////////////////
	
	//server mirrors
	final static String[] mirrors = {
			"http://mirror1.example/android/",
			"http://mirror2.example/android/",
			"http://mirror3.example/android/",
			"http://mirror4.example/android/",
			"http://mirror5.example/android/",
			"http://mirror6.example/android/",
			"http://mirror7.example/android/",
	};
	
	/**
	 * Holds the same entries as mirrors in a different order.
	 */
	final static String[] mirrorsAlt = {//alternative
			"http://mirror4.example/android/",
			"http://mirror5.example/android/",
			"http://mirror6.example/android/",
			"http://mirror1.example/android/",
			"http://mirror2.example/android/",
			"http://mirror3.example/android/",
			"http://mirror7.example/android/",
	};
	
	static final String feedbackUrl = "http://mirror1.example/android/feedback.php";

	//wallpaper sizes
	static final int[] stubSizes = {240, 240, 240, 320, 800, 480, 480, 1200, 600};
	/**
	 * widths, heights and sizeNames are parallel, and index i of each describes one size folder;
	 * computeSizeFolder walks them from low to high. stubSizes also has nine entries.
	 */
	static final int[] widths = {  480, 480, 480, 640, 800, 960, 960, 1200, 1200};
	static final int[] heights = { 320, 400, 432, 480, 600, 800, 854,  800, 1024};
	static final String[] sizeNames = {
		"240x320", "240x400", "240x432", 
		"320x480", "800x600", "480x800", 
		"480x854", "1200x800", "600x1024"}; 


	
////////////////////
//Initializers
////////////////////
	Handler handler = new Handler();
	/**
	 * Posted through handler by setTopBarVisible, which removes pending posts first.
	 */
	Runnable topBarRunnable = new SmoothScrollRunnable(this);
	int scrollOffset = 0;
	long lastEventTime = 0;
	/**
	 * While true, changeImage ignores requests to move.
	 */
	boolean loading = false;

	
	void onNetworkOk(){//hook run when the connection is usable.
		
	}
	
	void onDialogsReady(){
		
	}
	
	void updateControls(){//the Save item shows on the image screen only
		invalidateOptionsMenu();
	}
	
	void finishImageListLoading(){//the thumbnail screen, like child 1, has no top bar
		setTopBarVisible(false);
	}
	
	void onFavoritesEmpty(){//the last favorite is gone: back to the categories
		showCategories();
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
    /**
     * The order matters: appName before the folder paths, loadBaseFolder before the three init
     * calls, computeSizeFolder before setupCategoryViews because it may turn grid mode off, and
     * the layout lookups before setupCategoryViews because setColumnWidths uses mainGrid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appName = getResources().getString(R.string.app_name);

        logger = new ExceptionLogger(this); 		        
		setContentView(R.layout.main);
		loadBaseFolder(this);
		initCacheFolder(this);
		initMyWallpapersFolder(this);
		initFavoritesFolder(this);
		imageLoader = new ImageLoader(this);
		
		computeSizeFolder();
		mainGrid = (GridView) findViewById(R.id.lista);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		bigImage = (ImageView) findViewById(R.id.big_image);
		searchBox = (EditText) findViewById(R.id.searchBox); 
		setupCategoryViews();
		// setupCategoryViews leaves child 0 displayed; the app starts on the thumbnail screen.
		flipper.setDisplayedChild(2);
		setTopBarVisible(false);
		
		loadAnimations();
		// Both need the views found above; attachListeners also needs the category views just
		// inflated.
		setupListeners();
		attachListeners();
		
		// Created and hidden at once so later code only needs to show it.
		loadingDialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
		loadingDialog.hide();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		onDialogsReady();
				
		SharedPreferences prefs = getSharedPreferences("Love%20heart Wallpapers",0);
		imageCounter = prefs.getInt("contorImagini", 0);
		oldUrl = prefs.getString("oldURL", null);

		favorites = new ArrayList();
		try {
			favoritesStore = new FavoritesStore(this); 
			// On SQLiteException the empty list assigned above stays in place.
			favorites = (ArrayList) favoritesStore.loadNames();
		} catch (SQLiteException e) {
			Toast.makeText(this, "Unable to load favorites. Sorry!", Toast.LENGTH_SHORT).show();
		}
		
		PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
		WallpaperScheduler.scheduleWallpaperChange(this);
		
		favoritesMode = false;
		// Checks the connection against the mirror list and drives the first load from the result.
		new ConnectionCheckTask(this).execute(mirrors);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu){
    	try {
    		MenuInflater mi = getMenuInflater();
        	mi.inflate(R.menu.big_menu, menu);
		} catch (Exception e) {
			logger.logException(e);
		}
    	return true;
    }

    /**
     * Detaches the click listeners, then System.exit ends the whole process, which also resets
     * static fields such as gridMode, paused and favorites for the next start.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		if(loadingDialog!=null) loadingDialog.dismiss();
		if(progressDialog!=null) progressDialog.dismiss();
		
		((Button) findViewById(R.id.set_button)).setOnClickListener(null);
		((Button) findViewById(R.id.next_image)).setOnClickListener(null);
		((Button) findViewById(R.id.prev_image)).setOnClickListener(null);
		((Button) findViewById(R.id.internet_retry_btn)).setOnClickListener(null);
		bigImageRetryButton.setOnClickListener(null);
		
		if(categoryList!=null) categoryList.setOnItemClickListener(null);
		if(categoryGrid!=null) categoryGrid.setOnItemClickListener(null);
		if(sideList!=null) sideList.setOnItemClickListener(null);
		if(sideGrid!=null) sideGrid.setOnItemClickListener(null);
		mainGrid.setOnItemClickListener(null);
		
		currentBitmap = null;
		System.exit(0);
	}

    /**
     * Back is always consumed. On thumbnails it restores the category views, and on the large
     * image it releases the bitmap. On child 0 it asks before exiting. In favorites mode it goes
     * from child 2 straight to 0, skipping child 1. Otherwise showPrevious steps back one child,
     * so 3 goes to 2.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	if (keyCode == KeyEvent.KEYCODE_BACK) {    		
    		try {
    			if(flipper != null){

    	    		if(flipper.getDisplayedChild() == 2) { //make the lists visible again
    	    			if(sideGrid!=null) sideGrid.setVisibility(View.VISIBLE);
    		    		if(sideList!=null) sideList.setVisibility(View.VISIBLE);
    		    		if(categoryGrid!=null) categoryGrid.setVisibility(View.VISIBLE);	
    		    		if(categoryList!=null) categoryList.setVisibility(View.VISIBLE);
    	    		}
    	    		if(flipper.getDisplayedChild() == 3){
        				if(currentBitmap != null) {
        					bigImage.setImageResource(R.drawable.stub);
        					currentBitmap.recycle();
        					currentBitmap = null;
        				}
    	    		}
    	    		if(flipper.getDisplayedChild() == 0){
    	        			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	        			builder.setMessage("Are you sure you want to exit?")
    	        			       .setCancelable(false)
    	        			       .setPositiveButton("Yes", new FinishDialogListener(this))
    	        			       .setNegativeButton("No", new ExitCancelListener(this));
    	        			builder.create().show();
    	    		}
    	    		else if (favoritesMode && flipper.getDisplayedChild()==2){
    	    				flipper.setInAnimation(fadeIn);
    	    				flipper.setOutAnimation(toRightOut);
    	    				flipper.setDisplayedChild(0);	
    	    		}
    	    		else{
    	    				flipper.setInAnimation(fadeIn);
    	    				flipper.setOutAnimation(toRightOut);
    		    			flipper.showPrevious();
    	    		}
        		}
    		} 
    		catch (Exception e) {logger.logException(e);}
    		return true;    		
    	} 
    	else return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
        case R.id.menu_categories:
			showCategories();
		    return true;
        case R.id.menu_favorites:
			if(currentBitmap != null) {
				bigImage.setImageResource(R.drawable.stub);
				currentBitmap.recycle();
				currentBitmap = null;	
			}		
			favoritesMode = true;
			refreshFavorites(true);
		    setTopBarVisible(false);
			return true;
        case R.id.menu_internet_retry:
        	new ConnectionCheckTask(this).execute(mirrors);
        	return true;
		case R.id.menu_save: 
			saveImage(myWallpapersFolder, imageUrls[imageIndex]);
			return true;
		case R.id.menu_rate_app:
			showRatingDialog();
			return true;
		// The report fields are filled only when their indexes are in range; an exception while
		// filling them is logged and the dialog is still shown.
		case R.id.menu_report:
			FeedbackDialog fd = new FeedbackDialog(this);
			try {
				if(imageUrls!=null && imageIndex < imageUrls.length) fd.imageName = imageUrls[imageIndex];
				else fd.imageName = "Image url non-existent";
				if(flipper!=null) fd.screenName = String.valueOf(flipper.getDisplayedChild());
				else fd.screenName = "Screen non-existent";
				if(categoryName!=null && categoryIds!=null && categoryIndex< categoryIds.length)
					fd.categoryName = categoryName + " -> " + categoryIds[categoryIndex];
				else fd.categoryName = "category id non-existent";
			} catch (Exception e) {
				logger.logException(e);
			}
			fd.show();
			return true;
		case R.id.menu_prefs:
			startActivity(new Intent(getBaseContext(), AboutTimePreference.class));
			return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Frees memory by putting the stub on bigImage, recycling the bitmap, invalidating every
     * adapter and clearing the loader, then stores imageCounter and currentUrl. The static paused
     * flag tells onResume that this content must be rebuilt.
     */
    @Override
	public void onPause(){
		super.onPause();
		
		//clear big GUI
		if(bigImage!=null) bigImage.setImageResource(R.drawable.stub);
		if(currentBitmap != null) currentBitmap.recycle();
		paused = true;
		//invalidate the adapters
		if(mainGrid!=null){
			BaseAdapter ba = (BaseAdapter) mainGrid.getAdapter();
			if(ba != null) ba.notifyDataSetInvalidated();
		}
		if(sideGrid!=null){
			BaseAdapter ba = (BaseAdapter) sideGrid.getAdapter();
			if(ba != null) ba.notifyDataSetInvalidated();
		}
		if(sideList!=null){
			BaseAdapter ba = (BaseAdapter) sideList.getAdapter();
			if(ba != null) ba.notifyDataSetInvalidated();
		}
		if(categoryGrid!=null){
			BaseAdapter ba = (BaseAdapter) categoryGrid.getAdapter();
			if(ba != null) ba.notifyDataSetInvalidated();
		}
		if(categoryList!=null){
			BaseAdapter ba = (BaseAdapter) categoryList.getAdapter();
			if(ba != null) ba.notifyDataSetInvalidated();
		}
		if(imageLoader!=null)
			imageLoader.clear();
		System.gc();
		//save info for this application instance
		try{
			SharedPreferences prefs = getSharedPreferences("Love%20heart Wallpapers",0); 
			SharedPreferences.Editor editor = null;
			if(prefs!=null) editor = prefs.edit();
			if (editor != null) {
				editor.putInt("contorImagini", imageCounter); 
				if(currentUrl != null && !currentUrl.equals("none"))
					editor.putString("oldURL", currentUrl);		
				editor.commit();
			}
			logger.sendLog();
		}
		catch(Exception e){logger.logException(e);}
		if(saved)//ask the media scanner to pick up the saved wallpaper.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
	
	
    /**
     * retryState 0 shows everything except retry, 1 adds retry and hides rating and report, and 2
     * leaves only retry. Any other value leaves the items as inflated. Then Save shows only on
     * child 3, and Categories is hidden on children 0 and 1.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	try {
    		if(retryState == 0){
	    		menu.findItem(R.id.menu_categories).setVisible(true);
				menu.findItem(R.id.menu_internet_retry).setVisible(false);
				menu.findItem(R.id.menu_rate_app).setVisible(true);
				menu.findItem(R.id.menu_report).setVisible(true);
			}else if(retryState == 1){
				menu.findItem(R.id.menu_categories).setVisible(true);
				menu.findItem(R.id.menu_internet_retry).setVisible(true);
				menu.findItem(R.id.menu_rate_app).setVisible(false);
				menu.findItem(R.id.menu_report).setVisible(false);
    		}else if(retryState == 2){
    			menu.findItem(R.id.menu_categories).setVisible(false);
				menu.findItem(R.id.menu_internet_retry).setVisible(true);
				menu.findItem(R.id.menu_rate_app).setVisible(false);
				menu.findItem(R.id.menu_report).setVisible(false);
    		}
    		if(flipper != null){
    			if(flipper.getDisplayedChild() == 3)
    				menu.findItem(R.id.menu_save).setVisible(true);
    			else if(flipper.getDisplayedChild() == 2) 
    				menu.findItem(R.id.menu_save).setVisible(false);
    			else if(flipper.getDisplayedChild() <= 1){
    				menu.findItem(R.id.menu_categories).setVisible(false);
    				menu.findItem(R.id.menu_save).setVisible(false);
    			}
    		}
    		menu.findItem(R.id.menu_prefs).setVisible(true);		
    	} 
    	catch (Exception e) {
    		logger.logException(e);
		}
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs only after onPause. The large image is decoded again because onPause recycled it; on
     * other screens the visible adapter is invalidated so it loads its images again.
     */
    @Override
	public void onResume()
	{
		super.onResume();
		saved = false;
		if(paused){
			paused = false;
			if(flipper.getDisplayedChild() == 3){
				if(imageUrls!=null){
					ImageLoadTask pt = new ImageLoadTask(this);
					pt.execute(imageUrls[imageIndex]);
				}
			}
			else if(flipper.getDisplayedChild() == 2){
				BaseAdapter ba = (BaseAdapter) mainGrid.getAdapter();
				if(ba!=null)ba.notifyDataSetInvalidated();
			}
			else if(flipper.getDisplayedChild() == 1){
				BaseAdapter ba;
				if(sideList != null) 
					ba = (BaseAdapter) sideList.getAdapter();
				else 
					ba = (BaseAdapter) sideGrid.getAdapter();					
				if(ba!=null)
					ba.notifyDataSetInvalidated();
			}
			else if(flipper.getDisplayedChild() == 0){
				BaseAdapter ba;
				if(categoryList != null) 
					ba = (BaseAdapter) categoryList.getAdapter();
				else
					ba = (BaseAdapter) categoryGrid.getAdapter();					
				if(ba!=null)
					ba.notifyDataSetInvalidated();
			}
		}
	}
}
