/*
 * Renders one message of an order's contact thread as a chat-style row, styled by who sent it. The
 * constructor inflates the subclass's layout into this view and caches its child views. setContact
 * stores the message and picks one of three setup paths by its class name. The "self" path
 * right-aligns the bubble and shows the user avatar. "system" and "partner" share
 * setUpOtherContent for a left-aligned bubble with the customer avatar, and differ only in avatar
 * and subject visibility. Subclasses supply the layout and the content click handling.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.ContactTextView;
import jp.pelrirel.ticketcamp.viewmodel.order.OrderContact;

import rx.functions.Action1;

public abstract class BaseOrderContactRow extends LinearLayout {
  protected OrderContact mContact;

  protected LinearLayout mLayout;

  protected FrameLayout mCustomerSection;
  protected ImageView mCustomerAvatar;
  protected TextView mCustomerTime;

  protected FrameLayout mUserSection;
  protected ImageView mUserAvatar;

  protected LinearLayout mContentSection;
  protected TextView mUserNameTv;
  protected TextView mSubjectTv;
  protected ContactTextView mContentTv;

  protected View mRatingView;
  protected TextView mRatingPrefixTv;
  protected ImageView mRatingStarIv;
  protected TextView mRatingSuffixTv;

  protected Button mActionButton;

  protected View mFileInfoView;

  protected View mPhotoView;
  protected ImageView mPhotoIv;
  protected ProgressBar mPhotoProgress;

  protected View mAttachmentCaptionView;
  protected TextView mAttachmentCaptionTextTv;
  protected TextView mAttachmentCaptionLinkTv;
  private List<TextView> mTextViews;

  /**
   * Called from the base constructor before any subclass field initializers have run, so
   * implementations must not depend on their own instance fields.
   */
  protected abstract int getLayoutId();
  public abstract void setOnClickContentListener(Action1<OrderContact> on);

  public BaseOrderContactRow(Context context) {
    super(context);

    LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inf.inflate(getLayoutId(), this);

    // Each id looked up below must exist in the inflated layout, because the setup methods and the
    // mTextViews loops use these views without null checks.
    mLayout = (LinearLayout) findViewById(R.id.contact_layout);

    mCustomerSection = (FrameLayout) findViewById(R.id.customer_section);
    mCustomerAvatar = (ImageView) findViewById(R.id.customer_avatar);
    mCustomerTime = (TextView) findViewById(R.id.customer_time);

    mUserSection = (FrameLayout) findViewById(R.id.user_section);
    mUserAvatar = (ImageView) findViewById(R.id.user_avatar);

    mContentSection = (LinearLayout) findViewById(R.id.content_section);
    mUserNameTv = (TextView) findViewById(R.id.contact_user_name);
    mSubjectTv = (TextView) findViewById(R.id.contact_subject);
    mContentTv = (ContactTextView) findViewById(R.id.contact_content);

    mRatingView = findViewById(R.id.contact_rating_wrapper);
    mRatingPrefixTv = (TextView) findViewById(R.id.contact_rating_prefix);
    mRatingStarIv = (ImageView) findViewById(R.id.contact_rating_star);
    mRatingSuffixTv = (TextView) findViewById(R.id.contact_rating_suffix);

    mActionButton = (Button) findViewById(R.id.contact_action_button);

    mFileInfoView = findViewById(R.id.contact_file_info);

    mPhotoView = findViewById(R.id.contact_photo_wrapper);
    mPhotoIv = (ImageView) findViewById(R.id.contact_photo);
    mPhotoProgress = (ProgressBar) findViewById(R.id.contact_photo_progress);

    mAttachmentCaptionView = findViewById(R.id.contact_attachment_caption_wrapper);
    mAttachmentCaptionTextTv = (TextView) findViewById(R.id.contact_attachment_caption_text);
    mAttachmentCaptionLinkTv = (TextView) findViewById(R.id.contact_attachment_caption_link);

    // These text views are recolored together by each setup path. mUserNameTv is left out because
    // it gets its own muted color.
    mTextViews = new ArrayList<>();
    mTextViews.add(mSubjectTv);
    mTextViews.add(mContentTv);
    mTextViews.add(mRatingPrefixTv);
    mTextViews.add(mRatingSuffixTv);
    mTextViews.add(mAttachmentCaptionTextTv);
    mTextViews.add(mAttachmentCaptionLinkTv);
  }

  /**
   * contact and its class name must be non-null, since a switch on a null String throws
   * NullPointerException. Each path sets gravity, margins, visibilities and colors both ways, so a
   * row rebound from one kind of sender to another keeps no leftover styling.
   */
  public void setContact(OrderContact contact) {
    mContact = contact;

    switch (contact.getClassName()) {
      case "self":
        setUpSelfContent(contact);
        break;

      case "system":
        setUpSystemContent(contact);
        break;

      case "partner":
        setUpPartnerContent(contact);
        break;

      // Any unrecognised class name is shown like a partner message.
      default:
        setUpPartnerContent(contact);
    }
  }

  protected void setUpSelfContent(OrderContact contact) {
    mLayout.setGravity(Gravity.RIGHT);

    mContentSection.setBackgroundResource(R.drawable.fukidashi_mine);

    // The 48 margin, scaled by Util.dpToPixel, goes on the left so the right-aligned bubble leaves
    // space on the far side. setUpOtherContent mirrors this with a right margin.
    LayoutParams params = (LayoutParams) mContentSection.getLayoutParams();
    params.leftMargin = Util.dpToPixel(getContext(), 48);
    params.rightMargin = 0;
    mContentSection.setLayoutParams(params);

    // INVISIBLE keeps the customer section's space reserved in the layout instead of collapsing
    // it.
    mCustomerSection.setVisibility(INVISIBLE);

    mUserSection.setVisibility(VISIBLE);
    // A seller's own messages get the owner avatar; anyone else's get the plain "me" avatar.
    if (contact.isSeller()) {
      mUserAvatar.setImageResource(R.drawable.img_avatar_owner);
    } else {
      mUserAvatar.setImageResource(R.drawable.img_avatar_me);
    }

    // For self rows the time goes under the user avatar and is looked up on each call. Other
    // senders' times go into mCustomerTime instead.
    TextView mUserTimeTv = (TextView) findViewById(R.id.user_time);
    mUserTimeTv.setText(contact.getSentAtDisplay());

    mUserNameTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white_95));

    for (TextView view : mTextViews) {
      view.setTextColor(Color.WHITE);
    }

    mUserNameTv.setText(contact.getUsername(getContext()));

    mSubjectTv.setVisibility(VISIBLE);
  }

  protected void setUpOtherContent(OrderContact contact) {
    mLayout.setGravity(Gravity.LEFT);

    mContentSection.setBackgroundResource(R.drawable.fukidashi_others);
    LayoutParams params = (LayoutParams) mContentSection.getLayoutParams();
    params.leftMargin = 0;
    params.rightMargin = Util.dpToPixel(getContext(), 48);
    mContentSection.setLayoutParams(params);

    mCustomerSection.setVisibility(VISIBLE);
    mUserSection.setVisibility(INVISIBLE);
    mCustomerTime.setText(contact.getSentAtDisplay());

    mUserNameTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_55));

    int textColor = ContextCompat.getColor(getContext(), R.color.text_color_body);
    for (TextView tv : mTextViews) {
      tv.setTextColor(textColor);
    }
  }

  protected void setUpPartnerContent(OrderContact contact) {
    setUpOtherContent(contact);

    mCustomerAvatar.setImageResource(R.drawable.img_avatar_other);

    mUserNameTv.setText(contact.getUsername(getContext()));

    // Partner rows show the subject, while system rows hide it with GONE so it takes no space.
    mSubjectTv.setVisibility(VISIBLE);
  }

  protected void setUpSystemContent(OrderContact contact) {
    setUpOtherContent(contact);

    mCustomerAvatar.setImageResource(R.drawable.img_avatar_system);

    mUserNameTv.setText(contact.getUsername(getContext()));

    mSubjectTv.setVisibility(GONE);
  }
}
