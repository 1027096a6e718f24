/*
 * An immutable value built per database row by MySQLiteHelper and shown by MessageAdapter; the
 * date is kept as text.
 */
package com.raldetra.mandmdemo;

/** One message: its text, its date as MM/dd/yyyy and whether it is important. */
public class MessageModel {
    public final String message;
    public final String date;
    public final boolean important;

    public MessageModel(String message, String date, boolean important) {
        this.message = message;
        this.date = date;
        this.important = important;
    }
}
