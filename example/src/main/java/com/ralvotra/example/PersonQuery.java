/*
 * Builds the person query: the text search adds a LIKE condition on the name, and setQuery binds
 * its parameter.
 */
package com.ralvotra.example;

import com.ralvotra.persistence.AbstractQuery;

import javax.persistence.Query;

/**
 * Persons by id; the text search matches part of the name.
 */
public class PersonQuery extends AbstractQuery {

    private static final String SEARCH = "p.name LIKE :search";

    public String getEjbql() {
        // The check keeps the condition from being added twice when getEjbql is called more than
        // once.
        if (getTextSearch() != null && !conditions.contains(SEARCH)) {
            conditions.add(SEARCH);
        }
        return "SELECT p FROM Person p" + getFilter() + " ORDER BY p.id";
    }

    public void setQuery(Query query) {
        super.setQuery(query);
        if (getTextSearch() != null) {
            // Wrapping in % gives a substring match: "Ana" binds as %Ana%.
            query.setParameter("search", "%" + getTextSearch() + "%");
        }
    }
}
