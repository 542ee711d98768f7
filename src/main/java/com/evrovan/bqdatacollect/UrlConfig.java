/*
 * Holds the upload addresses. eventUrlTemplate takes a product id and a version through
 * String.format, and debug mode uses the other two as they are.
 */
package com.evrovan.bqdatacollect;

/**
 * @Description: Url列表配置类
 */
public class UrlConfig {
	static String eventUrlTemplate = "http://stats.example/pv.gif?uigs_productid=%s&send=android&log=%s";
	static String appLogUrl = "http://10.141.180.228/sumirro/novel/applog.php?";
	static String crashUrl = "http://10.141.180.228/sumirro/crash/crash.php?";
}
