/*
 * Serializable Lombok @Data promotion: a TicketLabelEntity title, price and expiry display texts,
 * link and background URLs, and title, text and bold-text colours.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class TicketPromotionEntity implements Serializable {

    private static final long serialVersionUID = 211162569893053131L;

    TicketLabelEntity titleLabel;
    String priceDisplay;
    String expiredAtDisplay;
    String url;
    String backgroundUrl;
    String titleColor;
    String textColor;
    String boldTextColor;
}
