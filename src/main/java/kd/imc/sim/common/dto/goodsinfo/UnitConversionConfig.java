/*
 * Settings of one unit conversion, with the builder that collects its trace.
 */
package kd.imc.sim.common.dto.goodsinfo;

/**
 * Plain holder read by MaterialToGoodsInfoHelp2.setUnitConversion, which appends to the builder
 * without a null check, so the builder must be set before that call.
 */
public class UnitConversionConfig {

    /**
     * Only Boolean.TRUE turns conversion on; null or false keep the row's unit.
     */
    private Boolean unitToGoodsInfo;
    private String matchRulesType;
    /**
     * Scale of the converted unit price; a null value fails when it is unboxed for the divide, so
     * it must be set whenever conversion can happen.
     */
    private Integer precision;
    /**
     * Shared trace that setUnitConversion appends to, so one builder can collect the lines of
     * several rows.
     */
    private StringBuilder builder;

    public Boolean getUnitToGoodsInfo() {
        return unitToGoodsInfo;
    }

    public void setUnitToGoodsInfo(Boolean unitToGoodsInfo) {
        this.unitToGoodsInfo = unitToGoodsInfo;
    }

    public String getMatchRulesType() {
        return matchRulesType;
    }

    public void setMatchRulesType(String matchRulesType) {
        this.matchRulesType = matchRulesType;
    }

    public Integer getPrecision() {
        return precision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public StringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(StringBuilder builder) {
        this.builder = builder;
    }
}
