// Stand-in for the missing parts of the SDK's renamed xUtils3 copy: the callback types of a
// request. Every callback runs on the main thread.
package com.dorritro.lms.sdk.xutils.common;

public interface Callback {

    interface CommonCallback<ResultType> {

        void onSuccess(ResultType result);

        /**
         * @param isOnCallback true when the error was thrown by onSuccess itself
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /**
         * Called last, after onSuccess, onError or onCancelled.
         */
        void onFinished();
    }

    class CancelledException extends RuntimeException {

        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
