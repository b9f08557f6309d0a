// Stand-in for the Twitter kit's tweet composer (not served by any registry): hands the text to
// any app that accepts a plain-text ACTION_SEND.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

public class TweetComposer {

    public static class Builder {
        private final Context mContext;
        private String mText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, mText);
            mContext.startActivity(Intent.createChooser(intent, null));
        }
    }
}
