/*
 * Goods info read from a bdm_goods_info record; its tax code is the nested taxcode record with
 * mergecode and simplename.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Read-only view over one bdm_goods_info record; each getter reads the wrapped record on every
 * call, so later changes to that record show through.
 */
public class GoodsInfoVo {

    /**
     * The record itself, not copied and not checked for null, so a null record fails at the first
     * getter call.
     */
    private final DynamicObject goodsInfo;

    public GoodsInfoVo(DynamicObject goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public Object getPkValue() {
        return goodsInfo.getPkValue();
    }

    public String getNumber() {
        return goodsInfo.getString("number");
    }

    public String getGoodsName() {
        return goodsInfo.getString("goodsname");
    }

    public String getGoodsCode() {
        return goodsInfo.getString("goodscode");
    }

    public String getSpecifications() {
        return goodsInfo.getString("specification");
    }

    public String getUnit() {
        return goodsInfo.getString("unit");
    }

    /** 换算率：行单位折合的商品单位数量 */
    public BigDecimal getConversionRate() {
        // Read as a BigDecimal; with the test record's rate 10, a row of 2 boxes becomes 20 of the
        // goods unit.
        return goodsInfo.getBigDecimal("conversionrate");
    }

    public String getPrivilegeFlag() {
        return goodsInfo.getString("privilegeflag");
    }

    public String getPrivilegeType() {
        return goodsInfo.getString("privilegetype");
    }

    public DynamicObject getTaxCode() {
        // Cast of the nested taxcode field; the tests expect a converted row's goodscode to be
        // this record's mergecode, 107.
        return (DynamicObject) goodsInfo.get("taxcode");
    }
}
