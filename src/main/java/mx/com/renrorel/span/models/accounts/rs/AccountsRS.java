/*
 * Response wrapper pairing the inherited error flag and message with a list of accounts.
 */
package mx.com.renrorel.span.models.accounts.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.accounts.Account;

public class AccountsRS extends BaseResponse {
    /**
     * Matches only the lowercase key accounts; if the key is absent the list is null, not empty.
     */
    @SerializedName(value = "accounts")
    private ArrayList<Account> Accounts;

    public ArrayList<Account> getAccounts() {
        return Accounts;
    }

    public void setAccounts(ArrayList<Account> accounts) {
        Accounts = accounts;
    }
}
