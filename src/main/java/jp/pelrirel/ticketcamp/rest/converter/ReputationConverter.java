/*
 * Copies the overall, good, normal and bad values from a reputation entity into a new Reputation
 * model; both UserConverter and ProfileConverter rely on it.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import jp.pelrirel.ticketcamp.model.Reputation;
import jp.pelrirel.ticketcamp.rest.entity.ReputationEntity;

public class ReputationConverter {

    public static Reputation convert(ReputationEntity entity) {
        Reputation reputation = new Reputation();
        reputation.overall = entity.getOverall();
        reputation.good = entity.getGood();
        reputation.normal = entity.getNormal();
        reputation.bad = entity.getBad();
        return reputation;
    }

}
