package Network.Images;

import Network.ITaskListener;

/**
 * slot receives the saved file name. listener gets an IMAGE-typed response after every attempt,
 * even a failed one.
 */
public class ImageRequestParameters {
    private String uri; // Ссылка на запрашиваемую картинку
    private IPicHolder slot; // Объект, который должен получить ссылку на сохраненный файл
    private ITaskListener listener; // Ссылка, на которую идет ответ о завершении загрузки

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public ITaskListener getListener() {
        return listener;
    }

    public void setListener(ITaskListener listener) {
        this.listener = listener;
    }

    public IPicHolder getSlot() {
        return slot;
    }

    public void setSlot(IPicHolder slot) {
        this.slot = slot;
    }
}
