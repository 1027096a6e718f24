/*
 * Runs one download on a worker thread, then tells an optional listener on the main thread,
 * whether the download worked or not.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the messages database from the messages server into the file PrefetchData.DB_PATH
 * names; the stored one stays when the download fails.
 */
public class MessageOps extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final int type;
    private OnServiceFinishListener listener;

    public MessageOps(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * The context must implement OnServiceFinishListener, or this cast throws ClassCastException;
     * without this call nobody is told when the task ends.
     */
    public void initServiceFinishListener() {
        listener = (OnServiceFinishListener) context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File db = context.getDatabasePath(PrefetchData.DB_PATH);
        // The download is written beside the target first, so the database is replaced only by a
        // complete file; a leftover part file is overwritten next time.
        File part = new File(db.getPath() + ".part");
        // The type number is appended to the messages_server string; the tests expect the query
        // type=1.
        try (InputStream in = new URL(context.getString(R.string.messages_server) + type).openStream()) {
            db.getParentFile().mkdirs();
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            listener.onServiceFinish();
        }
    }
}
