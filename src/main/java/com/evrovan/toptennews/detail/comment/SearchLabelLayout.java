/*
 * Line-wrapping layout of tag labels that avoids rebuilding its adapter when it is given the same
 * labels again. setLabels compares the new list with the stored one, element by element. Only a
 * difference creates a new TextItemAdapter; otherwise the existing adapter just receives the new
 * selection listener.
 */
package com.evrovan.toptennews.detail.comment;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.ui.viewgroup.LinedLayout;
import com.evrovan.toptennews.common.ui.viewgroup.TextItemAdapter;
import com.evrovan.toptennews.utils.StringUtils;

import java.util.List;

public class SearchLabelLayout extends LinedLayout {
	private List<String> labels;
	
	public SearchLabelLayout(Context context) {
		super(context);
	}

	public SearchLabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchLabelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLabels(List<String> labels, TextItemAdapter.OnItemSelectedListener listener){
		// Matching labels still take the new listener, since each bind in DetailAdapter passes a
		// fresh handler.
		if(!isSameLabels(labels)){
			this.labels = labels;
			TextItemAdapter adapter = new TextItemAdapter(getContext(), this.labels,
					R.layout.ttns_search_label_item_layout, listener);
			setAdapter(adapter);
		}else if(mAdapter != null && mAdapter instanceof TextItemAdapter){
			((TextItemAdapter) mAdapter).setListener(listener);
		}
	}
	
	
	/**
	 * Both null counts as the same, and exactly one null as different. Otherwise the sizes must
	 * match and each pair must be equal, with nulls allowed; for example, [a, b] against [a, c]
	 * fails at index 1.
	 */
	private boolean isSameLabels(List<String> labels){
		boolean result = false;
		if(this.labels == null && labels == null){
			result = true;
		}else if(this.labels == null && labels != null){
			result = false;
		}else if(this.labels != null && labels == null){
			result = false;
		}else{
			if(this.labels.size() == labels.size()){
				boolean temp = true;
				int index = 0;
				while(index < this.labels.size()){
					String label1 = this.labels.get(index);
					String label2 = labels.get(index);
					if(!StringUtils.equalsNullSafe(label1, label2)){
						temp = false;
						break;
					}
					++index;
				}
				result = temp;
			}else{
				result = false;
			}
		}
		return result;
	}
}
