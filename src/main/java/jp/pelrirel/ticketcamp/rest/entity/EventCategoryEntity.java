/*
 * Serializable category record with id, name and priority, whose campaign Gson reads from the JSON
 * key "campaign", with Lombok-generated accessors.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class EventCategoryEntity implements Serializable{

    private static final long serialVersionUID = 2058942776690947399L;
    long id;
    String name;
    int priority;

    @SerializedName("campaign")
    CampaignEntity campaignEntity;

}
