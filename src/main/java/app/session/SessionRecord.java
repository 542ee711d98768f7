/*
 * Mutable value holder with eleven public text fields and two count/size pairs, each text starting
 * empty and each number at zero.
 */
package app.session;

/**
 * Plain data holder of text, count and size values.
 */
public final class SessionRecord implements Cloneable {
    public String textA = "";
    public String textB = "";
    public String textC = "";
    public String textD = "";
    public String textE = "";
    public String textF = "";
    public String textG = "";
    public String textH = "";
    public long countA = 0;
    public int sizeA = 0;
    public String textI = "";
    public String textJ = "";
    public String textK = "";
    public long countB = 0;
    public int sizeB = 0;
}
