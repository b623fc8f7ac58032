/*
 * Checks that SortCriteria's builder turns each sort string into a field name and an order, where
 * a leading minus gives descending and a plus or no sign gives ascending, and that fields keep the
 * order of the parse calls.
 */
package com.beldero.core.http.service.core;

import static org.testng.Assert.assertEquals;

import java.util.List;

import org.testng.annotations.Test;

public class SortCriteriaTest {

    @Test
    public void signsGiveOrderAndCallOrderGivesPrecedence() {
        List<SortCriteria.SortField> fields = SortCriteria.builder().parseSortField("-creation")
                .parseSortField("+name").parseSortField("id").build().getSortFields();
        assertEquals(fields.size(), 3);
        assertEquals(fields.get(0).getFieldName(), "creation");
        assertEquals(fields.get(0).getSortOrder(), SortCriteria.Order.DESCENDING);
        assertEquals(fields.get(1).getFieldName(), "name");
        assertEquals(fields.get(1).getSortOrder(), SortCriteria.Order.ASCENDING);
        assertEquals(fields.get(2).getFieldName(), "id");
        assertEquals(fields.get(2).getSortOrder(), SortCriteria.Order.ASCENDING);
        // NONE carries an empty field list.
        assertEquals(SortCriteria.NONE.getSortFields().size(), 0);
    }
}
