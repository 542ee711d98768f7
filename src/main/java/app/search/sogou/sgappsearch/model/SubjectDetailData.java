/*
 * Holds one subject: names, images, a short description, a position and its app list.
 */
package app.search.sogou.sgappsearch.model;

import java.util.List;

public class SubjectDetailData{
    public int id;
    public String name;
    public String image_url;
    public String big_image_url;
    public String short_desc;
    public int pos;
    public List<AppInfo> data_list;
}
