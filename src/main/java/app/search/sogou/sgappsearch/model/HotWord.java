/*
 * Holds one hot search word with its hot flag and weight, both as strings.
 */
package app.search.sogou.sgappsearch.model;

public class HotWord {
    public String word; //热词
    public String ishot;
    public String weight; //权重
}
