// Stand-in for com.facebook.FacebookCallback of the Facebook Android SDK (facebook-common), which
// no registry here serves: the callback a Facebook sign-in answers through.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
