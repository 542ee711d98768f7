/*
 * Holds one push message with a type code, display text, an icon, and the target ids or URL for
 * that type. Type codes 1 to 4 and 100 are defined as constants, and PUSH_CLEAN_ID is a fixed id
 * of its own.
 */
package app.search.sogou.sgappsearch.model;

public class PushMessage {

    /**
     * Type codes compared against the type field; each must stay distinct.
     */
    public static final int PUSH_TYPE_APP       = 1;
    public static final int PUSH_TYPE_CATEGORY  = 2;
    public static final int PUSH_TYPE_WAP       = 3;
    public static final int PUSH_TYPE_BOOK      = 4;

    public static final int PUSH_TYPE_CLEAN_MEMORY = 100;

    /**
     * Fixed id kept apart from the type codes.
     */
    public static final int PUSH_CLEAN_ID    = 9999;


    public int    id;
    public int    type;
    public String title;
    public String icon_url;
    public String desc ;
    public String docid;
    public String platform;
    public String url;

    public String cid;
    public String bkey;

    /**
     * Builds a single-line trace of the message; platform and bkey are left out.
     */
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append("id:");
        builder.append(id);

        builder.append(" type:");
        builder.append(type);

        builder.append(" icon_url:");
        builder.append(icon_url);

        builder.append(" title:");
        builder.append(title);

        builder.append(" desc:");
        builder.append(desc);

        builder.append(" docid:");
        builder.append(docid);

        builder.append(" url:");
        builder.append(url);

        builder.append(" cid:");
        builder.append(cid);

        return builder.toString();
    }
}
