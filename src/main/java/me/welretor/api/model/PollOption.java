/*
 * One choice of a poll; its id is what answerPoll sends as option_id.
 */
package me.welretor.api.model;

import java.io.Serializable;

public class PollOption implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
