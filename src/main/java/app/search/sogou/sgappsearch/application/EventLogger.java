/*
 * Static helpers that report user and app events to Umeng analytics through MobclickAgent.onEvent,
 * and pass the same event id and parameter map to recordEvent. Most methods hard-code their event
 * id as a string literal. Where the event carries data, the method builds a fresh HashMap of
 * string parameters; events without data send no map to Umeng and pass null to recordEvent.
 * Several document events share one event id and differ only in the "type" value put in the map,
 * so a reader of the data must check that key to tell them apart. The search methods URL-encode
 * the query before sending it, and the item methods take their event id from the caller.
 */
package app.search.sogou.sgappsearch.application;

import android.content.Context;

import app.search.sogou.sgappsearch.common.utils.Logger;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * App log, call static method to log event
 */
public class EventLogger {

	/**
	 * Reports under the shared id "1000" with type "1001"; itemId is stored under the "viewtype"
	 * key, so analytics queries for this event must read "viewtype" to find it.
	 */
	public static void logItemView(Context context, String itemId, String docId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1001");
		map.put("viewtype", itemId);
		map.put("docid", docId);
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	/**
	 * Same shared id as logItemView but with type "1002"; here itemId goes under "cid", so the
	 * parameter name alone does not tell which key it lands in.
	 */
	public static void logCategoryView(Context context, String itemId,
			String docId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1002");
		map.put("cid", itemId);
		map.put("docid", docId);
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	/**
	 * Sets only the type value and no other key, so the event carries no document or category id.
	 */
	public static void logCategoryClick(Context context) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1003");
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	/**
	 * The doc methods from here to logDocForward differ only in the type value. Type "1009" is not
	 * used by any method in this class, so the sequence jumps from "1008" to "1010".
	 */
	public static void logDocClick(Context context, String docId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1004");
		map.put("docid", docId);
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	public static void logDocShare(Context context, String docId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1005");
		map.put("docid", docId);
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	public static void logDocCollect(Context context, String docId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1006");
		map.put("docid", docId);
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	public static void logDocComment(Context context, String docId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1007");
		map.put("docid", docId);
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	public static void logDocLike(Context context, String docId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1008");
		map.put("docid", docId);
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	public static void logDocRead(Context context, String docId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1010");
		map.put("docid", docId);
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	public static void logDocForward(Context context, String docId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "1011");
		map.put("docid", docId);
		MobclickAgent.onEvent(context, "1000", map);
		recordEvent(context, "1000", map);
	}

	/**
	 * No parameters: the two-argument onEvent overload is used and recordEvent receives null, so
	 * any code reading the map there must handle null.
	 */
	public static void logAppStart(Context context) {
		MobclickAgent.onEvent(context, "2000");
		recordEvent(context, "2000", null);
	}

	/**
	 * The playload string is stored under "error" as given, without the URL encoding the search
	 * methods below apply.
	 */
	public static void logError(Context context, String playload) {
		HashMap<String, String> map = new HashMap<>();
		map.put("error", playload);
		MobclickAgent.onEvent(context, "2002", map);
		recordEvent(context, "2002", map);
	}

	public static void logSessionEnd(Context context) {
		MobclickAgent.onEvent(context, "2004");
		recordEvent(context, "2004", null);
	}

	/**
	 * secondaryId is sent under the same "docid" key the doc methods use, but under its own event
	 * id "2005" instead of the shared "1000".
	 */
	public static void logDocExpose(Context context, String secondaryId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("docid", secondaryId);
		MobclickAgent.onEvent(context, "2005", map);
		recordEvent(context, "2005", map);
	}

	public static void logSearchStart(Context context) {
		MobclickAgent.onEvent(context, "3000");
		recordEvent(context, "3000", null);
	}

	public static void logSearchQuery(Context context, String query) {
        // URLEncoder produces application/x-www-form-urlencoded text, so "app store" becomes
        // "app+store" and non-ASCII characters become UTF-8 percent escapes.
        String queryBack = null;
        try {
            queryBack = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, this literal text would be sent in place of the query.
            queryBack = "encode error";
        }

		HashMap<String, String> map = new HashMap<>();
		map.put("query", queryBack);
		MobclickAgent.onEvent(context, "3001", map);
		recordEvent(context, "3001", map);
	}

	/**
	 * Same encoding and fallback as logSearchQuery; the four search methods differ only in the
	 * event id they report under.
	 */
	public static void logSearchSuggest(Context context, String query) {
        String queryBack = null;
        try {
            queryBack = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            queryBack = "encode error";
        }
		HashMap<String, String> map = new HashMap<>();
		map.put("query", queryBack);
		MobclickAgent.onEvent(context, "3002", map);
		recordEvent(context, "3002", map);
	}

	public static void logSearchVoice(Context context, String query) {
        String queryBack = null;
        try {
            queryBack = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            queryBack = "encode error";
        }
		HashMap<String, String> map = new HashMap<>();
		map.put("query", queryBack);
		MobclickAgent.onEvent(context, "3003", map);
		recordEvent(context, "3003", map);
	}

	public static void logSearchResultClick(Context context, String query) {
        String queryBack = null;
        try {
            queryBack = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            queryBack = "encode error";
        }
		HashMap<String, String> map = new HashMap<>();
		map.put("query", queryBack);
		MobclickAgent.onEvent(context, "3004", map);
		recordEvent(context, "3004", map);
	}

	/**
	 * Package events store the plain package name under "packageName"; logPackageOpen and
	 * logPackageDownload use the same key under different ids.
	 */
	public static void logPackageDetail(Context context, String packageName) {
		HashMap<String, String> map = new HashMap<>();
		map.put("packageName", packageName);
		MobclickAgent.onEvent(context, "4000", map);
		recordEvent(context, "4000", map);
	}

	public static void logPackageOpen(Context context, String packageName) {
		HashMap<String, String> map = new HashMap<>();
		map.put("packageName", packageName);
		MobclickAgent.onEvent(context, "4001", map);
		recordEvent(context, "4001", map);
	}

	public static void logPackageDownload(Context context, String packageName) {
		HashMap<String, String> map = new HashMap<>();
		map.put("packageName", packageName);
		MobclickAgent.onEvent(context, "6000", map);
		recordEvent(context, "6000", map);
	}

	public static void logDownloadStart(Context context) {
		MobclickAgent.onEvent(context, "6001");
		recordEvent(context, "6001", null);
	}

	public static void logDownloadPause(Context context) {
		MobclickAgent.onEvent(context, "6002");
		recordEvent(context, "6002", null);
	}

	public static void logDownloadResume(Context context) {
		MobclickAgent.onEvent(context, "6003");
		recordEvent(context, "6003", null);
	}

	public static void logDownloadFinish(Context context) {
		MobclickAgent.onEvent(context, "6004");
		recordEvent(context, "6004", null);
	}

	public static void logInstallStart(Context context) {
		MobclickAgent.onEvent(context, "8000");
		recordEvent(context, "8000", null);
	}

	/**
	 * The id sent to Umeng here is a different string from the one passed to recordEvent, so a
	 * search for one id will not find the other.
	 */
	public static void logInstallWarning(Context context, String playLoad) {
		HashMap<String, String> map = new HashMap<>();
		map.put("packageName", playLoad);
		MobclickAgent.onEvent(context, "40900300", map);
		recordEvent(context, "9003", map);
		Logger.v("umeng", "9003事件出现");
	}

	public static void logUpdateCheck(Context context) {
		MobclickAgent.onEvent(context, "9004");
		recordEvent(context, "9004", null);
	}

	public static void logUpdateStart(Context context) {
		MobclickAgent.onEvent(context, "9005");
		recordEvent(context, "9005", null);
	}

	public static void logUpdateFinish(Context context) {
		MobclickAgent.onEvent(context, "9006");
		recordEvent(context, "9006", null);
	}

	public static void logUpdateCancel(Context context) {
		MobclickAgent.onEvent(context, "9007");
		recordEvent(context, "9007", null);
	}

	public static void logUpdateFail(Context context) {
		MobclickAgent.onEvent(context, "9008");
		recordEvent(context, "9008", null);
	}

	public static void logUpdateRetry(Context context) {
		MobclickAgent.onEvent(context, "9009");
		recordEvent(context, "9009", null);
	}

	public static void logUpdateSkip(Context context) {
		MobclickAgent.onEvent(context, "9010");
		recordEvent(context, "9010", null);
	}

	public static void logUpdateInstall(Context context) {
		MobclickAgent.onEvent(context, "9011");
		recordEvent(context, "9011", null);
	}

	public static void logCardShow(Context context) {
		MobclickAgent.onEvent(context, "9012");
		recordEvent(context, "9012", null);
	}

	public static void logCardClick(Context context) {
		MobclickAgent.onEvent(context, "8001");
		recordEvent(context, "8001", null);
	}

	public static void logCardClose(Context context) {
		MobclickAgent.onEvent(context, "8003");
		recordEvent(context, "8003", null);
	}

	public static void logCardExpose(Context context) {
		MobclickAgent.onEvent(context, "8004");
		recordEvent(context, "8004", null);
	}

	public static void logBannerShow(Context context) {
		MobclickAgent.onEvent(context, "8005");
		recordEvent(context, "8005", null);
	}

	/**
	 * Both overloads report the same id "8006": this one sends no parameters and the next one adds
	 * the package name, so both feed a single event.
	 */
	public static void logBannerClick(Context context) {
		MobclickAgent.onEvent(context, "8006");
		recordEvent(context, "8006", null);
	}

	public static void logBannerClick(Context context, String playLoad) {
		HashMap<String,String> map = new HashMap<>();
		map.put("packageName", playLoad);
		MobclickAgent.onEvent(context, "8006", map);
		recordEvent(context, "8006", map);
	}

	public static void logTipShow(Context context) {
		MobclickAgent.onEvent(context, "8007");
		recordEvent(context, "8007", null);
	}

	public static void logTipClick(Context context) {
		MobclickAgent.onEvent(context, "8009");
		recordEvent(context, "8009", null);
	}
	
	/**
	 * The event id comes from the caller, and sourceID is turned into a string under "itemid" (42
	 * becomes "42"). This path reports to Umeng only and does not call recordEvent.
	 */
	public static void logItemEvent(Context context,int sourceID,String eventID) {
        HashMap<String,String > map = new HashMap<String, String>();
        map.put("itemid", String.valueOf(sourceID));
        MobclickAgent.onEvent(context, eventID,map);
    }
    
    /**
     * Click, expose and show all forward unchanged to logItemEvent, so only the caller's eventID
     * distinguishes them.
     */
    public static void logItemClick(Context context,int sourceID,String eventID) {
        logItemEvent(context,sourceID,eventID);
    }

    public static void logItemExpose(Context context,int sourceID,String eventID) {
        logItemEvent(context,sourceID,eventID);
    }

    public static void logItemShow(Context context,int sourceID,String eventID) {
        logItemEvent(context, sourceID, eventID);
    }

	public static void logTipClose(Context context) {
		MobclickAgent.onEvent(context, "8011");
		recordEvent(context, "8011", null);
	}

	public static void logTipExpose(Context context) {
		MobclickAgent.onEvent(context, "8012");
		recordEvent(context, "8012", null);
	}

	public static void logSettingChange(Context context) {
		MobclickAgent.onEvent(context, "8013");
		recordEvent(context, "8013", null);
	}
	
    public static void logTipExposeAll(Context context) {
        MobclickAgent.onEvent(context, "8014");
        recordEvent(context, "8014", null);
    }

    public static void logSettingChangeAll(Context context) {
        MobclickAgent.onEvent(context, "8015");
    }

    /**
     * playLoad is used as the Umeng event id itself, and no parameter map is sent.
     */
    public static void logCustomEvent(Context context,String playLoad){
    	MobclickAgent.onEvent(context, playLoad);	
    }
    
    private static void recordEvent(Context context,String envetId,HashMap<String, String> map) {
        // Events are not recorded locally.
    }

}
