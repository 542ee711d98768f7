/*
 * Builds names shaped like prefix.suffixN, with N drawn from one atomic counter shared by all
 * callers.
 */
package anetwork.channel.e;

import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {
    private static AtomicInteger hQ = new AtomicInteger(0);

    public static String f(String prefix, String suffix){
        StringBuilder sb = new StringBuilder(16);
        if(prefix != null){
            sb.append(prefix).append('.');
        }
        // Only a suffix uses up a counter value. A wrapped value such as -5 is masked to
        // 2147483643.
        if(suffix != null){
            //去掉符号位
            sb.append(suffix).append(hQ.incrementAndGet() & 0x7FFFFFFF);
        }
        return sb.toString();
    }
}
