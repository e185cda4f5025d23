/*
 * Looks up an async issuing record by order number and polls its issue result on a background pool
 * picked by channel. The calling thread's request context is copied into the task. Each attempt
 * sleeps for the delay listed for its attempt number and then asks the channel handler once. A
 * false result starts the next attempt through a recursive call. Polling ends when the handler
 * reports completion, when the delays run out, or when the channel is neither "rpa" nor "lqpt".
 */
package kd.imc.sim.mservice.issuing;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.ThreadPoolsHelper;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.lqpt.service.ElectInvoiceUploadService;
import kd.imc.bdm.lqpt.service.InvoiceNoService;
import kd.imc.sim.async.LqAsyncIssueHandlerImpl;
import kd.imc.sim.async.RpaAsyncIssueHandlerImpl;

public class AsyncIssueInvoiceQueryImpl {

    private static final Log LOG = LogFactory.getLog(AsyncIssueInvoiceQueryImpl.class);

    public void queryAsyncIssueResult(String orderNo) {
        DynamicObject asyncIssue = BusinessDataServiceHelper.loadSingle("sim_async_issue_invoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_async_issue_invoice"),
                new QFilter("orderno", "=", orderNo).toArray());
        if (asyncIssue == null) {
            return;
        }
        // Captured on the caller thread because pool threads don't carry this context; each task
        // sets a copy before working.
        RequestContext context = RequestContext.get();

        if ("rpa".equals(asyncIssue.getString("issuechannel"))) {
            ThreadPoolsHelper.queryRpaAsyncIssueResultThreadPool.execute(() -> {
                RequestContext.copyAndSet(context);
                queryAsyncIssueResult(asyncIssue, 1);
            });
        } else {
            ThreadPoolsHelper.queryLqAsyncIssueResultThreadPool.execute(() -> {
                RequestContext.copyAndSet(context);
                queryAsyncIssueResult(asyncIssue, 1);
            });
        }
    }

    /**
     * Index time-1 picks the wait before attempt time. The lqpt path waits 1, 2, 4, 8 and 15
     * seconds for at most 5 attempts, and rpa waits 5, 10 and 15 seconds for at most 3, each about
     * 30 seconds in total.
     */
    private long[] lqSleepTimes = new long[]{1000, 2000, 4000, 8000, 15000};
    private long[] rpaSleepTimes = new long[]{5000, 10000, 15000};

    /**
     * 查询一张票是否开票成功，未完成时按次数递增重试
     *
     * @param asyncIssue
     * @param time 第几次查询，从1开始
     */
    private void queryAsyncIssueResult(DynamicObject asyncIssue, int time) {
        // Starts true so that an unknown channel, or an exception before a handler result is
        // assigned (an interrupted sleep, for example), ends polling instead of retrying.
        boolean queryFlag = true;
        try {
            final String issueChannel = asyncIssue.getString("issuechannel");
            boolean isRpa = "rpa".equals(issueChannel);
            // For example, lqpt attempt 6 exceeds the 5 delays and returns without querying.
            if (time > (isRpa ? rpaSleepTimes.length : lqSleepTimes.length)) {
                return;
            }

            Thread.sleep(isRpa ? rpaSleepTimes[time - 1] : lqSleepTimes[time - 1]);
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format("异步开票数电票立即查询，流水号是[%s],查询次数[%s]", asyncIssue.getString("orderno"), time));
            }
            if (isRpa) {
                List<DynamicObject> updateList = new ArrayList<>(4);
                // The handler adds the rows to persist to updateList, and they are saved only when
                // it is non-empty.
                queryFlag = new RpaAsyncIssueHandlerImpl().handleOneInvoice(updateList, asyncIssue);
                if (!CollectionUtils.isEmpty(updateList)) {
                    ImcSaveServiceHelper.save(updateList);
                }
            } else if ("lqpt".equals(issueChannel)) {
                queryFlag = new LqAsyncIssueHandlerImpl().handleOneLqptInvoice(new ElectInvoiceUploadService(), new InvoiceNoService(), asyncIssue);
            }
        } catch (Exception e) {
            LOG.error(String.format("查询异步开票结果失败，查询次数[%s],流水号为[%s],异常信息[%s]", time, asyncIssue.getString("orderno"), e.getMessage()), e);
        }

        if (!queryFlag) {
            time++;
            // The retry recurses on the same pool thread, so one thread stays busy through all
            // sleeps for this order.
            queryAsyncIssueResult(asyncIssue, time);
        }
    }

}
