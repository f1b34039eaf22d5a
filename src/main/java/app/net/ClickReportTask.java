/*
 * Builds count parameters for the stored activity and channel, then passes them with the
 * click-report path to RequestManager.upRequest.
 */
package app.net;

import app.utils.ParamUtils;

import org.json.JSONObject;

final class ClickReportTask implements Runnable {
    final RequestManager manager;

    ClickReportTask(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        JSONObject jsonObject = ParamUtils.getInstance(RequestManager.mActivity).countPara(RequestManager.mChannel);
        manager.upRequest(jsonObject, "/sdk/reportClick");
    }
}
