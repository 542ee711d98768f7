/*
 * Holds one page of the cloud bookshelf list, with its paging counters and that page's
 * CloudBookData items; toString gives a one-line summary.
 */
package com.evrovan.booklib.net.model;

import com.evrovan.commonlib.util.EmptyUtils;

import java.util.List;

public class CloudBookListDataResult {
    public int curPage;
    public int pageSize;
    public int total;
    public int totalPages;

    public List<CloudBookData> items;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("curPage:").append(curPage);
        sb.append(" pageSize:").append(pageSize);
        sb.append(" totalPages:").append(totalPages);
        sb.append(" items.size:");
        // When EmptyUtils reports the list empty, "null" is printed in place of a size; total is
        // never printed.
        if (EmptyUtils.isListEmpty(items)) {
            sb.append("null");
        } else {
            sb.append(items.size());
        }
        return sb.toString();
    }
}
