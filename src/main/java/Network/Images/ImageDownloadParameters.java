package Network.Images;

import Network.ERequestTypes;
import Network.ITaskListener;

import java.util.ArrayList;

/**
 * Once every holder has finished, the listener gets one Handle call with this type and status 200,
 * whatever each download's outcome.
 */
public class ImageDownloadParameters { // Параметры запроса файлов
    private ArrayList<? extends IPicHolder> picHolders; // Список холдеров, с которых берется адрес скачиваемой картинки
    private ITaskListener listener; // Ссылка, на которую сформируется ответ
    private ERequestTypes type; // Тип запроса

    public ArrayList<? extends IPicHolder> getPicHolders() {
        return picHolders;
    }

    public void setPicHolders(ArrayList<? extends IPicHolder> picHolders) {
        this.picHolders = picHolders;
    }

    public ITaskListener getListener() {
        return listener;
    }

    public void setListener(ITaskListener listener) {
        this.listener = listener;
    }

    public ERequestTypes getType() {
        return type;
    }

    public void setType(ERequestTypes type) {
        this.type = type;
    }
}
