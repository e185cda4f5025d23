/*
 * Fills fields on a target invoice bill and its detail rows while a source bill is converted into
 * it. The fields are buyer details from a personal-title match, goods and tax classification for
 * each row, fixed header defaults and the electronic-paper flag. setDetailTax picks a goods lookup
 * from the match rule and then writes the found goods data onto the row. With no config DTO it
 * copies the fields directly; otherwise setItemByGoodsInfo copies each field by its config value.
 * Unit conversion then runs on the row. The method returns a message only when nothing matched and
 * forced matching is on, and an empty string otherwise.
 */
package kd.imc.sim.mservice.bill.botp.util;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.sim.common.dto.goodsinfo.GoodsInfoBotpConfigDTO;
import kd.imc.sim.common.dto.goodsinfo.UnitConversionConfig;
import kd.imc.sim.common.helper.InvTitleMatchHelper;
import kd.imc.sim.common.helper.MaterialToGoodsInfoHelp2;
import kd.imc.sim.formplugin.bill.botp.MatchRulesEnum;

import org.apache.commons.lang3.time.StopWatch;

public class FiBill2OriginalBillCommonUtil {


    private static final Log LOG = LogFactory.getLog(FiBill2OriginalBillCommonUtil.class);
    public static final String FROM_GOODS_INFO = "1";

    /**
     * When the match returns null, neither the bill nor billVo is touched. Otherwise the matched
     * id code goes to both billVo and the bill's buyertaxno, and the matched name to buyername.
     */
    public static void setBuyerInfoForPerson(long orgId, String buyerName, DynamicObject originalBill, BillVo billVo){
        Map<String, String> buyerInfoMap = InvTitleMatchHelper.matchBuyerPersonInfo(orgId, buyerName);
        if (null == buyerInfoMap) {
            return;
        }
        String matchedName = buyerInfoMap.get("name");
        String matchedIdCode = buyerInfoMap.get("idcode");
        billVo.setBuyerTaxpayerId(matchedIdCode);
        originalBill.set("buyertaxno", matchedIdCode);
        originalBill.set("buyername", matchedName);
    }

    /**
     * Returns "" on success and also when matching fails without forced matching, so callers can
     * tell an error only by a non-empty result. precision is handed to the unit conversion and
     * nowhere else.
     */
    public static String setDetailTax(DynamicObject bill, DynamicObject tgtEntryRow, String matchRules, GoodsInfoBotpConfigDTO configDTO,
                                      Integer precision){

        // These values are read before matching can overwrite the row, so the failure log reports
        // the row's own code and name.
        String spbm = tgtEntryRow.getString("spbm");
        String goodsName = tgtEntryRow.getString("origoodsname");
        boolean isForceMatch = BotpHelper.isForceGoodsMatch();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        GoodsInfoVo goodsInfo = null;
        MatchRulesEnum valueByCode = MatchRulesEnum.getValueByCode(matchRules);
        switch (valueByCode){
            // DEFAULT tries the material lookup first and falls back to the material type only
            // when that returns null.
            case DEFAULT:
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByMaterial(bill, spbm, goodsName);
                if (null == goodsInfo){
                    goodsInfo = MaterialToGoodsInfoHelp2.getGoodByType(bill, tgtEntryRow.getString("materialtype.number"),
                            tgtEntryRow.getString("materialtype.name"));
                }
                break;
            case MATCH_NAME:
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByMaterial(bill, spbm, goodsName);
                break;
            case MATCH_TYPE_NAME:
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByType(bill, tgtEntryRow.getString("materialtype.number"),
                        tgtEntryRow.getString("materialtype.name"));
                break;
            // On a type match, goodsname takes the type name, but the copy step below may
            // overwrite it again with the goods name.
            case MATCH_TYPE_SOURCE:
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByType(bill, tgtEntryRow.getString("materialtype.number"),
                        tgtEntryRow.getString("materialtype.name"));
                if (null != goodsInfo){
                    tgtEntryRow.set("goodsname", tgtEntryRow.getString("materialtype.name"));
                }
                break;
            case MATCH_EXPENSE_ITEM: {
                // spbm is reassigned here, so in this case the log and the error message show the
                // expense item number.
                spbm = tgtEntryRow.getString("expenseitem.number");
                String expenseItemName = tgtEntryRow.getString("expenseitem.name");
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByExpenseItem(bill, spbm, expenseItemName);
                break;
            }
            default:
                break;
        }
        stopWatch.stop();
        LOG.info(String.format("setDetailTax 物料匹配耗时:%s", stopWatch.getTime()));

        if (null != goodsInfo){

            // Units follow the goods info in every case without a config; with a config they do so
            // only when its unit setting is "1".
            UnitConversionConfig unitConversionConfig = new UnitConversionConfig();
            if (null == configDTO) {
                tgtEntryRow.set("spbm", StringUtils.trimToEmpty(goodsInfo.getNumber()));
                tgtEntryRow.set("goodsname", StringUtils.trimToEmpty(goodsInfo.getGoodsName()));
                // origoodsname is kept equal to the new goodsname, so the original and current
                // names match after the copy.
                tgtEntryRow.set("origoodsname", tgtEntryRow.get("goodsname"));
                tgtEntryRow.set("goodscode", StringUtils.trimToEmpty(goodsInfo.getTaxCode().getString("mergecode")));
                tgtEntryRow.set("taxratecodeid", goodsInfo.getTaxCode());
                tgtEntryRow.set("goodsid",goodsInfo.getPkValue());
                tgtEntryRow.set("goodssimplename", goodsInfo.getTaxCode().getString("simplename"));
                tgtEntryRow.set("policylogo", goodsInfo.getPrivilegeFlag());
                tgtEntryRow.set("policycontants", goodsInfo.getPrivilegeType());
                unitConversionConfig.setUnitToGoodsInfo(Boolean.TRUE);
            } else {
                // 根据配置对物料商品信息来数据
                setItemByGoodsInfo(tgtEntryRow, goodsInfo, configDTO);
                unitConversionConfig.setUnitToGoodsInfo(FROM_GOODS_INFO.equals(configDTO.getUnit()));
            }
            unitConversionConfig.setMatchRulesType(valueByCode.getCode());
            unitConversionConfig.setPrecision(precision);
            // The conversion appends its trace to this builder, which is logged once the
            // conversion returns.
            StringBuilder stringBuilder = new StringBuilder("unitExchange：");
            unitConversionConfig.setBuilder(stringBuilder);

            MaterialToGoodsInfoHelp2.setUnitConversion(unitConversionConfig, goodsInfo, tgtEntryRow);
            LOG.info(stringBuilder.toString());
        }else {
            LOG.info(String.format("FiBill2OriginalBillCommonUtil setDetailTax spbm:[%s], name:[%s] ,matchRules:[%s]", spbm, goodsName, valueByCode.getValue()));
        }

        // This goodsname is the row's unmatched name, because every write above happens only when
        // a match was found.
        if (null == goodsInfo && isForceMatch) {
            return String.format("编码[%s]，名称[%s]明细未配置发票云开票项,匹配方式[%s]", spbm, tgtEntryRow.getString("goodsname"), valueByCode.getValue());
        }

        return "";
    }

    /**
     * Config values: "1" copies the goods value even when it is blank, "2" copies it only when it
     * is non-blank, and any other value leaves the row field as it was. For example, with goods
     * name set to "2" and a blank goods name, the row keeps its own goodsname. spbm here comes
     * from getGoodsCode, while the no-config path uses getNumber.
     */
    private static void setItemByGoodsInfo(DynamicObject item, GoodsInfoVo goodsInfo, GoodsInfoBotpConfigDTO configDTO) {
        // 商品编码
        item.set("spbm", StringUtils.trimToEmpty(goodsInfo.getGoodsCode()));
        item.set("goodsid", goodsInfo.getPkValue());

        // rowtype is read before the config check; it is needed to limit specification and unit to
        // goods rows.
        String rowType = item.getString("rowtype");
        // 全部从物料
        if (null == configDTO){
            LOG.info("FiBill2OriginalBillCommonUtil setItemByGoodsInfo is null run defulat");
            return;
        }

        // The goods code has only the "1" setting, and it writes the tax code object together with
        // its simple name and merge code.
        if (FROM_GOODS_INFO.equals(configDTO.getGoodsCode())) {
            item.set("taxratecodeid", goodsInfo.getTaxCode());
            item.set("goodssimplename", goodsInfo.getTaxCode().getString("simplename"));
            item.set("goodscode", StringUtils.trimToEmpty(goodsInfo.getTaxCode().getString("mergecode")));
        }

        if (FROM_GOODS_INFO.equals(configDTO.getGoodsName())) {
            item.set("goodsname", StringUtils.trimToEmpty(goodsInfo.getGoodsName()));
        } else if ("2".equals(configDTO.getGoodsName()) && StringUtils.isNotBlank(goodsInfo.getGoodsName())) {
            item.set("goodsname", StringUtils.trimToEmpty(goodsInfo.getGoodsName()));
        }
        // This runs whatever the name setting, so origoodsname always mirrors the final goodsname.
        item.set("origoodsname", item.get("goodsname"));

        // Specification is written only on rows whose rowtype is "2"; other rows keep their value
        // under both settings.
        if (FROM_GOODS_INFO.equals(configDTO.getSpecification())) {
            // 货物行
            if (isNormal(rowType)) {
                item.set("specification", StringUtils.trimToEmpty(goodsInfo.getSpecifications()));
            }
        } else if ("2".equals(configDTO.getSpecification()) && StringUtils.isNotBlank(goodsInfo.getSpecifications())) {
            // 货物行
            if (isNormal(rowType)) {
                item.set("specification", StringUtils.trimToEmpty(goodsInfo.getSpecifications()));
            }
        }
        // orispecification is copied even when specification was left unchanged.
        item.set("orispecification", item.get("specification"));

        if (FROM_GOODS_INFO.equals(configDTO.getUnit())) {
            // 货物行
            if (isNormal(rowType)) {
                item.set("unit", StringUtils.trimToEmpty(goodsInfo.getUnit()));
            }
        } else if ("2".equals(configDTO.getUnit()) && StringUtils.isNotBlank(goodsInfo.getUnit())) {
            if (isNormal(rowType)) {
                item.set("unit", StringUtils.trimToEmpty(goodsInfo.getUnit()));
            }
        }


        // Policy flag and policy content follow the same "1"/"2" rules, but on every row type.
        if (FROM_GOODS_INFO.equals(configDTO.getPolicyLogo())) {
            item.set("policylogo", goodsInfo.getPrivilegeFlag());
        } else if ("2".equals(configDTO.getPolicyLogo()) && StringUtils.isNotBlank(goodsInfo.getPrivilegeFlag())) {
            item.set("policylogo", goodsInfo.getPrivilegeFlag());
        }

        if (FROM_GOODS_INFO.equals(configDTO.getPolicyContants())) {
            item.set("policycontants", goodsInfo.getPrivilegeType());
        } else if ("2".equals(configDTO.getPolicyContants()) && StringUtils.isNotBlank(goodsInfo.getPrivilegeType())) {
            item.set("policycontants", goodsInfo.getPrivilegeType());
        }
    }

    /**
     * 对常量数据设值
     * 通用要求，例如正数负数
     *
     * @param dataEntity
     */
    public static void setConstantData(DynamicObject dataEntity) {
        // 异常状态
        dataEntity.set("confirmstate", "0");
        // 有效状态
        dataEntity.set("validstate", "0");
        // 拆分
        dataEntity.set("split", "1");
        // 优先级
        dataEntity.set("priority", "0");
        // 征收方式
        if (StringUtils.isBlank(dataEntity.get("taxationstyle"))) {
            // Only blank values get this default, while the fields set above are overwritten
            // unconditionally.
            dataEntity.set("taxationstyle", "0");
        }
        // 单据来源
        dataEntity.set("billsource", "3");
        // 合并拆分标志
        if (StringUtils.isBlank(dataEntity.get("splitormergeflag"))) {
            dataEntity.set("splitormergeflag", "0");
        }
        // 业务种类
        if (StringUtils.isBlank(dataEntity.get("biztype"))) {
            dataEntity.set("biztype", "01");
        }
        // 单据属性
        BigDecimal totalAmount = dataEntity.getBigDecimal("totalamount");
        // A negative total marks the bill "-1" and zero or above marks it "1". For example,
        // -100.00 gives "-1" and 0 gives "1".
        String billProperty = BigDecimal.ZERO.compareTo(totalAmount) > 0 ? "-1" : "1";
        dataEntity.set("billproperties", billProperty);
    }

    /**
     * 是否电子纸质发票
     *
     * @param dataEntity
     */
    public static void setElePaperLable(DynamicObject dataEntity) {
        // iselepaper is set to "1" only when the helper accepts this seller tax number and invoice
        // type; otherwise the existing value stays.
        String invoiceType = dataEntity.getString("invoicetype");
        String sellerTaxNo = dataEntity.getString("salertaxno");
        if (AllEleAuthHelper.elePaperSetValue(sellerTaxNo, invoiceType)) {
            dataEntity.set("iselepaper", "1");
        }
    }


    /**
     * rowtype "2" counts as a goods row here, and only such rows receive specification and unit.
     */
    private static boolean isNormal(String rowType) {
        return "2".equals(rowType);
    }


}
