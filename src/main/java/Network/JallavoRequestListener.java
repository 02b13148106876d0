package Network;

// Интерфейс для ответа на выполнение запроса
public interface JallavoRequestListener {
    /**
     * Response{int status; String content}
     * Если status = 200 запрос отправлен успешно.
     * Возвращает content - содержимое страницы.
     * Если status != 200 - обрабатываем ошибку
     */
    void onRequestResult(Response result);
}
