/*
 * Callbacks the praise presenter uses to finish with a result, show an error or toggle progress.
 */
package com.gallarex.praise.create.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Praise;

public interface CreatePraiseView extends BaseView {

    void finishWithResult(Praise praise);

    void showErrorToast(int error);

    void showProgress(boolean state);
}
