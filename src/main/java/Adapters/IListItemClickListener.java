/*
 * Callback that receives the position of a clicked list row.
 */
package Adapters;

public interface IListItemClickListener {
    void handle(int position);
}
