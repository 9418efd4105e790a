/*
 * A poll with its options and, in responses, the answer counts so far. PollResponses and
 * PollOption are Serializable too, so the whole object serializes.
 */
package me.welretor.api.model.v2;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import me.welretor.api.model.PollOption;

public class Poll implements Serializable {
    private String id;
    private String name;
    private Date endDate;
    private PollResponses responses;
    private List<PollOption> options;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getEndDate() {
        return endDate;
    }

    public PollResponses getResponses() {
        return responses;
    }

    public List<PollOption> getOptions() {
        return options;
    }
}
