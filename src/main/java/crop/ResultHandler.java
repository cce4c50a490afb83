/*
 * parse only wraps the intent. accept and reject read it when called, and both tolerate a null
 * intent. The caller picks which one to call from the result code.
 */
package crop;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads what an image-cropper activity returns for request code 203: the cropped image's Uri (the
 * result intent's data) on RESULT_OK, or the error it carries under "error" on result code 204.
 */
public class ResultHandler {

    public static Result parse(Intent intent) {
        return new Result(intent);
    }

    public static class Result {
        private final Intent intent;

        Result(Intent intent) {
            this.intent = intent;
        }

        /** The cropped image, or null when the intent carries none. */
        public Uri accept() {
            return intent == null ? null : intent.getData();
        }

        /** The cropper's error, or null when the intent carries none. */
        public Exception reject() {
            // The "error" extra must be a Serializable Exception; any other type makes this cast
            // throw.
            return intent == null ? null : (Exception) intent.getSerializableExtra("error");
        }
    }
}
