/*
 * Builds the same count parameters for the stored activity and channel, then passes them to
 * upRequest with the path held in Const.RESPONSEOK.
 */
package app.net;

import app.utils.ParamUtils;

import org.json.JSONObject;

final class CountUploadTask implements Runnable {
    final RequestManager manager;

    CountUploadTask(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        JSONObject jsonObject = ParamUtils.getInstance(RequestManager.mActivity).countPara(RequestManager.mChannel);
        manager.upRequest(jsonObject, Const.RESPONSEOK);

    }
}
