/*
 * Consumes the background share load. Each emitted item is cast to ArticleData and shared from the
 * activity held by the owning callback. An error shows a retry message instead, and completion
 * does nothing.
 */
package com.sellarel.cloud.home;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.bloodsugar.share.external.ArticleData;

class ShareInfoSubscriber extends rx.Subscriber {
    final ShareInfoCallBack owner;

    ShareInfoSubscriber(ShareInfoCallBack owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(Object obj) {
        share((ArticleData) obj);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

        ErrorDialogManager.showMessage(owner.activity,
                "分享出错，请尝试再次分享", true);

    }

    public void share(ArticleData data) {
        ArticleShareHelper.shareArticle(
                owner.activity, data);
    }

}
