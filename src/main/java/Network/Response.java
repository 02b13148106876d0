/*
 * Mutable result of a request holding a status code, body text and request type. Status starts at
 * Request.ERROR and type at NONE, so a response nobody fills reads as a failed, untyped one.
 */
package Network;

/**
 * Результат запроса: status (0 - ERROR), content и тип запроса.
 */
public class Response {
    private int status = Request.ERROR;
    private String content;
    private ERequestTypes type = ERequestTypes.NONE;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ERequestTypes getType() {
        return type;
    }

    public void setType(ERequestTypes type) {
        this.type = type;
    }
}
