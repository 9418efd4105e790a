/*
 * Both kinds of count arrive from the server, and nothing here checks that the per-option counts
 * add up to the total.
 */
package me.welretor.api.model.v2;

import java.io.Serializable;
import java.util.List;

/** How many answers a poll has had, in all and per option. */
public class PollResponses implements Serializable {
    private int count;
    private List<PollResponseOption> options;

    public int getCount() {
        return count;
    }

    public List<PollResponseOption> getOptions() {
        return options;
    }

    /**
     * One option's tally: its id and how many answers chose it.
     */
    public static class PollResponseOption implements Serializable {
        private String id;
        private int count;

        public String getId() {
            return id;
        }

        public int getCount() {
            return count;
        }
    }
}
