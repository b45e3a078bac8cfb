/*
 * Response wrapper pairing the inherited error flag and message with a single account.
 */
package mx.com.renrorel.span.models.accounts.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.accounts.Account;

public class AccountRS extends BaseResponse{
    /**
     * Only the exact key Account matches; a lowercase account key leaves it null.
     */
    @SerializedName(value="Account")
    private Account Account;

    public Account getAccount() {
        return Account;
    }

    public void setAccount(Account account) {
        Account = account;
    }
}
