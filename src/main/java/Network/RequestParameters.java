package Network;

/**
 * Параметры запроса: адрес, cookie сессии и HTTP-метод (GET, пока не вызван setPost).
 */
public class RequestParameters {
    private String uri;
    private String cookie;
    private String type = "GET";

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getType() {
        return type;
    }

    public void setPost() {
        this.type = "POST";
    }
}
