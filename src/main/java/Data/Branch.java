/*
 * A branch of a chain with an id, its prime services, a structured address and an address string.
 * The constructor gives 0, an empty list, an empty Address and "", so fields absent from parsed
 * data keep these defaults.
 */
package Data;

import java.util.ArrayList;

/**
 * Филиал сети.
 */
public class Branch {
    private int id;
    private ArrayList<String> prime_services;
    private Address address_components;
    private String address;

    public Branch() {
        this.id = 0;
        this.prime_services = new ArrayList<>();
        this.address_components = new Address();
        this.address = "";
    }

    public int getId() {
        return id;
    }

    public ArrayList<String> getPrime_services() {
        return prime_services;
    }

    public Address getAddress_components() {
        return address_components;
    }

    public String getAddress() {
        return address;
    }
}
