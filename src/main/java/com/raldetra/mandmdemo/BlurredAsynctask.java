/*
 * Decodes the bundled bgimage drawable on a worker thread, blurs it by scaling it down and back
 * up, then sets the result as the given view's background on the main thread.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/** Blurs the bundled background image off the main thread and sets it as a view's background. */
public class BlurredAsynctask extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView view;
    private final Context context;

    private BlurredAsynctask(ImageView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public static void SetBg_Image(ImageView view, Context context) {
        // A fresh task on each call, since an AsyncTask can execute only once.
        new BlurredAsynctask(view, context).execute();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.bgimage);
        // Shrinking and enlarging again with filtering averages neighbouring pixels.
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / 8), Math.max(1, image.getHeight() / 8), true);
        // For a 1080×1920 image this gives 135×240 and then 1080×1920 again; Math.max keeps each
        // side at least 1 for images under 8 pixels.
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }

    @Override
    protected void onPostExecute(Bitmap blurred) {
        view.setBackground(new BitmapDrawable(context.getResources(), blurred));
    }
}
