/*
 * Holds the suggestion strings returned for a query, along with a success flag.
 */
package app.search.sogou.sgappsearch.model;

import java.util.ArrayList;

public class Suggestion {
    public String query;
    public boolean success;
    public ArrayList<String> list;
}
