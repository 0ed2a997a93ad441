/*
 * Adapts a Retrofit callback for Resp-wrapped bodies to the SDK's split callback interfaces. Each
 * outcome is routed by instanceof: the one-method interface for that outcome is tried first, then
 * the full ApiCallback. A callback implementing neither gets no call for that outcome. An HTTP
 * success with errCode 0 goes to onSuccess and any other errCode goes to onFailure. A null body, a
 * non-2xx status or a transport failure goes to onError.
 */
package com.velsavik.adsdk.http.callback;

import com.velsavik.adsdk.entity.Resp;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T> implements Callback<Resp<T>> {
    private static NullPointerException bodyIsNull = new NullPointerException("Body is NULL");
    
    private ApiBasicCallback<T> callback;
    
    public ResponseCallback(ApiBasicCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@NotNull Call<Resp<T>> call, @NotNull Response<Resp<T>> response) {
        // With a null callback the result of the request is simply dropped.
        if(callback == null) {
            return;
        }
        Exception error = null;
        if(response.isSuccessful()) {
            Resp<T> body = response.body();
            if (body == null) {
                if(callback instanceof ApiErrorCallback) {
                    ((ApiErrorCallback<T>)callback).onError(bodyIsNull);
                } else if(callback instanceof ApiCallback) {
                    ((ApiCallback<T>)callback).onError(bodyIsNull);
                }
            } else {
                // Only errCode 0 counts as success; the server's message and code are passed
                // through unchanged otherwise.
                if(body.getErrCode() == 0) {
                    if(callback instanceof ApiSuccessCallback) {
                        ((ApiSuccessCallback<T>)callback).onSuccess(body.getMessage(), body.getData());
                    } else if(callback instanceof ApiCallback) {
                        ((ApiCallback<T>)callback).onSuccess(body.getMessage(), body.getData());
                    }
                } else {
                    if (callback instanceof ApiFailureCallback) {
                        ((ApiFailureCallback<T>) callback).onFailure(body.getErrCode(), body.getMessage());
                    } else if (callback instanceof ApiCallback) {
                        ((ApiCallback<T>) callback).onFailure(body.getErrCode(), body.getMessage());
                    }
                }
            }
        } else {
            // For a non-2xx status the error body text becomes the exception message. If reading
            // it throws, that IOException itself is reported, and with no error body the HTTP
            // status message is used.
            if(response.errorBody() != null) {
                try {
                    error = new Exception(response.errorBody().string());
                } catch (IOException e) {
                    error = e;
                }
            } else {
                error = new Exception(response.message());
            }
            if(callback instanceof ApiErrorCallback) {
                ((ApiErrorCallback<T>)callback).onError(error);
            } else if(callback instanceof ApiCallback) {
                ((ApiCallback<T>)callback).onError(error);
            }
        }
    }
    @Override
    public void onFailure(@NotNull Call<Resp<T>> call, Throwable throwable) {
        if(callback == null) {
            return;
        }
        // Only the throwable's message is kept; its type and stack trace are not passed on.
        if(callback instanceof ApiErrorCallback) {
            ((ApiErrorCallback<T>)callback).onError(new Exception(throwable.getMessage()));
        } else if(callback instanceof ApiCallback) {
            ((ApiCallback<T>)callback).onError(new Exception(throwable.getMessage()));
        }
    }
}
