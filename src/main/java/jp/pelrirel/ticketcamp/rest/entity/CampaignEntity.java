/*
 * Holds a campaign message and banner HTML, with both empty and all-field constructors from
 * Lombok.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CampaignEntity implements Serializable  {

    /**
     * Gson reads and writes this field under the snake_case JSON key.
     */
    @SerializedName("banner_html")
    String bannerHtml;
    String message;

}
