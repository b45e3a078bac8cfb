package mx.com.renrorel.span.models.services.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.services.Authorization;
import mx.com.renrorel.span.models.services.Transaction;

/**
 * Pairs the "authorization" and "transaction" objects of one response. Either one is null when its
 * key is absent.
 */
public class ServiceRS extends BaseResponse {
    @SerializedName("authorization")
    private Authorization Authorization;
    @SerializedName("transaction")
    private Transaction Transaction;

    /**
     * The field and its type share a name. This signature names the class through its full
     * package, not the field.
     */
    public mx.com.renrorel.span.models.services.Authorization getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(mx.com.renrorel.span.models.services.Authorization authorization) {
        Authorization = authorization;
    }

    public mx.com.renrorel.span.models.services.Transaction getTransaction() {
        return Transaction;
    }

    public void setTransaction(mx.com.renrorel.span.models.services.Transaction transaction) {
        Transaction = transaction;
    }
}
