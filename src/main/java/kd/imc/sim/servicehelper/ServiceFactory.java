/*
 * Resolves service implementations by a short name and returns an instance built by
 * TypesContainer. A static table maps each name to a fully qualified class name. The typed lookup
 * uses the requested type's simple name as the key and then follows the same path as the string
 * lookup.
 */
package kd.imc.sim.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * 服务工厂类
 */
public class ServiceFactory {

    /**
     * Filled once in the static block and only read afterwards; keys are the names callers pass
     * in, and values are class names given as strings, so this file imports none of the
     * implementations.
     */
    private static Map<String, String> serviceMap = new HashMap<>();

    static {
        //kd.imc.sim.mservice.fiapi
        serviceMap.put("FiInvoiceCancelServiceImpl", "kd.imc.sim.mservice.fiapi.FiInvoiceCancelServiceImpl");
        serviceMap.put("FiInvoiceQueryServiceImpl", "kd.imc.sim.mservice.fiapi.FiInvoiceQueryServiceImpl");
        serviceMap.put("FiBillPushServiceImpl", "kd.imc.sim.mservice.fiapi.FiBillPushServiceImpl");

        //kd.imc.sim.mservice.bill.service
        serviceMap.put("OriginalBillServiceImpl", "kd.imc.sim.mservice.bill.service.OriginalBillServiceImpl");

        //kd.imc.sim.formplugin.bill.botp.service
        serviceMap.put("CheckBillDealService", "kd.imc.sim.formplugin.bill.botp.service.CheckBillDealService");

        //kd.imc.sim.mservice.issuing
        serviceMap.put("InvoiceMicroService", "kd.imc.sim.mservice.issuing.InvoiceMicroService");
        serviceMap.put("IssuedInvoiceQueryServiceImpl",
                       "kd.imc.sim.mservice.issuing.IssuedInvoiceQueryServiceImpl");
        // This key differs from the class it names, so asking for InvoiceAddServiceImpl returns an
        // instance of InvoiceAddFromInputInvoiceServiceImpl.
        serviceMap.put("InvoiceAddServiceImpl", "kd.imc.sim.mservice.issuing.InvoiceAddFromInputInvoiceServiceImpl");
        serviceMap.put("AsyncIssueInvoiceQueryImpl",
                       "kd.imc.sim.mservice.issuing.AsyncIssueInvoiceQueryImpl");

        //kd.imc.sim.mservice.bill.botp
        serviceMap.put("OBBotpConvertServiceImpl", "kd.imc.sim.mservice.bill.botp.OBBotpConvertServiceImpl");
        serviceMap.put("TitleServiceImpl", "kd.imc.sim.mservice.bill.botp.TitleServiceImpl");
        serviceMap.put("DeviceServiceImpl", "kd.imc.sim.mservice.bill.botp.DeviceServiceImpl");

        //kd.imc.sim.mservice.ismc
        serviceMap.put("IsmcCallBackServiceImpl", "kd.imc.sim.mservice.ismc.IsmcCallBackServiceImpl");

        serviceMap.put("BillUpdateServiceImpl", "kd.imc.sim.mservice.bill.service.BillUpdateServiceImpl");

        // billcenter
        // kd.imc.sim.billcenter.issuecallback
        serviceMap.put("BillCenterCallBackServiceImpl",
                       "kd.imc.sim.billcenter.issuecallback.BillCenterCallBackServiceImpl");

    }

    /**
     * Only the simple name is used, so the package of clazz does not matter; an interface named
     * TitleServiceImpl in any package resolves to the same entry.
     */
    public static <T> T getService(Class<T> clazz) {
        // The cast is unchecked, so a mapped class that is not a T fails with ClassCastException
        // where the caller uses the result, not here.
        return (T)getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        if (className == null) {
            // An unregistered or null name fails fast, and the requested name is put into the
            // message.
            throw new RuntimeException(
                String.format(ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0",
                                                      "imc-sim-mservice"),
                              serviceName));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
