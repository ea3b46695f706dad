package com.talrivo.airrel.database;

/**
 * Custom queries will be added to this class
 */

public class DataQuery {

    /**
     * Each category name comes back once, even when the table repeats it.
     */
    public static String GET_CATEGORY = "select distinct Category_name FROM CATEGORY_MASTER";
}
