/*
 * Wraps one recognizer per helper, made from the activity when the helper is built and released at
 * most once by destroy.
 */
package com.belberio.stormfantasy;

import com.iflytek.cloud.SpeechRecognizer;

/** Holds the speech recognizer of the speech service that GameApp set up. */
public class SpeechHelper {
    private SpeechRecognizer mRecognizer;

    public SpeechHelper(BaseActivity activity) {
        mRecognizer = SpeechRecognizer.createRecognizer(activity);
    }

    public void destroy() {
        // The recognizer may be null, and clearing the field makes a second destroy skip the
        // release.
        if (mRecognizer != null)
            mRecognizer.destroy();
        mRecognizer = null;
    }
}
