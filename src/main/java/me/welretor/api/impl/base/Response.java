package me.welretor.api.impl.base;

import java.io.Serializable;

/**
 * A server answer that carries, beside its data, the confirmation to show the user.
 */
public class Response<T> {
    private T data;
    private Confirmation confirmation;

    public Confirmation getConfirmation() {
        return confirmation;
    }

    public static class Confirmation implements Serializable {
        private String title;
        private String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
