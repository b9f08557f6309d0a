/*
 * Extends a ticket with its comment list and comment status, the owner, buyer and seller profiles,
 * and optional banner markup; Lombok derives accessors and an equality check that includes the
 * parent's fields.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ExtendedTicketEntity extends TicketEntity {

    private static final long serialVersionUID = -1545728828247714125L;

    int commentStatus;
    List<TicketCommentEntity> comments;
    ProfileEntity ownerProfile;
    @Nullable
    ProfileEntity buyerProfile;

    @Nullable
    ProfileEntity sellerProfile;

    /**
     * Maps a missing banner height to -1 so callers get a plain int without a null check, e.g.
     * null gives -1 and 120 gives 120.
     */
    public int getBannerHeight() {
        return bannerHeight == null ? -1 : bannerHeight;
    }

    @Nullable
    String bannerHtml;

    @Nullable
    Integer bannerHeight;
}
