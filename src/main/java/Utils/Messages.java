/*
 * Holds the Russian texts shown to the user and displays them as long toasts. Warning and the
 * one-argument Error take their context from Jallavo.getContext(), while the two-argument Error
 * uses the caller's context; toasts need a looper thread such as the UI thread.
 */
package Utils;

import android.content.Context;
import android.widget.Toast;

public class Messages {

    public static final String Unauthorized = "Данную операцию могут совершать только авторизованные пользователи. Пожалуйста авторизуйтесь";
    public static final String EXIT = "Выход";
    public static final String NO_INTERNET_CONNECTION = "Проверьте подключение к сети интернет";
    public static final String MalformedURL = "Произошла ошибка при запросе, поробуйте еще раз";
    public static final String CommonError = "Извините, возникла непредвиденная ошибка";
    public static final String Free = "Бесплатно";
    public static final String OK = "Подключено";
    public final static String Wait = "Пожалуйста, подождите";

    public static void Warning(String warning){
        Toast message = Toast.makeText(Jallavo.getContext(), warning, Toast.LENGTH_LONG);
        message.show();
    }

    public static void Error(Context context, String error){
        Toast message = Toast.makeText(context, error, Toast.LENGTH_LONG);
        message.show();
    }

    public static void Error(String error){
        Toast message = Toast.makeText(Jallavo.getContext(), error, Toast.LENGTH_LONG);
        message.show();
    }

    /**
     * Grouped warning texts, read as Messages.Warnings.GAS_STATION_SEARCH_EMPTY without needing an
     * instance of the inner class.
     */
    public abstract class Warnings {
        public static final String GAS_STATION_SEARCH_EMPTY = "Не найдено ни одной АЗС";
    }
}
