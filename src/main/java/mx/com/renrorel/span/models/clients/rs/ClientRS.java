/*
 * Adds one client under the key "client" to the fields read by BaseResponse; without that key
 * getClient() returns null.
 */
package mx.com.renrorel.span.models.clients.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.clients.Client;

public class ClientRS extends BaseResponse {

    @SerializedName("client")
    private Client Client;

    public Client getClient() {
        return Client;
    }

    public void setClient(Client client) {
        Client = client;
    }
}
