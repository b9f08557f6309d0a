/*
 * Holds a user's reputation as an overall score plus good, normal and bad tallies.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReputationEntity implements Serializable {
    private static final long serialVersionUID = -7051089810977576046L;

    int overall;
    int good;
    int normal;
    int bad;

    /**
     * Sums only the good, normal and bad tallies and leaves overall out; for example, 3, 1 and 2
     * give 6.
     */
    public int getCount() {
        return good + normal + bad;
    }
}
