/*
 * Response body carrying a list of users on top of BaseResponse. Gson fills it from key "users" or
 * "user", and either key must hold a JSON array.
 */
package mx.com.renrorel.span.models.users.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.users.User;

public class UsersRS extends BaseResponse {
    @SerializedName(
            value = "users",
            alternate = "user"
    )
    private ArrayList<User> Users;

    public ArrayList<User> getUsers() {
        return Users;
    }

    public void setUsers(ArrayList<User> users) {
        Users = users;
    }
}
