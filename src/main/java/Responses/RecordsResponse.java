package Responses;

import Data.Record;

import java.util.ArrayList;

/**
 * Records reply with a result flag and a list of Record, kept in the orders field.
 */
public class RecordsResponse {
    private boolean result;
    private ArrayList<Record> orders;

    public boolean isResult() {
        return result;
    }

    public ArrayList<Record> getOrders() {
        return orders;
    }
}
