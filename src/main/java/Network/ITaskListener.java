/*
 * Callback through which a finished task hands its Response to a listener.
 */
package Network;

public interface ITaskListener {
    boolean Handle(Response response);
}
