/*
 * Keeps the whole list but reports only its first shown rows as the count, so the ListView draws
 * just that prefix; showMore() grows the prefix and endReached() says when every row shows.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Shows the first rows of the list and a further step of rows on each showMore(). */
public class MessageAdapter extends ArrayAdapter<MessageModel> {
    private final int rowLayout;
    private final int step;
    /**
     * Rows revealed so far; it may exceed the list size, and getCount clamps it.
     */
    private int shown;

    public MessageAdapter(Context context, int rowLayout, ArrayList<MessageModel> messages, int first, int step) {
        super(context, rowLayout, messages);
        this.rowLayout = rowLayout;
        this.shown = first;
        this.step = step;
    }

    @Override
    public int getCount() {
        // With 12 messages, first 5 and step 5, this gives 5, then 10, then 12 after the second
        // showMore, when shown is 15.
        return Math.min(shown, super.getCount());
    }

    public boolean endReached() {
        return shown >= super.getCount();
    }

    /** Shows step more rows; returns whether all rows now show. */
    public boolean showMore() {
        shown += step;
        // Without this the ListView keeps the old count and never draws the new rows.
        notifyDataSetChanged();
        return endReached();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        }
        MessageModel message = getItem(position);
        ((TextView) row.findViewById(R.id.message_text)).setText(message.message);
        ((TextView) row.findViewById(R.id.message_date)).setText(message.date);
        return row;
    }
}
