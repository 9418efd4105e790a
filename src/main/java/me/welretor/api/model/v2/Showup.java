package me.welretor.api.model.v2;

/** The server's record that the user was at an item. */
public class Showup {
}
