/*
 * Base for paged, filtered queries: a subclass supplies the query text through getEjbql and can
 * collect conditions for getFilter. setQuery applies the paging window to the Query built from
 * that text, and reset returns the object to the first page with the default page size and no
 * conditions or search text.
 */
package com.ralvotra.persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

public abstract class AbstractQuery implements Serializable {
    
    private int startRow = 0;
    private int rowSize = 10;
    private int defaultRowSize = 10;
    private String textSearch;
    
    protected List<String> conditions = new ArrayList<>();
    
    public abstract String getEjbql();
    
    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getRowSize() {
        return rowSize;
    }

    public void setRowSize(int rowSize) {
        this.rowSize = rowSize;
    }
    
    public void setQuery(Query query){
        // Zero means no offset or no limit: startRow 20 and rowSize 10 fetch rows 20 to 29, while
        // rowSize 0 returns every row from the start position.
        if (startRow != 0) query.setFirstResult(startRow);
        if (rowSize != 0) query.setMaxResults(rowSize);
    }
    
    public String getFilter(){
        // Conditions ["a = 1", "b = 2"] give " WHERE a = 1 AND b = 2"; an empty list gives an
        // empty string, and the leading space lets the result be appended directly to a query.
        StringBuffer sbuff = new StringBuffer();
        if (conditions.size() > 0){
            int i = 0;
            for(String s : conditions){
                if (i == 0){
                    sbuff.append(" WHERE ");
                }
                else{
                    sbuff.append(" AND ");
                }
                sbuff.append(s);
                i++;
            }
        }
        return sbuff.toString();
    }

    public int getDefaultRowSize() {
        return defaultRowSize;
    }

    public void setDefaultRowSize(int defaultRowSize) {
        this.defaultRowSize = defaultRowSize;
    }

    public String getTextSearch() {
        return textSearch;
    }

    public void setTextSearch(String textSearch) {
        this.textSearch = textSearch;
    }
    
    public void reset(){
        conditions.clear();
        startRow = 0;
        rowSize = defaultRowSize;
        textSearch = null;
    }
}
