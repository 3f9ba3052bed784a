/*
 * Callback interface that receives either a token string or an error message.
 */
package com.welbelia.io.messaging;

public interface GetTokenResultCallback {
    void success(String token);

    void error(String error);
}
