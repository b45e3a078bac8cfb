/*
 * Adds a list of clients, mapped only from the key "clients", to the fields read by BaseResponse;
 * a missing key leaves it null.
 */
package mx.com.renrorel.span.models.clients.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.clients.Client;

public class ClientsRS extends BaseResponse {

    @SerializedName("clients")
    private ArrayList<Client> Clients;

    public ArrayList<Client> getClients() {
        return Clients;
    }

    public void setClients(ArrayList<Client> clients) {
        Clients = clients;
    }
}
