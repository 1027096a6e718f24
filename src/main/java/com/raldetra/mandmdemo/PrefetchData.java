/*
 * Holds the database file name that MessageOps and the tests share.
 */
package com.raldetra.mandmdemo;

public class PrefetchData {
    /** The downloaded messages database, under the app's databases folder. */
    public static final String DB_PATH = "messages.db";
}
