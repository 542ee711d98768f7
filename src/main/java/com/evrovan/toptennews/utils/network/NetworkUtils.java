/*
 * Static helpers that query Android system services for connectivity state, the mobile radio
 * generation and the Wi-Fi MAC address. The connectivity and mobile-type checks catch every
 * exception and fall back to false, -1 or Unknown. getWifiMacAddress takes the WifiInfo value
 * first. When that value equals the fixed placeholder string, it falls back to the wlan0 interface
 * and then to a sysfs file, and reading the file temporarily switches Wi-Fi on.
 */
package com.evrovan.toptennews.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.evrovan.toptennews.utils.CommonLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
	public static boolean isWifiConnected(Context context){
		// Stays false for a null context, a missing Wi-Fi NetworkInfo or any exception.
		boolean r = false;
		if(context != null){
			 try {
		    		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    		if(info != null){
		    			r = info.isConnected();
		    		}
		    	} catch (Exception e) {
		    	}	
		}
		return r;
    }
    public static boolean isNetworkAvailable(Context context) {
        boolean r = false;
    	// There is no null check on context: a null context throws inside the try and yields
    	// false.
    	try {
    		ConnectivityManager manager = (ConnectivityManager) context
    				.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo info = manager.getActiveNetworkInfo();
    		// Checks isAvailable rather than isConnected, so an available network that is not yet
    		// connected still counts.
    		if(info != null && info.isAvailable()){
    			r = true;
    		}
    	} catch (Exception e) {
    	}
    	return r;
    }
    
    public static int getActiveNetworkType(Context context){
    	// Stays -1 when there is no connected active network; otherwise it becomes a
    	// ConnectivityManager type such as TYPE_WIFI (1) or TYPE_MOBILE (0).
    	int r = -1;
    	try {
        	ConnectivityManager manager = (ConnectivityManager) context
    				.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo info = manager.getActiveNetworkInfo();
    		if(info != null && info.isConnected()){
    			r = info.getType();
    		}
    	} catch (Exception e) {
    	}
    	return r;
    }

    public static CommonLib.MobileType getMobileType(Context context){
    	CommonLib.MobileType type;
    	try {
    		TelephonyManager manager = (TelephonyManager) context
    				.getSystemService(Context.TELEPHONY_SERVICE);
    		switch (manager.getNetworkType()) {
    		case TelephonyManager.NETWORK_TYPE_1xRTT:
    		case TelephonyManager.NETWORK_TYPE_CDMA:
    		case TelephonyManager.NETWORK_TYPE_EDGE:
    		case TelephonyManager.NETWORK_TYPE_GPRS:
    		case 11 : // TelephonyManager.NETWORK_TYPE_IDEN
    			type = CommonLib.MobileType.MOBILE_2G;
    			break;
    		case TelephonyManager.NETWORK_TYPE_UMTS:
    		case TelephonyManager.NETWORK_TYPE_EVDO_0:
    		case TelephonyManager.NETWORK_TYPE_EVDO_A:
    		case TelephonyManager.NETWORK_TYPE_EVDO_B:
    		case TelephonyManager.NETWORK_TYPE_HSDPA:
    		case TelephonyManager.NETWORK_TYPE_HSPA:
    		case TelephonyManager.NETWORK_TYPE_HSUPA:
    		case 14 : // TelephonyManager.NETWORK_TYPE_EHRPD
    		case 15 : // TelephonyManager.NETWORK_TYPE_HSPAP
    			type = CommonLib.MobileType.MOBILE_3G;
    			break;
    		case TelephonyManager.NETWORK_TYPE_LTE :
    			type = CommonLib.MobileType.MOBILE_4G;
    			break;
    		// Any type not listed, including NETWORK_TYPE_UNKNOWN and types newer than LTE, maps
    		// to Unknown.
    		default:
    			type = CommonLib.MobileType.Unknown;
    			break;
    		}
    	} catch (Exception e) {
    		type = CommonLib.MobileType.Unknown;
    	}

    	return type;
    }
    
    public static String getWifiMacAddress(Context context){
    	String mac = "";
    	// This call is outside any try, so a null context throws to the caller.
    	final WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        // Only this placeholder triggers the fallbacks; any other non-null address is returned as
        // reported.
        if(wifiInfo != null && "02:00:00:00:00:00".equals(wifiInfo.getMacAddress())){
        	String result = null;
            try{
            	result = getInterfaceMacAddress();
                // An empty string from getInterfaceMacAddress is non-null, so it becomes the MAC
                // and the sysfs file is not read.
                if (result != null) {
                    mac = result;
                } else {
                	result = readMacFromSysFile(wifiMan);
                	mac = result != null ? result : "02:00:00:00:00:00";
                }
            }catch(Exception e){
                mac = "02:00:00:00:00:00";
            }	                	
        }else{
        	if(wifiInfo != null && wifiInfo.getMacAddress() != null){
        		mac = wifiInfo.getMacAddress();
        	}           
        }
        return mac;
    }
    private static String getInterfaceMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, matched ignoring case, is used; without one the
                // loop ends and null is returned.
                if (!ni.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = ni.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon. For example, bytes
                    // 0x0A,0x1B give "0A:1B:", and removing the trailing colon gives "0A:1B".
                    mac.append(String.format("%02X:",b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ex) {
            return null;
        }

        return null;
    }
    private static String readMacFromSysFile(WifiManager wifiMan) throws Exception {
        String result = null;
        int wifiState = wifiMan.getWifiState();

        // The finally block sets Wi-Fi back to enabled only if the saved state was exactly
        // WIFI_STATE_ENABLED, so a saved state such as enabling or unknown ends with Wi-Fi turned
        // off.
        wifiMan.setWifiEnabled(true);
        try {
            File fl = new File("/sys/class/net/wlan0/address");
            FileInputStream fin = new FileInputStream(fl);
            // A failure here propagates after the finally block to getWifiMacAddress, which then
            // uses the placeholder.
            result = readStreamToString(fin).trim();
            fin.close();
        } finally {
            boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
            wifiMan.setWifiEnabled(enabled);
        }
        return result;
    }
    private static String readStreamToString(InputStream in) throws IOException {
        // Returns the literal "No Contents" for a null stream; otherwise it reads UTF-8 text in
        // 2048-char chunks and closes the stream in the finally block.
        if (in != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return writer.toString();
        } else {
            return "No Contents";
        }
    }    
}
