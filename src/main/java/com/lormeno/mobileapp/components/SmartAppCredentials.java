/*
 * Process-wide holder that reads the stored application config through AppConfigDataPrefs and
 * exposes feature flags and credential views built from it. Each getter re-reads the config on
 * every call, so results follow the latest stored data; only the home module id is cached, after
 * its first non-null resolution. The class also keeps the MDG and MUG values in the
 * "RegistrationPrefs" preferences file and registers the device with the back office by POSTing a
 * JSON description. Construction starts a background copy of locations.sqlite; the city and zip
 * lists stay null until that copy finishes and PlaceAutoCompleteCredentials has loaded them.
 */
package com.lormeno.mobileapp.components;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonAnalyticsData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonAppFeaturesData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonAppLockData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonApplicationConfigData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonCellforceData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonGimbalData;
import com.lormeno.mobileapp.database.DatabaseUtilities;
import com.lormeno.mobileapp.database.LocationsDbOpenHelper;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartAppCredentials 
{
	/**
	 * Created lazily by getInstance and reused for the rest of the process.
	 */
	private static SmartAppCredentials self;

	/**
	 * The application context is kept, rather than the caller's context, so the long-lived
	 * instance does not hold an activity.
	 */
	private Context mAppContext;
	private AppConfigDataPrefs mAppConfigDataPrefs;
	/**
	 * Caches the home module id once it has been resolved.
	 */
	private HomeModuleIds mHomeModuleIds = new HomeModuleIds();
	
    /**
     * Written on the copy task's worker thread and read from caller threads, so volatile makes the
     * finished object visible across threads. It stays null until the database copy has succeeded.
     */
    private volatile PlaceAutoCompleteCredentials mPlaceCredentials;
    /**
     * A static flag that is only stored and read here; nothing in this class acts on it.
     */
    private static boolean showingPhonePermAlert;
	public static boolean isShowingPhonePermAlert() {
		return showingPhonePermAlert;
	}

	public static void setShowingPhonePermAlert(boolean showingPhonePermAlert) {
		SmartAppCredentials.showingPhonePermAlert = showingPhonePermAlert;
	}

	public static SmartAppCredentials getInstance(Context context) 
	{
		// Only the first caller's context is used; contexts passed on later calls are ignored.
		if(self == null)
		{
			self = new SmartAppCredentials(context);
		}
		return self;
	}

	private SmartAppCredentials(Context context)
	{
		mAppContext = context.getApplicationContext();
		mAppConfigDataPrefs = AppConfigDataPrefs.getInstance(mAppContext);
		// Runs on a background task, so getInstance can return before the location lists exist.
		copyLocationsDbIfNotExist(true);
		
	}
	
	public ConfigJsonAppFeaturesData getAppFeatureData() 
	{
		// Null when no config has been stored.
		AndroidAppConfigJsonData jsonData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
		if (jsonData!=null)
		{
			return jsonData.appFeaturesConfigData;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Defaults to false when there is no stored config or no feature section.
	 */
	public boolean isStandAloneModeEnabled() 
	{
		if (getAppFeatureData()!=null)
		{
			return getAppFeatureData().standAloneMode;
		}
		else
		{//default value
			return false;
		}
	}

    public boolean hasFlyout()
    {
        boolean bRet = false;
        AndroidAppConfigJsonData jsonData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
        // A missing config, applicationConfigData or configData yields false.
        if (jsonData != null && jsonData.applicationConfigData!=null && jsonData.applicationConfigData.configData!=null)
        {
            bRet = jsonData.applicationConfigData.configData.hasFlyout;
        }
        return bRet;
    }
    
    public AnalyticsCredentials getAnalyticsCredentials()
    {
        AnalyticsCredentials credentials = null;
        AndroidAppConfigJsonData jsonData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
        if (jsonData != null && jsonData.applicationConfigData!=null && jsonData.applicationConfigData.configData!=null)
        {
            // Null when any level of the config chain is missing; otherwise a new wrapper is built
            // on each call.
            credentials = new AnalyticsCredentials(jsonData.applicationConfigData.configData);
        }
        return credentials;
    }
    
    public AppLockCredentials getAppLockCredentials()
    {
        AppLockCredentials credentials = null;
        AndroidAppConfigJsonData jsonData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
        if (jsonData != null && jsonData.applicationConfigData!=null && jsonData.applicationConfigData.configData!=null)
        {
            // The wrapper can still hold a null appLock when configData has none.
            credentials = new AppLockCredentials(jsonData.applicationConfigData.configData.appLock);
        }
        return credentials;
    }
    
	/**
	 * @return credentials to access back office, built from the stored application config data
	 */
	public BackOfficeCredentials getBackOfficeCredentials() 
	{
		BackOfficeCredentials credentials = null;
		AndroidAppConfigJsonData jsonData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
		if (jsonData != null && jsonData.applicationConfigData!=null && jsonData.applicationConfigData.configData!=null)
		{
			credentials = new BackOfficeCredentials(jsonData.applicationConfigData.configData);
		}
		return credentials;
	}
	
	/**
	 * @return mobile data group string id.
	 */
	public String getMDG()
	{		
		String MDG = ModuleUtilities.getStringValueFromSharedPreferences(mAppContext, "MDG", "RegistrationPrefs");
		
		//If preferences MDG entry is empty, generate a new id.
		if(TextUtils.isEmpty(MDG))
		{
			// The generated value is saved, so later calls read it back instead of generating a
			// new one.
			MDG = generateAndSaveMDG();//generate new one
		}
		
		return MDG;
	}
	
	/**
	 * @return  mobile unique group
	 */
	public String getMUG()
	{		
		// Unlike getMDG, there is no fallback here; whatever setMUG last stored, if anything, is
		// returned.
		return ModuleUtilities.getStringValueFromSharedPreferences(mAppContext, "MUG", "RegistrationPrefs");
		
	}
	
	/**
	 * @param MUG mobile unique group
	 */
	public void setMUG(String MUG)
	{
		
		SharedPreferences mPreferences = mAppContext.getSharedPreferences("RegistrationPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		
		editor.putString("MUG", MUG);
		
		// commit writes synchronously and blocks the caller until the disk write ends;
		// generateAndSaveMDG uses apply instead.
		editor.commit();
		
		
	}	
	
	/**
	 * Registers the device to the back office, on a background task if requested.
	 * @param inBackground
	 */
	public void registerDeviceToMCDBackOffice(boolean inBackground)
	{
		// The false branch makes the HTTP call on the calling thread.
		if (inBackground)
		{
			new RegisterDeviceTask().execute(null, null, null);
		}
		else
		{
			doRegisterDeviceToMCDBackOffice();
		}
	}
	
	private void doRegisterDeviceToMCDBackOffice() 
	{
		SmartAppCredentials.BackOfficeCredentials credentials = getBackOfficeCredentials();
		// Without stored back-office config, nothing is sent and nothing is logged.
		if (credentials == null)
		{
			return;
		}
		//setup headers
		ContentValues headerValues = new ContentValues();
		headerValues.put("Accept", "application/json");
		headerValues.put("Content-type", "application/json encoding=utf-8");

		//compose request body
		HttpURLConnection urlConnection = null;
		try 
		{
			// The body built below has this shape: {"allowPush":true, "deviceId":token,
			// "deviceUDID":model, "oSVersion":release, "platformType":{"name":"Android"},
			// "application":{"type":"Application","packageId":id}, "compileMode":mode}.
			JSONObject applicationObject = new JSONObject();
			applicationObject.put("type", "Application");
			applicationObject.put("packageId",  credentials.backOfficePackageId);
			
			JSONObject platformTypeObject = new JSONObject();
			platformTypeObject.put("name",  "Android");
			
			JSONObject deviceObject = new JSONObject();
			deviceObject.put("allowPush", true);
			
			AppConfigDataPrefs configDataPrefs = AppConfigDataPrefs.getInstance(mAppContext);
			String gcmToken = configDataPrefs.getGcmToken();
			DebugLog.d("Register MCD: gcmToken="+gcmToken);
			// deviceId is left out entirely when no push token has been stored.
			if (!TextUtils.isEmpty(gcmToken))
			{
				deviceObject.put("deviceId", gcmToken);
			}
			// The device model string, not a unique id, is sent under deviceUDID.
			deviceObject.put("deviceUDID", Build.MODEL);
			deviceObject.put("oSVersion", Build.VERSION.RELEASE);
			
			deviceObject.put("platformType", platformTypeObject);
			deviceObject.put("application", applicationObject);
			deviceObject.put("compileMode", credentials.compileMode);
			// The device JSON is posted to the registration URL taken from the back-office config.
			urlConnection = HttpUtils.getUrlConnection(mAppContext, "POST",
					credentials.backOfficeGCMRegistrationURL, null, headerValues, false, null, null, false, deviceObject,false);
			if (urlConnection != null)
			{
				int respCode = urlConnection.getResponseCode();
				DebugLog.d("Register device to MCD: respondCode="+respCode);
				// For error status codes, HttpURLConnection.getInputStream throws IOException
				// rather than returning null, so those failures reach the catch below and are only
				// logged.
				if (urlConnection.getInputStream() == null)
				{
					DebugLog.d("Can't get input stream from respond. Registration failed maybe");
				}
			}
			else
			{
				DebugLog.d("URL connection error");
			}
		}
		catch (JSONException e) 
		{
			DebugLog.e(e);
		} catch (IOException e) 
		{
			DebugLog.e(e);
		} finally
		{
			// The connection is disconnected on every path, including after JSON or I/O
			// exceptions.
			if (urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}
	}
	
	public boolean isGimbalEnabledInApp()
	{
		boolean isEnabled = false;
		ConfigJsonGimbalData configData = getConfigJsonGimbalData();
		if (configData!=null)
		{
			// False when there is no stored feature config.
			isEnabled = configData.mEnabled;
		}
		return isEnabled;
	}
	
	public String getGimbalApiKey() 
	{
		String apiKey = null;
		ConfigJsonGimbalData configData = getConfigJsonGimbalData();
		if (configData!=null)
		{
			apiKey = configData.mGimbalApiKey;
		}
		return apiKey;
	}

	public boolean isUsingGimbalCustomOptIn() 
	{
		boolean usesCustomOptIn = false;
		ConfigJsonGimbalData configData = getConfigJsonGimbalData();
		if (configData!=null)
		{
			// A custom opt-in is reported only when the opt-in URL is non-empty.
			usesCustomOptIn = !TextUtils.isEmpty(configData.mOptInUrl);
		}
		return usesCustomOptIn;
	}
	
	public ConfigJsonGimbalData getConfigJsonGimbalData()
	{
		ConfigJsonGimbalData gimbalData = null; 
		AndroidAppConfigJsonData jsonData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
		if (jsonData != null && jsonData.appFeaturesConfigData != null)
		{
			gimbalData = jsonData.appFeaturesConfigData.mGimbalConfig;
		}
		
		return gimbalData;
	}	
	
	public boolean isCellforceEnabledInApp()
	{
		boolean isEnabled = false;
		SmartAppCredentials.BackOfficeCredentials credentials = getBackOfficeCredentials();			
		// The feature flag is checked only when a back-office package id passes
		// AppUtility.isValidString; without one the result is false whatever the flag says.
		if (credentials != null && AppUtility.isValidString(credentials.backOfficePackageId))
		{
			ConfigJsonCellforceData configData = getCellforceConfigData();
			if (configData!=null)
			{
				isEnabled = configData.mEnabled;
			}			
		}
		return isEnabled;
	}
	
	public ConfigJsonCellforceData getCellforceConfigData()
	{
		ConfigJsonCellforceData cellforceData = null; 
		AndroidAppConfigJsonData jsonData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
		if (jsonData != null && jsonData.appFeaturesConfigData != null)
		{
			cellforceData = jsonData.appFeaturesConfigData.mCellforceConfig;
		}
		return cellforceData;
	}

    public boolean isJumioFastFillEnabledInApp() {
        boolean isEnabled = false;

        AndroidAppConfigJsonData jsonData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
        // Each level is null-checked; any missing level leaves the result false.
        if (jsonData != null && jsonData.appFeaturesConfigData != null && jsonData.appFeaturesConfigData.mFastFillConfig != null) {
            isEnabled = jsonData.appFeaturesConfigData.mFastFillConfig.mEnabled;
        }

        return isEnabled;
    }
	
	/**
	 * Creates one time unique id used for logging into the server to get data
	 * @return the generated id
	 */
	private String generateAndSaveMDG() 
	{	
		DebugLog.method(DebugLog.METHOD_TRACE);
		// The hash input is a fixed prefix plus the device id, so regenerating on the same device
		// id gives the same input.
		String MDG = AppUtility.generateHash("mobilesmith-android" + AppUtility.generateDeviceId(mAppContext), null);
		SharedPreferences mPreferences = mAppContext.getSharedPreferences("RegistrationPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		
		// The value is logged only in debug mode.
		if (DebugLog.isInDebugMode()) DebugLog.d("MDG", MDG);
		editor.putString("MDG", MDG);
		// apply writes to disk asynchronously, but the in-memory preferences update at once, so an
		// immediate getMDG reads the new value.
		editor.apply();
		
		return MDG;
	}

	public ArrayList<String> getCityList() 
	{
		 ArrayList<String> cities = null;
		 if (mPlaceCredentials!=null)
		 {
			 // Returns the loaded list itself, not a copy; null before the locations database is
			 // ready.
			 cities = mPlaceCredentials.mCityList;
		 }
		return cities;
	}
	
	public ArrayList<String> getZipList()
	{		
		 ArrayList<String> zipList = null;
		 if (mPlaceCredentials!=null)
		 {
			 zipList = mPlaceCredentials.mZipList;
		 }
		return zipList;
	}
	
	public void copyLocationsDbIfNotExist(boolean runAsyncTask)
	{
		// The constructor passes true; false runs the copy, and the list loading, on the calling
		// thread.
		if (runAsyncTask)
		{
			new CopyLocationsDbTask().execute();
		}
		else
		{
			doCopyLocationsDb();
		}
	}
	
	/**
	 * copies locations.sqlite to app data directory if not exist
	 * @return "OK" on success, otherwise the error message
	 */
	private synchronized String doCopyLocationsDb()
	{
		String result = "OK";
		boolean exists = DatabaseUtilities.doesDatabaseExist(mAppContext, "locations.sqlite");		
		if (!exists)
		{//copy it from assets
			try
			{
				DatabaseUtilities.copyDatabaseToAppData(mAppContext, "locations.sqlite");
			} 
			catch (IOException e) 
			{
				result = e.getMessage();
				DebugLog.e(e);
			}
		}

		// The lists are loaded only after a successful or unneeded copy, and only once per
		// instance.
		if (result.equals("OK") && mPlaceCredentials==null)
		{
			mPlaceCredentials = new PlaceAutoCompleteCredentials();//init
		}
		return result;
	}
	
	public String getHomeScreenModuleId()
	{
		return mHomeModuleIds.getHomeModuleId();
	}
	
	private class HomeModuleIds
	{
		private String mHomeModuleId;

		public String getHomeModuleId() 
		{
			// The id is resolved only while it is still null. A null result is retried on the next
			// call, but once it is set it is never refreshed, even if the stored config changes.
			if (mHomeModuleId==null)
			{		
				AndroidAppConfigJsonData jsonData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
				if (jsonData != null)
				{
					// Priority order is the first tab's id, then the flyout default module when
					// hasFlyout is true, then the first module's id; if none apply, the result
					// stays null.
					if (jsonData.tabsConfigData!=null && jsonData.tabsConfigData.length>0)
					{
						mHomeModuleId = jsonData.tabsConfigData[0].id;
					}
					else if (jsonData.applicationConfigData!=null && jsonData.applicationConfigData.configData!=null &&
                            jsonData.applicationConfigData.configData.hasFlyout)
					{
                        mHomeModuleId = jsonData.applicationConfigData.configData.flyoutDefaultModuleID;
                    }
					else
					{						
						if (jsonData.modulesConfigData!=null && jsonData.modulesConfigData.length>0)
						{
							mHomeModuleId = jsonData.modulesConfigData[0].id;
						}
					}		
				}
			}
			DebugLog.d("mHomeModuleId="+mHomeModuleId);
			return mHomeModuleId;
		}
	}
	
    public class AppLockCredentials
    {
        public final ConfigJsonAppLockData appLockData;
        
        public AppLockCredentials(ConfigJsonAppLockData data)
        {
            appLockData = data;            
        }
    }
    
    public class BackOfficeCredentials
	{
		public String backOfficePackageId;
		public String backOfficeURL;
		public String backOfficeGCMRegistrationURL;
		public String compileMode;		
		public String appScheme;
		
		public BackOfficeCredentials(ConfigJsonApplicationConfigData data) 
		{
			backOfficePackageId = data.backOfficePackageId;
			backOfficeURL = data.backOfficeURL;
			backOfficeGCMRegistrationURL = data.backOfficeGCMRegistrationURL; 
			compileMode = data.compileMode;
			// The app scheme is the package id with its dots removed, e.g. "com.example.app"
			// becomes "comexampleapp".
			appScheme = backOfficePackageId;
			// A value that fails isValidString is kept unchanged.
			if (AppUtility.isValidString(appScheme))
			{
				appScheme= appScheme.replace(".", "");				
			}
		}
	}
    
	public class PlaceAutoCompleteCredentials
	{
		public ArrayList<String> mCityList;
		public ArrayList<String> mZipList;
		
		public PlaceAutoCompleteCredentials()
		{
			// Both lists are loaded in the constructor, on whichever thread creates this object,
			// which is the copy task's worker when the copy is started from the
			// SmartAppCredentials constructor.
			LocationsDbOpenHelper dbHelper = new LocationsDbOpenHelper(SmartAppCredentials.this.mAppContext);
			mCityList = dbHelper.matchCities(null);
			mZipList = dbHelper.matchZipcodes(null);
		}
	} 	
	
    public class AnalyticsCredentials
    {
    	public final ConfigJsonAnalyticsData mAnalytics;

		public AnalyticsCredentials(ConfigJsonApplicationConfigData data) 
		{
			// Only the analytics section of the config is kept.
			mAnalytics = data.analytics;
		}
    }    
	
	/**
	 * Copy the locations.sqlite to app data directory if not exists
	 */
	private class CopyLocationsDbTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String...param)
		{
			// Returns "OK" or the copy error message; the result is not used afterwards.
			return doCopyLocationsDb();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	} 
	
	private class RegisterDeviceTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) 
		{
			// Any failure is only logged inside the call, and the task result is always null.
			doRegisterDeviceToMCDBackOffice();
			return null;
		}
	}    
}
