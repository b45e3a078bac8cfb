/*
 * Response body that adds one user, read from the JSON key "user", to the fields inherited from
 * BaseResponse.
 */
package mx.com.renrorel.span.models.users.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.users.User;

public class UserRS extends BaseResponse {
    @SerializedName("user")
    private User User;

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }
}
