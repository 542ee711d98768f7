/*
 * Holds a feed reply: a status string and a list of keyed groups. Each group carries a left string
 * and two item lists, right and value. Both nested classes are inner (non-static), so each
 * instance needs an enclosing object.
 */
package app.search.sogou.sgappsearch.model;

import java.util.List;

public class RecommendFeedListInfo {
    public String       status;
    public List<DataObject>  data;

    public class DataObject{
        public String               key       ;
        public String               left      ;
        public List<Item> right     ;
        public List<Item>  value     ;

    }

    /**
     * Each feed entry carries an id, a type, text, links, two image strings and two rule strings.
     */
    public class Item{
           public int    id        ;
           public int    type      ;
           public String name      ;
           public String url       ;
           public String detail    ;
           public String image     ;
           public String timyImage ;
           public String brief     ;
           public String eidRule   ;
           public String denyEidRule;
    }
}
