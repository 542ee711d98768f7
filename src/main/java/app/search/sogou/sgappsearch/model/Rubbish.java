/*
 * A cleanup tree node that holds either an app name or a deep-clean entity, chosen by the
 * constructor used. It has child nodes and expand/collapse state.
 */
package app.search.sogou.sgappsearch.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import pelmelix.fg.module.deepclean.RubbishEntity;

public class Rubbish {
    public String appName;
    //all the entities included
    public List<Rubbish> list = new ArrayList<Rubbish>();

    public String packageName;
    public Drawable drawable;

    //rubbish type
    public int type;

    public RubbishEntity rubbishEntity;

    private boolean expended;

    /**
     * Leaves rubbishEntity null.
     */
    public Rubbish(int type, String appName){
        this.type = type;
        this.appName = appName;
    }

    /**
     * Leaves appName null.
     */
    public Rubbish(int type,RubbishEntity arrayList){
        this.type   = type;
        this.rubbishEntity = arrayList;
    }

    /**
     * True only when the node has at least one child.
     */
    public boolean canExpended(){
        return list.size()>0;
    }

    public boolean isExpended() {
        return expended;
    }

    public void setClosed(){
        expended = false;
    }

    public void setExpended() {
        expended = true;
    }
}
