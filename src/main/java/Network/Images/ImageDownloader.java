/*
 * Downloads pictures for a list of holders in parallel and reports once, when every one has
 * finished. doInBackground starts one ImageRequest per holder on a private 30-thread pool, and
 * each request reports back through this object's Handle. Handle counts IMAGE replies under this
 * object's lock and wakes the background thread. That thread returns once the count reaches the
 * holder count, and onPostExecute then sends one reply to the caller's listener.
 */
package Network.Images;

import Network.ERequestTypes;
import Network.ITaskListener;
import Network.Response;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class ImageDownloader extends AsyncTask<ImageDownloadParameters, Void, ImageDownloadParameters> implements ITaskListener {
    /**
     * Completed single requests, reset to zero in each doInBackground and raised only by Handle.
     */
    private AtomicInteger counter;

    @Override
    protected ImageDownloadParameters doInBackground(ImageDownloadParameters... params) {
        // Completions to wait for. With an empty list, the wait loop is skipped.
        int count = params[0].getPicHolders().size();
        counter = new AtomicInteger(0);

        // Core and maximum are both 30 and the queue is unbounded, so extra downloads wait in the
        // queue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(30, 30, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            final AtomicInteger threadNumber = new AtomicInteger(1);
            @Override
            @NotNull
            public Thread newThread(@NotNull Runnable r) {
                return new Thread(r, "Thread No : " + threadNumber.getAndIncrement());
            }
        });

        for (IPicHolder slot : params[0].getPicHolders()) {
            ImageRequestParameters imageParameters = new ImageRequestParameters();
            imageParameters.setListener(this);
            imageParameters.setSlot(slot);
            imageParameters.setUri(slot.getPicUri());

            ImageRequest request = new ImageRequest();
            request.executeOnExecutor(executor, imageParameters);
        }
        // Lets the queued requests finish, then ends the pool's threads.
        executor.shutdown();


        // Ждем, пока все одиночные запросы не отчитаются через Handle. The count is checked again
        // under the lock, so a notify between the loop's check and wait is not lost.
        while (counter.get() < count) {
            try {
                synchronized (this) {
                    if (counter.get() < count) this.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait only once every completion has arrived.
                if (counter.get() < count) continue;

                break;
            }
        }

        return params[0];
    }

    @Override
    protected void onPostExecute(ImageDownloadParameters result) {
        // Status 200 is sent even if some pictures failed. A failed picture shows only as an empty
        // name in its holder.
        Response response = new Response();
        response.setType(result.getType());
        response.setStatus(HttpURLConnection.HTTP_OK);
        result.getListener().Handle(response);
    }

    @Override
    public boolean Handle(Response response) { // Прогоняет через себя все одиночные ответы
        if(response.getType() == ERequestTypes.IMAGE){
            synchronized (this) {
                counter.incrementAndGet();
                this.notify();
            }
        }

        return true;
    }
}
