package com.sellavel.android.pdv.api.model;

/**
 * The result that the services and the SDK's callbacks carry: "success" or "error" with its data.
 */
public class Response<T> {
    private String status;
    private String errorType;
    private String message;
    private T data;

    /**
     * errorType and message stay null with this constructor.
     */
    public Response(String status, T data) {
        this.status = status;
        this.data = data;
    }

    /**
     * The services' callers also pass an error's message as its data, whatever T is.
     */
    @SuppressWarnings("unchecked")
    public Response(String status, String message, Object data) {
        this.status = status;
        this.message = message;
        // Erasure means this cast is not checked here; a wrong type fails with ClassCastException
        // only where the data is used as T.
        this.data = (T) data;
    }

    public Response(String status, String errorType, String message, T data) {
        this.status = status;
        this.errorType = errorType;
        this.message = message;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; data prints through its own toString.
        return "Response{status=" + status + ", errorType=" + errorType + ", message=" + message + ", data=" + data + '}';
    }
}
