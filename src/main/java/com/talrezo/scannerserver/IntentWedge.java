package com.talrezo.scannerserver;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

/**
 * Sends one decoded barcode to another app as an intent whose action, category, extra names and
 * delivery mode come from property values 49 to 53.
 */
public class IntentWedge {
	String mBarcodeData = "";
	int mSymbologyType = 0;
	Context mContext = null;
	
	private static final int START_ACTIVITY = 0;
	private static final int START_SERVICE = 1;
	private static final int SEND_BROADCAST = 2;
	
	  /**
     * Turns an implicit service intent into an explicit one.
     * 
     * @param context
     * @param implicitIntent
     * @return the explicit intent, or null if not exactly one service matches
     */
	 public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
		  PackageManager pm = context.getPackageManager(); 
		  List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		  
		  /** 
		   * only a single matching service can be targeted
		   */
		  if(resolveInfo != null && resolveInfo.size() == 1){
			  /** 
			   * getting service name & its package name, then make an explicit intent with them 
			   */
			  ResolveInfo serviceInfo = resolveInfo.get(0);
			  String packageName = serviceInfo.serviceInfo.packageName;
			  String className = serviceInfo.serviceInfo.name;
			  
			  Log.d("IntentWedge", "getExplicitIntent packageName=" + packageName+ ", className=" + className);
			  
			  /** 
			   * create a ComponentName object with package and service name then set it to a copy of the specified intent
			   */
			  ComponentName component = new ComponentName(packageName, className);
			  Intent explicitIntent = new Intent(implicitIntent);
			  explicitIntent.setComponent(component);

			  return explicitIntent;
		  }
		  return null;
	 }
	public IntentWedge (Context context, String barcodeData, int symbologyType) {
		mBarcodeData = barcodeData;
		mSymbologyType = symbologyType;
		mContext = context;
	}
	public void sendIntentWedge() {
		// Each call starts its own thread, so the caller returns before delivery, and successive
		// scans are not guaranteed to go out in order.
		new Thread(){
			public void run(){
				if(mContext != null) {
					Intent i = new Intent((String)PropertyHashMap.mPropertyValueHashMap.get(50));
					
					String category = (String)PropertyHashMap.mPropertyValueHashMap.get(51);
					// An empty value at key 51 means the intent carries no category.
					if(!category.equals("")) {
						i.addCategory(category);
					}
					// The symbology travels as its decimal string, e.g. type 3 is sent as "3".
					i.putExtra((String)PropertyHashMap.mPropertyValueHashMap.get(52), String.valueOf(mSymbologyType));
					i.putExtra((String)PropertyHashMap.mPropertyValueHashMap.get(53), mBarcodeData);
					// Key 49 picks the delivery mode: 0 starts an activity, 1 a service, 2 sends a
					// broadcast; any other value sends nothing.
					switch((Integer)PropertyHashMap.mPropertyValueHashMap.get(49)) {
						case START_ACTIVITY:
							/** 
							 * Starting an activity from a non-activity context needs a new task.
							 */
							try {
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(i);
							}catch(ActivityNotFoundException ae) {
								ae.printStackTrace();
							}
							break;
						case START_SERVICE:
							// The service is started only when exactly one service resolves;
							// otherwise this scan is dropped without a log.
							Intent service = getExplicitIntent(mContext, i);
							if(service != null) {
								try {
									mContext.startService(service);
								}catch(IllegalArgumentException ie) {
									ie.printStackTrace();
								}
							}
							break;
						case SEND_BROADCAST:
							mContext.sendBroadcast(i);
							break;
					}
				}
			}
		}.start();
	}
}
