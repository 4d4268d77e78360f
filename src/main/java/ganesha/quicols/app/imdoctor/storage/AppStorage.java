package ganesha.quicols.app.imdoctor.storage;

import android.content.Context;
import android.os.Environment;

import ganesha.quicols.app.imdoctor.common.QcsException;

import java.io.File;

/**
 * Single shared holder for three folders under external storage. The path fields stay null until
 * CreateFolders completes.
 */
public class AppStorage {
	private static AppStorage mInstance = null;
	Context mContext = null;
	
	public String backupPath;
	public String exportPath;
	public String tempPath;
	
	private AppStorage() {}
	private AppStorage(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized AppStorage GetInstance(Context context) {
		// Prevent problems when running multithreaded
		if (mInstance == null) {
			mInstance = new AppStorage(context);
		}
		return mInstance;
	}
	
	// Ensure that no clones are allowed, as clones are not guaranteed to be
	// 100% identical to the original singleton instance.
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone is not allowed");
	}

	/**
	 * Throws before any path is assigned when storage is not mounted. The result of each mkdirs is
	 * not checked, so a folder that could not be made is only caught later by IsExtStorageOk.
	 */
	public void CreateFolders() throws QcsException.NoExternalMedia
	{
		// Get the external storage paths:
		String state = Environment.getExternalStorageState();
		// found the external storage in the device
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			// No external SD card is found. Throw exception that no external
			// media available!
			throw new QcsException.NoExternalMedia();
		}
		// Get the sdcard path as string
		String extStorage = Environment.getExternalStorageDirectory().toString();
		
		// Create/Update the global paths
		// Create the folder for back up if it is not
		backupPath = extStorage + "/imDoctor/backup/";
		// mkdirs also creates the missing imDoctor parent and does nothing when the folder already
		// exists.
		File appDataPath = new File(backupPath);
		appDataPath.mkdirs();
		// Create the folders for exports
		exportPath = extStorage + "/imDoctor/exports/";
		appDataPath = new File(exportPath);
		appDataPath.mkdirs();
		// Create temp work space folder if it is not exists
		tempPath = extStorage + "/imDoctor/tmp/";
		appDataPath = new File(tempPath);
		appDataPath.mkdirs();
	}		
	
	/**
	 * Returns true only when storage is mounted and all three folders exist. Call it after
	 * CreateFolders, because before that the paths are null and length() throws
	 * NullPointerException.
	 */
	public boolean IsExtStorageOk()
	{
		String state = Environment.getExternalStorageState();
		boolean ret = true;
		// Check to see if there's a SD card; It's should; We're in trouble if
		// not!
		if (!Environment.MEDIA_MOUNTED.equals(state) ) {
			ret = false; 
			return ret;
		}
		// Context of paths should be good; This is an action validation
		if (backupPath.length() == 0 || exportPath.length() == 0 || tempPath.length() == 0){
			ret = false; 
			return ret; 
		}
		// File paths must exist; This is also action validation
		File AppPath = new File(backupPath);
		if (AppPath.exists() == false){
			ret = false; 
			return ret; 
		}
		AppPath = new File(exportPath);
		if (AppPath.exists() == false){
			ret = false; 
			return ret; 
		}
		AppPath = new File(tempPath);
		if (AppPath.exists() == false){
			ret = false; 
			return ret; 
		}
		return ret;
	} 
	

	/**
	 * @return The Backup Storage Path for the application
	 */
	public String GetBackupPath() {
		// Returns null until CreateFolders has run. Each path ends with a slash so file names can
		// be appended directly.
		return backupPath;
	}
	
	/**
	 * @return The Export Storage Path for the application
	 */
	public String GetExportPath() {
		return exportPath;
	}	

	/**
	 * @return The Temp Storage Path for the application
	 */
	public String GetTempPath() {
		return tempPath;
	}
}
