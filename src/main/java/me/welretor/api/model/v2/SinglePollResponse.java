package me.welretor.api.model.v2;

/** The server's record of one answer to a poll. */
public class SinglePollResponse {
}
