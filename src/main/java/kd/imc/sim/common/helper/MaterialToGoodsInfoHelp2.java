/*
 * Finds the seller's goods info mapped (bdm_goods_mapping) to a material, material type or expense
 * item, by number first and by name when the number finds none, and converts a row's unit to the
 * goods unit.
 */
package kd.imc.sim.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.sim.common.dto.goodsinfo.UnitConversionConfig;

/**
 * Stateless; every lookup goes to the store, with no caching between rows.
 */
public class MaterialToGoodsInfoHelp2 {

    public static GoodsInfoVo getGoodByMaterial(DynamicObject bill, String number, String name) {
        return getGood(bill, "material", number, name);
    }

    public static GoodsInfoVo getGoodByType(DynamicObject bill, String typeNumber, String typeName) {
        return getGood(bill, "materialtype", typeNumber, typeName);
    }

    public static GoodsInfoVo getGoodByExpenseItem(DynamicObject bill, String number, String name) {
        return getGood(bill, "expenseitem", number, name);
    }

    /**
     * The number is tried first, and the name only when the number is blank or finds no mapping;
     * number M9 with no mapping and name Ty falls through to the name lookup. A mapping whose
     * goods record no longer exists gives null, just as no mapping does.
     */
    private static GoodsInfoVo getGood(DynamicObject bill, String mapType, String number, String name) {
        DynamicObject mapping = StringUtils.isBlank(number) ? null : findMapping(bill, mapType, "number", number);
        if (mapping == null && StringUtils.isNotBlank(name)) {
            mapping = findMapping(bill, mapType, "name", name);
        }
        if (mapping == null) {
            return null;
        }
        DynamicObject goodsInfo = BusinessDataServiceHelper.loadSingle("bdm_goods_info",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_goods_info"),
                new QFilter("id", "=", mapping.get("goodsid")).toArray());
        return goodsInfo == null ? null : new GoodsInfoVo(goodsInfo);
    }

    private static DynamicObject findMapping(DynamicObject bill, String mapType, String field, String value) {
        // Mappings are per seller: the bill's salertaxno is part of the filter, so the same number
        // can map to different goods for different sellers.
        QFilter filter = new QFilter("salertaxno", "=", bill.getString("salertaxno"));
        filter.and("maptype", "=", mapType).and(field, "=", value);
        return BusinessDataServiceHelper.loadSingle("bdm_goods_mapping", "goodsid", filter.toArray());
    }

    /**
     * 单位取商品信息且与行单位不同时，行取商品单位，数量乘以换算率，单价除以换算率并按精度四舍五入
     */
    public static void setUnitConversion(UnitConversionConfig config, GoodsInfoVo goodsInfo, DynamicObject row) {
        // The matchRules prefix is appended even when the unit stays unchanged.
        StringBuilder builder = config.getBuilder();
        builder.append("matchRules[").append(config.getMatchRulesType()).append("] ");
        // trimToEmpty turns a null goods unit into an empty string, which then skips conversion.
        String goodsUnit = StringUtils.trimToEmpty(goodsInfo.getUnit());
        String rowUnit = row.getString("unit");
        BigDecimal rate = goodsInfo.getConversionRate();
        // Conversion is skipped when it is not switched on, the goods have no unit, the units
        // already match, or the rate is zero or negative; the rate check keeps the divide below
        // from dividing by zero.
        if (!Boolean.TRUE.equals(config.getUnitToGoodsInfo()) || goodsUnit.isEmpty() || goodsUnit.equals(rowUnit)
                || rate.signum() <= 0) {
            builder.append("unit unchanged");
            return;
        }
        // Worked example from the tests: unit 箱, num 2, unitprice 10, rate 10 and precision 2 give
        // num 20 and unitprice 10/10 = 1.00 in unit 支. num is not rounded, while unitprice is
        // rounded HALF_UP, so 10/3 would give 3.33.
        BigDecimal num = row.getBigDecimal("num").multiply(rate);
        BigDecimal unitPrice = row.getBigDecimal("unitprice").divide(rate, config.getPrecision(), RoundingMode.HALF_UP);
        // The trace is formatted before the sets below, so it shows the old num and unitprice next
        // to the new ones.
        builder.append(String.format("unit[%s->%s] rate[%s] num[%s->%s] unitprice[%s->%s]", rowUnit, goodsUnit, rate,
                row.getBigDecimal("num"), num, row.getBigDecimal("unitprice"), unitPrice));
        row.set("unit", goodsUnit);
        row.set("num", num);
        row.set("unitprice", unitPrice);
    }
}
