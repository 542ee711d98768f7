/*
 * Stateless helpers that turn numbers into display text (percentages, byte sizes, download
 * counts), convert dp and sp to pixels, send a permission-protected broadcast and test a list for
 * emptiness.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class FormatUtils {
	public static int percentage(long a, long b) {
		if (a < 0 || b <= 0)
			return 0;
		BigDecimal progress = new BigDecimal(a);
		BigDecimal total = new BigDecimal(b);
		// Rounds the ratio to two decimals before scaling: 1 of 3 gives 0.33 and returns 33, and 2
		// of 3 gives 0.67 and returns 67.
		BigDecimal p = progress.divide(total, 2, BigDecimal.ROUND_HALF_UP);
		return p.multiply(new BigDecimal(100)).intValue();
	}
	
	@SuppressLint("DefaultLocale") 
	public static String formatSize(long bytes, boolean si) {
		 int unit = si ? 1000 : 1024;
		 if (bytes < unit) return bytes + " B";
		 // exp is the largest power of the unit not above bytes: with si, 1,500,000 gives exp 2,
		 // prefix M and "1.5 MB"; with base 1024, 1,048,576 gives "1.0 MiB".
		 int exp = (int) (Math.log(bytes) / Math.log(unit));
		 String pre = ("KMGTPE").charAt(exp-1) + (si ? "" : "i");
		 return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
	
	/**
	 * 格式化下载次数
	 * @param downloadedCount
	 * @return
	 */
	public static String formatCount(long downloadedCount) {
        if (downloadedCount < 10000) {
            return downloadedCount + "次";
        }else if(downloadedCount >= 10000 && downloadedCount < 1000000) {
        	DecimalFormat df = new DecimalFormat("######0.0");   
        	// One decimal in units of ten thousand: 12,345 becomes 1.2 followed by the
        	// ten-thousand suffix.
        	return df.format(downloadedCount/10000.0) + "万次";
        }else if(downloadedCount >= 1000000 && downloadedCount < 1000000000) {
        	// Integer division drops the fraction here: 1,234,567 gives 123.
        	return (downloadedCount/10000) + "万次";
        }else if(downloadedCount >= 1000000000) {
        	DecimalFormat df = new DecimalFormat("######0.0"); 
        	// Units of one hundred million: 1,500,000,000 gives 15.0 with that suffix.
        	return df.format(downloadedCount/100000000.0) + "亿次";
        }
        return downloadedCount + "次";
    }
	
    public static String formatDecimalFileSize(long size) {
        // The #.00 pattern always prints two decimals and drops a leading zero, so 512 bytes give
        // 512.00B and 1536 give 1.50K.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (size == 0) {
            return "0k";
        } else if (size < 1024) {
            return decimalFormat.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return decimalFormat.format(size / 1024d) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return decimalFormat.format(size / (1024d * 1024)) + "M";
        } else {
            return decimalFormat.format(size / (1024d * 1024 * 1024)) + "G";
        }
    }
	
	/**
	 * 格式化文件大小
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {
        if (size == 0) {
            return "0k";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Integer division truncates: 1536 bytes give 1K and 2,097,151 give 1M.
            return size / 1024 + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return size / (1024 * 1024) + "M";
        } else {
            return size / (1024 * 1024 * 1024) + "G";
        }
    }
	
	/**
	 * 发送需要应用权限的广播
	 */
	public static void sendAppBroadcast(Context context, Intent broadcastIntent) {
		if (context == null || broadcastIntent == null) {
			return;
		}
		
		// Only receivers that hold this permission receive the intent.
		context.sendBroadcast(broadcastIntent, "app.search.sogou.sgappsearch.permisson.ACTION");
	}
	
	public static float dpToPx(Resources res, float dp) {
	    final float scale = res.getDisplayMetrics().density; 
	    // The 0.5 offset lets a caller that casts to int round to the nearest pixel: 11 dp at
	    // density 1.5 gives 17.0, which casts to 17.
	    return  (dp * scale + 0.5f);
	}

	public static float spToPx(Resources res, float sp) {
	    return  (sp * res.getDisplayMetrics().scaledDensity);
	}
	
	/**
	 * 判断 List 是否是 空
	 * 
	 * @param list
	 * @return true 表示 为空 false 表示 不为空
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}
}
