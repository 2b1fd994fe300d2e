/*
 * Runs BitmapDownloaderTask on a URL that answers 404 and checks that the ImageView ends up
 * showing the placeholder resource passed to the task's constructor.
 */
package com.cyvilor.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.cyvilor.AppTest;
import com.cyvilor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BitmapDownloaderTask, one of the parts no screen uses yet; it is not seen outside its package. */
@RunWith(RobolectricTestRunner.class)
public class BitmapDownloaderTaskTest extends AppTest {

    @Test
    public void aFailedDownloadShowsThePlaceholder() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDownloaderTask task = new BitmapDownloaderTask(view, R.drawable.listing_placeholder);
        task.execute(answering(404, "Not Found") + "/photos/MBO1001-9.png");

        // The task does its work off the main thread, so the test waits for its FINISHED status
        // before looking at the view.
        waitFor("the download", () -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(R.drawable.listing_placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
