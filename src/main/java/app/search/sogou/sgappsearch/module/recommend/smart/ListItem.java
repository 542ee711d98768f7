package app.search.sogou.sgappsearch.module.recommend.smart;

/**
 * Types in use: 1 is a title, 2, 3, 4 and 9 are app rows, and 5 to 8 are header rows with a null
 * value.
 */
public class ListItem {
    public int type; // decide which type layout to set
    public Object value; //decide what content to display
    public int id;

    /**
     * @param type  the item type; 1 is a tab title
     * @param value if type equals 1, the value is a string to display; for app items it is an appinfo, otherwise null.
     * @param id    the recommend item id, or -1
     */
    public ListItem(int type, Object value, int id) {
        this.type = type;
        this.value = value;
        this.id = id;
    }
}
