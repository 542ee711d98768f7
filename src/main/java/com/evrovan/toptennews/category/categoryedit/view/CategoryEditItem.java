/*
 * Category entry for the edit screen, built from an id through CategoryManager's constructor.
 */
package com.evrovan.toptennews.category.categoryedit.view;

import com.evrovan.toptennews.category.CategoryManager;

public class CategoryEditItem extends CategoryManager {
    public CategoryEditItem(int id) {
        super(id);
    }
}
