/*
 * Builds request parameters, not count parameters, for the stored activity and channel, then
 * passes them to upRequest with the path in Const.REINSTALL.
 */
package app.net;

import app.utils.ParamUtils;

import org.json.JSONObject;

final class ParamUploadTask implements Runnable {
    final RequestManager manager;

    ParamUploadTask(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        JSONObject jsonObject = ParamUtils.getInstance(RequestManager.mActivity).requestPara(RequestManager.mChannel);
        manager.upRequest(jsonObject, Const.REINSTALL);

    }
}
