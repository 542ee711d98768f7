/*
 * Gives indexed read access and a size for a static copy-on-write list that threads can share.
 */
package anetwork.channel.c;

import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    private static final CopyOnWriteArrayList<b_2> gE = new CopyOnWriteArrayList<>();

    public static b_2 s(int i){
        return gE.get(i);
    }
    public static int getSize(){
        return gE.size();
    }
}
