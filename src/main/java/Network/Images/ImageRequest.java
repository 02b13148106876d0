package Network.Images;

import Network.ERequestTypes;
import Network.Response;

import Utils.Jallavo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one picture into app-private storage and hands the file name to the slot.
 */
public class ImageRequest extends AsyncTask<ImageRequestParameters, ImageRequestParameters, ImageRequestParameters> {

    @Override
    protected ImageRequestParameters doInBackground(ImageRequestParameters... params) {
        try {
            // An empty URI clears the slot's picture without making any request.
            if (params[0].getUri().length() == 0) {
                params[0].getSlot().setPic("");
            } else {
                // The file name is the last path segment, e.g. "img/cars/a.png" gives "a.png".
                String[] temp = params[0].getUri().split("/");
                String filename = temp[temp.length - 1];
                // Файл ищется там же, куда его сохраняет SaveBitmap
                File file = Jallavo.getContext().getFileStreamPath(filename);

                // A file already saved under that name is reused without downloading.
                if (!file.exists()) {
                    URL url = new URL(params[0].getUri());

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();

                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();

                    // A failed save, including an image that could not be decoded, leaves the slot
                    // an empty name.
                    if (!SaveBitmap(filename, myBitmap)) {
                        filename = "";
                    }
                }

                params[0].getSlot().setPic(filename);
            }
        } catch (Exception ignored) {
            params[0].getSlot().setPic("");
        }

        // After an exception the slot gets an empty name, and the result still reaches
        // onPostExecute, so the downloader's count advances.
        return params[0];
    }

    @Override
    protected void onPostExecute(ImageRequestParameters params) { // Сообщает слушателю о завершении загрузки картинки
        Response response = new Response();
        response.setType(ERequestTypes.IMAGE);
        params.getListener().Handle(response);
    }


    private boolean SaveBitmap(String filename, Bitmap data) {
        try (FileOutputStream fileout = Jallavo.getContext().openFileOutput(filename, Context.MODE_PRIVATE)) {
            // PNG is lossless, so the quality value 100 has no effect.
            data.compress(Bitmap.CompressFormat.PNG, 100, fileout);

            return true;
        } catch (Exception ignored){
            // A picture that could not be decoded or written leaves no file to be reused later.
            Jallavo.getContext().deleteFile(filename);
        }

        return false;
    }
}
