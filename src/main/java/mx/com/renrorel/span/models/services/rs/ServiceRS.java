/*
 * Pairs the Authorization reply and the Transaction record under the "authorization" and
 * "transaction" keys on top of BaseResponse; either stays null when its key is absent.
 */
package mx.com.renrorel.span.models.services.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.services.Authorization;
import mx.com.renrorel.span.models.services.Transaction;

public class ServiceRS extends BaseResponse {
    /**
     * Fields share their type names; Java tells them apart by context, so Authorization in a type
     * position still means the class.
     */
    @SerializedName("authorization")
    private Authorization Authorization;
    @SerializedName("transaction")
    private Transaction Transaction;

    public Authorization getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(Authorization authorization) {
        Authorization = authorization;
    }

    public Transaction getTransaction() {
        return Transaction;
    }

    public void setTransaction(Transaction transaction) {
        Transaction = transaction;
    }
}
