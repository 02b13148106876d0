package Network;

import Data.User;

import Utils.Jallavo;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import ru.jallavo.Jallavo.R;

/*
        status - Описание:
        0 - ERROR,
        200 - OK,
        401,403 - не авторизован,
        409,500,501,502,503,504
 */

/**
 * Класс для выполнения сетевых запросов через AsyncTask. Есть метод send, который принимает
 * RequestParameters с заданными параметрами запроса и ссылку на JallavoRequestListener.
 * Он создает задание RequestTask с методами doInBackground и onPostExecute
 * и выдает результат наружу в метод onRequestResult в JallavoRequestListener
 */

public abstract class Request {
    /**
     * Status 0 covers results with no usable HTTP code: offline, exceptions, and any unlisted
     * codes.
     */
    public static final int ERROR = 0;

    private static RequestTask task;

    // Базовые параметры запроса задаем RequestParameters. Принимаем результат через listener
    public static void send(RequestParameters parameters, JallavoRequestListener callback) {
        // Each task keeps its own listener, so its result reaches the caller that sent it. Only the
        // latest task is held, and terminate cancels only that one.
        task = new RequestTask(callback);
        task.execute(parameters);
    }

    public static void terminate() {
        if (task != null) {
            task.cancel(true);
        }
    }

    private static class RequestTask extends AsyncTask<RequestParameters, String, Response> {
        private final JallavoRequestListener listener;

        RequestTask(JallavoRequestListener listener) {
            this.listener = listener;
        }

        @Override
        protected Response doInBackground(RequestParameters... params) {
            Response response = new Response();
            HttpURLConnection connection = null;

            try {
                // When offline, no connection is opened and an ERROR response with the connection
                // hint is returned.
                if (!Jallavo.isOnline()) {
                    response.setStatus(ERROR);
                    response.setContent(Jallavo.getContext().getString(R.string.check_internet_connection));
                    return response;
                }

                URL url = new URL(params[0].getUri());
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(params[0].getType());
                connection.setRequestProperty("Cookie", params[0].getCookie());
                connection.connect();


                int status = connection.getResponseCode();
                response.setStatus(status);

                // 401, 403, 409 and the listed 5xx codes keep their HTTP status. Any other code,
                // including other 2xx codes, becomes ERROR.
                switch(status) {
                    case HttpURLConnection.HTTP_OK:
                        StringBuilder content = new StringBuilder();
                        InputStreamReader in = new InputStreamReader((InputStream) connection.getContent(),
                                                                      Charset.forName("UTF-8"));
                        BufferedReader buff = new BufferedReader(in);
                        String line;
                        do {
                            line = buff.readLine();
                            content.append(line).append("\n");
                        } while (line != null);

                        // Последняя прочитанная строка null дописывается как "null" - отрезаем ее
                        String result = content.toString().trim();
                        if (result.endsWith("null")) {
                            result = result.substring(0, result.length() - 4);
                        }

                        response.setContent(result.trim());

                        // The session cookie is taken from the reply only while the user is not
                        // yet authorized.
                        if (!User.isAuthorized()) {
                            User.getCurrentUser().setCookie(connection.getHeaderField("Set-Cookie"));
                        }

                        // A task cancelled while reading gives an empty ERROR response instead of
                        // the body.
                        if (isCancelled()) {
                            response.setContent("");
                            response.setStatus(ERROR);
                        }
                        break;

                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        response.setContent("Данную операцию могут совершать только авторизованные пользователи. Пожалуйста авторизуйтесь");
                        break;

                    case HttpURLConnection.HTTP_CONFLICT:
                        // For 409 only the first line of the error body becomes the content.
                        response.setContent(new BufferedReader(new InputStreamReader(connection.getErrorStream())).readLine());
                        break;

                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                    case HttpURLConnection.HTTP_BAD_GATEWAY:
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                    case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                        response.setContent("Извините, возникла непредвиденная ошибка");
                        break;

                    default:
                        response.setStatus(ERROR);
                        response.setContent("Извините, возникла непредвиденная ошибка");
                }

                return response;

            } catch(ConnectException|UnknownHostException|SocketTimeoutException ignored) {
                // Connection, DNS and timeout failures get the connection hint and other
                // exceptions get the generic message. Both end as ERROR below.
                response.setContent(Jallavo.getContext().getString(R.string.check_internet_connection));
            } catch(Exception ignored) {
                response.setContent("Извините, возникла непредвиденная ошибка");
            } finally {
                // Released on every path, the reply read or not.
                if (connection != null) connection.disconnect();
            }

            response.setStatus(ERROR);
            return response;
        }

        @Override
        protected void onPostExecute(Response result) {
            // A cancelled task delivers nothing, so nothing reaches the listener after terminate.
            if (!isCancelled()) {
                listener.onRequestResult(result);
            }
        }
    }
}
