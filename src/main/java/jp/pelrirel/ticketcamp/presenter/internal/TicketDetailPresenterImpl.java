/*
 * Loads a ticket's details and the data around it through injected repositories, and reports user
 * actions to a TicketView. The surrounding data is the owner profile, comments, related tickets,
 * category ratings and cancellation fee info; the actions are deleting comments, blocking users,
 * and approving or rejecting offers. Each public call builds an Observable and adds its
 * subscription to the inherited mSubscription. Results are delivered on the Android main thread,
 * where the value or throwable goes to a view method. setView must run before results arrive.
 * Every callback checks mView for null, so results landing after onDestroy cleared the view are
 * dropped.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.v4.util.Pair;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.TicketDetailPresenter;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.repository.ProfileRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.entity.AnonymousRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketCommentEntity;
import jp.pelrirel.ticketcamp.rest.entity.UserEntity;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class TicketDetailPresenterImpl extends SubscribingPresenter implements TicketDetailPresenter {

    private final TicketRepository mRepository;
    private final TicketListResponseParser mParser;
    private final AccountRepository mAccountRepository;
    private final CategoryRepository mCategoryRepository;
    private final OrderRepository mOrderRepository;
    private final ProfileRepository mProfileRepository;

    /**
     * Set by setView and cleared in onDestroy. It is read inside subscriber callbacks on the main
     * thread, and each of them tests it for null first.
     */
    private TicketView mView;

    @Inject
    public TicketDetailPresenterImpl(TicketListResponseParser parser,
                                     TicketRepository repository,
                                     AccountRepository accountRepository,
                                     CategoryRepository categoryRepository,
                                     OrderRepository orderRepository,
                                     ProfileRepository profileRepository) {
        mParser = parser;
        mRepository = repository;
        mAccountRepository = accountRepository;
        mCategoryRepository = categoryRepository;
        mOrderRepository = orderRepository;
        mProfileRepository = profileRepository;
    }

    @Override
    public void setView(TicketView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass teardown, so any callback still delivered afterwards finds
        // null and does nothing.
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getTicketDetail(long ticketId) {
        // The ticket reaches the view either directly or, in the status 6 branch, only after the
        // fee request below finishes. Either way showTicketDetail is called once per successful
        // load.
        mSubscription.add(mRepository.getTicketDetailExtended(ticketId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ticket -> {
                if (mView != null) {
                    // status 6 with a buyer: load the cancellation fee before showing the ticket
                    if (ticket.getStatus() == 6 &&
                        ticket.getBuyerProfile() != null) {

                        // The order id comes from the ticket's current order. The view gets
                        // nothing for this ticket until the chained fee request completes.
                        getCancellationFeeInfo(ticket, ticket.getCurrentOrder().getId());
                    } else {
                        mView.showTicketDetail(ticket);
                    }
                }
            }, throwable -> {
                if (mView != null) {
                    mView.showTicketDetailError(throwable);
                }
            })
        );
    }

    @Override
    public void getOwnerProfile(long userId) {
        // Profile failures go to showExtraDataError, the same channel used for comments and
        // related data, not to showTicketDetailError.
        mSubscription.add(mProfileRepository.getProfile(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    if (mView != null) {
                        mView.showOwnerProfile(profile);
                    }
                }, throwable -> {
                    if (mView != null) {
                        mView.showExtraDataError(throwable);
                    }
                })
        );
    }

    /**
     * Whether the fee lookup succeeds or fails, the ticket is shown first, followed by either the
     * fee info or an extra-data error. A failed fee request therefore never hides the ticket
     * itself.
     */
    private void getCancellationFeeInfo(ExtendedTicketEntity ticket, long orderId) {
        mSubscription.add(mOrderRepository.getCancellationFeeInfo(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (mView != null) {
                        mView.showTicketDetail(ticket);
                        mView.showCancellationFeeInfo(info);
                    }
                }, throwable -> {
                    if (mView != null) {
                        mView.showTicketDetail(ticket);
                        mView.showExtraDataError(throwable);
                    }
                })
        );
    }

    /**
     * The raw related-ticket response is turned into a TicketListResponse by the injected parser
     * inside the stream. An exception thrown while parsing reaches the subscriber's error handler
     * just like a request failure.
     */
    private Observable<TicketListResponseParser.TicketListResponse> getRelatedTickets(long ticketId) {
        return mRepository.getRelatedTickets(ticketId)
                .map(response -> mParser.parse(response));
    }

    private Observable<List<AnonymousRatingEntity>> getCategoryRating(long categoryId) {
        return mCategoryRepository.getCategoryRating(categoryId, 1, 3);
    }

    @Override
    public void getRelatedTicketAndCategoryRating(long ticketId, long categoryId) {
        // zip waits for one value from each source and pairs them with Pair.create, so related
        // tickets and ratings are shown together. If either source errors, the whole zip errors:
        // neither list is shown, only a single extra-data error.
        mSubscription.add(Observable.zip(getRelatedTickets(ticketId),
                getCategoryRating(categoryId),
                Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responsePair -> {
                    // These helpers check mView themselves, which is why this lambda does not.
                    onLoadRelatedTicket(responsePair.first);
                    onLoadCategoryRating(responsePair.second);
                }, throwable -> {
                    if (mView != null) {
                        mView.showExtraDataError(throwable);
                    }
                })
        );
    }

    private void onLoadRelatedTicket(TicketListResponseParser.TicketListResponse response) {
        if (mView != null) {
            mView.showRelatedTickets(response.getTickets());
        }
    }

    private void onLoadCategoryRating(List<AnonymousRatingEntity> ratings) {
        if (mView != null) {
            mView.showCategoryRatings(ratings);
        }
    }

    @Override
    public void getComments(long ticketId) {
        // Comments arrive as one emitted value that is handed to the view unchanged.
        mSubscription.add(mRepository.getComments(ticketId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(comments -> {
                if (mView != null) {
                    mView.showComments(comments);
                }
            }, throwable -> {
                if (mView != null) {
                    mView.showExtraDataError(throwable);
                }
            })
        );
    }

    @Override
    public void deleteComment(long ticketId, long commentId) {
        // On success the view receives the entity emitted by the delete call rather than the
        // commentId that was passed in.
        mSubscription.add(mRepository.deleteComment(ticketId, commentId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(comment -> {
                if (mView != null) {
                    mView.onDeleteComment(comment);
                }
            }, throwable -> {
                if (mView != null) {
                    mView.showDeleteCommentError(throwable);
                }
            })
        );
    }

    @Override
    public void blockUser(UserEntity user) {
        // The repository's emitted value is ignored; the view is told about the same UserEntity
        // that was passed in.
        mSubscription.add(mAccountRepository.blockUser(user.getId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ignore -> {
                if (mView != null) {
                    mView.onBlockUser(user);
                }
            }, throwable -> {
                if (mView != null) {
                    mView.showBlockUserError(throwable);
                }
            })
        );
    }

    @Override
    public void approveBuyOffer(OfferEntity offer, Date dueDate) {
        // Both approval kinds share approveOffer. Only the repository call differs, and buy offers
        // also send dueDate.
        approveOffer(offer, mRepository.approveBuyOffer(offer.getTicketId(), offer.getId(), dueDate));
    }

    @Override
    public void approveSellOffer(OfferEntity offer) {
        approveOffer(offer, mRepository.approveSellOffer(offer.getTicketId(), offer.getId()));
    }

    /**
     * The caller builds the observable and it is subscribed here. On success the view gets the
     * original offer together with the AsyncTaskEntity the request emitted.
     */
    private void approveOffer(OfferEntity offer, Observable<AsyncTaskEntity> approveOfferObservable) {
        mSubscription.add(approveOfferObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(entity -> {
                if (mView != null) {
                    mView.onApproveOffer(offer, entity);
                }
            }, throwable -> {
                if (mView != null) {
                    mView.showAsyncTaskError(throwable);
                }
            })
        );
    }

    @Override
    public void rejectOffer(OfferEntity offer) {
        // Uses the same error callback as the approvals, showAsyncTaskError.
        mSubscription.add(mRepository.rejectOffer(offer.getTicketId(), offer.getId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(entity -> {
                if (mView != null) {
                    mView.onRejectOffer(offer, entity);
                }
            }, throwable -> {
                if (mView != null) {
                    mView.showAsyncTaskError(throwable);
                }
            })
        );
    }

    @Override
    public void checkBlockedUser(TicketCommentEntity comment) {
        // A failed check is reported to the view as not blocked rather than as an error. The view
        // therefore always gets onCheckBlockedUser for the comment, whatever the outcome.
        mSubscription.add(mAccountRepository.checkBlockedUser(comment.getUser().getId())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(response -> {
                if (mView != null) {
                    mView.onCheckBlockedUser(comment, response.isBlocked());
                }
             }, throwable -> {
                 if (mView != null) {
                     mView.onCheckBlockedUser(comment, false);
                 }
             })
        );
    }
}
