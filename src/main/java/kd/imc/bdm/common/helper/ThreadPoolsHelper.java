/*
 * Thread pools shared by the background jobs.
 */
package kd.imc.bdm.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolsHelper {

    /** 查询 rpa 异步开票结果 */
    public static final ExecutorService queryRpaAsyncIssueResultThreadPool = Executors.newFixedThreadPool(3);

    /** 查询乐企平台异步开票结果 */
    public static final ExecutorService queryLqAsyncIssueResultThreadPool = Executors.newFixedThreadPool(3);
}
