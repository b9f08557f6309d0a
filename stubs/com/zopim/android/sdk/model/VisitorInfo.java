// Stand-in for the Zopim chat SDK (not served by any registry): the visitor details shown to a
// chat agent; only kept.
package com.zopim.android.sdk.model;

public class VisitorInfo {
    private String mName;
    private String mEmail;
    private String mPhoneNumber;
    private String mNote;

    private VisitorInfo() {
    }

    public static class Builder {
        private final VisitorInfo mInfo = new VisitorInfo();

        public Builder name(String name) {
            mInfo.mName = name;
            return this;
        }

        public Builder email(String email) {
            mInfo.mEmail = email;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            mInfo.mPhoneNumber = phoneNumber;
            return this;
        }

        public Builder note(String note) {
            mInfo.mNote = note;
            return this;
        }

        public VisitorInfo build() {
            return mInfo;
        }
    }
}
