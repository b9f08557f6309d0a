/*
 * Declares the ticket detail screen contract: the presenter loads a ticket, its owner's profile,
 * comments, related tickets and category ratings, and acts on comments, users and offers. Results
 * reach TicketView through show and on callbacks. Error callbacks are split by kind (ticket
 * detail, extra data, comment deletion, user blocking, async task), so the view can tell which
 * kind of request failed.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.AnonymousRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.rest.entity.CancellationFeeInfoEntity;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketCommentEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserEntity;

public interface TicketDetailPresenter extends Presenter {

    void setView (TicketView view);

    void getTicketDetail (long ticketId);

    void getOwnerProfile (long userId);

    void getComments (long ticketId);

    /**
     * The view's onCheckBlockedUser takes the same comment entity plus a blocked flag, so the
     * answer can be matched to the comment it concerns.
     */
    void checkBlockedUser (TicketCommentEntity entity);

    void blockUser (UserEntity entity);

    void deleteComment (long id, long commentId);

    void getRelatedTicketAndCategoryRating (
            long ticketId, long categoryId);

    /**
     * Only the buy approval takes a due date; the view's offer callbacks pair the offer with an
     * AsyncTaskEntity.
     */
    void approveBuyOffer (OfferEntity offer, Date dueDate);

    void approveSellOffer (OfferEntity offer);

    void rejectOffer (OfferEntity offer);

    interface TicketView {
        void showTicketDetail (ExtendedTicketEntity ticket);

        void showOwnerProfile (ProfileEntity profile);

        void showComments (List<TicketCommentEntity> comments);

        void showCategoryRatings (List<AnonymousRatingEntity> ratings);

        void showCancellationFeeInfo (
                CancellationFeeInfoEntity cancellationFeeInfo);

        void showRelatedTickets (List<CompactTicketEntity> tickets);

        void showTicketDetailError (Throwable e);

        void showExtraDataError (Throwable e);

        void onDeleteComment (TicketCommentEntity comment);

        void onCheckBlockedUser (
                TicketCommentEntity commentEntity, boolean blocked);

        void showDeleteCommentError (Throwable e);

        void onBlockUser (UserEntity user);

        void showBlockUserError (Throwable e);

        void onApproveOffer (
                OfferEntity offer, AsyncTaskEntity task);

        void onRejectOffer (OfferEntity offer, AsyncTaskEntity task);

        void showAsyncTaskError (Throwable e);
    }
}
